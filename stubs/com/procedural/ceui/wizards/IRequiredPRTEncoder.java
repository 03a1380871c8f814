// Stand-in for the host program's API.
package com.procedural.ceui.wizards;

import java.util.function.Consumer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;

/**
 * An encoder whose prerequisites the export wizard tells the user about.
 */
public interface IRequiredPRTEncoder
{
	boolean isRequired();

	Consumer<Composite> getCustomInfoConsumer();

	ImageDescriptor getFallbackImage();

	String getName();
}
