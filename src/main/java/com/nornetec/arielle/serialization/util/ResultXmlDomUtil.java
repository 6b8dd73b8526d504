/*
 * Reads parts of a result XML document directly through XPath queries. Each method selects the
 * elements at a fixed absolute path, derives a typed or string key from an attribute or from a
 * name child's text, and returns an immutable collection. Test selection comes from test_run_type
 * attributes and is then checked against result types by ScoreUtility.
 */
package com.nornetec.arielle.serialization.util;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.ScoreUtility;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utilities for retrieving information from result xml Documents without fully deserializing them.
 */
public final class ResultXmlDomUtil {

    /**
     * True when ScoreUtility judges the result type selected among the tests that
     * getSelectedToRunTests reports for this document.
     */
    public static boolean isSelectedToRun(Document doc, ResultType resultType) {
        return ScoreUtility.isScoreIsSelectedToBeRun(resultType, getSelectedToRunTests(doc));
    }

    /**
     * A missing test_run_type counts as UNKNOWN, while a value that names no TestRunType constant
     * makes valueOf throw IllegalArgumentException. Only tests whose run type reports selected are
     * added, and the set drops duplicates.
     */
    public static ImmutableSet<TestAndPresetType> getSelectedToRunTests(Document doc) {
        ImmutableList<Element> elements = XmlUtil.findElementsXpath(doc,
                "/benchmark/test_info/benchmark_tests/benchmark_test");
        ImmutableSet.Builder<TestAndPresetType> builder = new ImmutableSet.Builder<>();
        for (Element e : elements) {
            TestRunType testRunType = TestRunType.UNKNOWN;
            String testRunTypeString = e.getAttribute("test_run_type");
            // getAttribute returns an empty string when the attribute is absent
            if (testRunTypeString != null && !testRunTypeString.isEmpty()) {
                testRunType = TestRunType.valueOf(testRunTypeString);
            }
            if (testRunType.isSelectedToRun()) {
                // The name attribute is resolved through TestDb as a camel-case test name.
                TestAndPresetType test = TestDb.getTestByCamelCaseName(e.getAttribute("name"));
                builder.add(test);
            }
        }
        return builder.build();
    }

    /**
     * Uses a multimap, so a workload type that appears under several sets keeps every element, in
     * document order per key.
     */
    public static ImmutableMultimap<WorkloadType, Element> getPresentWorkloadElements(Document doc) {
        ImmutableList<Element> elements = XmlUtil.findElementsXpath(doc,
                "/benchmark/sets/set/workloads/workload");
        ImmutableMultimap.Builder<WorkloadType, Element> builder = ImmutableMultimap.builder();
        for (Element e : elements) {
            WorkloadType type = WorkloadType.get(XmlUtil.getSingleChildElement(e, "name")
                    .getTextContent());
            builder.put(type, e);
        }
        return builder.build();
    }

    /**
     * Keyed by each set's name child; two sets that resolve to the same type make build throw,
     * because ImmutableMap rejects duplicate keys.
     */
    public static ImmutableMap<WorkloadSetType, Element> getPresentWorkloadSetElements(Document doc) {
        ImmutableList<Element> elements = XmlUtil.findElementsXpath(doc,
                "/benchmark/sets/set");
        ImmutableMap.Builder<WorkloadSetType, Element> builder = ImmutableMap.builder();
        for (Element e : elements) {
            WorkloadSetType type = WorkloadSetTypeUtil.getByName(XmlUtil.getSingleChildElement(e, "name")
                    .getTextContent());
            builder.put(type, e);
        }
        return builder.build();
    }

    /**
     * Unlike getPresentWorkloadSetElements, this reads the test_info section instead of the sets
     * section and takes the name from an attribute rather than a child element; duplicate types
     * also make build throw.
     */
    public static ImmutableMap<WorkloadSetType, Element> getSelectedWorkloadSetElements(Document doc) {
        ImmutableList<Element> elements = XmlUtil.findElementsXpath(doc,
                "/benchmark/test_info/workload_sets/workload_set");
        ImmutableMap.Builder<WorkloadSetType, Element> builder = ImmutableMap.builder();
        for (Element e : elements) {
            WorkloadSetType type = WorkloadSetTypeUtil.getByName(e.getAttribute("name"));
            builder.put(type, e);
        }
        return builder.build();
    }

    /**
     * Resolves each result's name child text to a ResultType through TestDb; duplicate types make
     * build throw.
     */
    public static ImmutableMap<ResultType, Element> getOverallResultElements(Document doc) {
        ImmutableList<Element> elements = XmlUtil.findElementsXpath(doc,
                "/benchmark/results/result");
        ImmutableMap.Builder<ResultType, Element> builder = ImmutableMap.builder();
        for (Element e : elements) {
            ResultType type = TestDb.getResultTypeByCamelCaseName(XmlUtil.getSingleChildElement(
                    e,
                    "name").getTextContent());
            builder.put(type, e);
        }
        return builder.build();
    }

    /**
     * Selects the same elements as getOverallResultElements but keys them by the raw name text, so
     * no TestDb lookup is done; repeated names still make build throw.
     */
    public static ImmutableMap<String, Element> getOverallResultElementsByName(Document doc) {
        ImmutableList<Element> elements = XmlUtil.findElementsXpath(doc,
                "/benchmark/results/result");
        ImmutableMap.Builder<String, Element> builder = ImmutableMap.builder();
        for (Element e : elements) {
            String key = XmlUtil.getSingleChildElement(e, "name").getTextContent();
            builder.put(key, e);
        }
        return builder.build();
    }

}
