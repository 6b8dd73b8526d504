/*
 * Lets a Jackson ObjectMapper read and write the test and result types as their Java constant
 * names, and maps two abstract model types to concrete classes. The constructor fills four
 * registries, picking strict or lenient deserializer instances from the flag. setupModule then
 * hands those same registries to the mapper when the module is registered. Two shared instances
 * cover both flag values.
 */
package com.nornetec.arielle.json;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleAbstractTypeResolver;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleKeyDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.nornetec.arielle.model.structure.BenchmarkTest;
import com.nornetec.arielle.model.structure.impl.BenchmarkTestImpl;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;

/**
 * Module for parsing Json objects related to arielle model objects.
 *
 */
public class ArielleModelModule extends SimpleModule {
    /**
     * Shared module built with ignoreErrors false, so test and result types are read through the
     * deserializer instances built with the flag off.
     */
    public static final ArielleModelModule INSTANCE = new ArielleModelModule(false);
    /**
     * Shared module built with ignoreErrors true; it differs from INSTANCE only in the
     * deserializer and key deserializer instances it registers.
     */
    public static final ArielleModelModule INSTANCE_INGORE_ERRORS = new ArielleModelModule(true);

    private final SimpleDeserializers deserializers = new SimpleDeserializers();
    private final SimpleSerializers serializers = new SimpleSerializers();
    private SimpleAbstractTypeResolver resolver = new SimpleAbstractTypeResolver();
    private SimpleKeyDeserializers keyDeserializers = new SimpleKeyDeserializers();

    /**
     * All registration happens here rather than in setupModule, so the registries are complete
     * before any mapper calls setupModule.
     */
    public ArielleModelModule(boolean ignoreErrors) {
        super("ArielleModelModule", new Version(1, 0, 0, "", "", ""));
        if (ignoreErrors) {
            deserializers.addDeserializer(TestAndPresetType.class, TestTypeDeserializer.INSTANCE_IGNORE_ERRORS);
            deserializers.addDeserializer(ResultType.class, ResultTypeDeserializer.INSTANCE_IGNORE_ERRORS);

            keyDeserializers.addDeserializer(TestAndPresetType.class, TestTypeKeyDeserializer.INSTANCE_IGNORE_ERRORS);
            keyDeserializers.addDeserializer(ResultType.class, ResultTypeKeyDeserializer.INSTANCE_IGNORE_ERRORS);
        } else {
            deserializers.addDeserializer(TestAndPresetType.class, TestTypeDeserializer.INSTANCE);
            deserializers.addDeserializer(ResultType.class, ResultTypeDeserializer.INSTANCE);

            keyDeserializers.addDeserializer(TestAndPresetType.class, TestTypeKeyDeserializer.INSTANCE);
            keyDeserializers.addDeserializer(ResultType.class, ResultTypeKeyDeserializer.INSTANCE);
        }
        // Serialization does not depend on the flag: in both modes the Java constant name is
        // written.
        serializers.addSerializer(TestAndPresetType.class, TestTypeSerializer.INSTANCE);
        serializers.addSerializer(ResultType.class, ResultTypeSerializer.INSTANCE);

        // When JSON targets these abstract types, Jackson builds the mapped concrete class
        // instead; for example, a BenchmarkTest property is read as a BenchmarkTestImpl.
        resolver.addMapping(BenchmarkTest.class, BenchmarkTestImpl.class);
        resolver.addMapping(WorkloadSetType.class, WorkloadSetTypeEnum.class);
    }

    @Override
    public void setupModule(SetupContext context) {
        context.addAbstractTypeResolver(resolver);
        context.addDeserializers(deserializers);
        context.addKeyDeserializers(keyDeserializers);
        context.addSerializers(serializers);
    }
}
