package com.nornetec.arielle.model.types;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * Describes position in the result hierarchy.
 */
public enum ResultLevelType
{
  /**
   * The constant order defines ordinal() and the natural ordering of enum sets.
   */
  UNKNOWN,
  /**
   * Overall results.
   */
  OVERALL,
  /**
   * Complementary overall results.
   */
  COMPLEMENTARY_OVERALL,
  /**
   * Primary results for a test.
   */
  TEST_OVERALL_SINGLE_PASS,
  /**
   * Primary results for a benchmark component.
   */
  COMPONENT_TEST,
  /**
   * Primary results for a benchmark component, for single-pass benchmarks.
   */
  COMPONENT_TEST_SINGLE_PASS,
  /**
   * The results of one pass of a multipass test.
   */
  TEST_PART,
  /**
   * Complementary results for a test.
   */
  COMPLEMENTARY,
  /**
   * Secondary results for a pass of a multipass test.
   */
  TEST_PART_COMPLEMENTARY,
  /**
   * Sub-results for a test.
   */
  TEST_SECONDARY;

  /**
   * An immutable enum set keeps iteration in declaration order.
   */
  public static final ImmutableSet<ResultLevelType> ALL = Sets.immutableEnumSet(Arrays.asList(ResultLevelType.values()));

  // all levels except TEST_SECONDARY
  public static final ImmutableSet<ResultLevelType> USER_VISIBLE_LEVELS = Sets.immutableEnumSet(Sets.difference(ResultLevelType.ALL, EnumSet.of(ResultLevelType.TEST_SECONDARY)));
}
