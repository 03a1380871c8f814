// Stand-in for the host program's API.
package org.corebounce.threads;

public enum Exec
{
	SYNC,
	ASYNC
}
