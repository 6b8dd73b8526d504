package com.nornetec.arielle.model;

public class ArielleConstants {

  /**
   * Pass index marking a BenchmarkResult that covers all passes.
   */
  public static final int PASS_INDEX_OVER_ALL_PASSES = -1;
}
