/*
 * Builds detached DOM elements for the test_info parts that TestInfoDeserializer reads back:
 * benchmark_tests, workload_sets and installed_workloads. Each method creates its container from
 * the given Document and returns it unattached. The caller must append it under test_info inside a
 * benchmark root for the reader to find it. Null or empty input yields an empty container. The
 * element and attribute names, and the value forms written here, mirror what the deserializer
 * parses, so changes must be made on both sides.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.InstalledWorkload;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TestInfoSerializer {
	
	/**
	 * Writes full version strings; same as calling the overload with shortening turned off.
	 */
	public static Element serializeBenchmarkTestInfoItems(Document doc, 
			List<BenchmarkTestInfoItem> items) {
		return serializeBenchmarkTestInfoItems(doc, items, false);
	}

	/**
	 * Items without a BenchmarkTestVersion are skipped entirely, run type included.
	 */
	public static Element serializeBenchmarkTestInfoItems(Document doc, 
			List<BenchmarkTestInfoItem> items, boolean shortenTestVersionStrings) {
		Element benchmarkTestsNode = doc.createElement("benchmark_tests");
		if (items == null || items.isEmpty()) {
			return benchmarkTestsNode;
		}
		
		for (BenchmarkTestInfoItem item: items) {
			BenchmarkTestVersion testVersion = item.getBenchmarkTestVersion();
			if(testVersion == null) {
				continue;
			}
			Element benchmarkTestNode = serializeBenchmarkTestVersion(doc, testVersion, shortenTestVersionStrings);
			// The child is appended before test_run_type is set; this is harmless because the
			// attribute is added to the same element object that is already in the tree.
			benchmarkTestsNode.appendChild(benchmarkTestNode);
			
			TestRunType testRunType = item.getTestRunType();
			if(testRunType != null) {
				// Written via toString, while the reader parses it back with TestRunType.valueOf,
				// so the two must keep producing and accepting the same text.
				benchmarkTestNode.setAttribute("test_run_type", testRunType.toString());
			}
		}
		
		return benchmarkTestsNode;
	}
	
	public static Element serializeWorkloadSetTypes(Document doc, Collection<WorkloadSetType> workloadSetTypes) {
		Element workloadSetsNode = doc.createElement("workload_sets");
		if (workloadSetTypes == null || workloadSetTypes.isEmpty()) {
			return workloadSetsNode;
		}
		
		for(WorkloadSetType workloadSetType: workloadSetTypes) {
			Element workloadSetNode = doc.createElement("workload_set");
			// Written with getName; the reader resolves it with WorkloadSetTypeUtil.getByName and
			// drops names that resolve to null.
			workloadSetNode.setAttribute("name", workloadSetType.getName());
			workloadSetsNode.appendChild(workloadSetNode);
		}
		return workloadSetsNode;
	}
	
	/**
	 * Writes the camel-case test name that TestDb.getTestByCamelCaseName resolves on reading. When
	 * shortening is on, the version text comes from getVersionString(2) instead of toString.
	 */
	private static Element serializeBenchmarkTestVersion(
			Document doc, BenchmarkTestVersion testVersion, 
			boolean shortenTestVersionStrings) {
		Element testsNode = doc.createElement("benchmark_test");
		testsNode.setAttributeNode(XmlUtil.newAttribute(doc, "name", 
				testVersion.getTestAndPresetType().getCamelCaseName()));
		Version version = testVersion.getVersion();
		testsNode.setAttributeNode(XmlUtil.newAttribute(doc, "version", 
				shortenTestVersionStrings ? version.getVersionString(2) : version.toString()));
		// Setting text content to an empty string removes any child nodes, leaving the element
		// with no content.
		testsNode.setTextContent("");
		return testsNode;
	}

	/**
	 * Versions are written with getVersionString(); on reading, each one must pass
	 * Version.isValid, or that workload is dropped.
	 */
	public static Node serializeInstalledWorkloads(Document doc, ImmutableSet<InstalledWorkload> installedWorkloads) {
		Element installedWorkloadsElement = doc.createElement("installed_workloads");
		if(installedWorkloads == null || installedWorkloads.isEmpty()) {
			return installedWorkloadsElement;
		}
		for(InstalledWorkload installedWorkload: installedWorkloads) {
			Element installedWorkloadElement = doc.createElement("installed_workload");
			installedWorkloadElement.setAttribute("name", installedWorkload.getWorkloadType().getName());
			installedWorkloadElement.setAttribute("version", installedWorkload.getVersion().getVersionString());
			installedWorkloadsElement.appendChild(installedWorkloadElement);
		}
		
		return installedWorkloadsElement;
	}

}
