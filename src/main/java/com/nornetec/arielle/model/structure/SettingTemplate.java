/*
 * Describes one setting: its type and classifier, a value set that holds the current value and
 * supplies the value prototype, a change behaviour, and display metadata (hidden, enabled, group,
 * order, variant, disabled value). The typed getters all read getValue through getStringValue and
 * parse that text, so every numeric result starts from the value's string form. The Jackson
 * serializer writes the value set's fields and then only the metadata that differs from the
 * defaults readJson assumes; the deserializer finds the type key, builds the value set, then reads
 * the metadata. equals and hashCode use only the setting type, while deepEquals compares the
 * descriptive fields.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.util.Pair;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Description of a setting.
 */
public class SettingTemplate implements SettingDefinition, Setting {

	/**
	 * The prototype is read from this value set once, at construction, and copies duplicate it
	 * through the value set's own copy methods.
	 */
	private final ValueSet valueSet;
	private final SettingClassifier settingClassifier;
	private final SettingType settingType;
	private final ValuePrototype valuePrototype;
	private final ChangeBehaviour onChange;
	private boolean hidden;
	/**
	 * Starts true; only the constructor taking a primitive enabled flag and readJson set it to
	 * anything else, as there is no setter.
	 */
	private boolean enabled = true;
	private String group;
	private int orderIndex;
	private String variant;
	private Object disabledValue;

	public SettingTemplate(SettingClassifier settingClassifier, SettingType settingType,
			ValueSet valueSet, ChangeBehaviour onChange) {
		// Delegates with hidden false and no group, which in turn gives order 0, no variant and no
		// disabled value.
		this(settingClassifier, settingType, valueSet, onChange, false, null);
	}

	public SettingTemplate(SettingClassifier settingClassifier, SettingType settingType,
			ValueSet valueSet, ChangeBehaviour onChange, boolean hidden, String group) {
		this(settingClassifier, settingType, valueSet, onChange, hidden, group, 0, null, null);
	}

	public SettingTemplate(SettingClassifier settingClassifier, SettingType settingType, ValueSet valueSet,
				ChangeBehaviour onChange, boolean hidden, String group, Object disabledValue) {
			this(settingClassifier, settingType, valueSet, onChange, hidden, group, 0, null, disabledValue);
	}

	/**
	 * A primitive boolean last argument picks this overload, since it needs no boxing; a Boolean
	 * object picks the Object disabledValue overload instead.
	 */
	public SettingTemplate(SettingClassifier settingClassifier, SettingType settingType,
			ValueSet valueSet, ChangeBehaviour onChange, boolean hidden, String group,
			int orderIndex, String variant, boolean enabled) {
		this(settingClassifier, settingType, valueSet, onChange, hidden, group, orderIndex, variant, null);
		this.enabled = enabled;
	}

	public SettingTemplate(SettingClassifier settingClassifier, SettingType settingType, ValueSet valueSet,
			ChangeBehaviour onChange, boolean hidden, String group,
			int orderIndex, String variant, Object disabledValue) {
		this.valueSet = valueSet;
		this.settingClassifier = settingClassifier;
		this.settingType = settingType;
		// A null valueSet fails here with a NullPointerException, so every template needs a value
		// set.
		this.valuePrototype = valueSet.getValuePrototype();
		this.onChange = onChange;
		this.hidden = hidden;
		this.group = group;
		this.orderIndex = orderIndex;
		this.variant = variant;
		this.disabledValue = disabledValue;

	}

	/**
	 * Built through the disabledValue constructor, so enabled is not carried over and the copy
	 * starts enabled; the disabledValue object itself is shared, not copied.
	 */
	public SettingTemplate copy() {
		return new SettingTemplate(settingClassifier, settingType, valueSet.copy(), onChange, hidden, group, orderIndex, variant, disabledValue);
	}

	public SettingTemplate copyMutable() {
		return new SettingTemplate(settingClassifier, settingType, valueSet.copyMutable(), onChange, hidden, group, orderIndex, variant, disabledValue);
	}

	public ChangeBehaviour getOnChange() {
		return onChange;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Uses instanceof, unlike deepEquals, which needs the exact same class.
		if (!(o instanceof SettingTemplate)) {
			return false;
		}

		SettingTemplate that = (SettingTemplate) o;
		// Two templates of the same setting type are equal whatever their values, which is what a
		// contains check in a list of templates matches on.
		return this.settingType == that.settingType;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Hashes only the setting type, matching equals; a null type gives 0.
		result = 31 * result + (settingType != null ? settingType.hashCode() : 0);
		return result;
	}

	/**
	 * Compares the value set and the other descriptive fields, unlike equals which only compares the setting type.
	 * @return true if the objects contain same ValueSet data
	 */
	public boolean deepEquals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SettingTemplate that = (SettingTemplate) o;

		// enabled and disabledValue are not compared, so templates differing only in those are
		// still deep-equal.
		if (hidden != that.hidden) return false;
		if (orderIndex != that.orderIndex) return false;
		if (valueSet != null ? !valueSet.equals(that.valueSet) : that.valueSet != null) return false;
		if (valuePrototype != that.valuePrototype) return false;
		if (settingClassifier != that.settingClassifier) return false;
		if (settingType != that.settingType) return false;
		if (onChange != null ? !onChange.equals(that.onChange) : that.onChange != null) return false;
		if (group != null ? !group.equals(that.group) : that.group != null) return false;
		if (variant != null ? !variant.equals(that.variant) : that.variant != null) return false;

		return true;
	}

	public boolean isImmutable() {
		return valueSet.isImmutable();
	}

	@Override
	public SettingClassifier getSettingClassifier() {
		return settingClassifier;
	}

	@Override
	public SettingType getType() {
		return settingType;
	}

	@Override
	public Object getValue() {
		return valueSet.getValue();
	}

	/**
	 * @return String representation of the value, or an empty string if there is no value.
	 */
	@Override
	@JsonIgnore
	public String getStringValue() {
		// A null value becomes the empty string, which the numeric getters below turn into zero.
		final Object value = getValue();
		if (value != null) {
			return String.valueOf(value);
		} else {
			return "";
		}
	}

	@Override
	@JsonIgnore
	public float getFloatValue() {
		// A value of 2.5 gives "2.5" and then 2.5f; text that is not a number throws
		// NumberFormatException.
		final String val = getStringValue();
		if (StringUtils.isNotEmpty(val)) {
			return Float.parseFloat(val);
		} else {
			return 0.0f;
		}
	}

	@Override
	@JsonIgnore
	public double getDoubleValue() {
		final String val = getStringValue();
		if (StringUtils.isNotEmpty(val)) {
			return Double.parseDouble(val);
		} else {
			return 0.0d;
		}
	}

	@Override
	@JsonIgnore
	public int getIntValue() {
		// Parses the string form, so a Double value of 3.0 gives "3.0" and Integer.parseInt throws
		// rather than truncating.
		final String val = getStringValue();
		if (StringUtils.isNotEmpty(val)) {
			return Integer.parseInt(val);
		} else {
			return 0;
		}
	}

	@Override
	@JsonIgnore
	public long getLongValue() {
		final String val = getStringValue();
		if (StringUtils.isNotEmpty(val)) {
			return Long.parseLong(val);
		} else {
			return 0;
		}
	}

	@Override
	@JsonIgnore
	public boolean getBooleanValue() {
		// Only text equal to "true", ignoring case, yields true; an empty or null value yields
		// false.
		return StringUtils.isNotEmpty(getStringValue()) && Boolean.parseBoolean(getStringValue());
	}

	@Override
	@JsonIgnore
	public Object[] getArrayValue() {
		// Only arrays of reference types match; a primitive array such as int[] yields an empty
		// array.
		if (getValue() instanceof Object[]) {
			return (Object[]) getValue();
		}
		return new Object[0];
	}

	@Override
	@JsonIgnore
	public Integer[] getIntegerArrayValue() {
		// Splitting "" yields one empty element, so the emptiness check below decides between
		// parsing and an empty array; "1,2,3" gives [1, 2, 3], while "1, 2" throws because the
		// pieces are not trimmed.
		final String[] src = getStringValue().split(",");
		if (StringUtils.isNotEmpty(getStringValue())) {
			final Integer[] dst = new Integer[src.length];
			for (int i = 0; i < src.length; i++) {
				dst[i] = Integer.parseInt(src[i]);
			}
			return dst;
		}
		return new Integer[0];
	}

	public ValuePrototype getValuePrototype() {
		return valuePrototype;
	}

	public ValueSet getValueSet() {
		return valueSet;
	}

	/**
	 * A mapper must register this module for SettingTemplate to be read through
	 * SettingDeserializer.
	 */
	public static com.fasterxml.jackson.databind.Module getDeserializationModule() {
		final SimpleModule simpleModule = new SimpleModule("PolymorphicSettingDeserializerModule", new Version(1, 0, 0, null, null, null));
		simpleModule.addDeserializer(SettingTemplate.class, new SettingDeserializer());
		return simpleModule;
	}

	public static com.fasterxml.jackson.databind.Module getSerializationModule() {
		final SimpleModule module = new SimpleModule("PolymorphicSettingSerializerModule", new Version(1, 0, 0, null, null, null));
		module.addSerializer(SettingTemplate.class, new SettingSerializer());
		return module;
	}


	public String getGroup() {
		return group;
	}


	public void setGroup(String group) {
		this.group = group;
	}


	public boolean isHidden() {
		return hidden;
	}

	public boolean isVisible() {
		return !isHidden();
	}

	public boolean isEnabled() {
		return enabled;
	}


	public int getOrderIndex() {
		return orderIndex;
	}


	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}


	public String getVariant() {
		return variant;
	}

	public Object getDisabledValue() {
		return disabledValue;
	}

	public void setDisabledValue(Object disabledValue) {
		this.disabledValue = disabledValue;
	}

	/**
	 * The caller has already opened the JSON object; the value set writes its own fields keyed by
	 * the type's constant name, then each optional field is written only when it differs from
	 * readJson's default.
	 */
	private void writeJson(final JsonGenerator jgen) throws IOException {
		getValueSet().writeJson(getType().name(), jgen);
		if(isHidden()) {
			jgen.writeBooleanField("hidden", true);
		}
		if (!enabled) {
			jgen.writeBooleanField("enabled", false);
		}
		if(getGroup() != null) {
			jgen.writeStringField("group", getGroup());
		}
		if (getVariant() != null) {
			jgen.writeStringField("variant", getVariant());
		}

		if (getOrderIndex() != 0) {
			jgen.writeNumberField("order", getOrderIndex());
		}

		// NO_BEHAVIOUR is left out because readJson falls back to it when onChange is absent.
		if (!getOnChange().equals(ChangeBehaviour.NO_BEHAVIOUR)) {
			jgen.writeObjectField("onChange", getOnChange());
		}

		if (getDisabledValue() != null) {
			jgen.writeObjectField("disabledValue", getDisabledValue());
		}
	}

	/**
	 * Unknown field names are skipped; a missing enabled field reads back as enabled.
	 */
	private static SettingTemplate readJson(final Iterator<Map.Entry<String, JsonNode>> fields, final Pair<SettingType, JsonNode> settingTypeEntry, final ValueSet valueSet, final ObjectMapper mapper)
			throws JsonProcessingException {
		// These defaults mirror exactly what writeJson omits, so an omitted field reads back as
		// its original value.
		ChangeBehaviour change = ChangeBehaviour.NO_BEHAVIOUR;
		boolean hidden = false;
		boolean enabled = true;
		int order = 0;
		String group = null;
		String variant = null;
		JsonNode disabledValue = null;

		while (fields.hasNext()) {
			final Map.Entry<String, JsonNode> field = fields.next();
			final String name = field.getKey();
			JsonNode node = field.getValue();

			switch (name) {
			case "onChange":
				change = mapper.treeToValue(node, ChangeBehaviour.class);
				break;
			case "hidden":
				hidden = node.booleanValue();
				break;
			case "enabled":
				enabled = node.booleanValue();
				break;
			case "group":
				group = node.textValue();
				break;
			case "variant":
				variant = node.textValue();
				break;
			case "order":
				order = node.intValue();
				break;
			case "disabledValue":
				// Kept as the raw JsonNode, so after a round trip disabledValue holds a JsonNode
				// rather than the object that was serialized.
				disabledValue = node;
				break;
			}
		}
		// The classifier comes from the setting type found in the JSON, not from any field of its
		// own.
		final SettingTemplate template = new SettingTemplate(
				settingTypeEntry.first.getClassifier(),
				settingTypeEntry.first,
				valueSet,
				change,
				hidden,
				group,
				order,
				variant,
				disabledValue);
		// Set directly because the disabledValue constructor has no enabled parameter.
		template.enabled = enabled;
		return template;
	}

	private static class SettingDeserializer extends StdDeserializer<SettingTemplate> {
		private static final long serialVersionUID = 2176031833222898164L;

		SettingDeserializer() {
			super(SettingTemplate.class);
		}

		@Override
		public SettingTemplate deserialize(final JsonParser p, final DeserializationContext ctxt)
				throws IOException {
			final ObjectMapper mapper = (ObjectMapper) p.getCodec();
			// Reading the whole object into a tree lets root.fields() hand out a fresh iterator
			// for each of the three passes below.
			final ObjectNode root = (ObjectNode) mapper.readTree(p);
			// The value of the type key is passed on as type.second so the value set is built from
			// it together with the other fields.
			final Pair<SettingType, JsonNode> type = searchSettingType(root.fields());

			// An object with no key naming a known setting type cannot be turned into a template,
			// so it fails with the JSON text in the message.
			if (type == null) throw new RuntimeException("Setting type not found in json: " + root.toString());

			final AbstractValueSet valueSet = AbstractValueSet.constructValueSetFrom(root.fields(), mapper, type.second);
			return readJson(root.fields(), type, valueSet, mapper);
		}

		/**
		 * Scans keys in document order and returns the first one that resolves to a type other
		 * than UNKNOWN, paired with its value; null when none does.
		 */
		private Pair<SettingType, JsonNode> searchSettingType(final Iterator<Map.Entry<String, JsonNode>> fields) {
			SettingType type;
			while (fields.hasNext()) {
				final Map.Entry<String, JsonNode> field = fields.next();
				type = SettingType.getByConstantName(field.getKey());
				if (type != SettingType.UNKNOWN) {
					return new Pair<SettingType, JsonNode>(type, field.getValue());
				}
			}
			return null;
		}
	}

	/**
	 * Serialize SettingTemplate for JSON
	 */
	private static class SettingSerializer extends StdSerializer<SettingTemplate> {
		private static final long serialVersionUID = 2176031833222898164L;

		SettingSerializer() {
			super(SettingTemplate.class);
		}

		@Override
		public void serialize(final SettingTemplate value, final JsonGenerator jgen, final SerializerProvider provider) throws IOException, JsonGenerationException {
			// Wraps writeJson, which writes only fields, in the object's start and end markers.
			jgen.writeStartObject();
			value.writeJson(jgen);
			jgen.writeEndObject();
		}
	};

	/**
	 * Orders by order index ascending, breaking ties with the setting types' natural order; orders
	 * 2 and 5 give -3, so the first sorts earlier.
	 */
	public static final Comparator<SettingTemplate> SETTING_COMPARATOR = new Comparator<SettingTemplate>()
	{
		@Override
		public int compare(final SettingTemplate setting, final SettingTemplate other)
		{
			final int difference = setting.getOrderIndex() - other.getOrderIndex();

			if (difference == 0)
			{
				return setting.getType().compareTo(other.getType());
			}
			else
			{
				return difference;
			}
		}
	};

	/*
	 * Shorthand setting creation methods
	 */

	  /**
	   * Creates a non-negative integer setting without a default value.
	   *
	   * @param classifier
	   * @param settingType
	   * @return a positiveInteger with correct value
	   */
	  public static SettingTemplate positiveInteger(final SettingClassifier classifier, final SettingType settingType)
	  {
	    // No value and not optional; the range is 0 to Integer.MAX_VALUE inclusive.
	    return rangedInteger(classifier, settingType, 0, Integer.MAX_VALUE);
	  }

	  /**
	   * Creates a non-positive integer setting without a default value.
	   *
	   * @param classifier
	   * @param settingType
	   * @return a negativeInteger with correct value
	   */
	  public static SettingTemplate negativeInteger(final SettingClassifier classifier, final SettingType settingType)
	  {
	    return rangedInteger(classifier, settingType, Integer.MIN_VALUE, 0);
	  }

	  public static SettingTemplate integer(final SettingClassifier classifier, final SettingType settingType)
	  {
	    return rangedInteger(classifier, settingType, Integer.MIN_VALUE, Integer.MAX_VALUE);
	  }

	  

	  /**
	   * Creates an Integer setting ranging from 0 to Integer.MAX_VALUE.
	   *
	   * @param classifier
	   * @param settingType
	   * @param value
	   * @param optional When true, the value is not required.
	   * @return a positiveInteger with correct value
	   */
	  public static SettingTemplate positiveInteger(final SettingClassifier classifier, final SettingType settingType,
	      final int value, final boolean optional)
	  {
	    // Passes the int value, autoboxed, with the same 0 to Integer.MAX_VALUE range as the
	    // overload without a value.
	    return rangedInteger(classifier, settingType, value, optional, 0, Integer.MAX_VALUE);
	  }

	  /**
	   * Creates an Integer setting which has minimum and maximum values.
	   *
	   * @param classifier
	   * @param settingType
	   * @param minValue
	   * @param maxValue
	   * @return a correctly configured IntegerValue
	   */
	  public static SettingTemplate rangedInteger(final SettingClassifier classifier, final SettingType settingType,
	      final int minValue, final int maxValue)
	  {
	    // Passes a null value with optional false, so only the range is set.
	    return rangedInteger(classifier, settingType, null, false, minValue, maxValue);
	  }

	  public static SettingTemplate rangedInteger(final SettingClassifier classifier, final SettingType settingType,
	      final Integer value, final boolean optional, final int minValue, final int maxValue)
	  {
	    // Each factory below uses the six-argument constructor, giving no change behaviour,
	    // visible, no group, order 0, no variant and no disabled value.
	    return new SettingTemplate(
	        classifier,
	        settingType,
	        new IntegerValue(value, optional, minValue, maxValue, ImmutableList.of()),
	        ChangeBehaviour.NO_BEHAVIOUR,
	        false,
	        null);
	  }

	  /**
	   * Creates a String setting.
	   *
	   * @param classifier
	   * @param settingType
	   * @param value
	   * @param optional When true, the value is not required.
	   * @return a correctly configured TextValue
	   */
	  public static SettingTemplate text(final SettingClassifier classifier, final SettingType settingType,
	      final String value, final boolean optional)
	  {
	    // The value set gets an empty list as its last argument, as in each factory here.
	    return new SettingTemplate(
	        classifier,
	        settingType,
	        new TextValue(value, optional, ImmutableList.of()),
	        ChangeBehaviour.NO_BEHAVIOUR,
	        false,
	        null);
	  }

	  /**
	   * Creates a Float setting which has min and max values.
	   *
	   * @param classifier
	   * @param settingType
	   * @param value
	   * @param optional
	   * @param minValue
	   * @param maxValue
	   * @return a correctly configured {@link FloatValue}
	   */
	  public static SettingTemplate rangedFloat(final SettingClassifier classifier, final SettingType settingType,
	      final Double value, final boolean optional, final double minValue, final double maxValue)
	  {
	    // The Double value may be null while the bounds are primitive doubles.
	    return new SettingTemplate(
	        classifier,
	        settingType,
	        new FloatValue(value, optional, minValue, maxValue, ImmutableList.of()),
	        ChangeBehaviour.NO_BEHAVIOUR,
	        false,
	        null);
	  }


	  /**
	   * Creates a boolean setting. Sets no change behavior for the setting.
	   *
	   * @param classifier
	   * @param settingType
	   * @param value
	   * @param optional When true, the value is not required.
	   * @return a boolean setting
	   */
	  public static SettingTemplate booleanValue(final SettingClassifier classifier, final SettingType settingType,
	      final boolean value, final boolean optional)
	  {
	    // The boolean value is always given, being primitive, unlike the integer and float
	    // factories.
	    return new SettingTemplate(
	        classifier,
	        settingType,
	        new BooleanValue(value, optional, ImmutableList.of()),
	        ChangeBehaviour.NO_BEHAVIOUR,
	        false,
	        null);
	  }

	@Override
	public ConcreteSetting toModelSetting() {
		// For COLOR_SATURATION the value must be a Double: a stored 50.0 becomes 0.5, while a null
		// or a value of another type throws at the cast or unboxing.
		Object value = getValue();
		if(settingType == SettingType.COLOR_SATURATION){
			// Saturation is stored as a percentage but the model expects a fraction
			value = ((Double)value) / 100.0;
		}
		// Every other type passes its value through unchanged.
		return new ConcreteSetting(settingType, value);
	}

	@Override
	public String toString() {
		// Leaves out enabled and disabledValue, so two templates can print the same yet differ in
		// those.
		return "SettingTemplate{" +
				"valueSet=" + valueSet +
				", valuePrototype=" + valuePrototype +
				", settingClassifier=" + settingClassifier +
				", settingType=" + settingType +
				", onChange=" + onChange +
				", hidden=" + hidden +
				", group='" + group + '\'' +
				", variant='" + variant + '\'' +
				", orderIndex=" + orderIndex +
				'}';
	}

	@Override
	public String getRawName() {
		// Templates carry no raw name, so this always returns null.
		return null;
	}
}
