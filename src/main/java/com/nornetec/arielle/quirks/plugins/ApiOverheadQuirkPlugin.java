/*
 * Strips Farandole entries from DM result documents. Workload sets whose names contain "Farandole"
 * but resolve to no known set type are removed from test_info and from sets. Farandole results are
 * removed when their pass_index is "0" or their name also contains "111". handleQuirk runs the
 * three passes in turn on the benchmark root and sums their removals into one log line. Each pass
 * collects the children to drop first and removes them afterwards.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.quirks.SerializingContext;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Removes invalid Farandole workload sets and results from DM results.
 */
@QuirkConfig(Product.DM)
public class ApiOverheadQuirkPlugin extends AbstractQuirkPlugin {

    private static final Logger log = LoggerFactory.getLogger(ResultTypeQuirkPlugin.class);

    @Override
    public void handleQuirk(Document document, Product product) {
        // Called ahead of the name lookups in isValidWorkloadSetName, which resolve set names
        // through WorkloadSetTypeUtil.
        TestDb.loadAllBenchmarkTests();
        log.debug("XML Quirk: @{}", "result_type");

        Element benchmarkElement = XmlUtil.getRootElement(document, "benchmark");

        // Without a benchmark root element there is nothing to do.
        int removedCount = 0;
        // The counts from the three passes add up; for example, one bad test_info set, one bad set
        // and two bad results give 4.
        if (benchmarkElement != null) {
            removedCount += handleTestInfo(benchmarkElement);
            removedCount += handleSets(benchmarkElement);
            removedCount += handleResults(benchmarkElement);
        }

        if (removedCount > 0) {
            log.debug("XML Quirk: <{}> removed <{}> elements", "results", removedCount);
        } else {
            log.debug("XML Quirk: <{}> - Did nothing", "results");
        }
    }

    /**
     * Overridden as a no-op, so serializingContext keeps its CLIENT default whatever context
     * QuirksModeImpl passes in.
     */
    @Override
    public void setSerializingContext(SerializingContext context) {
        // Nothing to do.
    }

    /**
     * Removes workload_set children of test_info/workload_sets whose name attribute fails
     * isValidWorkloadSetName, and returns 0 when test_info or workload_sets is missing. A missing
     * name attribute reads as an empty string, so that set is kept.
     */
    private int handleTestInfo(Element benchmarkElement) {
        int removedCount = 0;
        List<Element> workloadSetsList = new ArrayList();
        Element testInfoElement = XmlUtil.findSingleChildElement(benchmarkElement, "test_info");
        if (testInfoElement != null) {
            final Element workloadSetsElement = XmlUtil.findSingleChildElement(testInfoElement, "workload_sets");
            if (workloadSetsElement != null) {
                List<Element> elements = XmlUtil.getElementChildren(workloadSetsElement, "workload_set");
                for (Element elem : elements) {
                    String name = elem.getAttribute("name");
                    if (!isValidWorkloadSetName(name)) {
                        workloadSetsList.add(elem);
                    }
                }
                // Removal waits until the scan has checked every original child.
                for (Element elem : workloadSetsList) {
                    workloadSetsElement.removeChild(elem);
                    removedCount++;
                }
            }
        }
        return removedCount;
    }

    /**
     * Applies the same rule to sets/set, but takes the name from the set's name child text; sets
     * without a name child are kept.
     */
    private int handleSets(Element benchmarkElement) {
        int removedCount = 0;
        List<Element> setList = new ArrayList();

        Element setsElement = XmlUtil.findSingleChildElement(benchmarkElement, "sets");
        if (setsElement != null) {
            List<Element> setElements = XmlUtil.getElementChildren(setsElement, "set");
            for (Element elem : setElements) {
                Element nameElement = XmlUtil.findSingleChildElement(elem, "name");
                if (nameElement != null) {
                    if (!isValidWorkloadSetName(nameElement.getTextContent())) {
                        setList.add(elem);
                    }
                }
            }
            for (Element elem : setList) {
                setsElement.removeChild(elem);
                removedCount++;
            }
        }
        return removedCount;
    }

    /**
     * Only results whose name child contains "Farandole" are candidates; for example,
     * "Farandole111" with pass_index "2" is removed by the name rule, while another Farandole name
     * with pass_index "1" is kept.
     */
    private int handleResults(Element benchmarkElement) {
        int removedCount = 0;
        List<Element> resultsList = new ArrayList();

        Element resultsElement = XmlUtil.findSingleChildElement(benchmarkElement, "results");
        if (resultsElement != null) {
            List<Element> resultElements = XmlUtil.getElementChildren(resultsElement, "result");
            for (Element elem : resultElements) {
                String values = elem.getAttribute("pass_index");

                Element nameElement = XmlUtil.findSingleChildElement(elem, "name");
                if (nameElement != null) {
                    if (nameElement.getTextContent().contains("Farandole")) {
                        // A pass_index of "0" removes the result outright; a missing attribute
                        // reads as "" and falls through to the name check.
                        if (values.equals("0")) {
                            resultsList.add(elem);
                            continue;
                        }
                        if (!isValidResultTypeName(nameElement.getTextContent())) {
                            resultsList.add(elem);
                        }
                    }
                }
            }
            for (Element elem : resultsList) {
                resultsElement.removeChild(elem);
                removedCount++;
            }
        }
        return removedCount;
    }

    /**
     * Names without "Farandole" are always valid; a Farandole name is invalid only when
     * WorkloadSetTypeUtil maps it to UNKNOWN.
     */
    private boolean isValidWorkloadSetName(String name) {
        if (name.contains("Farandole")) {
            WorkloadSetType set = WorkloadSetTypeUtil.findByName(name);
            if (set == WorkloadSetTypeEnum.UNKNOWN) {
                // Remove unknown sets that contain "Farandole".
                return false;
            }
        }
        return true;
    }

    /**
     * Invalid only when both substrings appear, anywhere in the name and in any order.
     */
    private boolean isValidResultTypeName(String name) {
        if (name.contains("Farandole") && name.contains("111")) {
            return false;
        }
        return true;
    }

}
