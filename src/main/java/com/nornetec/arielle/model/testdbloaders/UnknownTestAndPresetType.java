/*
 * Builds a shared sentinel test during class initialization. The static block loads the UNKNOWN
 * family into TestDb, and only then does the field fetch the test for that family and its UNKNOWN
 * preset.
 */
package com.nornetec.arielle.model.testdbloaders;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;

/**
 * Holds the UNKNOWN test, the very object TestDb's find lookups return for tests they do not know,
 * so it can be compared with ==.
 */
public final class UnknownTestAndPresetType {

  static {
    // This must stay above the field, so that the UNKNOWN family is loaded before the lookup.
    TestDb.load(BenchmarkTestFamily.UNKNOWN);
  }

  /**
   * The UNKNOWN family's tests are present only because the static block above has already run.
   */
  public static final TestAndPresetType UNKNOWN = TestDb.getTest(BenchmarkTestFamily.UNKNOWN, Preset.UNKNOWN);

  private UnknownTestAndPresetType() {
  }
}
