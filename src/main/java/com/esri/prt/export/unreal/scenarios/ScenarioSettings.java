/*
 * Holds the scenario export options: the default-objects mode and a true or false export flag for
 * each scenario. addOptions registers the mode field and one checkbox field per model scenario on
 * the export context, and it sets every scenario's flag to true. Each checkbox reads and writes
 * the shared exportVariants map through its adapter. getExportVariants exposes a read-only view of
 * that map, and setExportScenariosEnabled toggles the fields that addOptions registered.
 */
package com.esri.prt.export.unreal.scenarios;

import com.procedural.ceexport.AbstractExportContext;
import com.procedural.cemodel.CEModel;
import com.procedural.cemodel.CEVariant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.corebounce.adapters.AdaptableHelper;
import org.corebounce.adapters.BooleanAdapter;
import org.corebounce.caf.AdaptableField;
import org.corebounce.caf.Flags;
import org.corebounce.caf.I18Ncaf;
import org.corebounce.caf.MutableFieldInfo;

/**
 * Scenario export settings
 */
public class ScenarioSettings extends AdaptableHelper {
    
    static final String CEO_GN_SCENARIOS = "Scenario Settings"; //$NON-NLS-1$
    
    private final String group = CEO_GN_SCENARIOS;
    private final String groupOrder = "000050000";

    public static final String LABEL_DEFAULT_OBJECTS = "Default Objects";
    public static final String DESC_DEFAULT_OBJECTS = "How default objects should be exported.";
    
    @AdaptableField(name=LABEL_DEFAULT_OBJECTS, tooltip=DESC_DEFAULT_OBJECTS)
    private ScenarioSettings.DefaultObjectExportType defaultObjectsExportType = ScenarioSettings.DefaultObjectExportType.FROM_SELECTION;

    /**
     * Insertion order keeps scenarios in the model's order, so readers of getExportVariants
     * iterate them in the order their fields were created.
     */
    private Map<CEVariant, Boolean> exportVariants = new LinkedHashMap<>();

    /**
     * Collects the default-objects field and every scenario field so that
     * setExportScenariosEnabled can toggle them together.
     */
    private List<MutableFieldInfo> scenarioFields = new ArrayList<>();
    private AbstractExportContext scenariosFieldContainer; 

    public enum DefaultObjectExportType {
        FROM_SELECTION,
        VISIBLE
    }
  
    public final void addOptions(AbstractExportContext exportContext, CEModel currModel) {
        
        this.scenariosFieldContainer = exportContext;
        // The context is stored before this check, so with no model it is kept but no fields are
        // registered.
        if (null == currModel) {
            return;
        }
        MutableFieldInfo efi = this.getFieldInfo(LABEL_DEFAULT_OBJECTS);
        exportContext.addField(group, groupOrder, efi.getField(), efi.getField(), efi.getAdapter(), efi.getFlags(), "000010000");
        scenarioFields.add(efi);
        
        //by default we export the objects from all scenarios
        List<CEVariant> variants = currModel.getVariants().getVariants();
        
        for (CEVariant v : variants) {
            // The map is not cleared first, so a repeated call resets every flag to true and
            // appends a further set of field infos.
            this.exportVariants.put(v, true);
        }
        
        // The order goes up twice per scenario, once in the argument and once below, so the first
        // three scenarios get "2", "4" and "6".
        int order = 2;
        
        //Create the scenarios fields:
        for (CEVariant v : variants) {                        
            I18Ncaf.addNonNLS(v.getName());
            String fname = v.getName();
            // The scenario name serves as both the field id and the label.
            MutableFieldInfo fi = exportContext.addField(
                group,
                groupOrder,
                fname, //id
                fname, //label
                new ScenarioValueAdapter(v, this.exportVariants),
                new Flags(),
                String.valueOf(order++) //order
            );
            order++;
            scenarioFields.add(fi);
        }        
    }
    
    public Map<CEVariant, Boolean> getExportVariants() {
        // The view is backed by the live map, so it reflects later checkbox changes but cannot be
        // modified by callers.
        return Collections.unmodifiableMap(this.exportVariants);
    }
    
    public ScenarioSettings.DefaultObjectExportType getDefaultObjectsExportType() {
        return this.defaultObjectsExportType;
    }
       
    /**
     * Enable/disable the UI fields displaying scenarios in/out options
     */
    public void setExportScenariosEnabled(boolean bEnable) {
        // Before addOptions runs, the list is empty and the loop does nothing.
        for (MutableFieldInfo fi : scenarioFields) {
            scenariosFieldContainer.setEnabled(fi, bEnable);
        }
    }
    
    private static class ScenarioValueAdapter extends BooleanAdapter {
        private CEVariant variant;
        private Map<CEVariant, Boolean> exportVariants;
        
        public ScenarioValueAdapter(CEVariant v, Map<CEVariant, Boolean> exportVariants) {
            this.variant = v;
            this.exportVariants = exportVariants;
        }
        
        @Override
        protected Boolean getFromModel() {
            return exportVariants.get(variant);
        }

        @Override
        protected void setModelTo(Boolean v) {
            // Writes straight into the shared settings map, so the generator built from
            // getExportVariants sees the user's choice.
            exportVariants.put(variant, v);
        }
    }
}
