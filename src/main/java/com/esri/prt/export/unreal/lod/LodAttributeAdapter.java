/*
 * Binds a String field, read and written by reflection on the given object, to a fixed sorted set
 * of choices; reads fall back to the set's first entry or to the "<NONE>" placeholder, and writes
 * turn that placeholder back into an empty string.
 */
package com.esri.prt.export.unreal.lod;

import java.lang.reflect.Field;
import java.util.TreeSet;

import org.corebounce.adapters.StringAdapter;
import org.corebounce.caf.I18Ncaf;

class LodAttributeAdapter extends StringAdapter {

	private static final String NONE_VALUE = "<NONE>";
	private final Field field;
	private final Object object;
	private final TreeSet<String> model;

	static {
		I18Ncaf.addNonNLS(NONE_VALUE);
	}

	public LodAttributeAdapter(Field field, Object object, TreeSet<String> model) {
		this.field = field;
		this.object = object;
		this.model = model;
	}

    @Override
    protected String getFromModel() 
    {
        try 
        {
            String value = (String) field.get(object);
            
            if(model.contains(value))
            {
            	return value;
            }
            else // value not in model, return first model value
            {
            	if(model.size() > 0)
            	{
            		// TreeSet iteration follows its comparator, so this is the set's first entry
            		// in sort order.
            		return model.iterator().next();
            	}
            	else
            	{
            		return NONE_VALUE;
            	}
            }
        } catch (Exception ex) {
            log.severe("Could not get " + field, ex);
            return NONE_VALUE;
        }
    }

	@Override
	protected void setModelTo(String value) {
		try 
		{
			if(value.equals(NONE_VALUE))
			{
				// The placeholder is stored as an empty string, so on the next read it falls into
				// the not-in-set branch and shows as the first choice, or as the placeholder when
				// the set is empty.
				value = "";
			}
			field.set(object, value);
		} catch (Exception ex) {
			log.severe("Could not set " + field, ex);
		}
	}

	protected void propagateChange() {
	}
}
