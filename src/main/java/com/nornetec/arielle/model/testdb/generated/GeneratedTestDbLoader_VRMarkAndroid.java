/*
 * Serves a fixed catalogue of benchmark test entries and their result-type groups from tables
 * written directly in code, in the form AbstractTestDbLoader expects. readFamilyDataFromResource
 * turns a BenchmarkTestFamily into a TestDbBmTestFamily. That object holds two fixed result-group
 * source names plus the family's entries, built by one load_family_ method per family.
 * getResultTypeDataFromResource turns one of those source names into result-type groups built by
 * load_result_Twist or load_result_UnsupportedProducts, whose group keys come from the
 * single-entry load_group_tpt_ helpers. The class has no fields, and each call builds new local
 * collections and returns Guava immutable copies, so the two hooks can be called in any order and
 * any number of times.
 */
package com.nornetec.arielle.model.testdb.generated;

import com.nornetec.arielle.model.testdb.AbstractTestDbLoader;
import com.nornetec.arielle.model.testdb.json.TestDbBmTestFamily;
import com.nornetec.arielle.model.testdb.json.TestDbResultType;
import com.nornetec.arielle.model.testdb.json.TestDbResultTypeGroup;
import com.nornetec.arielle.model.testdb.json.TestDbResultTypeGroupKey;
import com.nornetec.arielle.model.types.BenchmarkTestApiFamily;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state; all data lives in method bodies. The two overridden hooks are the only entry
 * points, and each private builder below is called from exactly one place, either the switch in
 * readFamilyDataFromResource, load_result_Twist or load_result_UnsupportedProducts.
 */
public final class GeneratedTestDbLoader_VRMarkAndroid extends AbstractTestDbLoader {

	/**
	 * Builds the catalogue for one family. The source list is the same two names whatever the
	 * family, while the entry list comes from the switch. Example: VRMA_INDIGO_ROOM_SUST yields
	 * sources [Twist, UnsupportedProducts] and five entries, one per sustainability preset plus
	 * CUSTOM. A family with no case yields the same two sources and an empty entry list.
	 */
	@Override
	protected TestDbBmTestFamily readFamilyDataFromResource(BenchmarkTestFamily family) {
		// The names added here must match the literals tested in getResultTypeDataFromResource
		// exactly, case included, or that method returns null for them.
		List<String> resultGroupSources = new ArrayList<>();
		// Resolves, through getResultTypeDataFromResource, to the 24 room groups built by
		// load_result_Twist.
		resultGroupSources.add("Twist");
		// Resolves to the single placeholder group built by load_result_UnsupportedProducts.
		resultGroupSources.add("UnsupportedProducts");
		// Starts as an empty list rather than null, so the default branch still leaves a list that
		// ImmutableList.copyOf can accept; copyOf throws NullPointerException on a null
		// collection.
		List<TestAndPresetType> testAndPresets = new ArrayList<>();
	// Switching on an enum reference throws NullPointerException when family is null, before any
	// case is tried. Each case replaces the empty list with the new list returned by its builder.
	switch(family) {
		// UNKNOWN is matched explicitly, so even the unknown family gets one placeholder entry
		// mapped to Product.UNKNOWN instead of an empty list.
		case UNKNOWN:
			testAndPresets = load_family_UNKNOWN();
			break;
		// Performance families each return three entries, PERFORMANCE, EXPERIENCE_HMD and CUSTOM,
		// in that order.
		case VRMA_INDIGO_ROOM_PERF:
			testAndPresets = load_family_VRMA_INDIGO_ROOM_PERF();
			break;
		case VRMA_PURPLE_ROOM_PERF:
			testAndPresets = load_family_VRMA_PURPLE_ROOM_PERF();
			break;
		case VRMA_AMBER_ROOM_PERF:
			testAndPresets = load_family_VRMA_AMBER_ROOM_PERF();
			break;
		// Sustainability families each return five entries, SUST_QUICK, SUST_HOUR, SUST_DAY,
		// SUST_WEEK and CUSTOM, in that order.
		case VRMA_INDIGO_ROOM_SUST:
			testAndPresets = load_family_VRMA_INDIGO_ROOM_SUST();
			break;
		case VRMA_PURPLE_ROOM_SUST:
			testAndPresets = load_family_VRMA_PURPLE_ROOM_SUST();
			break;
		case VRMA_AMBER_ROOM_SUST:
			testAndPresets = load_family_VRMA_AMBER_ROOM_SUST();
			break;
		// Any constant without its own case lands here and keeps the empty list, so the caller
		// gets a family object with sources but no entries rather than an exception.
		default:
			break;
	}
		// Both lists are copied into immutable lists that keep insertion order.
		// ImmutableList.copyOf throws if any element is null, so each builder must add only
		// non-null entries.
		return new TestDbBmTestFamily(ImmutableList.copyOf(resultGroupSources), ImmutableList.copyOf(testAndPresets));
	}

	/**
	 * Maps a source name from the family data to its result-type groups. Only the two names below
	 * are recognised; anything else yields null.
	 */
	@Override
	protected ImmutableList<TestDbResultTypeGroup> getResultTypeDataFromResource(String source) {
		// Calling equals on the literal means a null source fails both checks and reaches the null
		// return instead of throwing.
		if ("Twist".equals(source)) {
			// The groups are rebuilt on every call and nothing is cached, so repeated calls return
			// new objects holding the same values.
			return ImmutableList.copyOf(load_result_Twist());
		}
		// Second recognised name; it must stay in step with the string added in
		// readFamilyDataFromResource.
		if ("UnsupportedProducts".equals(source)) {
			return ImmutableList.copyOf(load_result_UnsupportedProducts());
		}
		// Reached for any other name, including null. The result is null, not an empty list, so a
		// caller that iterates it without a check throws NullPointerException.
		return null;
	}

	/**
	 * Returns one placeholder entry whose only product mapping is UNKNOWN to UNKNOWN. The same
	 * argument values are repeated in load_group_tpt_UnsupportedProducts_0, which keys the
	 * placeholder result group.
	 */
	private List<TestAndPresetType> load_family_UNKNOWN() {
		List<TestAndPresetType> result = new ArrayList<>();
		// Each entry gets its own map. The number in the variable name only keeps locals apart
		// inside a method and has no effect on the data.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.UNKNOWN, BenchmarkTestApiFamily.UNKNOWN);
		// Constructor arguments, in order: family, preset, a spaced display string, a CamelCase
		// string, an upper-case underscore key, a second CamelCase string, a hyphenated short
		// code, and the product-to-api-family map.
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.UNKNOWN,
			Preset.UNKNOWN,
			"Unknown Unknown",
			"UnknownUnknownUnknown",
			"UNKNOWN_UNKNOWN",
			"Unknown",
			"unknown-*",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Returns three entries for the Indigo performance family, PERFORMANCE, EXPERIENCE_HMD and
	 * CUSTOM in that order, each mapping only Product.VRM_ANDROID to VRMA_INDIGO_ROOM_PERF. Their
	 * argument values match load_group_tpt_Twist_0 to Twist_2, which key the matching result
	 * groups.
	 */
	private List<TestAndPresetType> load_family_VRMA_INDIGO_ROOM_PERF() {
		List<TestAndPresetType> result = new ArrayList<>();
		// The map is filled while mutable and then frozen by ImmutableMap.copyOf, so a put on this
		// HashMap after the constructor call would not reach the entry.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct100 = new HashMap<>();
		apiFamiliesPerProduct100.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
		// The short code is a family prefix, a hyphen and a preset suffix. In this family P goes
		// with PERFORMANCE, EXPH with EXPERIENCE_HMD and C with CUSTOM, and the other families
		// keep the same suffixes.
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF,
			Preset.PERFORMANCE,
			"Indigo Room Performance",
			"VRMarkAndroidIndigoRoomPerformance",
			"VRMA_INDIGO_ROOM_PERFORMANCE",
			"VrmaIndigoRoomPerformance",
			"vrmairp-P",
			ImmutableMap.copyOf(apiFamiliesPerProduct100)
		));
		// Experience entry: same family and api family as the performance entry; only the preset
		// and the naming strings differ.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct101 = new HashMap<>();
		apiFamiliesPerProduct101.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
		// The upper-case key ends in EXPERIENCE_HMD, but the EXPERIENCE_HMD result group built for
		// it in load_result_Twist is empty, so no result type carries this key.
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF,
			Preset.EXPERIENCE_HMD,
			"Indigo Room Experience",
			"VRMarkAndroidIndigoRoomExperience",
			"VRMA_INDIGO_ROOM_EXPERIENCE_HMD",
			"VrmaIndigoRoomExperience",
			"vrmairp-EXPH",
			ImmutableMap.copyOf(apiFamiliesPerProduct101)
		));
		// Custom entry under the performance family. Its strings extend the performance names with
		// Custom or CUSTOM rather than the experience names.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct102 = new HashMap<>();
		apiFamiliesPerProduct102.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
		// Its upper-case key VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM is also the key of a result type
		// in the CUSTOM group keyed by load_group_tpt_Twist_2.
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF,
			Preset.CUSTOM,
			"Indigo Room Performance Custom",
			"VRMarkAndroidIndigoRoomPerformanceCustom",
			"VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM",
			"VrmaIndigoRoomPerformanceCustom",
			"vrmairp-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct102)
		));
		return result;
	}

	/**
	 * Same three-entry shape as load_family_VRMA_INDIGO_ROOM_PERF, with Purple strings and the
	 * VRMA_PURPLE_ROOM_PERF api family. The values match load_group_tpt_Twist_8 to Twist_10.
	 */
	private List<TestAndPresetType> load_family_VRMA_PURPLE_ROOM_PERF() {
		List<TestAndPresetType> result = new ArrayList<>();
		// The number 102 is also used in the Indigo method. Locals are scoped to their method, so
		// the two maps are unrelated.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct102 = new HashMap<>();
		apiFamiliesPerProduct102.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
		// The short-code prefix changes per room, while the suffix still follows the preset.
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF,
			Preset.PERFORMANCE,
			"Purple Room Performance",
			"VRMarkAndroidPurpleRoomPerformance",
			"VRMA_PURPLE_ROOM_PERFORMANCE",
			"VrmaPurpleRoomPerformance",
			"vrmaprp-P",
			ImmutableMap.copyOf(apiFamiliesPerProduct102)
		));
		// Experience entry for Purple; its result group in load_result_Twist has no result types.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct103 = new HashMap<>();
		apiFamiliesPerProduct103.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF,
			Preset.EXPERIENCE_HMD,
			"Purple Room Experience",
			"VRMarkAndroidPurpleRoomExperience",
			"VRMA_PURPLE_ROOM_EXPERIENCE_HMD",
			"VrmaPurpleRoomExperience",
			"vrmaprp-EXPH",
			ImmutableMap.copyOf(apiFamiliesPerProduct103)
		));
		// Custom entry for Purple performance; its key VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM also
		// names the last result type of the group keyed by Twist_10.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct104 = new HashMap<>();
		apiFamiliesPerProduct104.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF,
			Preset.CUSTOM,
			"Purple Room Performance Custom",
			"VRMarkAndroidPurpleRoomPerformanceCustom",
			"VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM",
			"VrmaPurpleRoomPerformanceCustom",
			"vrmaprp-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct104)
		));
		return result;
	}

	/**
	 * Amber counterpart of the two performance builders above, three entries under
	 * VRMA_AMBER_ROOM_PERF. The values match load_group_tpt_Twist_16 to Twist_18.
	 */
	private List<TestAndPresetType> load_family_VRMA_AMBER_ROOM_PERF() {
		List<TestAndPresetType> result = new ArrayList<>();
		// Every entry in this class maps exactly one product. Adding a second product here would
		// change only this entry, not the copy in the matching Twist group helper.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct104 = new HashMap<>();
		apiFamiliesPerProduct104.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF,
			Preset.PERFORMANCE,
			"Amber Room Performance",
			"VRMarkAndroidAmberRoomPerformance",
			"VRMA_AMBER_ROOM_PERFORMANCE",
			"VrmaAmberRoomPerformance",
			"vrmaarp-P",
			ImmutableMap.copyOf(apiFamiliesPerProduct104)
		));
		// Amber experience entry, whose result group is empty like the other two experience
		// groups.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct105 = new HashMap<>();
		apiFamiliesPerProduct105.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF,
			Preset.EXPERIENCE_HMD,
			"Amber Room Experience",
			"VRMarkAndroidAmberRoomExperience",
			"VRMA_AMBER_ROOM_EXPERIENCE_HMD",
			"VrmaAmberRoomExperience",
			"vrmaarp-EXPH",
			ImmutableMap.copyOf(apiFamiliesPerProduct105)
		));
		// Amber performance custom entry, matching load_group_tpt_Twist_18.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct106 = new HashMap<>();
		apiFamiliesPerProduct106.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF,
			Preset.CUSTOM,
			"Amber Room Performance Custom",
			"VRMarkAndroidAmberRoomPerformanceCustom",
			"VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM",
			"VrmaAmberRoomPerformanceCustom",
			"vrmaarp-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct106)
		));
		return result;
	}

	/**
	 * Returns five entries for the Indigo sustainability family, SUST_QUICK, SUST_HOUR, SUST_DAY,
	 * SUST_WEEK and CUSTOM, all under VRMA_INDIGO_ROOM_SUST. They line up one-to-one with
	 * load_group_tpt_Twist_3 to Twist_7.
	 */
	private List<TestAndPresetType> load_family_VRMA_INDIGO_ROOM_SUST() {
		List<TestAndPresetType> result = new ArrayList<>();
		// Sustainability entries use the sustainability api family rather than the performance
		// one, even for the same room.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct106 = new HashMap<>();
		apiFamiliesPerProduct106.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		// Short-code suffixes here spell the sustainability preset in capitals, for example
		// SUSTQUICK for SUST_QUICK.
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_QUICK,
			"Indigo Room Sustainability Quick",
			"VRMarkAndroidIndigoRoomSustainabilityQuick",
			"VRMA_INDIGO_ROOM_SUST_QUICK",
			"VrmaIndigoRoomSustainabilityQuick",
			"vrmairs-SUSTQUICK",
			ImmutableMap.copyOf(apiFamiliesPerProduct106)
		));
		// Hour entry; the upper-case key VRMA_INDIGO_ROOM_SUST_HOUR also names a result type in
		// the SUST_HOUR group.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct107 = new HashMap<>();
		apiFamiliesPerProduct107.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_HOUR,
			"Indigo Room Sustainability Hour",
			"VRMarkAndroidIndigoRoomSustainabilityHour",
			"VRMA_INDIGO_ROOM_SUST_HOUR",
			"VrmaIndigoRoomSustainabilityHour",
			"vrmairs-SUSTHOUR",
			ImmutableMap.copyOf(apiFamiliesPerProduct107)
		));
		// Day entry, matched by load_group_tpt_Twist_5.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct108 = new HashMap<>();
		apiFamiliesPerProduct108.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_DAY,
			"Indigo Room Sustainability Day",
			"VRMarkAndroidIndigoRoomSustainabilityDay",
			"VRMA_INDIGO_ROOM_SUST_DAY",
			"VrmaIndigoRoomSustainabilityDay",
			"vrmairs-SUSTDAY",
			ImmutableMap.copyOf(apiFamiliesPerProduct108)
		));
		// Week entry, matched by load_group_tpt_Twist_6.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct109 = new HashMap<>();
		apiFamiliesPerProduct109.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_WEEK,
			"Indigo Room Sustainability Week",
			"VRMarkAndroidIndigoRoomSustainabilityWeek",
			"VRMA_INDIGO_ROOM_SUST_WEEK",
			"VrmaIndigoRoomSustainabilityWeek",
			"vrmairs-SUSTWEEK",
			ImmutableMap.copyOf(apiFamiliesPerProduct109)
		));
		// Custom entry under the sustainability family. Its short code ends in C like the
		// performance custom entry, but the prefix differs, so the two stay distinct.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct110 = new HashMap<>();
		apiFamiliesPerProduct110.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.CUSTOM,
			"Indigo Room Sustainability Custom",
			"VRMarkAndroidIndigoRoomSustainabilityCustom",
			"VRMA_INDIGO_ROOM_SUST_CUSTOM",
			"VrmaIndigoRoomSustainabilityCustom",
			"vrmairs-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct110)
		));
		return result;
	}

	/**
	 * Purple sustainability entries, the same five presets in the same order as the Indigo method.
	 * They match load_group_tpt_Twist_11 to Twist_15.
	 */
	private List<TestAndPresetType> load_family_VRMA_PURPLE_ROOM_SUST() {
		List<TestAndPresetType> result = new ArrayList<>();
		// The number 110 is also used in the Indigo sustainability method; locals are per method,
		// so no map is shared.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct110 = new HashMap<>();
		apiFamiliesPerProduct110.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_QUICK,
			"Purple Room Sustainability Quick",
			"VRMarkAndroidPurpleRoomSustainabilityQuick",
			"VRMA_PURPLE_ROOM_SUST_QUICK",
			"VrmaPurpleRoomSustainabilityQuick",
			"vrmaprs-SUSTQUICK",
			ImmutableMap.copyOf(apiFamiliesPerProduct110)
		));
		// Hour entry for Purple sustainability.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct111 = new HashMap<>();
		apiFamiliesPerProduct111.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_HOUR,
			"Purple Room Sustainability Hour",
			"VRMarkAndroidPurpleRoomSustainabilityHour",
			"VRMA_PURPLE_ROOM_SUST_HOUR",
			"VrmaPurpleRoomSustainabilityHour",
			"vrmaprs-SUSTHOUR",
			ImmutableMap.copyOf(apiFamiliesPerProduct111)
		));
		// Day entry for Purple sustainability.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct112 = new HashMap<>();
		apiFamiliesPerProduct112.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_DAY,
			"Purple Room Sustainability Day",
			"VRMarkAndroidPurpleRoomSustainabilityDay",
			"VRMA_PURPLE_ROOM_SUST_DAY",
			"VrmaPurpleRoomSustainabilityDay",
			"vrmaprs-SUSTDAY",
			ImmutableMap.copyOf(apiFamiliesPerProduct112)
		));
		// Week entry for Purple sustainability.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct113 = new HashMap<>();
		apiFamiliesPerProduct113.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_WEEK,
			"Purple Room Sustainability Week",
			"VRMarkAndroidPurpleRoomSustainabilityWeek",
			"VRMA_PURPLE_ROOM_SUST_WEEK",
			"VrmaPurpleRoomSustainabilityWeek",
			"vrmaprs-SUSTWEEK",
			ImmutableMap.copyOf(apiFamiliesPerProduct113)
		));
		// Custom entry for Purple sustainability, keyed VRMA_PURPLE_ROOM_SUST_CUSTOM like its
		// result type in the group keyed by Twist_15.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct114 = new HashMap<>();
		apiFamiliesPerProduct114.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.CUSTOM,
			"Purple Room Sustainability Custom",
			"VRMarkAndroidPurpleRoomSustainabilityCustom",
			"VRMA_PURPLE_ROOM_SUST_CUSTOM",
			"VrmaPurpleRoomSustainabilityCustom",
			"vrmaprs-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct114)
		));
		return result;
	}

	/**
	 * Amber sustainability entries, five presets in the usual order, matching
	 * load_group_tpt_Twist_19 to Twist_23.
	 */
	private List<TestAndPresetType> load_family_VRMA_AMBER_ROOM_SUST() {
		List<TestAndPresetType> result = new ArrayList<>();
		// Quick entry; its values are repeated in load_group_tpt_Twist_19.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct114 = new HashMap<>();
		apiFamiliesPerProduct114.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_QUICK,
			"Amber Room Sustainability Quick",
			"VRMarkAndroidAmberRoomSustainabilityQuick",
			"VRMA_AMBER_ROOM_SUST_QUICK",
			"VrmaAmberRoomSustainabilityQuick",
			"vrmaars-SUSTQUICK",
			ImmutableMap.copyOf(apiFamiliesPerProduct114)
		));
		// Hour entry; repeated in load_group_tpt_Twist_20.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct115 = new HashMap<>();
		apiFamiliesPerProduct115.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_HOUR,
			"Amber Room Sustainability Hour",
			"VRMarkAndroidAmberRoomSustainabilityHour",
			"VRMA_AMBER_ROOM_SUST_HOUR",
			"VrmaAmberRoomSustainabilityHour",
			"vrmaars-SUSTHOUR",
			ImmutableMap.copyOf(apiFamiliesPerProduct115)
		));
		// Day entry; repeated in load_group_tpt_Twist_21.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct116 = new HashMap<>();
		apiFamiliesPerProduct116.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_DAY,
			"Amber Room Sustainability Day",
			"VRMarkAndroidAmberRoomSustainabilityDay",
			"VRMA_AMBER_ROOM_SUST_DAY",
			"VrmaAmberRoomSustainabilityDay",
			"vrmaars-SUSTDAY",
			ImmutableMap.copyOf(apiFamiliesPerProduct116)
		));
		// Week entry; repeated in load_group_tpt_Twist_22.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct117 = new HashMap<>();
		apiFamiliesPerProduct117.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_WEEK,
			"Amber Room Sustainability Week",
			"VRMarkAndroidAmberRoomSustainabilityWeek",
			"VRMA_AMBER_ROOM_SUST_WEEK",
			"VrmaAmberRoomSustainabilityWeek",
			"vrmaars-SUSTWEEK",
			ImmutableMap.copyOf(apiFamiliesPerProduct117)
		));
		// This entry is built with the sustainability family and api family, matching its
		// sustainability custom naming strings.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct118 = new HashMap<>();
		apiFamiliesPerProduct118.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.CUSTOM,
			"Amber Room Sustainability Custom",
			"VRMarkAndroidAmberRoomSustainabilityCustom",
			"VRMA_AMBER_ROOM_SUST_CUSTOM",
			"VrmaAmberRoomSustainabilityCustom",
			"vrmaars-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct118)
		));
		return result;
	}

	/**
	 * Builds a single-entry list used only inside the key of the first Twist result group. The
	 * entry repeats the PERFORMANCE entry of load_family_VRMA_INDIGO_ROOM_PERF argument for
	 * argument, so a change to either side has to be copied to the other for the two to carry the
	 * same data.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_0() {
		List<TestAndPresetType> result = new ArrayList<>();
		// Every Twist helper reuses the name apiFamiliesPerProduct97. Each is a local in its own
		// method, so no map is shared between keys.
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF,
			Preset.PERFORMANCE,
			"Indigo Room Performance",
			"VRMarkAndroidIndigoRoomPerformance",
			"VRMA_INDIGO_ROOM_PERFORMANCE",
			"VrmaIndigoRoomPerformance",
			"vrmairp-P",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Indigo EXPERIENCE_HMD group, copying the second entry of
	 * load_family_VRMA_INDIGO_ROOM_PERF.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_1() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF,
			Preset.EXPERIENCE_HMD,
			"Indigo Room Experience",
			"VRMarkAndroidIndigoRoomExperience",
			"VRMA_INDIGO_ROOM_EXPERIENCE_HMD",
			"VrmaIndigoRoomExperience",
			"vrmairp-EXPH",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Indigo performance CUSTOM group, copying the third entry of
	 * load_family_VRMA_INDIGO_ROOM_PERF.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_2() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF,
			Preset.CUSTOM,
			"Indigo Room Performance Custom",
			"VRMarkAndroidIndigoRoomPerformanceCustom",
			"VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM",
			"VrmaIndigoRoomPerformanceCustom",
			"vrmairp-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Indigo SUST_QUICK group, copying the first entry of
	 * load_family_VRMA_INDIGO_ROOM_SUST; the api family switches to VRMA_INDIGO_ROOM_SUST from
	 * here.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_3() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_QUICK,
			"Indigo Room Sustainability Quick",
			"VRMarkAndroidIndigoRoomSustainabilityQuick",
			"VRMA_INDIGO_ROOM_SUST_QUICK",
			"VrmaIndigoRoomSustainabilityQuick",
			"vrmairs-SUSTQUICK",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Indigo SUST_HOUR group, copying the second Indigo sustainability entry.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_4() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_HOUR,
			"Indigo Room Sustainability Hour",
			"VRMarkAndroidIndigoRoomSustainabilityHour",
			"VRMA_INDIGO_ROOM_SUST_HOUR",
			"VrmaIndigoRoomSustainabilityHour",
			"vrmairs-SUSTHOUR",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Indigo SUST_DAY group, copying the third Indigo sustainability entry.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_5() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_DAY,
			"Indigo Room Sustainability Day",
			"VRMarkAndroidIndigoRoomSustainabilityDay",
			"VRMA_INDIGO_ROOM_SUST_DAY",
			"VrmaIndigoRoomSustainabilityDay",
			"vrmairs-SUSTDAY",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Indigo SUST_WEEK group, copying the fourth Indigo sustainability entry.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_6() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.SUST_WEEK,
			"Indigo Room Sustainability Week",
			"VRMarkAndroidIndigoRoomSustainabilityWeek",
			"VRMA_INDIGO_ROOM_SUST_WEEK",
			"VrmaIndigoRoomSustainabilityWeek",
			"vrmairs-SUSTWEEK",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Indigo sustainability CUSTOM group. Its preset matches the performance
	 * custom key in Twist_2, so only the family and strings tell the two keys apart.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_7() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST,
			Preset.CUSTOM,
			"Indigo Room Sustainability Custom",
			"VRMarkAndroidIndigoRoomSustainabilityCustom",
			"VRMA_INDIGO_ROOM_SUST_CUSTOM",
			"VrmaIndigoRoomSustainabilityCustom",
			"vrmairs-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple PERFORMANCE group, copying the first entry of
	 * load_family_VRMA_PURPLE_ROOM_PERF.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_8() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF,
			Preset.PERFORMANCE,
			"Purple Room Performance",
			"VRMarkAndroidPurpleRoomPerformance",
			"VRMA_PURPLE_ROOM_PERFORMANCE",
			"VrmaPurpleRoomPerformance",
			"vrmaprp-P",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple EXPERIENCE_HMD group, which holds no result types.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_9() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF,
			Preset.EXPERIENCE_HMD,
			"Purple Room Experience",
			"VRMarkAndroidPurpleRoomExperience",
			"VRMA_PURPLE_ROOM_EXPERIENCE_HMD",
			"VrmaPurpleRoomExperience",
			"vrmaprp-EXPH",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple performance CUSTOM group, copying the third Purple performance
	 * entry.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_10() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF,
			Preset.CUSTOM,
			"Purple Room Performance Custom",
			"VRMarkAndroidPurpleRoomPerformanceCustom",
			"VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM",
			"VrmaPurpleRoomPerformanceCustom",
			"vrmaprp-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple SUST_QUICK group, copying the first entry of
	 * load_family_VRMA_PURPLE_ROOM_SUST.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_11() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_QUICK,
			"Purple Room Sustainability Quick",
			"VRMarkAndroidPurpleRoomSustainabilityQuick",
			"VRMA_PURPLE_ROOM_SUST_QUICK",
			"VrmaPurpleRoomSustainabilityQuick",
			"vrmaprs-SUSTQUICK",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple SUST_HOUR group.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_12() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_HOUR,
			"Purple Room Sustainability Hour",
			"VRMarkAndroidPurpleRoomSustainabilityHour",
			"VRMA_PURPLE_ROOM_SUST_HOUR",
			"VrmaPurpleRoomSustainabilityHour",
			"vrmaprs-SUSTHOUR",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple SUST_DAY group.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_13() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_DAY,
			"Purple Room Sustainability Day",
			"VRMarkAndroidPurpleRoomSustainabilityDay",
			"VRMA_PURPLE_ROOM_SUST_DAY",
			"VrmaPurpleRoomSustainabilityDay",
			"vrmaprs-SUSTDAY",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple SUST_WEEK group.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_14() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.SUST_WEEK,
			"Purple Room Sustainability Week",
			"VRMarkAndroidPurpleRoomSustainabilityWeek",
			"VRMA_PURPLE_ROOM_SUST_WEEK",
			"VrmaPurpleRoomSustainabilityWeek",
			"vrmaprs-SUSTWEEK",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Purple sustainability CUSTOM group, copying the fifth Purple
	 * sustainability entry.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_15() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST,
			Preset.CUSTOM,
			"Purple Room Sustainability Custom",
			"VRMarkAndroidPurpleRoomSustainabilityCustom",
			"VRMA_PURPLE_ROOM_SUST_CUSTOM",
			"VrmaPurpleRoomSustainabilityCustom",
			"vrmaprs-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Amber PERFORMANCE group, copying the first entry of
	 * load_family_VRMA_AMBER_ROOM_PERF.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_16() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF,
			Preset.PERFORMANCE,
			"Amber Room Performance",
			"VRMarkAndroidAmberRoomPerformance",
			"VRMA_AMBER_ROOM_PERFORMANCE",
			"VrmaAmberRoomPerformance",
			"vrmaarp-P",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Amber EXPERIENCE_HMD group, which holds no result types.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_17() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF,
			Preset.EXPERIENCE_HMD,
			"Amber Room Experience",
			"VRMarkAndroidAmberRoomExperience",
			"VRMA_AMBER_ROOM_EXPERIENCE_HMD",
			"VrmaAmberRoomExperience",
			"vrmaarp-EXPH",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Amber performance CUSTOM group, copying the third Amber performance entry.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_18() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF,
			Preset.CUSTOM,
			"Amber Room Performance Custom",
			"VRMarkAndroidAmberRoomPerformanceCustom",
			"VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM",
			"VrmaAmberRoomPerformanceCustom",
			"vrmaarp-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Amber SUST_QUICK group, copying the first entry of
	 * load_family_VRMA_AMBER_ROOM_SUST.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_19() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_QUICK,
			"Amber Room Sustainability Quick",
			"VRMarkAndroidAmberRoomSustainabilityQuick",
			"VRMA_AMBER_ROOM_SUST_QUICK",
			"VrmaAmberRoomSustainabilityQuick",
			"vrmaars-SUSTQUICK",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Amber SUST_HOUR group.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_20() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_HOUR,
			"Amber Room Sustainability Hour",
			"VRMarkAndroidAmberRoomSustainabilityHour",
			"VRMA_AMBER_ROOM_SUST_HOUR",
			"VrmaAmberRoomSustainabilityHour",
			"vrmaars-SUSTHOUR",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Amber SUST_DAY group.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_21() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_DAY,
			"Amber Room Sustainability Day",
			"VRMarkAndroidAmberRoomSustainabilityDay",
			"VRMA_AMBER_ROOM_SUST_DAY",
			"VrmaAmberRoomSustainabilityDay",
			"vrmaars-SUSTDAY",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Key entry for the Amber SUST_WEEK group, the last before the custom key in Twist_23.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_22() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.SUST_WEEK,
			"Amber Room Sustainability Week",
			"VRMarkAndroidAmberRoomSustainabilityWeek",
			"VRMA_AMBER_ROOM_SUST_WEEK",
			"VrmaAmberRoomSustainabilityWeek",
			"vrmaars-SUSTWEEK",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Mirrors the last Amber sustainability entry, including its sustainability family and api
	 * family. This key stays consistent with what load_family_VRMA_AMBER_ROOM_SUST returns.
	 */
	private List<TestAndPresetType> load_group_tpt_Twist_23() {
		// Like every Twist helper, it returns a new mutable list; the group key receives that list
		// object as built here.
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST,
			Preset.CUSTOM,
			"Amber Room Sustainability Custom",
			"VRMarkAndroidAmberRoomSustainabilityCustom",
			"VRMA_AMBER_ROOM_SUST_CUSTOM",
			"VrmaAmberRoomSustainabilityCustom",
			"vrmaars-C",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Single-entry list for the placeholder group key. It repeats the values of
	 * load_family_UNKNOWN, including the family and preset UNKNOWN and the product mapping UNKNOWN
	 * to UNKNOWN.
	 */
	private List<TestAndPresetType> load_group_tpt_UnsupportedProducts_0() {
		List<TestAndPresetType> result = new ArrayList<>();
		Map<Product, BenchmarkTestApiFamily> apiFamiliesPerProduct97 = new HashMap<>();
		apiFamiliesPerProduct97.put(Product.UNKNOWN, BenchmarkTestApiFamily.UNKNOWN);
		result.add(new TestAndPresetType(
			BenchmarkTestFamily.UNKNOWN,
			Preset.UNKNOWN,
			"Unknown Unknown",
			"UnknownUnknownUnknown",
			"UNKNOWN_UNKNOWN",
			"Unknown",
			"unknown-*",
			ImmutableMap.copyOf(apiFamiliesPerProduct97)
		));
		return result;
	}

	/**
	 * Builds 24 groups in a fixed order: for Indigo, then Purple, then Amber, the three
	 * performance presets followed by the five sustainability presets. Each is keyed by the
	 * matching load_group_tpt_Twist_N list and a preset. Each non-empty group holds seven result
	 * types; the three EXPERIENCE_HMD groups hold none.
	 */
	private List<TestDbResultTypeGroup> load_result_Twist() {
		List<TestDbResultTypeGroup> result = new ArrayList<>();
		// The key pairs the single-entry list with a preset. In each Twist group this preset
		// equals the preset of the entry inside the list.
		TestDbResultTypeGroupKey group189Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_0(), Preset.PERFORMANCE);
		// Result types are keyed by an upper-case id. A second put with the same id would silently
		// replace the first, so ids must stay distinct within a group.
		Map<String, TestDbResultType> resultTypesMap189 = new HashMap<>();
		// TestDbResultType arguments, in order: a CamelCase name, a label, the ResultBaseType, a
		// second CamelCase name, a hyphenated short code, a plus-joined phrase, an int and a unit
		// string.
		resultTypesMap189.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_P", new TestDbResultType(
			"VrmaIndigoRoomOverallScoreP",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaIndigoRoomOverallScoreP",
			"vrma-irp-P",
			"vrmark+android+indigo+room+score+performance+preset",
			1033300,
			"SIMPLE_UNITLESS"
		));
		// The int argument takes the same seven values in the same positions in every non-empty
		// group: 1033300, 1033400, 1033500, 1033600, 1033610, 1033611 and 1033700. They are
		// distinct within a group but repeat across groups.
		resultTypesMap189.put("VRMA_INDIGO_ROOM_FPS_AVERAGE_P", new TestDbResultType(
			"VrmaIndigoRoomFpsAverageP",
			"VRMarkAndroid Average",
			ResultBaseType.VRMA_FPS_AVERAGE,
			"VrmaIndigoRoomFpsAverageP",
			"vrma-irp-fpsavg-P",
			"vrmark+android+indigo+room+fps+average+performance+preset",
			1033400,
			"SIMPLE_FPS"
		));
		// The for-pass variants get their own ResultBaseType values and short codes ending in
		// -pass, which separates them from the plain score and average.
		resultTypesMap189.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_P_FOR_PASS", new TestDbResultType(
			"VrmaIndigoRoomOverallScorePForPass",
			"VRMarkAndroid Score for pass",
			ResultBaseType.VRMA_SCORE_FOR_PASS,
			"VrmaIndigoRoomOverallScorePForPass",
			"vrma-irp-P-pass",
			"vrmark+android+indigo+room+score+for+pass+performance+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap189.put("VRMA_INDIGO_ROOM_FPS_AVERAGE_P_FOR_PASS", new TestDbResultType(
			"VrmaIndigoRoomFpsAveragePForPass",
			"VRMarkAndroid Average for pass",
			ResultBaseType.VRMA_FPS_AVERAGE_FOR_PASS,
			"VrmaIndigoRoomFpsAveragePForPass",
			"vrma-irp-fpsavg-P-pass",
			"vrmark+android+indigo+room+fps+average+for+pass+performance+preset",
			1033600,
			"SIMPLE_FPS"
		));
		// Battery estimates are marked TIME, and the accuracy entry that follows is marked
		// ACCURACY; both pairs keep ints 1033610 and 1033611 in every group.
		resultTypesMap189.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_P", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateP",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaIndigoRoomBatteryEstimateP",
			"vrma-irp-be-P",
			"vrmark+android+indigo+room+battery+estimate+performance+preset",
			1033610,
			"TIME"
		));
		resultTypesMap189.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_P", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateAccuracyP",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaIndigoRoomBatteryEstimateAccuracyP",
			"vrma-irp-bea-P",
			"vrmark+android+indigo+room+battery+estimate+accuracy+performance+preset",
			1033611,
			"ACCURACY"
		));
		// This id equals the upper-case key of the Twist_0 entry, VRMA_INDIGO_ROOM_PERFORMANCE. In
		// each non-empty group the last result type shares its id with the test entry that keys
		// the group.
		resultTypesMap189.put("VRMA_INDIGO_ROOM_PERFORMANCE", new TestDbResultType(
			"VrmaIndigoRoomPerformance",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaIndigoRoomPerformance",
			"vrma-irp-fps-P",
			"vrmark+android+indigo+room+performance",
			1033700,
			"SIMPLE_FPS"
		));
		// ImmutableMap.copyOf takes the HashMap's iteration order, which follows hashing, not the
		// order of the puts above; nothing reading this map should depend on put order.
		result.add(new TestDbResultTypeGroup(group189Key, ImmutableMap.copyOf(resultTypesMap189)));
		// Experience group for Indigo: the key is built as usual, but no result types are added.
		TestDbResultTypeGroupKey group190Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_1(), Preset.EXPERIENCE_HMD);
		HashMap<String, TestDbResultType> resultTypesMap190 = new HashMap<>();
		// An empty map still produces a group, so the EXPERIENCE_HMD preset has a key with zero
		// result types rather than no group at all. The HashMap declared type makes no difference
		// to copyOf.
		result.add(new TestDbResultTypeGroup(group190Key, ImmutableMap.copyOf(resultTypesMap190)));
		// Indigo performance custom group; its seven ids insert PERF_C where the PERFORMANCE group
		// used P, which keeps them distinct from that group's ids.
		TestDbResultTypeGroupKey group191Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_2(), Preset.CUSTOM);
		Map<String, TestDbResultType> resultTypesMap191 = new HashMap<>();
		resultTypesMap191.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_PERF_C", new TestDbResultType(
			"VrmaIndigoRoomOverallScorePerformanceC",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaIndigoRoomOverallScorePerformanceC",
			"vrma-irp-C",
			"vrmark+android+indigo+room+score+performance+custom+preset",
			1033300,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap191.put("VRMA_INDIGO_ROOM_FPS_AVERAGE_PERF_C", new TestDbResultType(
			"VrmaIndigoRoomFpsAverageC",
			"VRMarkAndroid Average",
			ResultBaseType.VRMA_FPS_AVERAGE,
			"VrmaIndigoRoomFpsAveragePerformanceC",
			"vrma-irp-fpsavg-C",
			"vrmark+android+indigo+room+fps+average+performance+custom+preset",
			1033400,
			"SIMPLE_FPS"
		));
		resultTypesMap191.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS", new TestDbResultType(
			"VrmaIndigoRoomOverallScorePerformanceCForPass",
			"VRMarkAndroid Score for pass",
			ResultBaseType.VRMA_SCORE_FOR_PASS,
			"VrmaIndigoRoomOverallScorePerformanceCForPass",
			"vrma-irp-C-pass",
			"vrmark+android+indigo+room+score+for+pass+performance+custom+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap191.put("VRMA_INDIGO_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS", new TestDbResultType(
			"VrmaIndigoRoomFpsAveragePerformanceCForPass",
			"VRMarkAndroid Average for pass",
			ResultBaseType.VRMA_FPS_AVERAGE_FOR_PASS,
			"VrmaIndigoRoomFpsAveragePerformanceCForPass",
			"vrma-irp-fpsavg-C-pass",
			"vrmark+android+indigo+room+fps+average+for+pass+performance+custom+preset",
			1033600,
			"SIMPLE_FPS"
		));
		// Custom groups keep the same ResultBaseType, unit string and int in each position as the
		// PERFORMANCE group; only ids and strings change.
		resultTypesMap191.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_PERF_C", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimatePerformanceC",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaIndigoRoomBatteryEstimatePerformanceC",
			"vrma-irp-be-C",
			"vrmark+android+indigo+room+battery+estimate+performance+custom+preset",
			1033610,
			"TIME"
		));
		resultTypesMap191.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateAccuracyPerformanceC",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaIndigoRoomBatteryEstimateAccuracyPerformanceC",
			"vrma-irp-bea-C",
			"vrmark+android+indigo+room+battery+estimate+accuracy+performance+custom+preset",
			1033611,
			"ACCURACY"
		));
		// Last id equals the Twist_2 entry's key VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM.
		resultTypesMap191.put("VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM", new TestDbResultType(
			"VrmaIndigoRoomPerformanceC",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaIndigoRoomPerformanceC",
			"vrma-irp-fps-C",
			"vrmark+android+indigo+room+performance+custom",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group191Key, ImmutableMap.copyOf(resultTypesMap191)));
		// First sustainability group. Sustainability groups swap the for-pass and fps-average
		// slots for a pass percentage and two counts, and mark the overall score BINARY instead of
		// SIMPLE_UNITLESS.
		TestDbResultTypeGroupKey group192Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_3(), Preset.SUST_QUICK);
		Map<String, TestDbResultType> resultTypesMap192 = new HashMap<>();
		resultTypesMap192.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_QUICK", new TestDbResultType(
			"VrmaIndigoRoomOverallScoreSustQuick",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaIndigoRoomOverallScoreSustQuick",
			"vrma-irs-SUSTQUICK",
			"vrmark+android+indigo+room+score+sustainability+quick+preset",
			1033300,
			"BINARY"
		));
		// Pass percentage sits in the 1033400 slot that holds the fps average in performance
		// groups, and is marked SIMPLE_PERCENTAGE.
		resultTypesMap192.put("VRMA_INDIGO_ROOM_PERC_PASSED_SUST_QUICK", new TestDbResultType(
			"VrmaIndigoRoomPercPassedSustQuick",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaIndigoRoomPercPassedSustQuick",
			"vrma-irs-pp-SUSTQUICK",
			"vrmark+android+indigo+room+perc+passed+sustainability+quick+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		// Passed count and loop count share ResultBaseType.VRMA_TEST_PART, so only their ids,
		// strings and ints tell them apart.
		resultTypesMap192.put("VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_QUICK", new TestDbResultType(
			"VrmaIndigoRoomPassedCountSustQuick",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomPassedCountSustQuick",
			"vrma-irs-pc-SUSTQUICK",
			"vrmark+android+indigo+room+passed+count+sustainability+quick+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap192.put("VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_QUICK", new TestDbResultType(
			"VrmaIndigoRoomLoopCountSustQuick",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomLoopCountSustQuick",
			"vrma-irs-lc-SUSTQUICK",
			"vrmark+android+indigo+room+loop+count+sustainability+quick+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap192.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_QUICK", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateSustQuick",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaIndigoRoomBatteryEstimateSustQuick",
			"vrma-irs-be-SUSTQUICK",
			"vrmark+android+indigo+room+battery+estimate+sustainability+quick+preset",
			1033610,
			"TIME"
		));
		resultTypesMap192.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateAccuracySustQuick",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaIndigoRoomBatteryEstimateAccuracySustQuick",
			"vrma-irs-bea-SUSTQUICK",
			"vrmark+android+indigo+room+battery+estimate+accuracy+sustainability+quick+preset",
			1033611,
			"ACCURACY"
		));
		// Last id equals the Twist_3 entry's key VRMA_INDIGO_ROOM_SUST_QUICK.
		resultTypesMap192.put("VRMA_INDIGO_ROOM_SUST_QUICK", new TestDbResultType(
			"VrmaIndigoRoomSustainabilityQuick",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaIndigoRoomSustainabilityQuick",
			"vrma-irs-fps-SUSTQUICK",
			"vrmark+android+indigo+room+sustainability+quick",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group192Key, ImmutableMap.copyOf(resultTypesMap192)));
		// Indigo SUST_HOUR group: same seven slots as SUST_QUICK, with HOUR in every id and
		// SUSTHOUR in every short code.
		TestDbResultTypeGroupKey group193Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_4(), Preset.SUST_HOUR);
		Map<String, TestDbResultType> resultTypesMap193 = new HashMap<>();
		resultTypesMap193.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_HOUR", new TestDbResultType(
			"VrmaIndigoRoomOverallScoreSustHour",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaIndigoRoomOverallScoreSustHour",
			"vrma-irs-SUSTHOUR",
			"vrmark+android+indigo+room+score+sustainability+hour+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap193.put("VRMA_INDIGO_ROOM_PERC_PASSED_SUST_HOUR", new TestDbResultType(
			"VrmaIndigoRoomPercPassedSustHour",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaIndigoRoomPercPassedSustHour",
			"vrma-irs-pp-SUSTHOUR",
			"vrmark+android+indigo+room+perc+passed+sustainability+hour+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap193.put("VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_HOUR", new TestDbResultType(
			"VrmaIndigoRoomPassedCountSustHour",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomPassedCountSustHour",
			"vrma-irs-pc-SUSTHOUR",
			"vrmark+android+indigo+room+passed+count+sustainability+hour+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap193.put("VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_HOUR", new TestDbResultType(
			"VrmaIndigoRoomLoopCountSustHour",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomLoopCountSustHour",
			"vrma-irs-lc-SUSTHOUR",
			"vrmark+android+indigo+room+loop+count+sustainability+hour+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap193.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_HOUR", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateSustHour",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaIndigoRoomBatteryEstimateSustHour",
			"vrma-irs-be-SUSTHOUR",
			"vrmark+android+indigo+room+battery+estimate+sustainability+hour+preset",
			1033610,
			"TIME"
		));
		resultTypesMap193.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateAccuracySustHour",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaIndigoRoomBatteryEstimateAccuracySustHour",
			"vrma-irs-bea-SUSTHOUR",
			"vrmark+android+indigo+room+battery+estimate+accuracy+sustainability+hour+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap193.put("VRMA_INDIGO_ROOM_SUST_HOUR", new TestDbResultType(
			"VrmaIndigoRoomSustainabilityHour",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaIndigoRoomSustainabilityHour",
			"vrma-irs-fps-SUSTHOUR",
			"vrmark+android+indigo+room+sustainability+hour",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group193Key, ImmutableMap.copyOf(resultTypesMap193)));
		// Indigo SUST_DAY group, same layout with DAY suffixes.
		TestDbResultTypeGroupKey group194Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_5(), Preset.SUST_DAY);
		Map<String, TestDbResultType> resultTypesMap194 = new HashMap<>();
		resultTypesMap194.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_DAY", new TestDbResultType(
			"VrmaIndigoRoomOverallScoreSustDay",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaIndigoRoomOverallScoreSustDay",
			"vrma-irs-SUSTDAY",
			"vrmark+android+indigo+room+score+sustainability+day+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap194.put("VRMA_INDIGO_ROOM_PERC_PASSED_SUST_DAY", new TestDbResultType(
			"VrmaIndigoRoomPercPassedSustDay",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaIndigoRoomPercPassedSustDay",
			"vrma-irs-pp-SUSTDAY",
			"vrmark+android+indigo+room+perc+passed+sustainability+day+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap194.put("VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_DAY", new TestDbResultType(
			"VrmaIndigoRoomPassedCountSustDay",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomPassedCountSustDay",
			"vrma-irs-pc-SUSTDAY",
			"vrmark+android+indigo+room+passed+count+sustainability+day+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap194.put("VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_DAY", new TestDbResultType(
			"VrmaIndigoRoomLoopCountSustDay",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomLoopCountSustDay",
			"vrma-irs-lc-SUSTDAY",
			"vrmark+android+indigo+room+loop+count+sustainability+day+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap194.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_DAY", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateSustDay",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaIndigoRoomBatteryEstimateSustDay",
			"vrma-irs-be-SUSTDAY",
			"vrmark+android+indigo+room+battery+estimate+sustainability+day+preset",
			1033610,
			"TIME"
		));
		resultTypesMap194.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateAccuracySustDay",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaIndigoRoomBatteryEstimateAccuracySustDay",
			"vrma-irs-bea-SUSTDAY",
			"vrmark+android+indigo+room+battery+estimate+accuracy+sustainability+day+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap194.put("VRMA_INDIGO_ROOM_SUST_DAY", new TestDbResultType(
			"VrmaIndigoRoomSustainabilityDay",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaIndigoRoomSustainabilityDay",
			"vrma-irs-fps-SUSTDAY",
			"vrmark+android+indigo+room+sustainability+day",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group194Key, ImmutableMap.copyOf(resultTypesMap194)));
		// Indigo SUST_WEEK group, same layout with WEEK suffixes.
		TestDbResultTypeGroupKey group195Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_6(), Preset.SUST_WEEK);
		Map<String, TestDbResultType> resultTypesMap195 = new HashMap<>();
		resultTypesMap195.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_WEEK", new TestDbResultType(
			"VrmaIndigoRoomOverallScoreSustWeek",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaIndigoRoomOverallScoreSustWeek",
			"vrma-irs-SUSTWEEK",
			"vrmark+android+indigo+room+score+sustainability+week+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap195.put("VRMA_INDIGO_ROOM_PERC_PASSED_SUST_WEEK", new TestDbResultType(
			"VrmaIndigoRoomPercPassedSustWeek",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaIndigoRoomPercPassedSustWeek",
			"vrma-irs-pp-SUSTWEEK",
			"vrmark+android+indigo+room+perc+passed+sustainability+week+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap195.put("VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_WEEK", new TestDbResultType(
			"VrmaIndigoRoomPassedCountSustWeek",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomPassedCountSustWeek",
			"vrma-irs-pc-SUSTWEEK",
			"vrmark+android+indigo+room+passed+count+sustainability+week+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap195.put("VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_WEEK", new TestDbResultType(
			"VrmaIndigoRoomLoopCountSustWeek",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomLoopCountSustWeek",
			"vrma-irs-lc-SUSTWEEK",
			"vrmark+android+indigo+room+loop+count+sustainability+week+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap195.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_WEEK", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateSustWeek",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaIndigoRoomBatteryEstimateSustWeek",
			"vrma-irs-be-SUSTWEEK",
			"vrmark+android+indigo+room+battery+estimate+sustainability+week+preset",
			1033610,
			"TIME"
		));
		resultTypesMap195.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateAccuracySustWeek",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaIndigoRoomBatteryEstimateAccuracySustWeek",
			"vrma-irs-bea-SUSTWEEK",
			"vrmark+android+indigo+room+battery+estimate+accuracy+sustainability+week+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap195.put("VRMA_INDIGO_ROOM_SUST_WEEK", new TestDbResultType(
			"VrmaIndigoRoomSustainabilityWeek",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaIndigoRoomSustainabilityWeek",
			"vrma-irs-fps-SUSTWEEK",
			"vrmark+android+indigo+room+sustainability+week",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group195Key, ImmutableMap.copyOf(resultTypesMap195)));
		// Indigo sustainability CUSTOM group. Its ids end in SUST_C, which keeps them apart from
		// the PERF_C ids of the performance custom group, though both keys use Preset.CUSTOM.
		TestDbResultTypeGroupKey group196Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_7(), Preset.CUSTOM);
		Map<String, TestDbResultType> resultTypesMap196 = new HashMap<>();
		resultTypesMap196.put("VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_C", new TestDbResultType(
			"VrmaIndigoRoomOverallScoreSustC",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaIndigoRoomOverallScoreSustC",
			"vrma-irs-C",
			"vrmark+android+indigo+room+score+sustainability+custom+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap196.put("VRMA_INDIGO_ROOM_PERC_PASSED_SUST_C", new TestDbResultType(
			"VrmaIndigoRoomPercPassedSustC",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaIndigoRoomPercPassedSustC",
			"vrma-irs-pp-C",
			"vrmark+android+indigo+room+perc+passed+sustainability+custom+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap196.put("VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_C", new TestDbResultType(
			"VrmaIndigoRoomPassedCountSustC",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomPassedCountSustC",
			"vrma-irs-pc-C",
			"vrmark+android+indigo+room+passed+count+sustainability+custom+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap196.put("VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_C", new TestDbResultType(
			"VrmaIndigoRoomLoopCountSustC",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaIndigoRoomLoopCountSustC",
			"vrma-irs-lc-C",
			"vrmark+android+indigo+room+loop+count+sustainability+custom+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap196.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_C", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateSustC",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaIndigoRoomBatteryEstimateSustC",
			"vrma-irs-be-C",
			"vrmark+android+indigo+room+battery+estimate+sustainability+custom+preset",
			1033610,
			"TIME"
		));
		resultTypesMap196.put("VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C", new TestDbResultType(
			"VrmaIndigoRoomBatteryEstimateAccuracySustC",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaIndigoRoomBatteryEstimateAccuracySustC",
			"vrma-irs-bea-C",
			"vrmark+android+indigo+room+battery+estimate+accuracy+sustainability+custom+preset",
			1033611,
			"ACCURACY"
		));
		// Last id equals the Twist_7 entry's key VRMA_INDIGO_ROOM_SUST_CUSTOM.
		resultTypesMap196.put("VRMA_INDIGO_ROOM_SUST_CUSTOM", new TestDbResultType(
			"VrmaIndigoRoomSustainabilityC",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaIndigoRoomSustainabilityC",
			"vrma-irs-fps-C",
			"vrmark+android+indigo+room+sustainability+c",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group196Key, ImmutableMap.copyOf(resultTypesMap196)));
		// Purple PERFORMANCE group: same seven result kinds and ints as the Indigo PERFORMANCE
		// group, with PURPLE in ids and prp in short codes.
		TestDbResultTypeGroupKey group197Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_8(), Preset.PERFORMANCE);
		Map<String, TestDbResultType> resultTypesMap197 = new HashMap<>();
		resultTypesMap197.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_P", new TestDbResultType(
			"VrmaPurpleRoomOverallScoreP",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaPurpleRoomOverallScoreP",
			"vrma-prp-P",
			"vrmark+android+purple+room+score+performance+preset",
			1033300,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap197.put("VRMA_PURPLE_ROOM_FPS_AVERAGE_P", new TestDbResultType(
			"VrmaPurpleRoomFpsAverageP",
			"VRMarkAndroid Average",
			ResultBaseType.VRMA_FPS_AVERAGE,
			"VrmaPurpleRoomFpsAverageP",
			"vrma-prp-fpsavg-P",
			"vrmark+android+purple+room+fps+average+performance+preset",
			1033400,
			"SIMPLE_FPS"
		));
		resultTypesMap197.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_P_FOR_PASS", new TestDbResultType(
			"VrmaPurpleRoomOverallScorePForPass",
			"VRMarkAndroid Score for pass",
			ResultBaseType.VRMA_SCORE_FOR_PASS,
			"VrmaPurpleRoomOverallScorePForPass",
			"vrma-prp-P-pass",
			"vrmark+android+purple+room+score+for+pass+performance+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap197.put("VRMA_PURPLE_ROOM_FPS_AVERAGE_P_FOR_PASS", new TestDbResultType(
			"VrmaPurpleRoomFpsAveragePForPass",
			"VRMarkAndroid Average for pass",
			ResultBaseType.VRMA_FPS_AVERAGE_FOR_PASS,
			"VrmaPurpleRoomFpsAveragePForPass",
			"vrma-prp-fpsavg-P-pass",
			"vrmark+android+purple+room+fps+average+for+pass+performance+preset",
			1033600,
			"SIMPLE_FPS"
		));
		resultTypesMap197.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_P", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateP",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaPurpleRoomBatteryEstimateP",
			"vrma-prp-be-P",
			"vrmark+android+purple+room+battery+estimate+performance+preset",
			1033610,
			"TIME"
		));
		resultTypesMap197.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_P", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateAccuracyP",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaPurpleRoomBatteryEstimateAccuracyP",
			"vrma-prp-bea-P",
			"vrmark+android+purple+room+battery+estimate+accuracy+performance+preset",
			1033611,
			"ACCURACY"
		));
		// Last id equals the Twist_8 entry's key VRMA_PURPLE_ROOM_PERFORMANCE.
		resultTypesMap197.put("VRMA_PURPLE_ROOM_PERFORMANCE", new TestDbResultType(
			"VrmaPurpleRoomPerformance",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaPurpleRoomPerformance",
			"vrma-prp-fps-P",
			"vrmark+android+purple+room+performance",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group197Key, ImmutableMap.copyOf(resultTypesMap197)));
		// Purple experience group, keyed like the others but left empty.
		TestDbResultTypeGroupKey group198Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_9(), Preset.EXPERIENCE_HMD);
		HashMap<String, TestDbResultType> resultTypesMap198 = new HashMap<>();
		// Adds the empty group so the Purple EXPERIENCE_HMD key still appears in the list.
		result.add(new TestDbResultTypeGroup(group198Key, ImmutableMap.copyOf(resultTypesMap198)));
		// Purple performance custom group, seven PERF_C ids mirroring the Indigo custom group.
		TestDbResultTypeGroupKey group199Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_10(), Preset.CUSTOM);
		Map<String, TestDbResultType> resultTypesMap199 = new HashMap<>();
		resultTypesMap199.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_PERF_C", new TestDbResultType(
			"VrmaPurpleRoomOverallScorePerformanceC",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaPurpleRoomOverallScorePerformanceC",
			"vrma-prp-C",
			"vrmark+android+purple+room+score+performance+custom+preset",
			1033300,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap199.put("VRMA_PURPLE_ROOM_FPS_AVERAGE_PERF_C", new TestDbResultType(
			"VrmaPurpleRoomFpsAverageC",
			"VRMarkAndroid Average",
			ResultBaseType.VRMA_FPS_AVERAGE,
			"VrmaPurpleRoomFpsAveragePerformanceC",
			"vrma-prp-fpsavg-C",
			"vrmark+android+purple+room+fps+average+performance+custom+preset",
			1033400,
			"SIMPLE_FPS"
		));
		resultTypesMap199.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS", new TestDbResultType(
			"VrmaPurpleRoomOverallScorePerformanceCForPass",
			"VRMarkAndroid Score for pass",
			ResultBaseType.VRMA_SCORE_FOR_PASS,
			"VrmaPurpleRoomOverallScorePerformanceCForPass",
			"vrma-prp-C-pass",
			"vrmark+android+purple+room+score+for+pass+performance+custom+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap199.put("VRMA_PURPLE_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS", new TestDbResultType(
			"VrmaPurpleRoomFpsAveragePerformanceCForPass",
			"VRMarkAndroid Average for pass",
			ResultBaseType.VRMA_FPS_AVERAGE_FOR_PASS,
			"VrmaPurpleRoomFpsAveragePerformanceCForPass",
			"vrma-prp-fpsavg-C-pass",
			"vrmark+android+purple+room+fps+average+for+pass+performance+custom+preset",
			1033600,
			"SIMPLE_FPS"
		));
		resultTypesMap199.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_PERF_C", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimatePerformanceC",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaPurpleRoomBatteryEstimatePerformanceC",
			"vrma-prp-be-C",
			"vrmark+android+purple+room+battery+estimate+performance+custom+preset",
			1033610,
			"TIME"
		));
		resultTypesMap199.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateAccuracyPerformanceC",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaPurpleRoomBatteryEstimateAccuracyPerformanceC",
			"vrma-prp-bea-C",
			"vrmark+android+purple+room+battery+estimate+accuracy+performance+custom+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap199.put("VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM", new TestDbResultType(
			"VrmaPurpleRoomPerformanceC",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaPurpleRoomPerformanceC",
			"vrma-prp-fps-C",
			"vrmark+android+purple+room+performance+custom",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group199Key, ImmutableMap.copyOf(resultTypesMap199)));
		// Purple SUST_QUICK group, same sustainability layout with BINARY overall score.
		TestDbResultTypeGroupKey group200Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_11(), Preset.SUST_QUICK);
		Map<String, TestDbResultType> resultTypesMap200 = new HashMap<>();
		resultTypesMap200.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_QUICK", new TestDbResultType(
			"VrmaPurpleRoomOverallScoreSustQuick",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaPurpleRoomOverallScoreSustQuick",
			"vrma-prs-SUSTQUICK",
			"vrmark+android+purple+room+score+sustainability+quick+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap200.put("VRMA_PURPLE_ROOM_PERC_PASSED_SUST_QUICK", new TestDbResultType(
			"VrmaPurpleRoomPercPassedSustQuick",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaPurpleRoomPercPassedSustQuick",
			"vrma-prs-pp-SUSTQUICK",
			"vrmark+android+purple+room+perc+passed+sustainability+quick+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap200.put("VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_QUICK", new TestDbResultType(
			"VrmaPurpleRoomPassedCountSustQuick",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomPassedCountSustQuick",
			"vrma-prs-pc-SUSTQUICK",
			"vrmark+android+purple+room+passed+count+sustainability+quick+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap200.put("VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_QUICK", new TestDbResultType(
			"VrmaPurpleRoomLoopCountSustQuick",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomLoopCountSustQuick",
			"vrma-prs-lc-SUSTQUICK",
			"vrmark+android+purple+room+loop+count+sustainability+quick+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap200.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_QUICK", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateSustQuick",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaPurpleRoomBatteryEstimateSustQuick",
			"vrma-prs-be-SUSTQUICK",
			"vrmark+android+purple+room+battery+estimate+sustainability+quick+preset",
			1033610,
			"TIME"
		));
		resultTypesMap200.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateAccuracySustQuick",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaPurpleRoomBatteryEstimateAccuracySustQuick",
			"vrma-prs-bea-SUSTQUICK",
			"vrmark+android+purple+room+battery+estimate+accuracy+sustainability+quick+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap200.put("VRMA_PURPLE_ROOM_SUST_QUICK", new TestDbResultType(
			"VrmaPurpleRoomSustainabilityQuick",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaPurpleRoomSustainabilityQuick",
			"vrma-prs-fps-SUSTQUICK",
			"vrmark+android+purple+room+sustainability+quick",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group200Key, ImmutableMap.copyOf(resultTypesMap200)));
		// Purple SUST_HOUR group.
		TestDbResultTypeGroupKey group201Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_12(), Preset.SUST_HOUR);
		Map<String, TestDbResultType> resultTypesMap201 = new HashMap<>();
		resultTypesMap201.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_HOUR", new TestDbResultType(
			"VrmaPurpleRoomOverallScoreSustHour",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaPurpleRoomOverallScoreSustHour",
			"vrma-prs-SUSTHOUR",
			"vrmark+android+purple+room+score+sustainability+hour+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap201.put("VRMA_PURPLE_ROOM_PERC_PASSED_SUST_HOUR", new TestDbResultType(
			"VrmaPurpleRoomPercPassedSustHour",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaPurpleRoomPercPassedSustHour",
			"vrma-prs-pp-SUSTHOUR",
			"vrmark+android+purple+room+perc+passed+sustainability+hour+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap201.put("VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_HOUR", new TestDbResultType(
			"VrmaPurpleRoomPassedCountSustHour",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomPassedCountSustHour",
			"vrma-prs-pc-SUSTHOUR",
			"vrmark+android+purple+room+passed+count+sustainability+hour+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap201.put("VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_HOUR", new TestDbResultType(
			"VrmaPurpleRoomLoopCountSustHour",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomLoopCountSustHour",
			"vrma-prs-lc-SUSTHOUR",
			"vrmark+android+purple+room+loop+count+sustainability+hour+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap201.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_HOUR", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateSustHour",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaPurpleRoomBatteryEstimateSustHour",
			"vrma-prs-be-SUSTHOUR",
			"vrmark+android+purple+room+battery+estimate+sustainability+hour+preset",
			1033610,
			"TIME"
		));
		resultTypesMap201.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateAccuracySustHour",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaPurpleRoomBatteryEstimateAccuracySustHour",
			"vrma-prs-bea-SUSTHOUR",
			"vrmark+android+purple+room+battery+estimate+accuracy+sustainability+hour+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap201.put("VRMA_PURPLE_ROOM_SUST_HOUR", new TestDbResultType(
			"VrmaPurpleRoomSustainabilityHour",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaPurpleRoomSustainabilityHour",
			"vrma-prs-fps-SUSTHOUR",
			"vrmark+android+purple+room+sustainability+hour",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group201Key, ImmutableMap.copyOf(resultTypesMap201)));
		// Purple SUST_DAY group.
		TestDbResultTypeGroupKey group202Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_13(), Preset.SUST_DAY);
		Map<String, TestDbResultType> resultTypesMap202 = new HashMap<>();
		resultTypesMap202.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_DAY", new TestDbResultType(
			"VrmaPurpleRoomOverallScoreSustDay",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaPurpleRoomOverallScoreSustDay",
			"vrma-prs-SUSTDAY",
			"vrmark+android+purple+room+score+sustainability+day+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap202.put("VRMA_PURPLE_ROOM_PERC_PASSED_SUST_DAY", new TestDbResultType(
			"VrmaPurpleRoomPercPassedSustDay",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaPurpleRoomPercPassedSustDay",
			"vrma-prs-pp-SUSTDAY",
			"vrmark+android+purple+room+perc+passed+sustainability+day+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap202.put("VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_DAY", new TestDbResultType(
			"VrmaPurpleRoomPassedCountSustDay",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomPassedCountSustDay",
			"vrma-prs-pc-SUSTDAY",
			"vrmark+android+purple+room+passed+count+sustainability+day+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap202.put("VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_DAY", new TestDbResultType(
			"VrmaPurpleRoomLoopCountSustDay",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomLoopCountSustDay",
			"vrma-prs-lc-SUSTDAY",
			"vrmark+android+purple+room+loop+count+sustainability+day+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap202.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_DAY", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateSustDay",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaPurpleRoomBatteryEstimateSustDay",
			"vrma-prs-be-SUSTDAY",
			"vrmark+android+purple+room+battery+estimate+sustainability+day+preset",
			1033610,
			"TIME"
		));
		resultTypesMap202.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateAccuracySustDay",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaPurpleRoomBatteryEstimateAccuracySustDay",
			"vrma-prs-bea-SUSTDAY",
			"vrmark+android+purple+room+battery+estimate+accuracy+sustainability+day+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap202.put("VRMA_PURPLE_ROOM_SUST_DAY", new TestDbResultType(
			"VrmaPurpleRoomSustainabilityDay",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaPurpleRoomSustainabilityDay",
			"vrma-prs-fps-SUSTDAY",
			"vrmark+android+purple+room+sustainability+day",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group202Key, ImmutableMap.copyOf(resultTypesMap202)));
		// Purple SUST_WEEK group.
		TestDbResultTypeGroupKey group203Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_14(), Preset.SUST_WEEK);
		Map<String, TestDbResultType> resultTypesMap203 = new HashMap<>();
		resultTypesMap203.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_WEEK", new TestDbResultType(
			"VrmaPurpleRoomOverallScoreSustWeek",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaPurpleRoomOverallScoreSustWeek",
			"vrma-prs-SUSTWEEK",
			"vrmark+android+purple+room+score+sustainability+week+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap203.put("VRMA_PURPLE_ROOM_PERC_PASSED_SUST_WEEK", new TestDbResultType(
			"VrmaPurpleRoomPercPassedSustWeek",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaPurpleRoomPercPassedSustWeek",
			"vrma-prs-pp-SUSTWEEK",
			"vrmark+android+purple+room+perc+passed+sustainability+week+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap203.put("VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_WEEK", new TestDbResultType(
			"VrmaPurpleRoomPassedCountSustWeek",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomPassedCountSustWeek",
			"vrma-prs-pc-SUSTWEEK",
			"vrmark+android+purple+room+passed+count+sustainability+week+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap203.put("VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_WEEK", new TestDbResultType(
			"VrmaPurpleRoomLoopCountSustWeek",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomLoopCountSustWeek",
			"vrma-prs-lc-SUSTWEEK",
			"vrmark+android+purple+room+loop+count+sustainability+week+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap203.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_WEEK", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateSustWeek",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaPurpleRoomBatteryEstimateSustWeek",
			"vrma-prs-be-SUSTWEEK",
			"vrmark+android+purple+room+battery+estimate+sustainability+week+preset",
			1033610,
			"TIME"
		));
		resultTypesMap203.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateAccuracySustWeek",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaPurpleRoomBatteryEstimateAccuracySustWeek",
			"vrma-prs-bea-SUSTWEEK",
			"vrmark+android+purple+room+battery+estimate+accuracy+sustainability+week+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap203.put("VRMA_PURPLE_ROOM_SUST_WEEK", new TestDbResultType(
			"VrmaPurpleRoomSustainabilityWeek",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaPurpleRoomSustainabilityWeek",
			"vrma-prs-fps-SUSTWEEK",
			"vrmark+android+purple+room+sustainability+week",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group203Key, ImmutableMap.copyOf(resultTypesMap203)));
		// Purple sustainability CUSTOM group, keyed by Twist_15 and Preset.CUSTOM.
		TestDbResultTypeGroupKey group204Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_15(), Preset.CUSTOM);
		Map<String, TestDbResultType> resultTypesMap204 = new HashMap<>();
		resultTypesMap204.put("VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_C", new TestDbResultType(
			"VrmaPurpleRoomOverallScoreSustC",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaPurpleRoomOverallScoreSustC",
			"vrma-prs-C",
			"vrmark+android+purple+room+score+sustainability+custom+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap204.put("VRMA_PURPLE_ROOM_PERC_PASSED_SUST_C", new TestDbResultType(
			"VrmaPurpleRoomPercPassedSustC",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaPurpleRoomPercPassedSustC",
			"vrma-prs-pp-C",
			"vrmark+android+purple+room+perc+passed+sustainability+custom+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap204.put("VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_C", new TestDbResultType(
			"VrmaPurpleRoomPassedCountSustC",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomPassedCountSustC",
			"vrma-prs-pc-C",
			"vrmark+android+purple+room+passed+count+sustainability+custom+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap204.put("VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_C", new TestDbResultType(
			"VrmaPurpleRoomLoopCountSustC",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaPurpleRoomLoopCountSustC",
			"vrma-prs-lc-C",
			"vrmark+android+purple+room+loop+count+sustainability+custom+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap204.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_C", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateSustC",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaPurpleRoomBatteryEstimateSustC",
			"vrma-prs-be-C",
			"vrmark+android+purple+room+battery+estimate+sustainability+custom+preset",
			1033610,
			"TIME"
		));
		resultTypesMap204.put("VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C", new TestDbResultType(
			"VrmaPurpleRoomBatteryEstimateAccuracySustC",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaPurpleRoomBatteryEstimateAccuracySustC",
			"vrma-prs-bea-C",
			"vrmark+android+purple+room+battery+estimate+accuracy+sustainability+custom+preset",
			1033611,
			"ACCURACY"
		));
		// Last id equals the Twist_15 entry's key VRMA_PURPLE_ROOM_SUST_CUSTOM.
		resultTypesMap204.put("VRMA_PURPLE_ROOM_SUST_CUSTOM", new TestDbResultType(
			"VrmaPurpleRoomSustainabilityC",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaPurpleRoomSustainabilityC",
			"vrma-prs-fps-C",
			"vrmark+android+purple+room+sustainability+c",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group204Key, ImmutableMap.copyOf(resultTypesMap204)));
		// Amber PERFORMANCE group: same seven result kinds and ints as the other PERFORMANCE
		// groups, with AMBER in ids and arp in short codes.
		TestDbResultTypeGroupKey group205Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_16(), Preset.PERFORMANCE);
		Map<String, TestDbResultType> resultTypesMap205 = new HashMap<>();
		resultTypesMap205.put("VRMA_AMBER_ROOM_OVERALL_SCORE_P", new TestDbResultType(
			"VrmaAmberRoomOverallScoreP",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaAmberRoomOverallScoreP",
			"vrma-arp-P",
			"vrmark+android+amber+room+score+performance+preset",
			1033300,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap205.put("VRMA_AMBER_ROOM_FPS_AVERAGE_P", new TestDbResultType(
			"VrmaAmberRoomFpsAverageP",
			"VRMarkAndroid Average",
			ResultBaseType.VRMA_FPS_AVERAGE,
			"VrmaAmberRoomFpsAverageP",
			"vrma-arp-fpsavg-P",
			"vrmark+android+amber+room+fps+average+performance+preset",
			1033400,
			"SIMPLE_FPS"
		));
		resultTypesMap205.put("VRMA_AMBER_ROOM_OVERALL_SCORE_P_FOR_PASS", new TestDbResultType(
			"VrmaAmberRoomOverallScorePForPass",
			"VRMarkAndroid Score for pass",
			ResultBaseType.VRMA_SCORE_FOR_PASS,
			"VrmaAmberRoomOverallScorePForPass",
			"vrma-arp-P-pass",
			"vrmark+android+amber+room+score+for+pass+performance+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap205.put("VRMA_AMBER_ROOM_FPS_AVERAGE_P_FOR_PASS", new TestDbResultType(
			"VrmaAmberRoomFpsAveragePForPass",
			"VRMarkAndroid Average for pass",
			ResultBaseType.VRMA_FPS_AVERAGE_FOR_PASS,
			"VrmaAmberRoomFpsAveragePForPass",
			"vrma-arp-fpsavg-P-pass",
			"vrmark+android+amber+room+fps+average+for+pass+performance+preset",
			1033600,
			"SIMPLE_FPS"
		));
		resultTypesMap205.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_P", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateP",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaAmberRoomBatteryEstimateP",
			"vrma-arp-be-P",
			"vrmark+android+amber+room+battery+estimate+performance+preset",
			1033610,
			"TIME"
		));
		resultTypesMap205.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_P", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateAccuracyP",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaAmberRoomBatteryEstimateAccuracyP",
			"vrma-arp-bea-P",
			"vrmark+android+amber+room+battery+estimate+accuracy+performance+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap205.put("VRMA_AMBER_ROOM_PERFORMANCE", new TestDbResultType(
			"VrmaAmberRoomPerformance",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaAmberRoomPerformance",
			"vrma-arp-fps-P",
			"vrmark+android+amber+room+performance",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group205Key, ImmutableMap.copyOf(resultTypesMap205)));
		// Amber experience group, keyed like the others but left empty.
		TestDbResultTypeGroupKey group206Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_17(), Preset.EXPERIENCE_HMD);
		HashMap<String, TestDbResultType> resultTypesMap206 = new HashMap<>();
		// Adds the empty group, the third and last EXPERIENCE_HMD group in the list.
		result.add(new TestDbResultTypeGroup(group206Key, ImmutableMap.copyOf(resultTypesMap206)));
		// Amber performance custom group with PERF_C ids.
		TestDbResultTypeGroupKey group207Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_18(), Preset.CUSTOM);
		Map<String, TestDbResultType> resultTypesMap207 = new HashMap<>();
		resultTypesMap207.put("VRMA_AMBER_ROOM_OVERALL_SCORE_PERF_C", new TestDbResultType(
			"VrmaAmberRoomOverallScorePerformanceC",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaAmberRoomOverallScorePerformanceC",
			"vrma-arp-C",
			"vrmark+android+amber+room+score+performance+custom+preset",
			1033300,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap207.put("VRMA_AMBER_ROOM_FPS_AVERAGE_PERF_C", new TestDbResultType(
			"VrmaAmberRoomFpsAverageC",
			"VRMarkAndroid Average",
			ResultBaseType.VRMA_FPS_AVERAGE,
			"VrmaAmberRoomFpsAveragePerformanceC",
			"vrma-arp-fpsavg-C",
			"vrmark+android+amber+room+fps+average+performance+custom+preset",
			1033400,
			"SIMPLE_FPS"
		));
		resultTypesMap207.put("VRMA_AMBER_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS", new TestDbResultType(
			"VrmaAmberRoomOverallScorePerformanceCForPass",
			"VRMarkAndroid Score for pass",
			ResultBaseType.VRMA_SCORE_FOR_PASS,
			"VrmaAmberRoomOverallScorePerformanceCForPass",
			"vrma-arp-C-pass",
			"vrmark+android+amber+room+score+for+pass+performance+custom+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap207.put("VRMA_AMBER_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS", new TestDbResultType(
			"VrmaAmberRoomFpsAveragePerformanceCForPass",
			"VRMarkAndroid Average for pass",
			ResultBaseType.VRMA_FPS_AVERAGE_FOR_PASS,
			"VrmaAmberRoomFpsAveragePerformanceCForPass",
			"vrma-arp-fpsavg-C-pass",
			"vrmark+android+amber+room+fps+average+for+pass+performance+custom+preset",
			1033600,
			"SIMPLE_FPS"
		));
		resultTypesMap207.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_PERF_C", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimatePerformanceC",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaAmberRoomBatteryEstimatePerformanceC",
			"vrma-arp-be-C",
			"vrmark+android+amber+room+battery+estimate+performance+custom+preset",
			1033610,
			"TIME"
		));
		resultTypesMap207.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateAccuracyPerformanceC",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaAmberRoomBatteryEstimateAccuracyPerformanceC",
			"vrma-arp-bea-C",
			"vrmark+android+amber+room+battery+estimate+accuracy+performance+custom+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap207.put("VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM", new TestDbResultType(
			"VrmaAmberRoomPerformanceC",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaAmberRoomPerformanceC",
			"vrma-arp-fps-C",
			"vrmark+android+amber+room+performance+custom",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group207Key, ImmutableMap.copyOf(resultTypesMap207)));
		// Amber SUST_QUICK group, keyed by Twist_19.
		TestDbResultTypeGroupKey group208Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_19(), Preset.SUST_QUICK);
		Map<String, TestDbResultType> resultTypesMap208 = new HashMap<>();
		resultTypesMap208.put("VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_QUICK", new TestDbResultType(
			"VrmaAmberRoomOverallScoreSustQuick",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaAmberRoomOverallScoreSustQuick",
			"vrma-ars-SUSTQUICK",
			"vrmark+android+amber+room+score+sustainability+quick+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap208.put("VRMA_AMBER_ROOM_PERC_PASSED_SUST_QUICK", new TestDbResultType(
			"VrmaAmberRoomPercPassedSustQuick",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaAmberRoomPercPassedSustQuick",
			"vrma-ars-pp-SUSTQUICK",
			"vrmark+android+amber+room+perc+passed+sustainability+quick+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap208.put("VRMA_AMBER_ROOM_PASSED_COUNT_SUST_QUICK", new TestDbResultType(
			"VrmaAmberRoomPassedCountSustQuick",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomPassedCountSustQuick",
			"vrma-ars-pc-SUSTQUICK",
			"vrmark+android+amber+room+passed+count+sustainability+quick+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap208.put("VRMA_AMBER_ROOM_LOOP_COUNT_SUST_QUICK", new TestDbResultType(
			"VrmaAmberRoomLoopCountSustQuick",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomLoopCountSustQuick",
			"vrma-ars-lc-SUSTQUICK",
			"vrmark+android+amber+room+loop+count+sustainability+quick+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap208.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_QUICK", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateSustQuick",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaAmberRoomBatteryEstimateSustQuick",
			"vrma-ars-be-SUSTQUICK",
			"vrmark+android+amber+room+battery+estimate+sustainability+quick+preset",
			1033610,
			"TIME"
		));
		resultTypesMap208.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateAccuracySustQuick",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaAmberRoomBatteryEstimateAccuracySustQuick",
			"vrma-ars-bea-SUSTQUICK",
			"vrmark+android+amber+room+battery+estimate+accuracy+sustainability+quick+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap208.put("VRMA_AMBER_ROOM_SUST_QUICK", new TestDbResultType(
			"VrmaAmberRoomSustainabilityQuick",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaAmberRoomSustainabilityQuick",
			"vrma-ars-fps-SUSTQUICK",
			"vrmark+android+amber+room+sustainability+quick",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group208Key, ImmutableMap.copyOf(resultTypesMap208)));
		// Amber SUST_HOUR group, keyed by Twist_20.
		TestDbResultTypeGroupKey group209Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_20(), Preset.SUST_HOUR);
		Map<String, TestDbResultType> resultTypesMap209 = new HashMap<>();
		resultTypesMap209.put("VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_HOUR", new TestDbResultType(
			"VrmaAmberRoomOverallScoreSustHour",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaAmberRoomOverallScoreSustHour",
			"vrma-ars-SUSTHOUR",
			"vrmark+android+amber+room+score+sustainability+hour+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap209.put("VRMA_AMBER_ROOM_PERC_PASSED_SUST_HOUR", new TestDbResultType(
			"VrmaAmberRoomPercPassedSustHour",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaAmberRoomPercPassedSustHour",
			"vrma-ars-pp-SUSTHOUR",
			"vrmark+android+amber+room+perc+passed+sustainability+hour+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap209.put("VRMA_AMBER_ROOM_PASSED_COUNT_SUST_HOUR", new TestDbResultType(
			"VrmaAmberRoomPassedCountSustHour",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomPassedCountSustHour",
			"vrma-ars-pc-SUSTHOUR",
			"vrmark+android+amber+room+passed+count+sustainability+hour+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap209.put("VRMA_AMBER_ROOM_LOOP_COUNT_SUST_HOUR", new TestDbResultType(
			"VrmaAmberRoomLoopCountSustHour",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomLoopCountSustHour",
			"vrma-ars-lc-SUSTHOUR",
			"vrmark+android+amber+room+loop+count+sustainability+hour+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap209.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_HOUR", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateSustHour",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaAmberRoomBatteryEstimateSustHour",
			"vrma-ars-be-SUSTHOUR",
			"vrmark+android+amber+room+battery+estimate+sustainability+hour+preset",
			1033610,
			"TIME"
		));
		resultTypesMap209.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateAccuracySustHour",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaAmberRoomBatteryEstimateAccuracySustHour",
			"vrma-ars-bea-SUSTHOUR",
			"vrmark+android+amber+room+battery+estimate+accuracy+sustainability+hour+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap209.put("VRMA_AMBER_ROOM_SUST_HOUR", new TestDbResultType(
			"VrmaAmberRoomSustainabilityHour",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaAmberRoomSustainabilityHour",
			"vrma-ars-fps-SUSTHOUR",
			"vrmark+android+amber+room+sustainability+hour",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group209Key, ImmutableMap.copyOf(resultTypesMap209)));
		// Amber SUST_DAY group, keyed by Twist_21.
		TestDbResultTypeGroupKey group210Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_21(), Preset.SUST_DAY);
		Map<String, TestDbResultType> resultTypesMap210 = new HashMap<>();
		resultTypesMap210.put("VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_DAY", new TestDbResultType(
			"VrmaAmberRoomOverallScoreSustDay",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaAmberRoomOverallScoreSustDay",
			"vrma-ars-SUSTDAY",
			"vrmark+android+amber+room+score+sustainability+day+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap210.put("VRMA_AMBER_ROOM_PERC_PASSED_SUST_DAY", new TestDbResultType(
			"VrmaAmberRoomPercPassedSustDay",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaAmberRoomPercPassedSustDay",
			"vrma-ars-pp-SUSTDAY",
			"vrmark+android+amber+room+perc+passed+sustainability+day+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap210.put("VRMA_AMBER_ROOM_PASSED_COUNT_SUST_DAY", new TestDbResultType(
			"VrmaAmberRoomPassedCountSustDay",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomPassedCountSustDay",
			"vrma-ars-pc-SUSTDAY",
			"vrmark+android+amber+room+passed+count+sustainability+day+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap210.put("VRMA_AMBER_ROOM_LOOP_COUNT_SUST_DAY", new TestDbResultType(
			"VrmaAmberRoomLoopCountSustDay",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomLoopCountSustDay",
			"vrma-ars-lc-SUSTDAY",
			"vrmark+android+amber+room+loop+count+sustainability+day+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap210.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_DAY", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateSustDay",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaAmberRoomBatteryEstimateSustDay",
			"vrma-ars-be-SUSTDAY",
			"vrmark+android+amber+room+battery+estimate+sustainability+day+preset",
			1033610,
			"TIME"
		));
		resultTypesMap210.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateAccuracySustDay",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaAmberRoomBatteryEstimateAccuracySustDay",
			"vrma-ars-bea-SUSTDAY",
			"vrmark+android+amber+room+battery+estimate+accuracy+sustainability+day+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap210.put("VRMA_AMBER_ROOM_SUST_DAY", new TestDbResultType(
			"VrmaAmberRoomSustainabilityDay",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaAmberRoomSustainabilityDay",
			"vrma-ars-fps-SUSTDAY",
			"vrmark+android+amber+room+sustainability+day",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group210Key, ImmutableMap.copyOf(resultTypesMap210)));
		// Amber SUST_WEEK group, keyed by Twist_22.
		TestDbResultTypeGroupKey group211Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_22(), Preset.SUST_WEEK);
		Map<String, TestDbResultType> resultTypesMap211 = new HashMap<>();
		resultTypesMap211.put("VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_WEEK", new TestDbResultType(
			"VrmaAmberRoomOverallScoreSustWeek",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaAmberRoomOverallScoreSustWeek",
			"vrma-ars-SUSTWEEK",
			"vrmark+android+amber+room+score+sustainability+week+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap211.put("VRMA_AMBER_ROOM_PERC_PASSED_SUST_WEEK", new TestDbResultType(
			"VrmaAmberRoomPercPassedSustWeek",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaAmberRoomPercPassedSustWeek",
			"vrma-ars-pp-SUSTWEEK",
			"vrmark+android+amber+room+perc+passed+sustainability+week+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap211.put("VRMA_AMBER_ROOM_PASSED_COUNT_SUST_WEEK", new TestDbResultType(
			"VrmaAmberRoomPassedCountSustWeek",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomPassedCountSustWeek",
			"vrma-ars-pc-SUSTWEEK",
			"vrmark+android+amber+room+passed+count+sustainability+week+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap211.put("VRMA_AMBER_ROOM_LOOP_COUNT_SUST_WEEK", new TestDbResultType(
			"VrmaAmberRoomLoopCountSustWeek",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomLoopCountSustWeek",
			"vrma-ars-lc-SUSTWEEK",
			"vrmark+android+amber+room+loop+count+sustainability+week+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap211.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_WEEK", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateSustWeek",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaAmberRoomBatteryEstimateSustWeek",
			"vrma-ars-be-SUSTWEEK",
			"vrmark+android+amber+room+battery+estimate+sustainability+week+preset",
			1033610,
			"TIME"
		));
		resultTypesMap211.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateAccuracySustWeek",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaAmberRoomBatteryEstimateAccuracySustWeek",
			"vrma-ars-bea-SUSTWEEK",
			"vrmark+android+amber+room+battery+estimate+accuracy+sustainability+week+preset",
			1033611,
			"ACCURACY"
		));
		resultTypesMap211.put("VRMA_AMBER_ROOM_SUST_WEEK", new TestDbResultType(
			"VrmaAmberRoomSustainabilityWeek",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaAmberRoomSustainabilityWeek",
			"vrma-ars-fps-SUSTWEEK",
			"vrmark+android+amber+room+sustainability+week",
			1033700,
			"SIMPLE_FPS"
		));
		result.add(new TestDbResultTypeGroup(group211Key, ImmutableMap.copyOf(resultTypesMap211)));
		// Keyed by the Amber sustainability custom entry, whose family is the Amber sustainability
		// family.
		TestDbResultTypeGroupKey group212Key = new TestDbResultTypeGroupKey(
				load_group_tpt_Twist_23(), Preset.CUSTOM);
		// Same seven sustainability slots as the other sustainability custom groups, with SUST_C
		// ids.
		Map<String, TestDbResultType> resultTypesMap212 = new HashMap<>();
		resultTypesMap212.put("VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_C", new TestDbResultType(
			"VrmaAmberRoomOverallScoreSustC",
			"VRMarkAndroid Score",
			ResultBaseType.VRMA_SCORE,
			"VrmaAmberRoomOverallScoreSustC",
			"vrma-ars-C",
			"vrmark+android+amber+room+score+sustainability+custom+preset",
			1033300,
			"BINARY"
		));
		resultTypesMap212.put("VRMA_AMBER_ROOM_PERC_PASSED_SUST_C", new TestDbResultType(
			"VrmaAmberRoomPercPassedSustC",
			"VRMarkAndroid perc passed",
			ResultBaseType.VRMA_SUST_TEST_PERC_PASSED,
			"VrmaAmberRoomPercPassedSustC",
			"vrma-ars-pp-C",
			"vrmark+android+amber+room+perc+passed+sustainability+custom+preset",
			1033400,
			"SIMPLE_PERCENTAGE"
		));
		resultTypesMap212.put("VRMA_AMBER_ROOM_PASSED_COUNT_SUST_C", new TestDbResultType(
			"VrmaAmberRoomPassedCountSustC",
			"VRMarkAndroid passed count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomPassedCountSustC",
			"vrma-ars-pc-C",
			"vrmark+android+amber+room+passed+count+sustainability+custom+preset",
			1033500,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap212.put("VRMA_AMBER_ROOM_LOOP_COUNT_SUST_C", new TestDbResultType(
			"VrmaAmberRoomLoopCountSustC",
			"VRMarkAndroid loop count",
			ResultBaseType.VRMA_TEST_PART,
			"VrmaAmberRoomLoopCountSustC",
			"vrma-ars-lc-C",
			"vrmark+android+amber+room+loop+count+sustainability+custom+preset",
			1033600,
			"SIMPLE_UNITLESS"
		));
		resultTypesMap212.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_C", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateSustC",
			"VRMarkAndroid battery estimate",
			ResultBaseType.VRMA_BATTERY_ESTIMATE,
			"VrmaAmberRoomBatteryEstimateSustC",
			"vrma-ars-be-C",
			"vrmark+android+amber+room+battery+estimate+sustainability+custom+preset",
			1033610,
			"TIME"
		));
		resultTypesMap212.put("VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C", new TestDbResultType(
			"VrmaAmberRoomBatteryEstimateAccuracySustC",
			"VRMarkAndroid battery estimate accuracy",
			ResultBaseType.VRMA_BATTERY_ESTIMATE_ACCURACY,
			"VrmaAmberRoomBatteryEstimateAccuracySustC",
			"vrma-ars-bea-C",
			"vrmark+android+amber+room+battery+estimate+accuracy+sustainability+custom+preset",
			1033611,
			"ACCURACY"
		));
		// Last id equals the Twist_23 entry's key VRMA_AMBER_ROOM_SUST_CUSTOM.
		resultTypesMap212.put("VRMA_AMBER_ROOM_SUST_CUSTOM", new TestDbResultType(
			"VrmaAmberRoomSustainabilityC",
			"VRMarkAndroid fps",
			ResultBaseType.VRMA_COMPLEMENTARY_SCORE,
			"VrmaAmberRoomSustainabilityC",
			"vrma-ars-fps-C",
			"vrmark+android+amber+room+sustainability+c",
			1033700,
			"SIMPLE_FPS"
		));
		// Twenty-fourth and last group; the list order matches the numbering of the Twist helpers,
		// 0 through 23.
		result.add(new TestDbResultTypeGroup(group212Key, ImmutableMap.copyOf(resultTypesMap212)));
		return result;
	}

	/**
	 * Builds the single group for the UnsupportedProducts source. It is keyed by the placeholder
	 * entry and Preset.DEFAULT, while the entry inside carries Preset.UNKNOWN, so here the key's
	 * preset and the entry's preset differ, unlike every Twist group.
	 */
	private List<TestDbResultTypeGroup> load_result_UnsupportedProducts() {
		List<TestDbResultTypeGroup> result = new ArrayList<>();
		TestDbResultTypeGroupKey group281Key = new TestDbResultTypeGroupKey(
				load_group_tpt_UnsupportedProducts_0(), Preset.DEFAULT);
		Map<String, TestDbResultType> resultTypesMap281 = new HashMap<>();
		// The only result type is a placeholder with ResultBaseType.UNKNOWN and int 1000000. Its
		// last argument is null; ImmutableMap.copyOf rejects null keys and values but does not
		// inspect fields inside a value.
		resultTypesMap281.put("UNKNOWN", new TestDbResultType(
			"Unknown",
			"Unknown",
			ResultBaseType.UNKNOWN,
			"Unknown",
			"unknown",
			"unknown+",
			1000000,
			null
		));
		// The returned list always holds exactly this one group.
		result.add(new TestDbResultTypeGroup(group281Key, ImmutableMap.copyOf(resultTypesMap281)));
		return result;
	}

}
