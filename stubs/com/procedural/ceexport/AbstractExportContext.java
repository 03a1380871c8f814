// Stand-in for the host program's API.
package com.procedural.ceexport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.corebounce.adapters.AbstractAdapter;
import org.corebounce.caf.Flags;
import org.corebounce.caf.MutableFieldInfo;

/**
 * The export page: its fields in groups, each with a group order and an order.
 */
public class AbstractExportContext
{
	private record Field(String group, String groupOrder, String label, String order, MutableFieldInfo info)
	{
	}

	private final List<Field> fields = new ArrayList<>();

	public MutableFieldInfo addField(String group, String groupOrder, String id, String label, AbstractAdapter<?> adapter, Flags flags, String order)
	{
		MutableFieldInfo info = new MutableFieldInfo(id, adapter, flags);
		fields.add(new Field(group, groupOrder, label, order, info));
		return info;
	}

	public void setEnabled(MutableFieldInfo info, boolean enabled)
	{
		info.getFlags().put(Flags.Flag.DISABLED, !enabled);
	}

	public MutableFieldInfo getField(String id)
	{
		return fields.stream().map(Field::info).filter(info -> info.getField().equals(id)).findFirst().orElse(null);
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		String group = null;
		for (Field field : fields.stream().sorted(Comparator.comparing(Field::groupOrder).thenComparing(Field::order)).toList())
		{
			if (!field.group().equals(group))
			{
				group = field.group();
				text.append('[').append(group).append("]\n");
			}
			String value = Arrays.deepToString(new Object[] { field.info().getAdapter().get() });
			text.append("  ").append(field.label()).append(" = ").append(value, 1, value.length() - 1);
			text.append("  {").append(field.info().getFlags()).append("}\n");
		}
		return text.toString();
	}
}
