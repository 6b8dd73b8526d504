/*
 * Maps result base types to their unknown-preset variants, and from that maps each result type to
 * the one result type that has the matching unknown-preset base type and shares at least one test
 * with it. The base-type pairs are a fixed bimap. The result-type multimap is built lazily, on
 * first use, from the loaded TestDb. withSuperficialPresetRemoved reads that multimap forward, and
 * withSpecificPresets reads it backward through inverse().
 */
package com.nornetec.arielle.model.types;

import com.nornetec.arielle.model.testdb.TestDb;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

public final class SuperficialPresetUtil {

  /**
   * Five key/value pairs. ImmutableBiMap.of rejects duplicate keys or values, so each
   * unknown-preset variant belongs to exactly one base type. This is what lets
   * isUnknownPresetVariant test the value side.
   */
  private static final ImmutableBiMap<ResultBaseType, ResultBaseType> MAP_TO_UNKNOWN_PRESET_VARIANT = ImmutableBiMap.of(
      ResultBaseType.CPU_TEST_1, ResultBaseType.CPU_TEST_1_UNKNOWN_PRESET, ResultBaseType.CPU_TEST_2,
      ResultBaseType.CPU_TEST_2_UNKNOWN_PRESET, ResultBaseType.CPU_SCORE, ResultBaseType.CPU_SCORE_UNKNOWN_PRESET,
      ResultBaseType.PHYSICS_SCORE, ResultBaseType.PHYSICS_SCORE_UNKNOWN_PRESET, ResultBaseType.PHYSICS_TEST,
      ResultBaseType.PHYSICS_TEST_UNKNOWN_PRESET);

  public static boolean hasUnknownPresetVariant(ResultBaseType baseType) {
    return MAP_TO_UNKNOWN_PRESET_VARIANT.containsKey(baseType);
  }

  public static boolean isUnknownPresetVariant(ResultBaseType baseType) {
    return MAP_TO_UNKNOWN_PRESET_VARIANT.containsValue(baseType);
  }

  /**
   * ImmutableBiMap.get returns null for a base type that is not a key, so callers check
   * hasUnknownPresetVariant first, as the builder does.
   */
  public static ResultBaseType getUnknownPresetVariant(ResultBaseType baseType) {
    return MAP_TO_UNKNOWN_PRESET_VARIANT.get(baseType);
  }

  /**
   * Cache for the built multimap. It is written only inside the synchronized getter below.
   */
  private static ImmutableMultimap<ResultType, ResultType> fromSuperficialPresetToUnknownPreset;

  /**
   * Holding the class lock means the build, including the TestDb load, runs once even when several
   * threads call this concurrently.
   */
  static synchronized ImmutableMultimap<ResultType, ResultType> getFromSuperficialPresetToUnknownPreset() {
    if (fromSuperficialPresetToUnknownPreset == null) {
      fromSuperficialPresetToUnknownPreset = buildFromSuperficialPresetToUnknownPreset();
    }
    return fromSuperficialPresetToUnknownPreset;
  }

  /**
   * Maps each result type that has a preset specific base type to the result type with the
   * matching unknown preset base type that is produced by at least one of the same tests.
   */
  private static ImmutableMultimap<ResultType, ResultType> buildFromSuperficialPresetToUnknownPreset() {
    // All benchmark tests must be loaded before getResultTypes and getTests are read, or the scan
    // would see an incomplete set.
    TestDb.loadAllBenchmarkTests();
    ImmutableMultimap.Builder<ResultType, ResultType> builder = new ImmutableMultimap.Builder<>();

    for (ResultType resultType : TestDb.getResultTypes()) {
      ResultBaseType baseType = resultType.getResultBaseType();

      // Find the base result that has a variant with no preset
      if (hasUnknownPresetVariant(baseType)) {
        ResultBaseType unknownPresetBaseType = getUnknownPresetVariant(baseType);
        int foundVariants = 0;

        // Every result type is compared against every other one, so the scan does quadratic work
        // in the number of result types.
        for (ResultType otherResultType : TestDb.getResultTypes()) {
          ResultBaseType otherBaseType = otherResultType.getResultBaseType();

          // The result and other result should produce the same scores for some tests.
          boolean producedByTheSameTests = Sets
              .intersection(ImmutableSet.copyOf(TestDb.getTests(resultType)),
                  ImmutableSet.copyOf(TestDb.getTests(otherResultType)))
              .size() > 0;
          // Both conditions are required. For example, a CPU_TEST_1 result is paired with a
          // CPU_TEST_1_UNKNOWN_PRESET result only if their test sets overlap.
          if (otherBaseType == unknownPresetBaseType && producedByTheSameTests) {
            builder.put(resultType, otherResultType);
            ++foundVariants;
          }

        }
        // Zero matches leaves the result type unmapped. Two or more matches abort the build, so
        // every key in the finished multimap has exactly one value.
        if (foundVariants != 0) {
          if (foundVariants > 1) {
            throw new RuntimeException("Can't find non unique no preset variant for " + resultType + ". Found these "
                + builder.build().get(resultType));
          }
        }
      }
    }
    return builder.build();
  }

  /**
   * With no mapping the input is returned unchanged, and with one mapping the unknown-preset
   * counterpart is returned. The build check makes the multi-mapping branch unreachable for a map
   * built here.
   */
  public static ResultType withSuperficialPresetRemoved(ResultType resultType) {
    ImmutableCollection<ResultType> mappings = getFromSuperficialPresetToUnknownPreset().get(resultType);
    if (mappings.size() == 0) {
      return resultType;
    } else if (mappings.size() == 1) {
      return mappings.iterator().next();
    } else {
      throw new IllegalStateException("No unique mapping for " + resultType + " got " + mappings);
    }
  }

  public static ImmutableSet<ResultType> withSpecificPresets(ResultType resultType) {
    // Several preset-specific types can map to the same unknown-preset type, so the inverse can
    // return more than one. A type with no preset-specific source returns a set holding only
    // itself.
    ImmutableCollection<ResultType> mappings = getFromSuperficialPresetToUnknownPreset().inverse().get(resultType);
    if (mappings.size() == 0) {
      return ImmutableSet.of(resultType);
    } else {
      return ImmutableSet.copyOf(mappings);
    }
  }
}
