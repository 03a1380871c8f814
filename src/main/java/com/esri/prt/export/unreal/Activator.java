/*
 * Keeps one shared plug-in instance in a static field that every constructor call overwrites.
 * getDefault prints a warning and creates an instance when it is called before any exists, so it
 * never returns null.
 */
package com.esri.prt.export.unreal;

import org.corebounce.rcp.IDUtilities;
import org.corebounce.rcp.Log;
import org.eclipse.core.runtime.Plugin;

public class Activator extends Plugin
{
	public static final String ID = IDUtilities.id(Activator.class);

	private static Activator plugin;

	public Activator()
	{
		setPlugin(this);
	}

	public Log log = Log.get(this);

	private static void setPlugin(Activator plugin)
	{
		Activator.plugin = plugin;
	}

	public static Activator getDefault()
	{
		if (plugin == null) {
			System.err.println(Activator.class.getName() + ".getDefault called before plugin initialization.");
			setPlugin(new Activator());
		}
		return plugin;
	}
}
