/*
 * Immutable settings that control how benchmark results are extracted. They choose which result
 * levels to include, whether to take only explicitly run tests, whether to keep unknown scores,
 * and whether to format for XML export. Callers mostly pick one of the shared presets below.
 * withUnknownScoresIncluded derives a variant from a preset, because the fields are final.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.nornetec.arielle.model.types.ResultLevelType;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

public final class BenchmarkResultConfig
{

    // Constant as in, never changes
    public static final ImmutableSet<ResultLevelType> ALL_LEVEL_TYPES_BUT_OVERALL = ImmutableSet.copyOf(Sets
            .difference(ImmutableSet.copyOf(ResultLevelType.values()), ImmutableSet.of(ResultLevelType.OVERALL)));
    /**
     * Every level except TEST_SECONDARY. The name treats TEST_SECONDARY as the lowest level.
     */
    public static final ImmutableSet<ResultLevelType> ALL_LEVEL_TYPES_BUT_LOWEST = ImmutableSet.copyOf(Sets
            .difference(ImmutableSet.copyOf(ResultLevelType.values()), ImmutableSet.of(ResultLevelType.TEST_SECONDARY)));
    public static final ImmutableSet<ResultLevelType> ALL_LEVEL_TYPES = ImmutableSet
            .copyOf(ImmutableSet.copyOf(ResultLevelType.values()));
    /**
     * HTML_DEFAULTS differs from ALL_TESTS_HTML_DEFAULTS only in accepting just explicitly run
     * tests. STRUCTURED_DATA is the only preset that covers every level.
     */
    public static final BenchmarkResultConfig HTML_DEFAULTS = new BenchmarkResultConfig(ALL_LEVEL_TYPES_BUT_OVERALL,
            true, false, false);
    public static final BenchmarkResultConfig ALL_TESTS_HTML_DEFAULTS = new BenchmarkResultConfig(
            ALL_LEVEL_TYPES_BUT_OVERALL, false, false, false);
    public static final BenchmarkResultConfig ALL_TESTS_XML_DEFAULTS = new BenchmarkResultConfig(
            ALL_LEVEL_TYPES_BUT_LOWEST, false, false, true);
    /**
     * Field values are identical to ALL_TESTS_XML_DEFAULTS. Only the object identity differs, and
     * isExcelFriendly tests exactly that.
     */
    public static final BenchmarkResultConfig ALL_TESTS_XML_EXCEL_FRIENDLY = new BenchmarkResultConfig(
            ALL_LEVEL_TYPES_BUT_LOWEST, false, false, true);
    public static final BenchmarkResultConfig ALL_TESTS_XML_EXCEL_FRIENDLY_DEV = new BenchmarkResultConfig(
            ALL_LEVEL_TYPES_BUT_LOWEST, false, true, true);
    public static final BenchmarkResultConfig STRUCTURED_DATA = new BenchmarkResultConfig(ALL_LEVEL_TYPES, true, false,
            true);
    private final ImmutableSet<ResultLevelType> levelTypes;
    private final boolean acceptOnlyExplicitlyRunTests;
    private final boolean unknownScoresIncluded;
    private final boolean xmlExportFormatting;

    public BenchmarkResultConfig(ImmutableSet<ResultLevelType> levelTypes, boolean acceptOnlyExplicitlyRunTests,
            boolean unknownScoresIncluded, boolean xmlExportFormatting)
    {
        this.levelTypes = levelTypes;
        this.acceptOnlyExplicitlyRunTests = acceptOnlyExplicitlyRunTests;
        this.unknownScoresIncluded = unknownScoresIncluded;
        this.xmlExportFormatting = xmlExportFormatting;
    }

    public ImmutableSet<ResultLevelType> getLevelTypes()
    {
        return levelTypes;
    }

    public boolean isAcceptOnlyExplicitlyRunTests()
    {
        return acceptOnlyExplicitlyRunTests;
    }

    public boolean isUnknownScoresIncluded()
    {
        return unknownScoresIncluded;
    }

    /**
     * Returns a new instance and leaves the receiver unchanged. The result is never one of the
     * presets, so isExcelFriendly on it returns false.
     */
    public BenchmarkResultConfig withUnknownScoresIncluded(boolean unknownScoresIncluded)
    {
        return new BenchmarkResultConfig(levelTypes, acceptOnlyExplicitlyRunTests,
                unknownScoresIncluded, xmlExportFormatting);
    }

    public boolean isXmlExportFormatting()
    {
        return xmlExportFormatting;
    }

    public boolean isExcelFriendly()
    {
        // Compares by reference, so only the two preset instances count. A config built with the
        // same values through the constructor returns false.
        return this == ALL_TESTS_XML_EXCEL_FRIENDLY_DEV || this == ALL_TESTS_XML_EXCEL_FRIENDLY;
    }
}
