/*
 * Jackson mixin for TestAndPresetType, added to the test mapper in TestDbJsonUtil. Its
 * @JsonCreator constructor signature marks which constructor of the target binds JSON, and it
 * switches off value serialization through the Java constant name getter.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.types.BenchmarkTestApiFamily;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.google.common.collect.ImmutableMap;

class TestAndPresetTypeMixin {

  @JsonCreator
  public TestAndPresetTypeMixin(BenchmarkTestFamily testFamily,
      Preset preset,
      String javaConstantName,
      String uiName,
      String shortName,
      String keyName,
      String xmlExportName, ImmutableMap<Product, BenchmarkTestApiFamily> supportedApis) {

  }

  @JsonValue(false)
  public String getJavaConstantName() {
    return null;
  }
}
