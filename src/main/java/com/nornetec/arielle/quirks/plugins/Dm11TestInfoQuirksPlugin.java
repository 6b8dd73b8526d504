/*
 * Builds the DM 11 test_info section from the set names in the document. It ensures that
 * test_info, benchmark_tests and workload_sets exist and adds or updates a workload_set element
 * for each resolved set. It then adds or updates one benchmark_test for each distinct DM 11 test
 * implied by the sets' presets. QuirksModeImpl runs it after Dm11WorkloadPresetQuirksPlugin, so
 * the set names it resolves already carry the preset postfix.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@QuirkConfig(Product.DM_11)
public class Dm11TestInfoQuirksPlugin extends AbstractQuirkPlugin {

    private static final Logger log = LoggerFactory.getLogger(Dm11TestInfoQuirksPlugin.class);
    
    private static final String workloadSetNamesXpath = "/benchmark/sets/set/name";
    
    @Override
    public void handleQuirk(Document document, Product product) {
        Element benchmarkElement = XmlUtil.getRootElement(document, "benchmark");

        Element testInfoElement = XmlUtil.findSingleChildElement(benchmarkElement, "test_info");

        // create if missing
        Element benchmarkTestsElement = (testInfoElement == null) ? null : XmlUtil.findSingleChildElement(testInfoElement, "benchmark_tests");
        Element workloadSetsElement = (testInfoElement == null) ? null : XmlUtil.findSingleChildElement(testInfoElement, "workload_sets");

        // Each missing element is appended at the end of its parent.
        if (testInfoElement == null) {
            testInfoElement = document.createElement("test_info");
            benchmarkElement.appendChild(testInfoElement);
        }

        if (benchmarkTestsElement == null) {
            benchmarkTestsElement = document.createElement("benchmark_tests");
            testInfoElement.appendChild(benchmarkTestsElement);
        }

        if (workloadSetsElement == null) {
            workloadSetsElement = document.createElement("workload_sets");
            testInfoElement.appendChild(workloadSetsElement);
        }

        // go through workload sets
        ImmutableList.Builder<WorkloadSetType> workloadSets = ImmutableList.builder();
        ImmutableSet.Builder<TestAndPresetType> benchmarkTests = ImmutableSet.builder();
        List<Element> valueElements = XmlUtil.findElementsXpath(document, workloadSetNamesXpath);
        for (Element workloadSetNameElement : valueElements) {

            WorkloadSetType workloadSetType = WorkloadSetTypeUtil.findByName(workloadSetNameElement.getTextContent());

            // workloadSets is only used by the debug log at the end.
            workloadSets.add(workloadSetType);

            // create workload set element if missing
            Element workloadSet = XmlUtil.findSingleOrNoElementXpath(workloadSetsElement, String.format("workload_set[@name=\"%s\"]", workloadSetType.getName()));
            // An existing workload_set with the resolved name is reused, so repeated set names do
            // not add duplicates.
            if (workloadSet == null) {
                workloadSet = document.createElement("workload_set");
                workloadSetsElement.appendChild(workloadSet);
            }
            // Also set on reused elements; the name comes from the resolved type, not from the raw
            // set text.
            workloadSet.setAttribute("name", workloadSetType.getName());

            // The test is chosen by the preset of the workload type that shares the set's name;
            // the set builder drops duplicates, so sets that map to the same test yield one
            // benchmark_test.
            benchmarkTests.add(TestDb.findTest(BenchmarkTestFamily.DM11_TEST, WorkloadType.findByName(workloadSetType.getName()).getPreset()));
        }

        // Existing benchmark_test elements are matched by camel-case name and have all three
        // attributes overwritten, so test_run_type becomes EXPLICIT and version becomes 1.0
        // whatever their previous values.
        for (TestAndPresetType benchmarkTest : benchmarkTests.build()) {
            Element benchmarkTestElement = XmlUtil.findSingleOrNoElementXpath(benchmarkTestsElement, String.format("benchmark_test[@name=\"%s\"]", benchmarkTest.getCamelCaseName()));
            if (benchmarkTestElement == null) {
                benchmarkTestElement = document.createElement("benchmark_test");
                benchmarkTestsElement.appendChild(benchmarkTestElement);
            }
            benchmarkTestElement.setAttribute("name", benchmarkTest.getCamelCaseName());
            benchmarkTestElement.setAttribute("test_run_type", "EXPLICIT");
            benchmarkTestElement.setAttribute("version", "1.0");
        }

        log.debug("XML Quirk: @{} found workload sets {}", workloadSetNamesXpath, workloadSets.build());
    }

}
