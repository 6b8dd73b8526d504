/*
 * Builds DOM documents for a benchmark run model, each under a single "benchmark" root element.
 * serializeDocumentInternal writes the whole run: the product short name, optional application
 * info, a test_info block, then workload sets, settings, run errors and results only when they are
 * non-empty, and finally the execution state. serializeDefinitionDocument writes a smaller
 * standalone document holding only the test info items and the type names of every workload in the
 * model. Neither method validates the model; the shown DOM serializer validates it before it calls
 * the full variant.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.ApplicationInfo;
import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.InstalledWorkload;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentSerializer {

    static Document serializeDocumentInternal(BenchmarkRunState model) {

        // The product is read once because it serves twice: its short name becomes the product
        // element, and it is passed to the results serializer.
        Product product = model.getProduct();

        Document doc = XmlUtil.newDocument();
        Element bmElement = XmlUtil.addElement(doc, "benchmark");


        // Product
        Element productElement = doc.createElement("product");
        // parseAndDetermineProduct reads this text back through tryParseProductByShortName, so
        // what is written here and what is parsed there must stay matched.
        productElement.setTextContent(product.getShortName());
        bmElement.appendChild(productElement);

        // Application info
        ApplicationInfo ai = model.getApplicationInfo();
        // Application info is optional. Without it, deserialization finds no application_version
        // value and falls back to version "0.0".
        if (ai != null) {
            bmElement.appendChild(ApplicationInfoSerializer.serializeApplicationInfo(doc, ai));
        }


        // Test Info Element
        Element testInfoElement = doc.createElement("test_info");
        // test_info is always written, even when its lists are empty. The reader throws
        // SerializationException if this element is missing.
        testInfoElement.appendChild(TestInfoSerializer.serializeBenchmarkTestInfoItems(doc, model.getBenchmarkTestInfoItems()));
        testInfoElement.appendChild(TestInfoSerializer.serializeWorkloadSetTypes(doc, model.getSelectedWorkloadSetTypes()));

        // Optional. Installed workloads
        ImmutableSet<InstalledWorkload> installedWorkloads = model.getInstalledWorkloads();
        // An empty installed-workload set writes no element at all, and the reader then leaves the
        // model's own value untouched.
        if (!installedWorkloads.isEmpty()) {
            testInfoElement.appendChild(TestInfoSerializer.serializeInstalledWorkloads(doc, installedWorkloads));
        }

        bmElement.appendChild(testInfoElement);

        // Workload Sets and Result of Workload
        List<WorkloadSet> sets = model.getSets();
        // Empty collections are left out rather than written as empty elements. The reader calls
        // the matching setter only when it reads something back.
        if (!sets.isEmpty()) {
            bmElement.appendChild(WorkloadSetSerializer.serializeWorkloadSets(doc, sets));
        }

        // Optional Elements
        // Setting
        ImmutableList<ConcreteSetting> settings = model.getSettings();
        if (!settings.isEmpty()) {
            bmElement.appendChild(SettingsSerializer.serializeSettings(doc, settings));
        }

        // run errors
        ImmutableList<BenchmarkRunError> runErrors = model.getRunErrors();
        if (!runErrors.isEmpty()) {
            bmElement.appendChild(BenchmarkRunErrorsSerializer.serializeRunErrors(doc, runErrors));
        }

        // Result
        ImmutableList<BenchmarkResult> results = model.getResults();
        if (!results.isEmpty()) {
            bmElement.appendChild(BenchmarkResultsSerializer.serializeBenchmarkResults(doc, product, results));
        }

        // State
        bmElement.appendChild(
                BmRunExecutionStateSerializer.serializeBmRunExecutionState(doc, model.getBmRunExecutionState()));
        return doc;

    }

    /**
     * Writes test info items through the three-argument overload with true, plus an
     * application_info/selected_workloads list. setXmlStandalone(true) marks the XML declaration
     * as standalone when the document is written out.
     */
    public static Document serializeDefinitionDocument(BenchmarkRunState model) {
        Document doc = XmlUtil.newDocument();
        doc.setXmlStandalone(true);

        Element bmElement = XmlUtil.addElement(doc, "benchmark");

        XmlUtil.addElement(bmElement, "test_info")
               .appendChild(TestInfoSerializer.serializeBenchmarkTestInfoItems(doc, model.getBenchmarkTestInfoItems(),
                                                                               true));

        // The inner addElement result is the parent for the outer call, which nests
        // selected_workloads inside application_info.
        Element selectedWorkloads =
                XmlUtil.addElement(XmlUtil.addElement(bmElement, "application_info"), "selected_workloads");

        // One selected_workload per entry of getAllWorkloads, named by its type. Two workloads of
        // the same type produce two elements with the same name attribute.
        for (Workload workload : model.getAllWorkloads()) {
            Element workloadElement = XmlUtil.addElement(selectedWorkloads, "selected_workload");
            workloadElement.setAttribute("name", workload.getType().getName());
        }

        return doc;

    }

}
