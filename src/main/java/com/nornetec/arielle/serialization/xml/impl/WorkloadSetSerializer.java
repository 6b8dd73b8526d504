/*
 * Writes WorkloadSet objects as set elements inside a sets container, in the shape
 * WorkloadSetDeserializer reads back. Each set gets an optional index, its type name, local
 * settings when there are any, and a workloads element built by WorkloadsSerializer.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.WorkloadSet;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkloadSetSerializer {
	
	static Element serializeWorkloadSet(Document doc, WorkloadSet workloadSet){
		Element workloadSetNode = doc.createElement("set");
		// A negative index writes no index element, so reading it back leaves the set's default
		// index.
		if(workloadSet.getIndex() >= 0) {
			Element workloadSetIndexNode = doc.createElement("index");
			workloadSetIndexNode.setTextContent("" + workloadSet.getIndex());
			workloadSetNode.appendChild(workloadSetIndexNode);
		}
		Element workloadSetNameNode = doc.createElement("name");
		workloadSetNameNode.setTextContent(workloadSet.getType().getName());
		workloadSetNode.appendChild(workloadSetNameNode);
		
		if(!workloadSet.getLocalSettings().isEmpty()) {
			workloadSetNode.appendChild(SettingsSerializer.serializeSettings(doc, workloadSet.getLocalSettings()));
		}
		
		// WorkloadSetDeserializer requires a workloads element, so a set written here with an
		// empty workload list is rejected when read back.
		if(!workloadSet.getWorkloads().isEmpty()) {
			workloadSetNode.appendChild(
					WorkloadsSerializer.serializeWorkloads(doc, workloadSet.getWorkloads()));
		}
		
		return workloadSetNode;
	}

	static Element serializeWorkloadSets(Document doc, List<WorkloadSet> workloadSets) {
		Element workloadSetsNode = doc.createElement("sets");
		for(WorkloadSet workloadSet: workloadSets) {
			Element workloadSetNode = serializeWorkloadSet(doc, workloadSet);
			workloadSetsNode.appendChild(workloadSetNode);
		}
		return workloadSetsNode;
	}
	
}
