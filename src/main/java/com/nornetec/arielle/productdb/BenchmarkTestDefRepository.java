/*
 * Lookup contract for product database content: benchmark test definitions, score formulas,
 * settings templates and DLC definitions, found by test key or product version, plus a load of the
 * whole database at once. findScoreFormulas is declared @Nonnull, and the preset and workload-set
 * lookups are deprecated.
 */
package com.nornetec.arielle.productdb;

import com.nornetec.arielle.model.structure.BenchmarkTest;
import com.nornetec.arielle.model.structure.PresetTemplate;
import com.nornetec.arielle.model.structure.SettingsTemplate;
import com.nornetec.arielle.model.structure.WorkloadSetTemplate;
import com.nornetec.arielle.model.types.BenchmarkTestKey;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;

public interface BenchmarkTestDefRepository {
    BenchmarkTest get(BenchmarkTestKey id);

    @Deprecated
    ImmutableList<WorkloadSetTemplate> findWorkloadSetRuns(BenchmarkTestKey testKey);

    @Nonnull
    ScoreFormulas findScoreFormulas(BenchmarkTestKey id);

    SettingsTemplate getSettingsTemplate(String settingsPath);

    @Deprecated
    PresetTemplate findPresetRuns(BenchmarkTestKey testKey);

    ImmutableList<DlcDefinition> findDlcDefinitions(ProductVersionKey productVersionKey);

    ProductDb loadFullDb();
}
