/*
 * Repairs deprecated workload names in a result DOM. For each deprecated type it looks at the good
 * types mapped to it and picks the one whose preset equals the preset of the workload set holding
 * the element. The set is found by its name two levels above the workload, and the first matching
 * candidate is written into the workload's name child.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.DeprecatedWorkloadTypes;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.serialization.util.ResultXmlDomUtil;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Replaces deprecated workload names with the non-deprecated workload type whose preset
 * matches the preset of the enclosing workload set.
 */
@QuirkConfig(Product.PCMARK_8)
public class WorkloadNamesWithPresetQuirkPlugin extends AbstractQuirkPlugin {
  private static final Logger log = LoggerFactory.getLogger(WorkloadNamesWithPresetQuirkPlugin.class);

  @Override
  public void handleQuirk(Document dom, Product product) {
    // A multimap, so a workload type that appears in several sets yields one entry per element,
    // and each entry is repaired against its own set.
    ImmutableMultimap<WorkloadType, Element> workloadElements = ResultXmlDomUtil.getPresentWorkloadElements(dom);
    for (Map.Entry<WorkloadType, Element> workloadEntry : workloadElements.entries()) {
      WorkloadType workloadType = workloadEntry.getKey();
      if (DeprecatedWorkloadTypes.DEPRECATED_WORKLOAD_TYPES_TO_GOOD_TYPES.containsKey(workloadType)) {
        Element workloadElement = workloadEntry.getValue();

        ImmutableCollection<WorkloadType> possibleFixes =
          DeprecatedWorkloadTypes.DEPRECATED_WORKLOAD_TYPES_TO_GOOD_TYPES.get(workloadType);

        boolean replacementFound = false;
        // Climbs from the workload through workloads to the set and reads the set's name, which
        // fixes the preset to match.
        String setName = XmlUtil.findSingleElementXpath(workloadElement, "../../name").getTextContent();
        WorkloadSetType setType = WorkloadSetTypeUtil.getByName(setName);

        for (WorkloadType replacement : possibleFixes) {
          // Candidates are tried in the collection's order, and the first one with the same preset
          // wins.
          if (replacement.getPreset() == setType.getPreset()) {
            XmlUtil.getSingleChildElement(workloadElement, "name").
              setTextContent(replacement.getName());
            log.debug("XML Quirk: <{}> - <{}>",
                workloadType.getName(), replacement.getName());
            replacementFound = true;
            break;
          }
        }

        // Without a match the deprecated name stays in the document and only a warning is logged.
        if (!replacementFound) {
          log.warn("Cannot repair deprecated workload name. "
                   + "No replacement workload set type for " + workloadType
                   + " with preset " + setType.getPreset()
                   + " in set " + setName
                   + ". Considered alternatives: "
                   + possibleFixes);
        }
      }
    }
  }
}
