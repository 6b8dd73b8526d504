/*
 * Read-only view of one benchmark test family: the templates for its workload sets, workloads,
 * shared settings and presets, together with its product, version, family and top-level result
 * types, and a lookup of a preset template by test and preset.
 */
package com.nornetec.arielle.model.structure;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;

import java.util.List;

/**
 * A benchmark test family as the product DB defines it (one settings.json): shared settings and
 * one preset template for each test and preset.
 */
public interface BenchmarkTest {
	List<WorkloadSetTemplate> getWorkloadSetsTemplates();

	List<WorkloadTemplate> getWorkloadTemplates();

	SettingsTemplate getSettingsTemplate();

	Product getProduct();

	Version getBenchmarkTestVersion();

	BenchmarkTestFamily getBenchmarkTestFamily();

	List<PresetTemplate> getPresetTemplates();

	/**
	 * @return the template of the given test and preset, or null when there is none.
	 */
	PresetTemplate getPresetTemplate(TestAndPresetType testAndPresetType);

	List<ResultType> getTopLevelResultTypes();
}
