/*
 * Decides which derivables go into the Unreal export and tags each one with the scenario ids it is
 * active and inactive in. The constructor keeps only the scenarios flagged true in the given map.
 * updateDerivables combines those scenarios with the default-objects mode to build the exported
 * set. updateDerivationAttributes then writes the scenario id arrays for each derivable into its
 * attribute map, using the variants of the model returned by the model provider at call time.
 */
package com.esri.prt.export.unreal.scenarios;

import com.esri.prt.clients.ce.IDerivable;
import com.esri.prt.clients.ce.IDerivableSource;
import com.esri.prt.clients.ce.MegaMap;
import com.esri.prt.export.unreal.generatecontext.IDerivableGenerator;
import com.procedural.cemodel.AbstractDerivableSource;
import com.procedural.cemodel.CEModel;
import com.procedural.cemodel.CEModelProvider;
import com.procedural.cemodel.CEVariant;
import com.procedural.cemodel.CEVariants;
import com.procedural.cga.CETransientLayerSource;
import com.procedural.cga.CGAUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ScenarioDerivableGenerator implements IDerivableGenerator {
    
    /**
     * Single-element id array written as the active ids when a derivable is visible in every
     * scenario of the model, not only in the exported ones.
     */
    private String[] surroundings = new String[] { "Surroundings" };
    
    private List<CEVariant> exportVariants;
    private ScenarioSettings.DefaultObjectExportType defaultObjectsExportType; 
    
    private static final String AK_SA_INACTIVE_SCENARIO_IDS = "/enc/inactiveScenarioIds";
    private static final String AK_SA_ACTIVE_SCENARIO_IDS = "/enc/activeScenarioIds";

    /**
     * Utility class for computing scenarios in/out distribution for exporting to Unreal
     */
    public ScenarioDerivableGenerator(ScenarioSettings.DefaultObjectExportType defaultObjectsExportType,
                                      Map<CEVariant, Boolean> scenariosToExport) {

        // The list follows the iteration order of the given map, so a map iterated as {A=true,
        // B=false, C=true} yields [A, C].
        this.exportVariants = new ArrayList<>();
        this.defaultObjectsExportType = defaultObjectsExportType;
        
        for (Map.Entry<CEVariant, Boolean> e : scenariosToExport.entrySet()) {
            if (e.getValue()) {
                exportVariants.add(e.getKey());
            }
        }        
    }
    
    @Override
    public void updateDerivationAttributes(MegaMap attributes, IDerivable derivable) {
        
        CEModel currModel = CEModelProvider.getDefault().getCurrentModel();
        AbstractDerivableSource ds = (AbstractDerivableSource) derivable.getDerivableSource();
        
        // The test covers every variant of the model, and allMatch is true on an empty list, so a
        // model without variants also tags each derivable as surroundings with no inactive list.
        boolean allVariantsVisible = currModel.getVariants().getVariants()
                .stream().allMatch(v -> v.isVisible(ds));
        
        if (allVariantsVisible) {
            //The derivable is visible in all scenarios, so export it simply as "Surroundings"
            attributes.add(AK_SA_ACTIVE_SCENARIO_IDS, surroundings);
        } else {
            // Only exported scenarios are split here, so ids of unexported scenarios appear in
            // neither list; with exported [A, C] and a derivable visible only in A, active is [A]
            // and inactive is [C].
            List<String> activeVariants = new ArrayList<>();
            List<String> inactiveVariants = new ArrayList<>();

            for (CEVariant variant : exportVariants) {
                if (variant.isVisible(ds)) {
                    activeVariants.add(variant.getId());
                } else {
                    inactiveVariants.add(variant.getId());
                }
            } 
            attributes.add(AK_SA_ACTIVE_SCENARIO_IDS, activeVariants.toArray(new String[activeVariants.size()]));
            attributes.add(AK_SA_INACTIVE_SCENARIO_IDS, inactiveVariants.toArray(new String[inactiveVariants.size()]));
        }
    }
    
    /**
     * The purpose of this method is to determine which derivable should be exported into Unreal 
     * based on their scenarios visibility. We want to export all objects that are visible in each selected 
     * scenarios active sets and the default active set
     */
    @Override
    public List<IDerivable> updateDerivables(CEModel currentModel, List<IDerivable> selection) {

        Object[] prototypes = currentModel.getLayers().toArray();
        // The set drops duplicate selection entries and gives fast membership tests in the loop
        // below.
        Set<IDerivable> inputSelection = new HashSet<>(selection);
        Set<IDerivable> finalSelection = new HashSet<>();

        // Transient layer sources from the selection are added before any visibility test, so
        // scenario filtering never removes them.
        for (IDerivable s : inputSelection) {
            
            // Transient layer sources are always kept
            if (s instanceof CETransientLayerSource) {
                finalSelection.add(s);
            }            
        }
        
        // This second search over the same layers, with these flags, yields the derivables treated
        // as obstructions; they are only consulted when the mode is VISIBLE.
        Set<IDerivable> obstructions = Arrays.stream(CGAUtilities.findDerivables(prototypes, false, true)).collect(Collectors.toSet()); 
        boolean filterObstructions = defaultObjectsExportType == ScenarioSettings.DefaultObjectExportType.VISIBLE;
        List<IDerivable> allDerivables = Arrays.asList(CGAUtilities.findDerivables(prototypes));
        
        for (IDerivable derivable : allDerivables) {
            IDerivableSource ds = derivable.getDerivableSource();
            boolean isSelectionItem = inputSelection.contains(derivable);
            boolean isObstruction = filterObstructions && obstructions.contains(derivable);
            // A derivable counts for the default scenario only if the default variant shows it and
            // it is either selected or, in VISIBLE mode, one of the obstructions; in
            // FROM_SELECTION mode only selected items qualify.
            boolean isDefaultVisible = CEVariants.DEFAULT_VARIANT.isVisible((AbstractDerivableSource) ds) && (isSelectionItem || isObstruction);     

            //check if this object is visible in the set of scenarios we are exporting
            boolean isInExportScenario = exportVariants.stream().anyMatch(
                    exportVariant -> {
                        // Only the VARIANT visibility type counts, so a derivable that an exported
                        // scenario shows through any other visibility type is not added by this
                        // test.
                        return exportVariant.getVisibilityType((AbstractDerivableSource) ds) == CEVariant.VisibilityType.VARIANT;}
                    );
            
            if (isDefaultVisible || isInExportScenario) {
                finalSelection.add(derivable);
            }
        }
        
        // Because finalSelection is a HashSet, the returned list has no duplicates and no defined
        // order.
        return finalSelection.stream().collect(Collectors.toList());
    }      
}
