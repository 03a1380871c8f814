// Stand-in for the host program's API.
package org.corebounce.swt;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public class ImageRegistry
{
	/**
	 * The plug-in's resources are on the class path, so the plug-in id only names the owner.
	 */
	public static ImageDescriptor getPluginImageDescriptor(String pluginId, String path)
	{
		URL url = ImageRegistry.class.getResource(path);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}
}
