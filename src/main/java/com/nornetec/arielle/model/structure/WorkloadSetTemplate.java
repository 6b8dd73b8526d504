/*
 * Represents a template layer for a set of workloads, built from JSON with a set type, its
 * workload templates and its own settings. Each workload gets this layer as its parent, so
 * settings a workload does not define are looked up in the set's settings.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

public class WorkloadSetTemplate extends TemplateLayer {

  WorkloadSetType setType;
  private ImmutableList<WorkloadTemplate> workloads;

  @JsonCreator
  public WorkloadSetTemplate(
      @JsonProperty("setType") WorkloadSetType setType,
      @JsonProperty("workloads") Collection<WorkloadTemplate> workloads,
      @JsonProperty("settings") SettingsTemplate settings) {
    super(settings);
    this.setType = setType;
    // ImmutableList.copyOf rejects a null collection and null elements, so workloads must be
    // present and contain no nulls.
    this.workloads = ImmutableList.copyOf(workloads);

    // Let children know about their parent.
    for(WorkloadTemplate wl: workloads) {
      // The loop goes over the collection that was passed in, whose elements are the same objects
      // held in the copied list.
      wl.setParent(this);
    }
  }

  public WorkloadSetType getType() {
    return setType;
  }

  public List<WorkloadTemplate> getWorkloads() {
    return this.workloads;
  }

  @Override
  public String getLoggingName() {
    // setType must be set, since its name is read without a null check.
    return setType.getName();
  }

  @Override
  public String toString() {
    return "WorkloadSetTemplate{" +
        "type=" + setType +
        ", workloads=" + workloads +
        "}";
  }
}
