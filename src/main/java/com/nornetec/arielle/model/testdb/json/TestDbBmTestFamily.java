/*
 * Immutable holder for one benchmark test family, read by TestDbJsonUtil.deserializeTestFamily.
 * The creator binds the resultTypesResources and testAndPresetTypes lists, and the getters return
 * the same lists.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableList;

public final class TestDbBmTestFamily {

  private final ImmutableList<String> resultTypesResources;
  private final ImmutableList<TestAndPresetType> testAndPresetTypes;

  /**
   * Each testAndPresetTypes element is created through the test mapper, where
   * TestAndPresetTypeMixin applies. A property missing from the JSON is passed as null and is not
   * checked here.
   */
  @JsonCreator
  public TestDbBmTestFamily(@JsonProperty("resultTypesResources") ImmutableList<String> resultTypesResources,
      @JsonProperty("testAndPresetTypes") ImmutableList<TestAndPresetType> testAndPresetTypes) {
    this.resultTypesResources = resultTypesResources;
    this.testAndPresetTypes = testAndPresetTypes;
  }

  public ImmutableList<String> getResultTypesResources() {
    return resultTypesResources;
  }

  public ImmutableList<TestAndPresetType> getTestAndPresetTypes() {
    return testAndPresetTypes;
  }
}
