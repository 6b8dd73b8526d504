/*
 * Rebuilds Workload objects from workload elements, each bound to the owning WorkloadSet that
 * WorkloadSetDeserializer passes in. The optional children name, settings, results,
 * compound_result and fps_log are read only when present. Settings and results parsing is
 * delegated to SettingsSerializer and ResultsDeserializer. An absent child leaves the Workload as
 * its constructor made it.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class WorkloadDeserializer {

	private final static Logger log = LoggerFactory.getLogger(WorkloadDeserializer.class);
	
	static Workload deserializeWorkload(Element parent, WorkloadSet parentSet) {
		Workload workload = new Workload(parentSet);
		
		Element nameNode = XmlUtil.findSingleChildElement(parent, "name");
		if(XmlUtil.elementIsNotEmpty(nameNode)) {
			workload.setType(WorkloadType.get(nameNode.getTextContent()));
		}

		Element settingsNode = XmlUtil.findSingleChildElement(parent, "settings");
		if(settingsNode != null) {
			workload.setSettings(SettingsSerializer.deserializeSettings(settingsNode));
		}
		
		Element resultsNode = XmlUtil.findSingleChildElement(parent, "results");
		if(resultsNode != null) {
			workload.setResults(ResultsDeserializer.deserializeWorkloadResults(resultsNode));
		}
		
		Element compoundResultNode = XmlUtil.findSingleChildElement(parent, "compound_result");
		if(compoundResultNode != null) {
			// The owning set is also handed to the compound result reader, so the set must already
			// exist before its workloads are read.
			workload.setCompoundResult(ResultsDeserializer.deserializeCompoundResult(compoundResultNode, parentSet));
		}
		
		Element fpsLogNode = XmlUtil.findSingleChildElement(parent, "fps_log");
		if(fpsLogNode != null) {
			// Unparseable fps values are logged at debug level and skipped, so only valid readings
			// are kept. For example, children with "60.0", "abc" and "59.5" give the values 60.0
			// and 59.5.
			for(Element fpsValueNode: XmlUtil.getElementChildren(fpsLogNode, "fps")) {
				try {
					workload.addFpsLogValue(
							Float.parseFloat(fpsValueNode.getTextContent()));
				} catch(NumberFormatException e) {
					log.debug("Invalid logged fps value in deserializing: " + fpsValueNode.getTextContent());
				}
			}
		}
		
		return workload;
	}

	/**
	 * Turns every workload child of parent into one Workload, all sharing the same parent set.
	 */
	static ImmutableList<Workload> deserializeWorkloads(Element parent, WorkloadSet parentSet) {
		ImmutableList.Builder<Workload> builder = ImmutableList.builder();
		for(Element workloadsNode: XmlUtil.getElementChildren(parent, "workload")){
			builder.add(deserializeWorkload(workloadsNode, parentSet));
		}
		return builder.build();
	}

}
