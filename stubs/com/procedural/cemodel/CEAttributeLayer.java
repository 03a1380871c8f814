// Stand-in for the host program's API.
package com.procedural.cemodel;

/**
 * A layer whose content is an attribute of type T.
 */
public abstract class CEAttributeLayer<T>
{
}
