/*
 * Jackson module that adds test name resolution to a mapper. Once it is registered, as in
 * TestDbJsonUtil.getResultTypeMapper, it supplies a TestTypeDeserializer for TestAndPresetType and
 * the enum-name mixins for Preset and Product.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;

public class TestDbResultTypeJacksonModule extends SimpleModule {
  private static final long serialVersionUID = -7023933588524631363L;

  private final SimpleDeserializers deserializers = new SimpleDeserializers();
  /**
   * Marked transient, so Java serialization of the module skips the resolver.
   */
  private final transient TestNameResolver testNameResolver;

  public TestDbResultTypeJacksonModule(TestNameResolver testNameResolver) {
    super("TestDbResultTypeJacksonModule", new Version(1, 0, 0, "", "", ""));
    this.testNameResolver = testNameResolver;
  }

  @Override
  public void setupModule(SetupContext context) {
    // Runs when the mapper registers the module. The deserializer is created here with the
    // resolver from the constructor, and the collected deserializers are then handed to the
    // context.
    deserializers.addDeserializer(TestAndPresetType.class, new TestTypeDeserializer(testNameResolver));
    context.setMixInAnnotations(Preset.class, PresetLongMixin.class);
    context.setMixInAnnotations(Product.class, ProductMixin.class);
    context.addDeserializers(deserializers);
  }

}
