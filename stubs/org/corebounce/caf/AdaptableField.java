// Stand-in for the host program's API.
package org.corebounce.caf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AdaptableField
{
	String name();

	String tooltip() default "";
}
