/*
 * Reads a TestAndPresetType from a JSON string token by passing its text to the resolver, so the
 * result is an existing test type or null.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.nornetec.arielle.model.types.TestAndPresetType;

import java.io.IOException;

public class TestTypeDeserializer extends JsonDeserializer<TestAndPresetType> {

  private final TestNameResolver testNameResolver;

  public TestTypeDeserializer(TestNameResolver testNameResolver) {
    this.testNameResolver = testNameResolver;
  }

  @Override
  public TestAndPresetType deserialize(final JsonParser jp, final DeserializationContext ctx) throws IOException {
    // Only the constant-name lookup is tried. A null result is later skipped by
    // TestDbResultTypeGroupKey.
    String nameOrUiOrShortName = jp.getText();
    return testNameResolver.findTestByJavaConstantNameOrNull(nameOrUiOrShortName);
  }
}
