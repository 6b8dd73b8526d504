/*
 * Collects the distinct test families of a set of test-and-preset types into an immutable set.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableSet;

public class BenchmarkTestFamilyUtil {

  public static ImmutableSet<BenchmarkTestFamily> getBenchmarkTestFamilies(
      ImmutableSet<TestAndPresetType> types) {
    ImmutableSet.Builder<BenchmarkTestFamily> set = new ImmutableSet.Builder<BenchmarkTestFamily>();
    for (TestAndPresetType tt : types) {
      // Types that share a family add it only once, because the builder drops duplicates, so the
      // result can be smaller than the input; an empty input gives an empty set.
      set.add(tt.getBenchmarkTestFamily());
    }
    return set.build();
  }
}
