/*
 * Pairs a BenchmarkTestVersion with a TestRunType describing whether that test is chosen to run.
 * The run type defaults to UNKNOWN, and the selection queries delegate to TestRunType. Equality
 * and hash cover both fields.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;

public class BenchmarkTestInfoItem {

  private TestRunType testRunType = TestRunType.UNKNOWN;
  private BenchmarkTestVersion benchmarkTestVersion;

  /**
   * Leaves the version null, so getTestAndPresetType throws NullPointerException until
   * setBenchmarkTestVersion is called.
   */
  public BenchmarkTestInfoItem() {}

  public BenchmarkTestInfoItem(BenchmarkTestVersion benchmarkTestVersion) {
    this.benchmarkTestVersion = benchmarkTestVersion;
    testRunType = TestRunType.UNKNOWN;
  }

  public BenchmarkTestInfoItem(BenchmarkTestVersion benchmarkTestVersion,
                               TestRunType testRunType) {
    this.benchmarkTestVersion = benchmarkTestVersion;
    // A null run type is accepted, but then both selection methods throw NullPointerException.
    this.testRunType = testRunType;
  }

  public BenchmarkTestVersion getBenchmarkTestVersion() {
    return benchmarkTestVersion;
  }

  public void setBenchmarkTestVersion(BenchmarkTestVersion benchmarkTestVersion) {
    this.benchmarkTestVersion = benchmarkTestVersion;
  }

  public TestRunType getTestRunType() {
    return testRunType;
  }

  public TestAndPresetType getTestAndPresetType() {
    // Throws NullPointerException when no version has been set.
    return getBenchmarkTestVersion().getTestAndPresetType();
  }

  public void setTestRunType(TestRunType testRunType) {
    this.testRunType = testRunType;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (benchmarkTestVersion == null ? 0 : benchmarkTestVersion.hashCode());
    result = prime * result + (testRunType != null ? testRunType.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    BenchmarkTestInfoItem other = (BenchmarkTestInfoItem) obj;
    if (benchmarkTestVersion == null) {
      if (other.benchmarkTestVersion != null) {
        return false;
      }
    } else if (!benchmarkTestVersion.equals(other.benchmarkTestVersion)) {
      return false;
    }
    // Run types are compared by reference identity.
    if (testRunType != other.testRunType) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "[" + "benchmarkTestVersion=" + benchmarkTestVersion + ", testRunType=" +
        testRunType + "]";
  }

  @JsonIgnore
  public boolean isExplicitlySelectedToRun() {
    // Excluded from Jackson output by JsonIgnore, unlike isSelectedToRun.
    return getTestRunType().isExplicitlySelectedToRun();
  }

  public boolean isSelectedToRun() {
    return getTestRunType().isSelectedToRun();
  }
}
