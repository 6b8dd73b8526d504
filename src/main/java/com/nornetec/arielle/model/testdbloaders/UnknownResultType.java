/*
 * Builds a shared sentinel result type during class initialization. The static block loads the
 * UNKNOWN test family into TestDb first, and then the field looks up the constant named UNKNOWN.
 */
package com.nornetec.arielle.model.testdbloaders;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.ResultType;

/**
 * Holds the UNKNOWN result type, the very object TestDb returns for names it does not know, so it
 * can be compared with ==.
 */
public final class UnknownResultType {

  static {
    // This must stay above the field, so that the UNKNOWN family is loaded before the lookup.
    TestDb.load(BenchmarkTestFamily.UNKNOWN);
  }

  public static final ResultType UNKNOWN = TestDb.getResultTypeByJavaConstantName("UNKNOWN");

  /**
   * Never instantiated; only the static constant is used.
   */
  private UnknownResultType() {
  }
}
