/*
 * Template of one test and preset: a test version, its workload set templates and, through
 * TemplateLayer, its settings. Its key is not part of the JSON; the owner sets it after
 * construction, and until then getType returns null and the logging name is "preset". Each
 * workload set is linked back to this template on construction.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

/**
 * Settings and workload sets of one test and preset. The test and preset type is the key under
 * which the benchmark test holds this template, and is set by it.
 */
public class PresetTemplate extends TemplateLayer {

	/**
	 * Not read from JSON and still null right after construction.
	 */
	@JsonIgnore
	private TestAndPresetType testAndPresetType;
	private final Version testVersion;
	private final ImmutableList<WorkloadSetTemplate> workloadSets;

	@JsonCreator
	public PresetTemplate(
			@JsonProperty("testVersion") Version testVersion,
			@JsonProperty("workloadSets") Collection<WorkloadSetTemplate> workloadSets,
			@JsonProperty("settings") SettingsTemplate settings) {
		super(settings);
		this.testVersion = testVersion;
		// A missing list becomes empty, so getWorkloadSets and getWorkloadSetTypes never return
		// null.
		this.workloadSets = workloadSets == null ? ImmutableList.<WorkloadSetTemplate>of() : ImmutableList.copyOf(workloadSets);

		// Setting lookups of each workload set fall back to this preset's settings.
		for (WorkloadSetTemplate set : this.workloadSets) {
			set.setParent(this);
		}
	}

	@JsonIgnore
	public TestAndPresetType getTestAndPresetType() {
		return testAndPresetType;
	}

	@JsonIgnore
	public void setTestAndPresetType(TestAndPresetType testAndPresetType) {
		this.testAndPresetType = testAndPresetType;
	}

	/**
	 * @return the preset of this template's test and preset type, or null before it is set.
	 */
	@JsonIgnore
	public Preset getType() {
		return testAndPresetType == null ? null : testAndPresetType.getPreset();
	}

	public Version getTestVersion() {
		return testVersion;
	}

	public ImmutableList<WorkloadSetTemplate> getWorkloadSets() {
		return workloadSets;
	}

	/**
	 * The types of the workload sets, in their order.
	 */
	@JsonIgnore
	public ImmutableSet<WorkloadSetType> getWorkloadSetTypes() {
		// ImmutableSet keeps the first-seen order and drops repeats, so two workload sets of the
		// same type give a single entry.
		ImmutableSet.Builder<WorkloadSetType> builder = ImmutableSet.builder();
		for (WorkloadSetTemplate set : workloadSets) {
			builder.add(set.getType());
		}
		return builder.build();
	}

	@Override
	public String getLoggingName() {
		// Before the type is set, the plain word "preset" identifies this template in logs.
		return testAndPresetType == null ? "preset" : testAndPresetType.getCamelCaseName();
	}

	@Override
	public String toString() {
		return "PresetTemplate{" +
				"type=" + testAndPresetType +
				", testVersion=" + testVersion +
				", workloadSets=" + workloadSets +
				"}";
	}
}
