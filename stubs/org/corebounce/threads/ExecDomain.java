// Stand-in for the host program's API.
package org.corebounce.threads;

import org.eclipse.swt.widgets.Display;

public enum ExecDomain
{
	SWT;

	/**
	 * Runs the task on the display thread; SYNC waits for it.
	 */
	public void schedule(Runnable task, Exec exec)
	{
		if (exec == Exec.SYNC)
		{
			Display.getDefault().syncExec(task);
		}
		else
		{
			Display.getDefault().asyncExec(task);
		}
	}
}
