// Stand-in for the host program's API.
package com.procedural.cemodel;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A scene: its layers, its variants and what is selected.
 */
public class CEModel
{
	private final CEVariants variants;
	private final List<Object> layers;
	private Set<Object> selection = new LinkedHashSet<>();

	public CEModel(CEVariants variants, Object... layers)
	{
		this.variants = variants;
		this.layers = List.of(layers);
	}

	public CEVariants getVariants()
	{
		return variants;
	}

	public List<Object> getLayers()
	{
		return layers;
	}

	public void setSelection(Collection<?> objects)
	{
		selection = new LinkedHashSet<>(objects);
	}

	public SelectionProvider getSelectionProvider()
	{
		return () -> new Selection(selection);
	}

	public interface SelectionProvider
	{
		Selection getSelection();
	}

	public static class Selection
	{
		private final Set<Object> objects;

		Selection(Set<Object> objects)
		{
			this.objects = objects;
		}

		public Set<Object> toSet()
		{
			return new LinkedHashSet<>(objects);
		}
	}
}
