/*
 * Reads the test_info section under the benchmark root of a DOM document into immutable model
 * collections: benchmark test entries with their run types, installed workloads, and workload set
 * types. Each public reader first finds test_info, then its own container child; when that
 * container comes back null, the reader returns an empty collection instead of failing. Unknown or
 * invalid entries are mostly skipped or mapped to UNKNOWN. deserializeBenchmarkTestVersion is the
 * exception: it throws SerializationException. Because deserializeBenchmarkTestInfo calls it for
 * every benchmark_test, one bad entry aborts the whole list.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.InstalledWorkload;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestInfoDeserializer {

	/**
	 * Builds one BenchmarkTestInfoItem for each benchmark_test child, pairing the test version
	 * read by deserializeBenchmarkTestVersion with an optional run type.
	 */
	public static ImmutableList<BenchmarkTestInfoItem> deserializeBenchmarkTestInfo(Document doc, Product product) {
		ImmutableList.Builder<BenchmarkTestInfoItem> testInfos = ImmutableList.builder();
		Element testInfoNode
				= XmlUtil.findSingleChildElement(XmlUtil.getRootElement(doc, "benchmark"), "test_info");
		Element benchmarkTestsNode = XmlUtil.findSingleChildElement(testInfoNode, "benchmark_tests");
		if(benchmarkTestsNode == null) {
			return testInfos.build();
		}
		for(Element benchmarkTestNode: XmlUtil.getElementChildren(benchmarkTestsNode, "benchmark_test")) {	
			
			BenchmarkTestInfoItem testInfo = new BenchmarkTestInfoItem();
			testInfo.setBenchmarkTestVersion(deserializeBenchmarkTestVersion(benchmarkTestNode, product));
			// DOM getAttribute returns an empty string when the attribute is absent, so a missing
			// test_run_type falls through the isNotEmpty check and leaves the item's run type as
			// BenchmarkTestInfoItem initialises it.
			String testRunTypeAttribute = benchmarkTestNode.getAttribute("test_run_type");
			if(StringUtils.isNotEmpty(testRunTypeAttribute)) {
				try {
					// valueOf accepts only the exact constant name, case included; any other text
					// throws IllegalArgumentException and is recorded as UNKNOWN, so the item is
					// kept either way.
					testInfo.setTestRunType(TestRunType.valueOf(testRunTypeAttribute));
				} catch (IllegalArgumentException e) {
					testInfo.setTestRunType(TestRunType.UNKNOWN);
				}
			}
			testInfos.add(testInfo);
		}
		
		return testInfos.build();
	}
	
	/**
	 * Collects installed workloads into a set, so entries that are equal under InstalledWorkload's
	 * equals appear once.
	 */
	public static ImmutableSet<InstalledWorkload> deserializeInstalledWorkloads(Document doc) {
		ImmutableSet.Builder<InstalledWorkload> workloads = ImmutableSet.builder();
		Element testInfoElement = XmlUtil.findSingleChildElement(XmlUtil.getRootElement(doc, "benchmark"), "test_info");
		Element installedWorkloadsElement = XmlUtil.findSingleChildElement(testInfoElement, "installed_workloads");
		if(installedWorkloadsElement == null) {
			return workloads.build();
		}
		for(Element installedWorkloadElement : XmlUtil.getElementChildren(installedWorkloadsElement, "installed_workload")) {
			String name = installedWorkloadElement.getAttribute("name");
			String version = installedWorkloadElement.getAttribute("version");
			
			WorkloadType workloadType = WorkloadType.findByName(name);
			// Entries whose name maps to WorkloadType.UNKNOWN, or whose version fails
			// Version.isValid, are dropped without notice; checking validity first means the
			// Version constructor below only receives strings that passed it.
			if(workloadType == WorkloadType.UNKNOWN
					|| !Version.isValid(version)) {
				continue;
			} 
			
			Version aVersion = new Version(version);
			InstalledWorkload installedWorkload = new InstalledWorkload(workloadType, aVersion);
			workloads.add(installedWorkload);
		}
		return workloads.build();
	}

	/**
	 * Maps each workload_set name attribute through WorkloadSetTypeUtil.getByName; empty or
	 * missing names and names that resolve to null are skipped.
	 */
	public static ImmutableSet<WorkloadSetType> deserializeWorkloadSetType(Document benchmarkXmlDoc) {
		ImmutableSet.Builder<WorkloadSetType> builder = ImmutableSet.builder();
		Element testInfoElement = XmlUtil.findSingleChildElement(XmlUtil.getRootElement(benchmarkXmlDoc, "benchmark"), "test_info");
		Element workloadSetsElement = XmlUtil.findSingleChildElement(testInfoElement, "workload_sets");
		if(workloadSetsElement == null) {
			return builder.build();
		}
		for(Element workloadSetElement: XmlUtil.getElementChildren(workloadSetsElement, "workload_set")) {
			String workloadSetTypeName = workloadSetElement.getAttribute("name");
			WorkloadSetType workloadSetType = null;
			if(StringUtils.isNotEmpty(workloadSetTypeName)) {
				workloadSetType = WorkloadSetTypeUtil.getByName(workloadSetTypeName);
			}
			if(workloadSetType != null) {
				builder.add(workloadSetType);
			}
		}
		return builder.build();
	}
	
	/**
	 * Uses getAttributeNode rather than getAttribute so that a missing attribute (null) can be
	 * told apart from an empty one. A present but empty name still goes to the TestDb lookup. The
	 * version string is passed straight to the Version constructor without the isValid check used
	 * for installed workloads.
	 */
	public static BenchmarkTestVersion deserializeBenchmarkTestVersion(Element parent, Product product) {
		Attr attribute = parent.getAttributeNode("name");
		if(attribute == null) {
			throw new SerializationException("XML deserialization failed."
					+ "Test name attribute missing on test_version");
		}
		String testName = attribute.getValue();
		
		TestAndPresetType tpt = TestDb.getTestByCamelCaseName(testName); 
		// Compares by identity with the UNKNOWN sentinel that TestDb returns for names it does not
		// know; any other result is accepted as the test type.
		if(tpt == UnknownTestAndPresetType.UNKNOWN) {
			throw new SerializationException("XML deserialization failed. " 
					+ "failed to recognize test type " + testName);
		}
		BenchmarkTestVersion btv = new BenchmarkTestVersion(tpt);
		Attr version = parent.getAttributeNode("version");
		if(version == null) {
			throw new SerializationException("XML deserialization failed.: Version attribute missing"
					+ " on test_version element.");
		}

		btv.setVersion(new Version(version.getValue()));

		return btv;
	}

}
