/*
 * Value key made of a set of test types and a preset. It is built from JSON and compared by
 * content, so it can serve as a map or set key. The creator copies the list into an immutable set,
 * and equals and hashCode both use the set and the preset.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableSet;

import java.util.List;

public class TestDbResultTypeGroupKey {

  private final ImmutableSet<TestAndPresetType> testAndPresetTypes;
  private final Preset preset;

  @JsonCreator
  public TestDbResultTypeGroupKey(@JsonProperty("testAndPresetTypes") List<TestAndPresetType> testAndPresetTypes,
      @JsonProperty("preset") Preset preset) {
    ImmutableSet.Builder<TestAndPresetType> testAndPresetTypeBuilder = new ImmutableSet.Builder<>();
    for (TestAndPresetType testAndPresetType : testAndPresetTypes) {
      // Null entries are skipped, because ImmutableSet.Builder rejects nulls. With
      // TestTypeDeserializer they stand for names the resolver did not find. Duplicates collapse,
      // so the list [A, A, B] becomes the set {A, B}.
      if (testAndPresetType != null) {
        testAndPresetTypeBuilder.add(testAndPresetType);
      }
    }
    this.testAndPresetTypes = testAndPresetTypeBuilder.build();
    this.preset = preset;
  }

  public ImmutableSet<TestAndPresetType> getTestAndPresetTypes() {
    return testAndPresetTypes;
  }

  public Preset getPreset() {
    return preset;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TestDbResultTypeGroupKey)) {
      return false;
    }
    final TestDbResultTypeGroupKey that = (TestDbResultTypeGroupKey) o;
    // Compared by reference, which is equality for enum constants.
    if (preset != that.preset) {
      return false;
    }
    if (!testAndPresetTypes.equals(that.testAndPresetTypes)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = testAndPresetTypes.hashCode();
    // Mixes the set hash and the preset hash with the factor 31, using the same two fields that
    // equals checks.
    result = 31 * result + preset.hashCode();
    return result;
  }
}
