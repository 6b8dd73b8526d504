/*
 * Immutable value that pairs a benchmark test family and a preset with their UI, XML export,
 * constant-style, camel-case and short names, plus a per-product API family mapping. Jackson
 * builds it through the annotated constructor and writes it as the single javaConstantName string,
 * through the @JsonValue toString. equals and hashCode cover all eight fields, but compareTo
 * orders only by family and then by preset.
 */
package com.nornetec.arielle.model.types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.util.ODataValue;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

@Immutable
public final class TestAndPresetType implements Comparable<TestAndPresetType> {

  /**
   * Both the family and the preset are UNKNOWN, so isUnknown is true for this value. Its empty
   * mapping gives an empty getProducts.
   */
  @JsonIgnore
  public static final TestAndPresetType IRRELEVANT = new TestAndPresetType(BenchmarkTestFamily.UNKNOWN,
      Preset.UNKNOWN, "IRRELEVANT", "IRRELEVANT", "IRRELEVANT", "IRRELEVANT", "IRRELEVANT", ImmutableMap.of());

  @Nonnull
  private final BenchmarkTestFamily benchmarkTestFamily;

  /**
   * The keys of this map are the products the test exists for, as returned by getProducts.
   */
  @Nonnull
  private final ImmutableMap<Product, BenchmarkTestApiFamily> benchmarkTestApiFamilyMapping;

  @Nonnull
  private final Preset preset;

  /**
   * This is the name of the test and preset that is used in the UI.
   */
  @Nonnull
  private final String uiName;

  /**
   * This is the name returned by toString and used as the JSON value.
   */
  @Nonnull
  private final String javaConstantName;

  /**
   * This is the name in CamelCase formatting.
   */
  @Nonnull
  private final String camelCaseName;

  /**
   * This is the name that the test uses when it is exported to xml.
   */
  @Nonnull
  private final String xmlExportName;

  @Nonnull
  private final String shortName;

  public TestAndPresetType(
      @JsonProperty("benchmarkTestFamily") BenchmarkTestFamily benchmarkTestFamily,
      @JsonProperty("preset") Preset preset,
      @JsonProperty("uiName") String uiName,
      @JsonProperty("xmlExportName")  String xmlExportName,
      @JsonProperty("javaConstantName") String javaConstantName,
      @JsonProperty("camelCaseName") String camelCaseName,
      @JsonProperty("shortName") String shortName,
      @JsonProperty("benchmarkTestApiFamilyMapping") ImmutableMap<Product, BenchmarkTestApiFamily> benchmarkTestApiFamilyMapping) {
    this.benchmarkTestFamily = benchmarkTestFamily;
    this.benchmarkTestApiFamilyMapping = benchmarkTestApiFamilyMapping;
    this.preset = preset;
    this.uiName = uiName;
    this.javaConstantName = javaConstantName;
    this.camelCaseName = camelCaseName;
    this.xmlExportName = xmlExportName;
    this.shortName = shortName;
  }

  public Preset getPreset() {
    return preset;
  }

  @Nonnull
  public BenchmarkTestFamily getBenchmarkTestFamily() {
    return benchmarkTestFamily;
  }

  @Nonnull
  public ImmutableMap<Product, BenchmarkTestApiFamily> getBenchmarkTestApiFamilyMapping() {
    return benchmarkTestApiFamilyMapping;
  }

  @ODataValue
  @Nonnull
  public String getUiName() {
    return uiName;
  }

  @Nonnull
  public String getJavaConstantName() {
    return javaConstantName;
  }

  @Nonnull
  public String getCamelCaseName() {
    return camelCaseName;
  }

  @Nonnull
  public String getXmlExportName() {
    return xmlExportName;
  }

  @Nonnull
  public String getShortName() {
    return shortName;
  }

  @JsonIgnore
  @Nonnull
  public ImmutableSet<Product> getProducts() {
    // Returns the mapping's key set. The set is empty when the mapping has no entries, as with
    // IRRELEVANT.
    return benchmarkTestApiFamilyMapping.keySet();
  }

  @JsonValue
  @Override
  public String toString() {
    return getJavaConstantName();
  }

  @JsonIgnore
  public boolean isCustom() {
    return preset.isCustom();
  }

  @JsonIgnore
  public boolean isDmTest() {
    return benchmarkTestFamily.isDmTest();
  }

  @JsonIgnore
  public boolean isBattery() {
    // Battery status is decided by membership of the family in BATTERY_TESTS, not by the preset.
    return BenchmarkTestFamily.BATTERY_TESTS.contains(benchmarkTestFamily);
  }

  @Override
  public int compareTo(TestAndPresetType other) {
    // Two values with the same family and preset compare as 0 even if their names or mappings
    // differ. A sorted set or map keyed by this type keeps only one of them.
    return ComparisonChain.start().compare(getBenchmarkTestFamily(), other.getBenchmarkTestFamily())
        .compare(getPreset(), other.getPreset()).result();
  }

  public boolean isUnknown() {
    // Both parts must be UNKNOWN. A known family with an UNKNOWN preset gives false.
    return (preset == Preset.UNKNOWN && benchmarkTestFamily == BenchmarkTestFamily.UNKNOWN);
  }

  /**
   * Taken from the family, so it can differ from this object's own preset.
   */
  public Preset getDefaultPreset() {
    return this.getBenchmarkTestFamily().getDefaultPreset();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact class. Since the class is final, this behaves like an instanceof check
    // that excludes null.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TestAndPresetType that = (TestAndPresetType) o;

    if (benchmarkTestFamily != that.benchmarkTestFamily) {
      return false;
    }
    if (preset != that.preset) {
      return false;
    }
    if (!uiName.equals(that.uiName)) {
      return false;
    }
    if (!xmlExportName.equals(that.xmlExportName)) {
      return false;
    }
    if (!javaConstantName.equals(that.javaConstantName)) {
      return false;
    }
    if (!camelCaseName.equals(that.camelCaseName)) {
      return false;
    }
    if (!shortName.equals(that.shortName)) {
      return false;
    }
    return benchmarkTestApiFamilyMapping.equals(that.benchmarkTestApiFamilyMapping);
  }

  @Override
  public int hashCode() {
    // Combines the same eight fields that equals compares, using the usual multiplier of 31, so
    // equal objects get equal hash codes.
    int result = benchmarkTestFamily.hashCode();
    result = 31 * result + preset.hashCode();
    result = 31 * result + uiName.hashCode();
    result = 31 * result + xmlExportName.hashCode();
    result = 31 * result + javaConstantName.hashCode();
    result = 31 * result + camelCaseName.hashCode();
    result = 31 * result + shortName.hashCode();
    result = 31 * result + benchmarkTestApiFamilyMapping.hashCode();
    return result;
  }
}
