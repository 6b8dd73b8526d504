/*
 * Moves the legacy application_info/selected_workloads into test_info. When that node exists, the
 * workload sets are deserialised first and then the node is removed. test_info is then made ready,
 * and the same set, empty when no legacy node was found, is passed to QuirksUtils to patch
 * test_info's selected workloads and the sets. Any of these steps reporting a change counts as a
 * modification.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.quirks.util.QuirksUtils;
import com.nornetec.arielle.serialization.xml.impl.ApplicationInfoDeserializer;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Moves legacy selected_workloads application info into the workload sets of test info
 */
@QuirkConfig({Product.DM,
              Product.DM_ANDROID,
              Product.VRMARK,
              Product.PCMARK_10})
public class TestInfoWorkloadSetsFromSelectedWorkloadsQuirkPlugin extends AbstractQuirkPlugin {

    private final static Logger log = LoggerFactory.getLogger(TestInfoWorkloadSetsFromSelectedWorkloadsQuirkPlugin.class);

    @Override
    public void handleQuirk(Document document, Product product) {
        if (!XmlUtil.isRootElement(document, "benchmark")) {
            log.debug("XML Quirk: <{}>, not full xml, test info node not required", "selected_workloads");
            return;
        }
        log.debug("XML Quirk: <{}>", "selected_workloads");

        Element benchmark = XmlUtil.getRootElement(document, "benchmark");

        boolean modifiedSelectedSets = false;

        ImmutableSet<WorkloadSetType> selectedWorkloadSets = ImmutableSet.of();


        // Legacy files keep the selected workloads in the application info node
        Element applicationInfo = XmlUtil.findSingleChildElement(benchmark, "application_info");
        if (applicationInfo != null) {
            Element selectedWorkloadsNode = XmlUtil.findSingleChildElement(applicationInfo, "selected_workloads");
            if (selectedWorkloadsNode != null) {
                // The sets are deserialised from applicationInfo before the child is removed,
                // since the removal deletes the data being read.
                selectedWorkloadSets = ApplicationInfoDeserializer.deserializeSelectedWorkloadSets(applicationInfo);
                applicationInfo.removeChild(selectedWorkloadsNode);
                log.debug("XML Quirk: Legacy app info <{}> with {} removed", "selected_workloads",
                        selectedWorkloadSets);

                modifiedSelectedSets = true;
            }
        }

        // ensureEmptyTestInfo runs before the two patch calls, which both work on test_info under
        // benchmark.
        if (QuirksUtils.ensureEmptyTestInfo(log, benchmark)) {
            modifiedSelectedSets = true;
        }

        // |= keeps both patch calls running even after an earlier step reported a change.
        modifiedSelectedSets |= QuirksUtils.patchTestInfoSelectedWorkloads(log, benchmark, selectedWorkloadSets);

        modifiedSelectedSets |= QuirksUtils.patchSetsWithWorkloads(log, benchmark, selectedWorkloadSets);

        if (!modifiedSelectedSets) {
            log.debug("XML Quirk: <{}> - Did nothing", "test_versions");
        }
    }
}
