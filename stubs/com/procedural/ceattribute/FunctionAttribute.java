// Stand-in for the host program's API.
package com.procedural.ceattribute;

import java.lang.reflect.Proxy;

import org.corebounce.math.Vector3Df;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * An attribute layer's function; its scale is the layer's extent.
 */
public class FunctionAttribute
{
	private final String label;
	private final Vector3Df scale;

	public FunctionAttribute(String label, Vector3Df scale)
	{
		this.label = label;
		this.scale = scale;
	}

	public String getLabel()
	{
		return label;
	}

	public Vector3Df getScale()
	{
		return scale;
	}

	/**
	 * The workspace file at that path; it answers getFullPath() only.
	 */
	public IFile resolve(String path)
	{
		if (path == null)
		{
			return null;
		}
		IPath fullPath = IPath.fromPortableString(path);
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class<?>[] { IFile.class }, (proxy, method, args) -> {
			switch (method.getName())
			{
			case "getFullPath":
				return fullPath;
			case "toString":
				return path;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}
}
