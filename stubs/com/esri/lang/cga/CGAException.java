// Stand-in for the host program's API.
package com.esri.lang.cga;

public class CGAException extends Exception
{
	public CGAException(String message)
	{
		super(message);
	}

	public static class IllegalType extends CGAException
	{
		public IllegalType(String message)
		{
			super(message);
		}
	}

	public static class CannotEvaluate extends CGAException
	{
		public CannotEvaluate(String message)
		{
			super(message);
		}
	}
}
