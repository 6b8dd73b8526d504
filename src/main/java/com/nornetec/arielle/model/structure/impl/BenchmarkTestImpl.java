/*
 * Builds a benchmark-test root from a JSON map of presets keyed by TestAndPresetType plus a shared
 * settings template, and links each preset back to this object. Workload queries walk downward:
 * presets yield workload sets, and sets yield workloads, each flattened into a new immutable list
 * in map order. The product, version, family and top-level result-type getters always throw
 * IllegalAccessError, so this object serves only structure and settings.
 */
package com.nornetec.arielle.model.structure.impl;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.structure.BenchmarkTest;
import com.nornetec.arielle.model.structure.PresetTemplate;
import com.nornetec.arielle.model.structure.SettingsTemplate;
import com.nornetec.arielle.model.structure.TemplateLayer;
import com.nornetec.arielle.model.structure.WorkloadSetTemplate;
import com.nornetec.arielle.model.structure.WorkloadTemplate;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class BenchmarkTestImpl extends TemplateLayer implements BenchmarkTest
{
	private ImmutableMap<TestAndPresetType, PresetTemplate> tests;
	private SettingsTemplate settings;

	/**
	 * Jackson calls this with the "tests" and "settings" properties, and a null tests map makes
	 * the loop throw NullPointerException. The loop stamps every preset with its own map key and
	 * makes this object its parent, so each preset knows the type it is registered under.
	 */
	@JsonCreator
	public BenchmarkTestImpl(
			@JsonProperty("tests") ImmutableMap<TestAndPresetType, PresetTemplate> tests,
			@JsonProperty("settings") SettingsTemplate settings)
	{
		super(settings);
		this.tests = tests;
		this.settings = settings;
		for (TestAndPresetType type : tests.keySet())
		{
			PresetTemplate t = tests.get(type);
			t.setTestAndPresetType(type);
			t.setParent(this);
		}
	}

	@Override
	public List<WorkloadSetTemplate> getWorkloadSetsTemplates()
	{
		// Concatenates the workload sets of each preset in getPresetTemplates order; two presets
		// with 2 and 3 sets give 5 entries.
		ImmutableList.Builder<WorkloadSetTemplate> builder = ImmutableList.builder();

		for (PresetTemplate presetTemplate : getPresetTemplates())
		{
			builder.addAll(presetTemplate.getWorkloadSets());
		}

		return builder.build();
	}

	@Override
	public List<WorkloadTemplate> getWorkloadTemplates()
	{
		ImmutableList.Builder<WorkloadTemplate> builder = ImmutableList.builder();

		for (WorkloadSetTemplate workloadSetTemplate : getWorkloadSetsTemplates())
		{
			builder.addAll(workloadSetTemplate.getWorkloads());
		}

		return builder.build();
	}

	@Override
	public SettingsTemplate getSettingsTemplate()
	{
		return settings;
	}

	@Override
	public Product getProduct()
	{
		throw new IllegalAccessError("na-na-naa, you did not say the magic word!");
	}

	@Override
	public Version getBenchmarkTestVersion()
	{
		throw new IllegalAccessError("na-na-naa, you did not say the magic word!");
	}

	@Override
	public BenchmarkTestFamily getBenchmarkTestFamily()
	{
		throw new IllegalAccessError("na-na-naa, you did not say the magic word!");
	}

	@Override
	public List<PresetTemplate> getPresetTemplates()
	{
		// A fresh copy on every call, in the map's iteration order, so callers cannot change the
		// map through it.
		return ImmutableList.copyOf(tests.values());
	}

	@Override
	public PresetTemplate getPresetTemplate(TestAndPresetType testAndPresetType)
	{
		// Returns null when no preset is registered for the given type.
		return tests.get(testAndPresetType);
	}

	@Override
	public List<ResultType> getTopLevelResultTypes()
	{
		throw new IllegalAccessError("na-na-naa, you did not say the magic word!");
	}

	@Override
	public String getLoggingName()
	{
		return "shared-root";
	}
}
