/*
 * Records which result-type constant names have been replaced by finer-grained ones. For a given
 * ResultType it answers whether the type is deprecated and which ResultTypes supersede it. The
 * table is keyed by Java constant name strings: lookups convert a ResultType to its name, and
 * nonDeprecatedOptions converts names back into ResultType objects through TestDb.
 */
package com.nornetec.arielle.model.types;

import com.nornetec.arielle.model.testdb.TestDb;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

public class DeprecatedResultTypes {

    /**
     * Each entry maps a replacement name to the name it deprecates, and several replacements can
     * share one deprecated name. For example, the three PCM8_CREATIVE_SCORE_* names all point at
     * PCM8_CREATIVE_SCORE, and fourteen battery names all point at PCM8_ESTIMATED_BATTERY_LIFE.
     */
    private static final ImmutableMultimap<String, String> GOOD_RESULT_TYPES_TO_DEPRECATED_TYPES = ImmutableMultimap
        .<String, String>builder()
        .put("PCM8_CREATIVE_SCORE_CONVENTIONAL", "PCM8_CREATIVE_SCORE")
        .put("PCM8_CREATIVE_SCORE_ACCELERATED", "PCM8_CREATIVE_SCORE")
        .put("PCM8_CREATIVE_SCORE_CUSTOM", "PCM8_CREATIVE_SCORE")
        .put("PCM8_HOME_SCORE_CONVENTIONAL", "PCM8_HOME_SCORE")
        .put("PCM8_HOME_SCORE_ACCELERATED", "PCM8_HOME_SCORE")
        .put("PCM8_HOME_SCORE_CUSTOM", "PCM8_HOME_SCORE")
        .put("PCM85_CREATIVE_SCORE_CONVENTIONAL", "PCM85_CREATIVE_SCORE")
        .put("PCM85_CREATIVE_SCORE_ACCELERATED", "PCM85_CREATIVE_SCORE")
        .put("PCM85_CREATIVE_SCORE_CUSTOM", "PCM85_CREATIVE_SCORE")
        .put("PCM85_HOME_SCORE_CONVENTIONAL", "PCM85_HOME_SCORE")
        .put("PCM85_HOME_SCORE_ACCELERATED", "PCM85_HOME_SCORE")
        .put("PCM85_HOME_SCORE_CUSTOM", "PCM85_HOME_SCORE")
        .put("PCM85_WORK_SCORE_CONVENTIONAL", "PCM85_WORK_SCORE")
        .put("PCM85_WORK_SCORE_ACCELERATED", "PCM85_WORK_SCORE")
        .put("PCM85_WORK_SCORE_CUSTOM", "PCM85_WORK_SCORE")
        .put("PCM8_ADOBE_CREATIVE_SUITE_BATTERY_SCORE", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM85_ADOBE_CREATIVE_CLOUD_BATTERY_SCOREV2", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM8_MICROSOFT_OFFICE_BATTERY_SCORE", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM8_CREATIVE_BATTERY_SCORE_CONVENTIONAL", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM8_CREATIVE_BATTERY_SCORE_ACCELERATED", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM8_HOME_BATTERY_SCORE_CONVENTIONAL", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM8_HOME_BATTERY_SCORE_ACCELERATED", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM8_WORK_BATTERY_SCORE", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM85_CREATIVE_BATTERY_SCORE_CONVENTIONAL", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM85_CREATIVE_BATTERY_SCORE_ACCELERATED", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM85_HOME_BATTERY_SCORE_CONVENTIONAL", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM85_HOME_BATTERY_SCORE_ACCELERATED", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM85_WORK_BATTERY_SCORE_CONVENTIONAL", "PCM8_ESTIMATED_BATTERY_LIFE")
        .put("PCM85_WORK_BATTERY_SCORE_ACCELERATED", "PCM8_ESTIMATED_BATTERY_LIFE")
        .build();

    /**
     * Inverting gives a map from each deprecated name to all of its replacements, kept in the
     * order they were put. Static fields initialise in textual order, so this field must stay
     * below the forward table or it would read null.
     */
    private static final ImmutableMultimap<String, String> DEPRECATED_RESULT_TYPES_TO_GOOD_TYPES = GOOD_RESULT_TYPES_TO_DEPRECATED_TYPES
        .inverse();

    /**
     * The table above yields six distinct deprecated names.
     */
    private static final ImmutableSet<String> DEPRECATED_RESULT_TYPES = DEPRECATED_RESULT_TYPES_TO_GOOD_TYPES.keySet();

    public static boolean isDeprecated(ResultType resultType) {
        // Any name absent from the table returns false, and that includes every replacement name.
        return DEPRECATED_RESULT_TYPES.contains(resultType.getJavaConstantName());
    }

    public static ImmutableSet<ResultType> nonDeprecatedOptions(ResultType resultType) {
        // For a name that is not deprecated, get returns an empty collection, so the method
        // returns an empty set instead of failing.
        final ImmutableCollection<String> strings = DEPRECATED_RESULT_TYPES_TO_GOOD_TYPES.get(resultType.getJavaConstantName());
        ImmutableSet.Builder<ResultType> results = new ImmutableSet.Builder<>();
        // For example, PCM85_WORK_SCORE yields its _CONVENTIONAL, _ACCELERATED and _CUSTOM names,
        // and each is resolved to a ResultType. The set builder drops repeats and keeps first-seen
        // order.
        for (String name : strings) {
            results.add(TestDb.getResultTypeByJavaConstantName(name));
        }
        return results.build();
    }
}
