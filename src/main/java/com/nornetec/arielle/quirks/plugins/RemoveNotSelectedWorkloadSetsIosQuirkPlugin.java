/*
 * Drops each set element under sets whose name does not match a workload set listed in
 * application_info's selected_workloads. The selection is read with ApplicationInfoDeserializer,
 * and each set's name text is compared against getName of every selected WorkloadSetType. Nothing
 * is removed when the root is not benchmark, when application_info or its selected_workloads child
 * is missing, or when there is no sets element.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.serialization.xml.impl.ApplicationInfoDeserializer;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Removes the workload sets from the output that are not among the selected workloads
 * listed in application info.
 */
@QuirkConfig(Product.DM_ANDROID)
public class RemoveNotSelectedWorkloadSetsIosQuirkPlugin extends AbstractQuirkPlugin {

  private static final Logger log = LoggerFactory.getLogger(TestInfoWorkloadSetsFromSelectedWorkloadsQuirkPlugin.class);

  @Override
  public void handleQuirk(Document doc, Product product) {

    if (!XmlUtil.isRootElement(doc, "benchmark")) {
      // Not BenchmarkRunElement
      log.debug("XML Quirk: <{}>, not full xml, test info node not required", "selected_workloads");
      return;
    }

    log.debug("XML Quirk: <{}>", "sets");

    Element benchmark = XmlUtil.getRootElement(doc, "benchmark");
    Element application_info = XmlUtil.findSingleChildElement(benchmark, "application_info");

    // Without a selection list there is nothing to compare against, so all sets are kept.
    if (application_info == null || XmlUtil.findSingleChildElement(application_info, "selected_workloads") == null) {
      log.debug("XML Quirk: <{}> - Did nothing", "test_versions");
    } else {
      ImmutableSet<WorkloadSetType> selectedSets = ApplicationInfoDeserializer.deserializeSelectedWorkloadSets(application_info);

      Element sets = XmlUtil.findSingleChildElement(benchmark, "sets");
      int removed_sets = 0;
      if (sets != null) {
        // Removal is deferred until every set has been checked, so the sets element does not
        // change while its children are being walked.
        List<Element> setsToRemove = new ArrayList<>();
        for (Element set : XmlUtil.getElementChildren(sets, "set")) {
          // Each set is expected to have a name child, and its text must equal a selected set's
          // name exactly, case included.
          String setName = XmlUtil.findSingleChildElement(set, "name").getTextContent();
          boolean selected = false;
          for (WorkloadSetType selectedSet : selectedSets) {
            if (selectedSet.getName().equals(setName)) {
              selected = true;
            }
          }
          if (!selected) {
            setsToRemove.add(set);
          }
        }
        for (Element set : setsToRemove) {
          sets.removeChild(set);
          removed_sets++;
        }
      }
      log.debug("XML Quirk: <{}> removed <{}> sets", "sets", removed_sets);
    }
  }

}
