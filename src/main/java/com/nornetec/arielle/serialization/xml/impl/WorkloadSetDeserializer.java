/*
 * Rebuilds WorkloadSet objects from the set elements under the benchmark root's sets element. Each
 * set is attached to the given BenchmarkRunState and then handed to WorkloadDeserializer as the
 * owner of its workloads. A missing sets element gives an empty list. A set without a workloads
 * element throws SerializationException, which ends the whole list.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkloadSetDeserializer {

	private final static Logger log = LoggerFactory.getLogger(WorkloadSetDeserializer.class);
	
	/**
	 * A null parent only produces a warning; it is accepted so that sets can be read without an
	 * enclosing benchmark run state.
	 */
	static WorkloadSet deserializeWorkloadSet(BenchmarkRunState parent, Element node) {
		if(parent == null) {
			log.warn("Parent {} was null! This is fine if deserializing only {}s without parent XML node.", 
					BenchmarkRunState.class.getSimpleName(), WorkloadSet.class.getSimpleName());
		}
		WorkloadSet workloadSet = new WorkloadSet(parent);
		
		Element indexNode = XmlUtil.findSingleChildElement(node, "index"); 
		if(indexNode != null) {
			// Integer.parseInt is not guarded here, so index text that is not a plain integer
			// raises NumberFormatException to the caller. A missing index element leaves the set's
			// default index.
			workloadSet.setIndex(Integer.parseInt(indexNode.getTextContent()));
		}
		
		Element workloadSetNameNode = XmlUtil.findSingleChildElement(node, "name");
		if(XmlUtil.elementIsNotEmpty(workloadSetNameNode)) {
			workloadSet.setType(WorkloadSetTypeUtil.getByName(workloadSetNameNode.getTextContent()));
		}
		
		Element settingsNode = XmlUtil.findSingleChildElement(node, "settings");
		if(settingsNode != null) {
			workloadSet.setSettings(SettingsSerializer.deserializeSettings(settingsNode));
		}
		
		Element workloadsNode = XmlUtil.findSingleChildElement(node, "workloads");
		if(workloadsNode == null) {
			throw new SerializationException("XML deserialization failed.: No workloads found for set");
		}
		
		// The new set is passed as owner of its workloads, which is why it is built and filled
		// before this call.
		workloadSet.setWorkloads(WorkloadDeserializer.deserializeWorkloads(workloadsNode, workloadSet));
		
		return workloadSet;
	}

	static ImmutableList<WorkloadSet> deserializeWorkloadSets(BenchmarkRunState parent, Document doc) {
		Element workloadSetsElement = XmlUtil.findSingleChildElement(XmlUtil.getRootElement(doc, "benchmark"), "sets");
		ImmutableList.Builder<WorkloadSet> builder = ImmutableList.builder();
		if(workloadSetsElement == null) {
			return builder.build();
		}
		for(Element workloadSetElement: XmlUtil.getElementChildren(workloadSetsElement, "set")) {
			builder.add(deserializeWorkloadSet(parent, workloadSetElement));
		}
		
		return builder.build();
	}
	
}
