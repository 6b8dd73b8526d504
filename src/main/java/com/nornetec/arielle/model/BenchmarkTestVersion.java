/*
 * Identifies a test-and-preset type together with an optional version. The type is fixed at
 * construction and must not be the UNKNOWN placeholder, while the version stays mutable and may be
 * null. Equality and hash cover both fields.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.base.Preconditions;

public class BenchmarkTestVersion {

  private final TestAndPresetType testAndPresetType;
  private Version version;

  public BenchmarkTestVersion(TestAndPresetType testAndPresetType, Version version) {
    // Throws IllegalArgumentException when given the UNKNOWN placeholder, compared by identity;
    // null is not rejected by this check.
    Preconditions.checkArgument(testAndPresetType != UnknownTestAndPresetType.UNKNOWN);
    this.testAndPresetType = testAndPresetType;
    this.version = version;
  }

  public BenchmarkTestVersion(TestAndPresetType testAndPresetType) {
    Preconditions.checkArgument(testAndPresetType != UnknownTestAndPresetType.UNKNOWN);
    // The version stays null until setVersion is called.
    this.testAndPresetType = testAndPresetType;
  }

  public TestAndPresetType getTestAndPresetType() {
    return testAndPresetType;
  }

  public Version getVersion() {
    return version;
  }

  public void setVersion(Version version) {
    this.version = version;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (testAndPresetType == null ? 0 : testAndPresetType.hashCode());
    result = prime * result + (version != null ? version.hashCode() : 0);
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
    BenchmarkTestVersion other = (BenchmarkTestVersion) obj;
    // The null branch is reached only when null was passed to a constructor.
    if (testAndPresetType == null) {
      if (other.testAndPresetType != null) {
        return false;
      }
    } else if (!testAndPresetType.equals(other.testAndPresetType)) {
      return false;
    }
    // Versions are compared with equals, and a null version equals only another null version.
    if (version == null) {
      if (other.version != null) {
        return false;
      }
    } else if (!version.equals(other.version)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "[" + "testAndPresetType=" + testAndPresetType + ", version=" + version + "]";
  }
}
