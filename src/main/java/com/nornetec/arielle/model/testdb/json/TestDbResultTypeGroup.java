/*
 * Pairs a TestDbResultTypeGroupKey, which holds the test types and the preset, with the result
 * types that apply to them, mapped by Java constant name. It is an immutable value built from JSON
 * through its creator.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;

public class TestDbResultTypeGroup {
  private final TestDbResultTypeGroupKey testDbResultTypeGroupKey;
  private final ImmutableMap<String, TestDbResultType> resultTypesByJavaConstantName;

  /**
   * The key is read from resultTypeGroupKey, and getResultTypeGroupKey writes under that same
   * property name, so writing and then reading a group keeps the key.
   */
  @JsonCreator
  public TestDbResultTypeGroup(@JsonProperty("resultTypeGroupKey") TestDbResultTypeGroupKey testDbResultTypeGroupKey,
      @JsonProperty("resultTypesByJavaConstantName") ImmutableMap<String, TestDbResultType> resultTypesByJavaConstantName) {
    this.testDbResultTypeGroupKey = testDbResultTypeGroupKey;
    this.resultTypesByJavaConstantName = resultTypesByJavaConstantName;
  }

  public TestDbResultTypeGroupKey getResultTypeGroupKey() {
    return testDbResultTypeGroupKey;
  }

  public ImmutableMap<String, TestDbResultType> getResultTypesByJavaConstantName() {
    return resultTypesByJavaConstantName;
  }
}
