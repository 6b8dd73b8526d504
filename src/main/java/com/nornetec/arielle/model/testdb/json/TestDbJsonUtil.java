/*
 * Builds the Jackson mappers that read and write test database JSON. getTestMapper adds mixins so
 * Preset and Product use their enum names and TestAndPresetType uses its mixin.
 * getResultTypeMapper instead resolves test types by constant name through a TestNameResolver, and
 * serialize writes pretty JSON with the enum-name mixins.
 */
package com.nornetec.arielle.model.testdb.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.util.JsonUtil;
import com.google.common.io.ByteSource;

public final class TestDbJsonUtil {

	/**
	 * Built once when the class loads and reused by every deserializeTestFamily call.
	 */
	private static final ObjectMapper testMapper = getTestMapper();

	public static final ObjectMapper getTestMapper() {
		ObjectMapper mapper = JsonUtil.getCommonCommonMapper();
		mapper.addMixInAnnotations(Preset.class, PresetLongMixin.class);
		mapper.addMixInAnnotations(Product.class, ProductMixin.class);
		mapper.addMixInAnnotations(TestAndPresetType.class, TestAndPresetTypeMixin.class);
		mapper.addMixInAnnotations(TestAndPresetType.class, TestAndPresetTypeMixin.class);
		return mapper;
	}

	/**
	 * The registered module adds TestTypeDeserializer, so test types are looked up by name rather
	 * than constructed.
	 */
	public static ObjectMapper getResultTypeMapper(TestNameResolver testNameResolver) {
		ObjectMapper mapper = JsonUtil.getCommonCommonMapper();
		mapper.registerModule(new TestDbResultTypeJacksonModule(testNameResolver));
		return mapper;
	}

	public static String serialize(Object object) {
		ObjectMapper mapper = JsonUtil.getCommonMapper();
		mapper.addMixInAnnotations(Preset.class, PresetLongMixin.class);
		mapper.addMixInAnnotations(Product.class, ProductMixin.class);
		return JsonUtil.serializeObjectToPrettyJsonString(mapper, object);
	}

	public static TestDbBmTestFamily deserializeTestFamily(ByteSource json) {
		return JsonUtil.deserialize(testMapper, TestDbBmTestFamily.class, json);
	}
}
