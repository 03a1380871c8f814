// Stand-in for the host program's API.
package org.corebounce.adapters;

public abstract class StringAdapter extends AbstractAdapter<String>
{
}
