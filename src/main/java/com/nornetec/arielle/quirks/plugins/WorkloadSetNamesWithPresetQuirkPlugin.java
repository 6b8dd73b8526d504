/*
 * Fixes result XMLs whose set entries still carry a deprecated workload set name while the
 * selected workload sets list the current one. handleQuirk gets both groups of elements keyed by
 * workload set type and gives up with a warning when the two groups differ in size. Otherwise, for
 * each selected type that has a deprecated counterpart in DeprecatedWorkloadSetTypes, it
 * overwrites the name child of the matching present set element with the current type's name.
 */
package com.nornetec.arielle.quirks.plugins;

import static com.nornetec.arielle.util.XmlUtil.getSingleChildElement;

import com.nornetec.arielle.model.types.DeprecatedWorkloadSetTypes;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.serialization.util.ResultXmlDomUtil;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Renames deprecated workload set names in /benchmark/sets/set to the current
 * names of the selected workload sets in /benchmark/test_info/workload_sets/workload_set
 * when Arielle is importing the result.
 */
@QuirkConfig(Product.PCMARK_8)
public class WorkloadSetNamesWithPresetQuirkPlugin extends AbstractQuirkPlugin {

  private final static Logger log = LoggerFactory.getLogger(WorkloadSetNamesWithPresetQuirkPlugin.class);

  @Override
  public void handleQuirk(Document doc, Product product) {
    ImmutableMap<WorkloadSetType, Element> selectedWorkloads = ResultXmlDomUtil.getSelectedWorkloadSetElements(doc);
    ImmutableMap<WorkloadSetType, Element> presentWorkloads = ResultXmlDomUtil.getPresentWorkloadSetElements(doc);
    
   
    // safety check that there is equal amount of elements
    if (selectedWorkloads.size() != presentWorkloads.size()) {
      log.warn("Cannot repair deprecated workload set names. Number of elements workloads in " +
          "/benchmark/sets/set " + presentWorkloads.size() +
          " and /benchmark/test_info/workload_sets/workload_set " + 
          selectedWorkloads.size() + " differs.");
      return;
    }
    
    for (Map.Entry<WorkloadSetType, Element> workloadSetDom : selectedWorkloads.entrySet()) {
      WorkloadSetType type = workloadSetDom.getKey();
      
      if (DeprecatedWorkloadSetTypes.GOOD_WORKLOAD_SET_TYPES_TO_DEPRECATED_TYPES.containsKey(type)) {
        WorkloadSetType deprecatedVersion = DeprecatedWorkloadSetTypes.GOOD_WORKLOAD_SET_TYPES_TO_DEPRECATED_TYPES.get(type);
        // When the deprecated form is not among the present sets, nothing is changed or added for
        // this type.
        if (presentWorkloads.containsKey(deprecatedVersion)) {
          Element deprecatedVersionElement = presentWorkloads.get(deprecatedVersion);
          Element workloadNameElement = getSingleChildElement(deprecatedVersionElement, "name");
          // Only the text of the name child changes; the other children of the set element are
          // untouched.
          workloadNameElement.setTextContent(type.getName());
          log.debug("XML Quirk: <{}> - <{}>", type.getName(), type.getName());
        }
      }
    }
  }
}
