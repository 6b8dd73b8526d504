/*
 * Projects a sequence of test-and-preset types into immutable lists of their presets or of their
 * families.
 */
package com.nornetec.arielle.model.types;

import com.google.common.collect.ImmutableList;

public final class TestTypeUtil {

  /**
   * Input order and duplicates are kept, so element i of getPresets and element i of getFamilies
   * for the same input describe the same test.
   */
  public static final ImmutableList<Preset> getPresets(Iterable<TestAndPresetType> tests) {
    ImmutableList.Builder<Preset> builder = new ImmutableList.Builder<>();
    for (TestAndPresetType type : tests) {
      builder.add(type.getPreset());
    }
    return builder.build();
  }

  public static final ImmutableList<BenchmarkTestFamily> getFamilies(Iterable<TestAndPresetType> tests) {
    ImmutableList.Builder<BenchmarkTestFamily> builder = new ImmutableList.Builder<>();
    for (TestAndPresetType type : tests) {
      builder.add(type.getBenchmarkTestFamily());
    }
    return builder.build();
  }
}
