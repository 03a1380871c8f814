// Stand-in for the host program's API.
package org.corebounce.adapters;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.corebounce.caf.AdaptableField;
import org.corebounce.caf.Flags;
import org.corebounce.caf.MutableFieldInfo;

/**
 * Settings whose fields are annotated with AdaptableField; each label's info is made once and kept.
 */
public class AdaptableHelper
{
	private final Map<String, MutableFieldInfo> fieldInfos = new HashMap<>();

	public MutableFieldInfo getFieldInfo(String label)
	{
		return fieldInfos.computeIfAbsent(label, l -> {
			for (Class<?> cls = getClass(); cls != null; cls = cls.getSuperclass())
			{
				for (Field field : cls.getDeclaredFields())
				{
					AdaptableField annotation = field.getAnnotation(AdaptableField.class);
					if (annotation != null && annotation.name().equals(l))
					{
						field.setAccessible(true);
						return new MutableFieldInfo(l, new FieldAdapter(field, this), new Flags());
					}
				}
			}
			throw new IllegalArgumentException("No field labelled " + l);
		});
	}

	public void setEnabled(String label, boolean enabled)
	{
		getFieldInfo(label).getFlags().put(Flags.Flag.DISABLED, !enabled);
	}

	public void setVisible(String label, boolean visible)
	{
		getFieldInfo(label).getFlags().put(Flags.Flag.HIDDEN, !visible);
	}

	private static class FieldAdapter extends AbstractAdapter<Object>
	{
		private final Field field;
		private final Object owner;

		FieldAdapter(Field field, Object owner)
		{
			this.field = field;
			this.owner = owner;
		}

		@Override
		protected Object getFromModel()
		{
			try
			{
				return field.get(owner);
			}
			catch (IllegalAccessException ex)
			{
				throw new IllegalStateException(ex);
			}
		}

		@Override
		protected void setModelTo(Object value)
		{
			try
			{
				field.set(owner, value);
			}
			catch (IllegalAccessException ex)
			{
				throw new IllegalStateException(ex);
			}
		}
	}
}
