// Stand-in for the host program's API.
package org.corebounce.rcp;

public class Log
{
	private final String owner;

	private Log(String owner)
	{
		this.owner = owner;
	}

	public static Log get(Object owner)
	{
		return new Log(owner.getClass().getName());
	}

	public void severe(String message, Throwable error)
	{
		System.err.println("SEVERE [" + owner + "] " + message);
		error.printStackTrace();
	}
}
