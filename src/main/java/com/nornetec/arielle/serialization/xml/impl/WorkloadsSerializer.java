/*
 * Turns Workload objects and their results into the workloads subtree that WorkloadDeserializer
 * and ResultsDeserializer read. Each workload element holds a name, optional settings, a results
 * element with one result per WorkloadResult, an optional compound_result and an optional fps_log.
 * serializeResult writes the pass index, checksum, primary and secondary result items, status with
 * warning, and named outputs, leaving out parts that are empty or UNKNOWN. Numeric values are
 * written through FormatUtil.toPlainString.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadOutput;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadResultItem;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.util.FormatUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WorkloadsSerializer {
	
	static Element serializeWorkloads(Document doc, List<Workload> workloads){
		Element workloadsNode = doc.createElement("workloads");
		for(Workload workload: workloads) {
			Element workloadNode = doc.createElement("workload");
			
			Element nameNode = doc.createElement("name");
			nameNode.setTextContent(workload.getType().getName());
			workloadNode.appendChild(nameNode);
			
			// Only null is checked here, unlike the isEmpty check for set settings, so empty local
			// settings are still passed to SettingsSerializer.
			if(workload.getLocalSettings() != null) {
				workloadNode.appendChild(SettingsSerializer.serializeSettings(doc, workload.getLocalSettings()));
			}

			// A null result list writes no results element; an empty non-null list writes an empty
			// one.
			if(workload.getResults() != null) {
				Element resultsNode = doc.createElement("results");
				
				for(WorkloadResult result: workload.getResults()) {
					resultsNode.appendChild(serializeResult(doc, result));
				}
				
				workloadNode.appendChild(resultsNode);
			}
			
			if(workload.getCompoundResult() != null) {
				Element compoundResultNode = doc.createElement("compound_result");
				// Unit, residual and value together form the compound result; residual is written
				// with String.valueOf and the value as plain text.
				compoundResultNode.setAttributeNode(
						XmlUtil.newAttribute(doc, "unit", 
						workload.getCompoundResult().getUnit()));
				compoundResultNode.setAttributeNode(
						XmlUtil.newAttribute(doc, "residual", 
						String.valueOf(workload.getCompoundResult().getResidual())));
				compoundResultNode.setTextContent(
						FormatUtil.toPlainString(workload.getCompoundResult().getValue()));
				workloadNode.appendChild(compoundResultNode);
			}
			
			// The fps log is written only when it has values, one fps element each, which the
			// reader parses back with Float.parseFloat.
			if(workload.getFpsLogValues() != null && workload.getFpsLogValues().size() > 0) {
				Element fpsLogNode = doc.createElement("fps_log");
				
				for(Float fpsValue: workload.getFpsLogValues()) {
					Element fpsValueNode = doc.createElement("fps");
					fpsValueNode.setTextContent(FormatUtil.toPlainString(fpsValue));

					fpsLogNode.appendChild(fpsValueNode);
				}
				
				workloadNode.appendChild(fpsLogNode);
			}
			workloadsNode.appendChild(workloadNode);
		}
		
		return workloadsNode;
	}
	
	/**
	 * Always writes pass_index; every other part is written only when it has content.
	 */
	public static Element serializeResult(Document doc, WorkloadResult result) {
		Element resultNode = doc.createElement("result");

		resultNode.setAttributeNode(
				XmlUtil.newAttribute(doc, "pass_index", 
				String.valueOf(result.getPassIndex())));
		
		if(!result.getChecksum().isEmpty()) {
			Element checkSumNode = doc.createElement("checksum");
			checkSumNode.setTextContent(result.getChecksum());
			resultNode.appendChild(checkSumNode);
		}
		WorkloadResultItem primaryResultItem = result.getPrimaryResultItem();
		if(primaryResultItem != null) {
			Element primaryResultNode = doc.createElement("primary_result");
			primaryResultNode.setTextContent(FormatUtil.toPlainString(primaryResultItem.getValue()));
			// result_type is left out for UNKNOWN types, while unit is written unconditionally for
			// the primary result.
			if(primaryResultItem.getResultType() != UnknownResultType.UNKNOWN) {
				primaryResultNode.setAttributeNode(
						XmlUtil.newAttribute(doc, "result_type", 
						primaryResultItem.getResultType().getCamelCaseName()));
			}
			primaryResultNode.setAttributeNode(
					XmlUtil.newAttribute(doc, "unit", 
					primaryResultItem.getUnit()));
			resultNode.appendChild(primaryResultNode);
		}
		// An UNKNOWN status writes neither a status element nor a warning, so a warning message is
		// only kept alongside a known status code.
		if(result.getStatus() != Status.UNKNOWN) {
			// Make sure we always have status element's text value, be it empty
			Element statusNode = doc.createElement("status");
			statusNode.setTextContent(result.getErrorMessage());
			statusNode.setAttributeNode(
					XmlUtil.newAttribute(doc, "code", 
					String.valueOf(result.getStatus().getCode())));
			resultNode.appendChild(statusNode);
			
			if(!result.getWarningMessage().isEmpty()) {
				Element warningNode = doc.createElement("warning");
				warningNode.setTextContent(result.getWarningMessage());
				resultNode.appendChild(warningNode);
			}
		}
		
		if(!result.getSecondaryResultItems().isEmpty()) {
			Element secondaryResultsElement = doc.createElement("secondary_results");
			for(WorkloadResultItem item: result.getSecondaryResultItems()) {
				Element secondaryResultElement = doc.createElement("secondary_result");
				
				// Each secondary attribute is optional: result_type is omitted for UNKNOWN, and
				// unit and quantity are omitted when null.
				if(item.getResultType() != UnknownResultType.UNKNOWN) {
					secondaryResultElement.setAttributeNode(XmlUtil.newAttribute(
							doc, "result_type", item.getResultType().getCamelCaseName()));
				}
				if(item.getUnit() != null) {
					secondaryResultElement.setAttributeNode(XmlUtil.newAttribute(
							doc, "unit", item.getUnit()));
				}
				if(item.getQuantity() != null) {
					secondaryResultElement.setAttributeNode(XmlUtil.newAttribute(
							doc, "quantity", item.getQuantity()));
				}
				secondaryResultElement.setTextContent(
						FormatUtil.toPlainString(item.getValue()));
				secondaryResultsElement.appendChild(secondaryResultElement);
			}
			resultNode.appendChild(secondaryResultsElement);
		}
		
		if(!result.getOutputs().isEmpty()){
			resultNode.appendChild(serializeOutputs(doc, result.getOutputs()));
		}

		return resultNode;
	}

	/**
	 * Writes each output as an output element with a name child from the output type's name and a
	 * value child with its raw text.
	 */
	private static Node serializeOutputs(Document doc, ImmutableList<WorkloadOutput> outputs) {
		Element outputsElement = doc.createElement("outputs");
		for(WorkloadOutput workloadOutput: outputs) {
			Element outputElement = doc.createElement("output");
			
			Element nameElement = doc.createElement("name");
			nameElement.setTextContent(workloadOutput.getType().getName());
			
			Element valueElement = doc.createElement("value");
			valueElement.setTextContent(workloadOutput.getValue());
			
			outputElement.appendChild(nameElement);
			outputElement.appendChild(valueElement);
			
			outputsElement.appendChild(outputElement);
		}
		return outputsElement;
	}

}
