/*
 * Declares the contract for turning a BenchmarkRunState into a DOM Document and back, including a
 * separate deserializeDocumentInvalid variant. It also covers finer conversions: a workload set to
 * and from a DOM Element, and a single workload result or a list of concrete settings to and from
 * strings. getSupportedProducts reports which products an implementation handles.
 */
package com.nornetec.arielle.serialization;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.types.Product;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ResultSerializer {

    public Document serializeDocument(BenchmarkRunState result);

    public BenchmarkRunState deserializeDocument(Document doc);
    public BenchmarkRunState deserializeDocumentInvalid(Document doc);

    public Element serializeWorkloadSet(WorkloadSet workloadSet);

    public WorkloadSet deserializeWorkloadSet(Element selectElement);

    public String serializeWorkloadResult(WorkloadResult workloadResult);

    public WorkloadResult deserializeWorkloadResult(String string);

    String serializeSettings(List<ConcreteSetting> concreteSettingValues);

    List<ConcreteSetting> deserializeSettingsXml(String string);

    public ImmutableSet<Product> getSupportedProducts();

}
