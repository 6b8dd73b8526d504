/*
 * Fills test_info's selected workloads from the benchmark's sets element, for PCMark 8 and Android
 * 3DMark files. test_info is made ready first. When a sets element exists, its workload set types
 * are read using the PCMark 8 compute mode preset and patched in. Documents whose root is not
 * benchmark are returned unchanged.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.quirks.util.Pcm8QuirksUtil;
import com.nornetec.arielle.quirks.util.QuirksUtils;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @see AbstractQuirkPlugin
 */
@QuirkConfig({Product.PCMARK_8,
              Product.DM_ANDROID})
public class TestInfoWorkloadSetsFromSetNamesQuirkPlugin extends AbstractQuirkPlugin {

    private static final Logger log = LoggerFactory.getLogger(TestInfoWorkloadSetsFromSetNamesQuirkPlugin.class);

    @Override
    public void handleQuirk(Document document, Product product) {
        log.debug("XML Quirk: <{}>", "workload_sets");

        if (!XmlUtil.isRootElement(document, "benchmark")) {
            log.debug("XML Quirk: <{}>, not full xml, test info node not required", "workload_sets");
            return;
        }
        Element rootElement = XmlUtil.getRootElement(document, "benchmark");

        // The sets element is optional. Without it only the test_info setup can change the
        // document.
        Element setsElement = XmlUtil.findSingleChildElement(rootElement, "sets");
        boolean modified = false;

        if (QuirksUtils.ensureEmptyTestInfo(log, rootElement)) {
            modified = true;
        }

        // Derive the selected workload sets from the sets node and patch them into test info
        if (setsElement != null) {
            // The compute mode preset is passed to getWorkloadSetTypesFromSets together with the
            // sets element.
            String preset = Pcm8QuirksUtil.getPcm8ComputeModePreset(rootElement);
            ImmutableSet<WorkloadSetType> selectedWorkloadSetTypes = QuirksUtils.getWorkloadSetTypesFromSets(setsElement, preset);
            if (QuirksUtils.patchTestInfoSelectedWorkloads(log, rootElement, selectedWorkloadSetTypes)) {
                modified = true;
            }
        }

        if (!modified) {
            log.debug("XML Quirk: <{}> - Did nothing", "workload_sets");
        }
    }
}
