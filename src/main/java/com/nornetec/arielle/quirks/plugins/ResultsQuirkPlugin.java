/*
 * Adds overall result entries to the benchmark results section of full benchmark documents, using
 * each workload's own result. handleQuirk first rewrites the names of existing overall results
 * that resolve to a known result type. It then indexes the overall results by name and walks sets,
 * workloads and each workload's single result. Primary and secondary values become new result
 * elements unless an overall result of that name already exists. Whether anything runs depends on
 * the inherited serializingContext and the application version read from application_info.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.quirks.SerializingContext;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.serialization.util.ResultXmlDomUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This Quirk adds overall result nodes, derived from the workload results, to the results section of the Document.
 */
@QuirkConfig(
		{
				Product.DM,
				Product.DM_ANDROID }
)
public class ResultsQuirkPlugin extends AbstractQuirkPlugin {
	private static final Logger		log							= LoggerFactory.getLogger(ResultsQuirkPlugin.class);

	// Only the keys are looked up; a name found here is neither renamed nor added as an overall
	// result.
	private final static ImmutableMap<String, String> SETS_TO_SKIP = ImmutableMap.of("SkyDiverPhysicsP", "SkyDiverPhysicsP");

	/**
	 * Client documents from this application version on are not patched.
	 */
	private final static Version UPPER_APPLICABLE_LIMIT = new Version("2.0.0");

	public ResultsQuirkPlugin() {
	}


	// Runs only on documents whose root element is benchmark. The count it logs includes both
	// renamed and inserted results.
	@Override
	public void handleQuirk(Document doc, Product product) {
		{
			if (!XmlUtil.isRootElement(doc, "benchmark")) {
				log.debug("XML Quirk: <{}>, not full xml, test info node not required", "test_versions");
				return;
			} else {
				log.debug("XML Quirk: <{}>", "results");
			}
		}
		// Check the versions to avoid applying.
		Element benchmarkNode = XmlUtil.getRootElement(doc, "benchmark");
		// Stays 0.0 unless exactly one application_version value is found, so a missing or
		// repeated entry counts as an old client and the patch is not blocked.
		Version applicationVersion = new Version("0.0");
		int insertCount = 0;

		ImmutableList<Element> versionValues = XmlUtil.findElementsXpath(doc,
			"/benchmark/application_info/info/name[text()=\"application_version\"]/../value");
		if (versionValues.size() == 1) {
			applicationVersion = new Version(versionValues.get(0).getTextContent());
		}
		// The patch is skipped only when serializing in the CLIENT context for version 2.0.0 or
		// later; for example a client document at 1.9 or a non-client document at 2.1 is still
		// patched.
		boolean shouldApply = serializingContext == SerializingContext.CLIENT && applicationVersion.isGreaterThanOrEquals(UPPER_APPLICABLE_LIMIT);

		if (benchmarkNode != null && !shouldApply) {

			// Fix some label names for the overall results.
			// Note: generally, overall results have the same name as the associated workload
			// We can use this to figure out what the result type is.
			List<Element> resultNodes = XmlUtil.findElementsXpath(doc, "/benchmark/results/result");
			// Renaming must happen before the name index on the next step is built, so that
			// renamed entries count as already present.
			for (Element resultNode : resultNodes) {
				insertCount += patchSomeOverallResultNames(resultNode);
			}


			// Built once and not updated as elements are added; it is only used to check which
			// names already exist.
			ImmutableMap<String, Element> resultsByName = ResultXmlDomUtil.getOverallResultElementsByName(doc);

			List<Element> setNodes = getSetNodes(benchmarkNode);
			if (setNodes != null) {
				// For each workload of each set that has a single result, add its primary and secondary
				// results to the overall results unless they are already present.
				for (Element setNode : setNodes) {
					List<Element> workloadNodes = getWorkloadNodes(setNode);
					for (Element workloadNode : workloadNodes) {
						String workloadName = XmlUtil.findSingleChildElement(workloadNode, "name").getTextContent();
						// Workloads without a results node, or with zero or several result
						// children, are ignored.
						Element resultNode = getSingleResultNode(workloadNode);
						if (resultNode != null) {
							Element statusElement = XmlUtil.findSingleChildElement(resultNode, "status");
							// A missing status element or empty status text both give the inserted
							// results the status OK.
							String status = "OK";
							if (statusElement != null) {
								status = statusElement.getTextContent();
								if (status.equals("")) {
									status = "OK";
								}
							}
							insertCount += handlePrimaryResult(doc, benchmarkNode, resultsByName, resultNode, workloadName, status);
							insertCount += handleSecondaryResults(doc, benchmarkNode, resultsByName, resultNode, status);
						}
					}
				}
			}

		}

		if (insertCount > 0) {
			log.debug("XML Quirk: <{}> added <{}> results", "results", insertCount);
		} else {
			log.debug("XML Quirk: <{}> - Did nothing", "results");
		}
	}

	// Maps a result name back through the remap table, expands a custom-preset short suffix, and
	// writes the new name only if TestDb knows it as a result type; returns 1 when it wrote a
	// name, else 0.
	private int patchSomeOverallResultNames(Element resultNode) {
		Element nameElement = XmlUtil.findSingleChildElement(resultNode, "name");

		if (nameElement != null) {
			String resultName = nameElement.getTextContent();
			String originalName = WorkloadSetNames3dmWinNoPOrCQuirkPlugin.REVERSE_REMAPPED_NAMES.get(resultName);
			String newName = resultName;
			if (originalName != null) {
				newName = originalName;
			}
			if (!SETS_TO_SKIP.containsKey(newName)) {
				// Convert the short name to the full name.
				if (newName.endsWith(Preset.CUSTOM.getShortName())) {
					// Drops exactly one trailing character before appending the full custom preset
					// name, so it relies on the short name being one character long.
					newName = newName.substring(0, newName.length() - 1) + Preset.CUSTOM.getName();
				}

				ResultType rt = TestDb.findResultTypeByCamelCaseName(newName);
				if (rt != UnknownResultType.UNKNOWN) {
					nameElement.setTextContent(newName);
					return 1;
				}
			}
		}
		return 0;
	}

	// The workload name, after reverse remapping and suffix expansion, is the name looked up in
	// TestDb and checked against the existing overall results. Returns 0 or 1.
	private int handlePrimaryResult(Document doc, Element benchmarkNode, ImmutableMap<String, Element> resultsByName, Element resultNode,
			String workloadName, String status) {
		int insertCount = 0;
		String newWorkloadName = workloadName;
		Element primaryResultNode = XmlUtil.findSingleChildElement(resultNode, "primary_result");
		if (primaryResultNode != null) {

			double value = 0;
			try {
				// Unparsable text leaves the value at 0, so the inserted value reads "0.0" and the
				// status is left unchanged.
				value = Double.parseDouble(primaryResultNode.getTextContent());
			} catch (NumberFormatException e) {
				// Leave it zero and *not* marked as invalid...
			}
			String originalName = WorkloadSetNames3dmWinNoPOrCQuirkPlugin.REVERSE_REMAPPED_NAMES.get(workloadName);
			log.debug("XML Quirk: <{}> handling primary result (original name: {}, adjusted name: {})", "results", workloadName, originalName);

			if (originalName != null) {
				newWorkloadName = originalName;
			}
			// The skip check runs after remapping, so a workload whose original name is skipped is
			// also excluded.
			if (SETS_TO_SKIP.containsKey(newWorkloadName)) {
				return insertCount;
			}

			// Convert the short name to the full name.
			if (newWorkloadName.endsWith(Preset.CUSTOM.getShortName())) {
				newWorkloadName = newWorkloadName.substring(0, newWorkloadName.length() - 1) + Preset.CUSTOM.getName();
			}

			ResultType resultType = TestDb.findResultTypeByCamelCaseName(newWorkloadName);
			log.debug("XML Quirk: <{}> handling primary result, result type deduced to: {}", "results", resultType);
			if (resultType != UnknownResultType.UNKNOWN) {
				// The existing-name check uses the adjusted name, which is the same camel-case
				// name the new element gets if TestDb resolves it to that type.
				if (!resultsByName.containsKey(newWorkloadName)) {
					addNewResultElement(doc, benchmarkNode, resultType, value, status);
					insertCount++;
				}
			}
		}

		return insertCount;
	}

	// Each secondary_result is keyed by its result_type attribute rather than by the workload
	// name; no remapping or suffix expansion is applied here.
	private int handleSecondaryResults(Document doc, Element benchmarkNode, ImmutableMap<String, Element> resultsByName, Element resultNode, String status) {
		int insertCount = 0;

		Element secondaryResultsNode = XmlUtil.findSingleChildElement(resultNode, "secondary_results");
		if (secondaryResultsNode != null) {
			List<Element> secondaryResultNodes = XmlUtil.getElementChildren(secondaryResultsNode, "secondary_result");
			if (secondaryResultNodes != null) {
				for (Element secondaryResultNode : secondaryResultNodes) {
					// A missing attribute gives an empty string, which is then looked up in TestDb
					// like any other name.
					String type = secondaryResultNode.getAttribute("result_type");
					double value = 0;
					try {
						value = Double.parseDouble(secondaryResultNode.getTextContent());
					} catch (NumberFormatException e) {
						// Leave it zero and *not* marked as invalid...
					}
					ResultType resultType = TestDb.findResultTypeByCamelCaseName(type);
					if (resultType != UnknownResultType.UNKNOWN) {
						// Unlike the primary path, the counter is incremented before the element
						// is added; both steps always happen together.
						if (!resultsByName.containsKey(type)) {
							insertCount++;
							addNewResultElement(doc, benchmarkNode, resultType, value, status);
						}
					}
				}
			}
		}
		return insertCount;
	}

	// Returns null unless the results node has exactly one result child.
	private Element getSingleResultNode(Element workloadNode) {
		Element resultsNode = XmlUtil.findSingleChildElement(workloadNode, "results");
		if (resultsNode != null) {
			List<Element> resultNodes = XmlUtil.getElementChildren(resultsNode, "result");
			if (resultNodes.size() == 1) {
				return resultNodes.get(0);
			}
		}
		return null;
	}

	// Returns null when there is no sets child, which the caller checks before iterating.
	private List<Element> getSetNodes(Element benchmarkNode) {
		List<Element> setNodes = null;
		Element setsNode = XmlUtil.findSingleChildElement(benchmarkNode, "sets");
		if (setsNode != null) {
			setNodes = XmlUtil.getElementChildren(setsNode, "set");
		}
		return setNodes;
	}

	// Returns null when the set has no workloads child.
	private List<Element> getWorkloadNodes(Element setNode) {
		List<Element> workloadNodes = null;
		Element workloadsNode = XmlUtil.findSingleChildElement(setNode, "workloads");
		if (workloadsNode != null) {
			workloadNodes = XmlUtil.getElementChildren(workloadsNode, "workload");
		}
		return workloadNodes;
	}

	// Appends a result element with name, status and value children to the benchmark's results
	// node, creating and appending that node if it is absent.
	private void addNewResultElement(Document doc, Element benchmarkNode, ResultType resultType, double value, String status) {
		Element resultsNode = XmlUtil.findSingleChildElement(benchmarkNode, "results");
		if (resultsNode == null) {
			resultsNode = doc.createElement("results");
			benchmarkNode.appendChild(resultsNode);
		}

		Element resultNode = doc.createElement("result");
		Element nameNode = doc.createElement("name");
		nameNode.setTextContent(resultType.getCamelCaseName());
		resultNode.appendChild(nameNode);
		Element statusNode = doc.createElement("status");
		statusNode.setTextContent(status);
		resultNode.appendChild(statusNode);
		Element valueNode = doc.createElement("value");
		// Uses Java's double-to-string conversion, so a parsed 1234 is written as "1234.0".
		valueNode.setTextContent("" + value);
		resultNode.appendChild(valueNode);

		resultsNode.appendChild(resultNode);

	}

}
