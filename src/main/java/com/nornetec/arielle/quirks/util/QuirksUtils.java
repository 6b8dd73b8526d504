/*
 * Edits result XML during quirk handling. It renames deprecated workload sets, makes sure
 * test_info and its two child lists exist, merges workload sets into test_info, and adds missing
 * set entries under a sets element. Each patch method returns whether it changed the DOM.
 * patchTestInfoSelectedWorkloads expects test_info with a workload_sets child, which
 * ensureEmptyTestInfo creates when they are absent.
 */
package com.nornetec.arielle.quirks.util;

import static com.nornetec.arielle.model.types.DeprecatedWorkloadSetTypes.DEPRECATED_WORKLOAD_SET_TYPES_TO_GOOD_TYPES;
import static com.nornetec.arielle.quirks.plugins.TestInfoFromLegacyTestVersionsQuirkPlugin.getSelectedWorkloadSetsFromTestInfo;
import static com.nornetec.arielle.serialization.xml.impl.TestInfoSerializer.serializeWorkloadSetTypes;
import static com.nornetec.arielle.util.XmlUtil.addElement;
import static com.nornetec.arielle.util.XmlUtil.findSingleChildElement;
import static com.nornetec.arielle.util.XmlUtil.findSingleOrNoElementXpath;
import static com.nornetec.arielle.util.XmlUtil.getElementChildren;
import static com.nornetec.arielle.util.XmlUtil.getSingleChildElement;
import static com.nornetec.arielle.util.XmlUtil.removeNode;

import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class QuirksUtils {

	private static final Logger log = LoggerFactory.getLogger(QuirksUtils.class);

	/**
	 * Collects one type per set/name child, in document order, and the set merges duplicates. A
	 * name whose type is a deprecated key gets the suffix appended and is looked up again. For
	 * example, deprecated "X" with suffix "_y" yields the type for "X_y".
	 */
	public static ImmutableSet<WorkloadSetType> getWorkloadSetTypesFromSets(Element setsParent,
			String workloadNameSuffix) {
		ImmutableSet.Builder<WorkloadSetType> builder = ImmutableSet.builder();
		for (Element setElement : getElementChildren(setsParent, "set")) {
			Element nameElement = findSingleChildElement(setElement, "name");
			String workloadSetName = nameElement.getTextContent();
			WorkloadSetType workloadSetType = WorkloadSetTypeUtil.getByName(workloadSetName);
			if (DEPRECATED_WORKLOAD_SET_TYPES_TO_GOOD_TYPES.containsKey(workloadSetType)) {
				workloadSetName = workloadSetName + workloadNameSuffix;
				log.trace("Pcm8 quirk: Patching workload set name {} to {}", nameElement.getTextContent(), workloadSetName);
				workloadSetType = WorkloadSetTypeUtil.getByName(workloadSetName);
			}
			builder.add(workloadSetType);
		}
		return builder.build();
	}

	/**
	 * Adds test_info, benchmark_tests and workload_sets only where they are missing, so repeat
	 * calls add nothing. Returns true if any element was created.
	 */
	public static boolean ensureEmptyTestInfo(Logger log, Element resultElement) {
		boolean changed = false;
		Element testInfoElement = findSingleChildElement(resultElement, "test_info");
		if (testInfoElement == null) {
			log.debug("XML Quirk: Created <{}>", "test_info");
			testInfoElement = addElement(resultElement, "test_info");
			changed = true;
		}

		if (findSingleChildElement(testInfoElement, "benchmark_tests") == null) {
			log.debug("XML Quirk: Created <{}>", "benchmark_tests");
			addElement(testInfoElement, "benchmark_tests");
			changed = true;
		}

		if (findSingleChildElement(testInfoElement, "workload_sets") == null) {
			log.debug("XML Quirk: Created <{}>", "workload_sets");
			addElement(testInfoElement, "workload_sets");
			changed = true;
		}
		return changed;
	}


	/**
	 * Unions the workload sets already selected in test_info with the given ones. If that union
	 * adds nothing, the DOM is untouched and false is returned.
	 */
	public static boolean patchTestInfoSelectedWorkloads(Logger log, Element resultElement,
			ImmutableSet<WorkloadSetType> workloadSets) {
		Element testInfoElement = getSingleChildElement(resultElement, "test_info");
		Element workloadsElement = getSingleChildElement(testInfoElement, "workload_sets");
		ImmutableSet<WorkloadSetType> originalWorkloadSets = getSelectedWorkloadSetsFromTestInfo(testInfoElement);
		Sets.SetView<WorkloadSetType> mergedWorkloadSets = Sets.union(originalWorkloadSets, workloadSets);
		// The union always contains the original, so equality means every given set was already
		// selected.
		boolean noChanges = mergedWorkloadSets.equals(originalWorkloadSets);
		if (!noChanges) {
			log.debug("XML Quirk: replacing previous <test_info><selected_workloads>", "selected_workloads",
					originalWorkloadSets);
			// The old workload_sets is dropped and a freshly serialized one holding the whole
			// union is appended at the end of test_info, so its place among the siblings can
			// change.
			removeNode(workloadsElement);
			Element newElement = serializeWorkloadSetTypes(resultElement.getOwnerDocument(), mergedWorkloadSets);
			testInfoElement.appendChild(newElement);
			log.debug("XML Quirk: Legacy app info <{}> with {} added to <test_info><{}> which now has {}",
					"selected_workloads", workloadSets, "workload_sets", mergedWorkloadSets);
		}
		return !noChanges;
	}

	/**
	 * For each workload with no set/name of that text yet, adds a set shaped as name plus
	 * workloads/workload/name, both holding the workload name.
	 */
	public static boolean patchSetsWithWorkloads(Logger log, Element rootElement, ImmutableSet<WorkloadSetType> workloadSets) {
		boolean changed = false;
		Element setsElement = findSingleChildElement(rootElement, "sets");
		boolean setCreated = false;
		// Built detached from the tree and attached only after the loop.
		if (setsElement == null) {
			setsElement = rootElement.getOwnerDocument().createElement("sets");
			setCreated = true;
		}
		for (WorkloadSetType workload : workloadSets) {
			// Skips workloads already listed by name, so a second run with the same input adds no
			// duplicates.
			if (findSingleOrNoElementXpath(setsElement,
					"set/name[text()='" + workload.getName() + "']") != null) {
				continue;
			}
			Element setElement = setsElement.getOwnerDocument().createElement("set");
			Element setNameElement = setElement.getOwnerDocument().createElement("name");
			Element workloadsElement = setElement.getOwnerDocument().createElement("workloads");
			Element workloadElement = workloadsElement.getOwnerDocument().createElement("workload");
			Element workloadNameElement = workloadElement.getOwnerDocument().createElement("name");

			setNameElement.setTextContent(workload.getName());
			workloadNameElement.setTextContent(workload.getName());
			setElement.appendChild(setNameElement);
			setElement.appendChild(workloadsElement);
			workloadsElement.appendChild(workloadElement);
			workloadElement.appendChild(workloadNameElement);
			setsElement.appendChild(setElement);
			changed = true;
		}
		// A newly built sets element is attached only if it received at least one set. An existing
		// one is already in the tree.
		if (setsElement.getChildNodes().getLength() > 0 && setCreated) {
			rootElement.appendChild(setsElement);
			changed = true;
		}
		return changed;
	}

}
