/*
 * Represents a template layer for a single workload, built from JSON with a workload type and
 * settings; its parent is set when a WorkloadSetTemplate is built with it.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.productdb.BenchmarkTestDefRepository;

import java.util.List;

public class WorkloadTemplate extends TemplateLayer {

  private WorkloadType workloadType;

  @JsonCreator
  public WorkloadTemplate(
      @JsonProperty("workloadType") WorkloadType workloadType,
      @JsonProperty("settings") SettingsTemplate settings) {
    super(settings);
    this.workloadType = workloadType;
  }

  public WorkloadType getType() {
    return workloadType;
  }

  @Override
  public void resolveIncludes(final String baseTestType, BenchmarkTestDefRepository includeRepository) {
    super.resolveIncludes(baseTestType, includeRepository);
    // After includes are resolved, the merged and sorted list of this layer and its parents
    // replaces the local list; those entries are copies when a parent reports all settings
    // mutable.
    this.setSettings(this.getSettings());
  }

  @Override
  public String getLoggingName() {
    // workloadType must be set, since its name is read without a null check.
    return workloadType.getName();
  }

  @Override
  public String toString() {
    return "WorkloadTemplate{" +
        "type=" + workloadType +
        "}";
  }

  public List<ResultType> getResultTypes() {
    // Returns null in every case.
    return null;
  }
}
