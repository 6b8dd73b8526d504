/*
 * Holds the lowest result level that this product's providers list as a sub-score, in a class that
 * cannot be instantiated.
 */
package com.ul.benchmarks.vrmark.provider;

import com.nornetec.arielle.model.types.ResultLevelType;

/**
 * Constants shared by this product's providers.
 */
public final class ProviderConstUtils {

    /**
     * Lowest result level listed as a sub-score: everything from the single-pass scores down to
     * the complementary results (fps averages, passed percentages, battery estimates); per-pass
     * complementary results and secondary results are left out.
     */
    public static final ResultLevelType MIN_RESULT_LEVEL = ResultLevelType.COMPLEMENTARY;

    private ProviderConstUtils() {
    }
}
