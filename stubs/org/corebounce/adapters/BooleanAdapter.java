// Stand-in for the host program's API.
package org.corebounce.adapters;

public abstract class BooleanAdapter extends AbstractAdapter<Boolean>
{
}
