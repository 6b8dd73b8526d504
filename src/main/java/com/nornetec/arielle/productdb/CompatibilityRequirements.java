/*
 * Holds the compatibility requirements that Jackson reads from JSON through the annotated
 * constructor, where some JSON keys differ from the field names ("sdkVersion" fills minSdkVersion
 * and "glesVersion" fills minGlesVersion). The nested ESVersionWithExtensions pairs a version with
 * a set of sets of extension names. Any field whose key is missing from the JSON is null, and the
 * getters return the stored collections as given, without copying. Equality and hashing at both
 * levels cover every field and tolerate nulls.
 */
package com.nornetec.arielle.productdb;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Version;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CompatibilityRequirements {
  private Integer minSdkVersion;
  private String minAndroidVersion;
  private Version minGlesVersion;
  private List<ESVersionWithExtensions> glesExtensions;
  private Set<String> incompatibleGlesDrivers;

  /**
   * Jackson calls this constructor for deserialization, and an absent key arrives as null.
   * DlcProvidedBenchmarkTest also calls it with five nulls when a test has no requirements, so
   * every getter here may return null.
   */
  @JsonCreator
  public CompatibilityRequirements(@JsonProperty("sdkVersion") Integer minSdkVersion,
                                   @JsonProperty("minAndroidVersion") String minAndroidVersion,
                                   @JsonProperty("glesVersion") Version minGlesVersion,
                                   @JsonProperty("glesExtensions") List<ESVersionWithExtensions> glesExtensions,
                                   @JsonProperty("incompatibleGlesDrivers") Set<String> incompatibleGlesDrivers) {
    this.minSdkVersion = minSdkVersion;
    this.minAndroidVersion = minAndroidVersion;
    this.minGlesVersion = minGlesVersion;
    this.glesExtensions = glesExtensions;
    this.incompatibleGlesDrivers = incompatibleGlesDrivers;
  }

  public Integer getMinSdkVersion() {
    return minSdkVersion;
  }

  public String getMinAndroidVersion() {
    return minAndroidVersion;
  }

  public Version getMinGlesVersion() {
    return minGlesVersion;
  }

  public List<ESVersionWithExtensions> getGlesExtensions() {
    return glesExtensions;
  }

  public Set<String> getIncompatibleGlesDrivers() {
    return incompatibleGlesDrivers;
  }

  /**
   * Each inner set of extensions is one group of extension names. Because Set equality ignores
   * order, two instances listing the same groups in a different order are equal.
   */
  public static class ESVersionWithExtensions {
    public final Version version;
    public final Set<Set<String>> extensions;

    @JsonCreator
    public ESVersionWithExtensions(@JsonProperty("version") Version version,
                                   @JsonProperty("extensions") Set<Set<String>> extensions) {
      this.version = version;
      this.extensions = extensions;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ESVersionWithExtensions that = (ESVersionWithExtensions) o;
      return Objects.equals(version, that.version) &&
              Objects.equals(extensions, that.extensions);
    }

    @Override
    public int hashCode() {
      return Objects.hash(version, extensions);
    }
  }

  /**
   * The getClass check means a subclass instance is never equal to this class. Objects.equals
   * makes two instances whose fields are all null equal, which is the default requirements object
   * that DlcProvidedBenchmarkTest creates.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CompatibilityRequirements that = (CompatibilityRequirements) o;
    return Objects.equals(minSdkVersion, that.minSdkVersion) &&
            Objects.equals(minAndroidVersion, that.minAndroidVersion) &&
            Objects.equals(minGlesVersion, that.minGlesVersion) &&
            Objects.equals(glesExtensions, that.glesExtensions) &&
            Objects.equals(incompatibleGlesDrivers, that.incompatibleGlesDrivers);
  }

  @Override
  public int hashCode() {
    // Objects.hash covers the same five fields as equals, so equal instances hash alike.
    return Objects.hash(minSdkVersion, minAndroidVersion, minGlesVersion, glesExtensions, incompatibleGlesDrivers);
  }
}
