/*
 * Holds string constants, each made by appending a distinct suffix to one shared prefix, so every
 * key is namespaced and no two constants share a value. The class has only static final fields and
 * no methods, and callers read the fields directly. Each value is a compile-time constant
 * expression, so javac copies the resulting string into every class that uses it. An edit to
 * PREFIX or to any suffix therefore reaches a caller only after that caller is recompiled.
 */
package com.nornetec.flamenco.ui;

/**
 * Final and made only of static fields, so it acts purely as a namespace for the keys.
 */
public final class BundleKeys {

  /**
   * Ends with a dot so the joined keys read as dotted names; PREFIX + "SettingsXml", for example,
   * yields com.nornetec.android.SettingsXml. Changing it changes every key below at once, and any
   * string built earlier from the old prefix would no longer equal the new keys.
   */
  public static final String PREFIX = "com.nornetec.android.";

  /**
   * The early keys use camel-case suffixes and later ones repeat the upper-case constant name.
   * Keys match only by their string value, so the two styles can sit side by side.
   */
  public static final String WORKLOAD_RESULT_XML_KEY = PREFIX + "WorkloadResultXml";
  public static final String SETTINGS_XML_KEY = PREFIX + "SettingsXml";
  public static final String BENCHMARK_RUN_XML = PREFIX + "BenchmarkRunXml";
  /**
   * The stored suffix is "BenchmarkFilePath", not the constant's name. Renaming this constant
   * leaves the key unchanged, while editing the literal changes it.
   */
  public static final String RUN_STATE_FILE_PATH = PREFIX + "BenchmarkFilePath";
  public static final String CUSTOM_RUN_SCREEN_ID = PREFIX + "CUSTOM_RUN_SCREEN_ID";
  /**
   * The suffix "InstallDLC" differs from the constant name, so search for the literal as well as
   * the name when tracing this key.
   */
  public static final String INSTALL_TEST_DATA = PREFIX + "InstallDLC";
  public static final String VULKAN_NATIVE_ACTIVITY_CLASS = PREFIX + "VULKAN_NATIVE_ACTIVITY_CLASS";

  public static final String CUSTOM_RUN_FROM_RECOMMENDED_SCREEN = PREFIX + "CUSTOM_RUN_FROM_RECOMMENDED_SCREEN";
  public static final String BATTERY_TEST_DATA_TEMPORARY_FOLDER = PREFIX + "BATTERY_TEST_DATA_TEMPORARY_FOLDER";
  /**
   * Differs from BENCHMARK_RUN_RESULTS_IDS below by a single trailing S, in both name and value,
   * so the two are easy to mix up.
   */
  public static final String BENCHMARK_RUN_RESULTS_ID = PREFIX + "BENCHMARK_RUN_RESULTS_ID";
  public static final String BENCHMARK_RUN_IDENTIFIER = PREFIX + "BENCHMARK_RUN_IDENTIFIER";
  public static final String BENCHMARK_RUN_MILLIS_UNTIL_FINISHED = PREFIX + "BENCHMARK_RUN_MILLIS_UNTIL_FINISHED";
  public static final String BENCHMARK_RUN_ERRORS = PREFIX + "BENCHMARK_RUN_ERRORS";
  public static final String BENCHMARK_RUN_RESULTS_IDS = PREFIX + "BENCHMARK_RUN_RESULTS_IDS";
  public static final String BENCHMARK_RUN_SAVED_INSTANCE_TIMESTAMP = PREFIX + "BENCHMARK_RUN_SAVED_INSTANCE_TIMESTAMP";
  public static final String TUTORIAL_END_SILENTLY = PREFIX + "TUTORIAL_END_SILENTLY";
  public static final String MAIN_ACTIVITY_MESSAGE_CONTAINER = PREFIX + "MAIN_ACTIVITY_MESSAGE_CONTAINER";
  /**
   * Stored as "OPENGL_DETAILS", a suffix that does not follow the constant name
   * OPENGL_DRIVER_VERSION.
   */
  public static final String OPENGL_DRIVER_VERSION = PREFIX + "OPENGL_DETAILS";
  public static final String OPENGL_EXTENSIONS = PREFIX + "OPENGL_EXTENSIONS";
  public static final String API_AND_OS_TYPE_AND_VERSION_LIST = PREFIX + "API_AND_OS_TYPE_AND_VERSION_LIST";

  /**
   * These singular DEVICE_FRAGMENT_ keys and the DEVICES_ keys below are separate groups. Their
   * values never coincide because each keeps its own leading word.
   */
  public static final String DEVICE_FRAGMENT_DEVICE_JSON_MINIMAL = PREFIX + "DEVICE_FRAGMENT_DEVICE_JSON_MINIMAL";
  public static final String DEVICE_FRAGMENT_DEVICE_JSON = PREFIX + "DEVICE_FRAGMENT_DEVICE_JSON";
  public static final String DEVICE_FRAGMENT_IS_MY_DEVICE_MODE = PREFIX + "DEVICE_FRAGMENT_IS_MY_DEVICE_MODE";
  public static final String DEVICE_FRAGMENT_TEST_SELECTED_DEFAULT = PREFIX + "DEVICE_FRAGMENT_TEST_SELECTED_DEFAULT";
  public static final String DEVICE_FRAGMENT_FILTER_SELECTED_DEFAULT = PREFIX + "DEVICE_FRAGMENT_FILTER_SELECTED_DEFAULT";
  public static final String DEVICE_FRAGMENT_DEVICE_INFOS = PREFIX + "DEVICE_FRAGMENT_DEVICE_INFOS";
  public static final String DEVICE_FRAGMENT_IS_DEVICE_UNRECOGNIZED = PREFIX + "DEVICE_FRAGMENT_IS_DEVICE_UNRECOGNIZED";

  public static final String DEVICES_LIST_OF_SELECTED = PREFIX + "DEVICES_LIST_OF_SELECTED";
  public static final String DEVICES_LIST_SEARCH_RESULTS = PREFIX + "DEVICES_LIST_SEARCH_RESULTS";
  public static final String DEVICES_FILTER_TEST_ALL = PREFIX + "DEVICES_FILTER_TEST_ALL";
  public static final String DEVICES_FILTER_METADATA = PREFIX + "DEVICES_FILTER_METADATA";
  public static final String DEVICES_FILTERS_SELECTED = PREFIX + "DEVICES_FILTERS_SELECTED";

  public static final String DEVICES_MY_DEVICE = PREFIX + "DEVICES_MY_DEVICE";

  /**
   * Comparison selections come as paired _KEYS and _VALUES constants for filters and for tests,
   * plus a separate _DEFAULT key for each. Note that the test default uses TEST while the key and
   * value pair uses TESTS.
   */
  public static final String DEVICES_COMPARISON_TEST_SELECTED_DEFAULT = PREFIX + "DEVICES_COMPARISON_TEST_SELECTED_DEFAULT";
  public static final String DEVICES_COMPARISON_FILTER_SELECTED_KEYS = PREFIX + "DEVICES_COMPARISON_FILTER_SELECTED_KEYS";
  public static final String DEVICES_COMPARISON_FILTER_SELECTED_DEFAULT = PREFIX + "DEVICES_COMPARISON_FILTER_SELECTED_DEFAULT";
  public static final String DEVICES_COMPARISON_FILTER_SELECTED_VALUES = PREFIX + "DEVICES_COMPARISON_FILTER_SELECTED_VALUES";
  public static final String DEVICES_COMPARISON_TESTS_SELECTED_KEYS = PREFIX + "DEVICES_COMPARISON_TESTS_SELECTED_KEYS";
  public static final String DEVICES_COMPARISON_TESTS_SELECTED_VALUES = PREFIX + "DEVICES_COMPARISON_TESTS_SELECTED_VALUES";
  public static final String DEVICES_COMPARISON_DEVICES_MINIMALS = PREFIX + "DEVICES_COMPARISON_DEVICES_MINIMALS";
  public static final String DEVICES_COMPARISON_DEVICES_JSONS = PREFIX + "DEVICES_COMPARISON_DEVICES_JSONS";

  public static final String RESULT_DETAIL_SCORES = PREFIX + "RESULT_DETAIL_SCORES";

  public static final String RESULT_DETAIL_FINISHED_PROCESSING = PREFIX + "RESULT_DETAIL_FINISHED_PROCESSING";
  public static final String RESULT_FORMULAS_LAYOUT_ID = PREFIX + "RESULT_FORMULAS_LAYOUT_ID";
  public static final String RESULT_FORMULAS_TEC_SPEC_URL = PREFIX + "RESULT_FORMULAS_TEC_SPEC_URL";

  public static final String LICENSE_KEY = PREFIX + "LICENSE_KEY";

  public static final String BENCHMARK_TEST = PREFIX + "BenchmarkTest";
  public static final String BENCHMARK_SAVED_BMRUN = PREFIX + "BENCHMARK_SAVED_BMRUN";
  public static final String BENCHMARK_LAUNCHER_TASKS = PREFIX + "BENCHMARK_LAUNCHER_TASKS";
  public static final String CUSTOM_RUN_DIALOG_TITLE = PREFIX + "CUSTOM_RUN_DIALOG_TITLE";
  public static final String CUSTOM_RUN_DIALOG_SELECTION_MODE = PREFIX + "CUSTOM_RUN_DIALOG_SELECTION_MODE";
  public static final String CUSTOM_RUN_DIALOG_TESTS = PREFIX + "CUSTOM_RUN_DIALOG_TESTS";
  public static final String CUSTOM_RUN_DIALOG_TESTS_STATUSES = PREFIX + "CUSTOM_RUN_DIALOG_TESTS_STATUSES";
  /**
   * BENCHMARKS_TEST_AND_PRESET_TYPES and BENCHMARKS_TEST_AND_PRESET_TYPE differ only by the final
   * S, and TEST_AND_PRESET_TYPE_PAIR lacks the BENCHMARKS_ start.
   */
  public static final String BENCHMARKS_TEST_AND_PRESET_TYPES = PREFIX + "BENCHMARKS_TEST_AND_PRESET_TYPES";
  public static final String BENCHMARKS_TEST_AND_PRESET_TYPE = PREFIX + "BENCHMARKS_TEST_AND_PRESET_TYPE";
  public static final String TEST_AND_PRESET_TYPE_PAIR = PREFIX + "TEST_AND_PRESET_TYPE_PAIR";
  @Deprecated
  public static final String BENCHMARK_TEST_FAMILY = PREFIX + "BenchmarkTestType";
  @Deprecated
  public static final String BENCHMARK_TEST_PRESET = PREFIX + "BenchmarkTestPreset";
  @Deprecated
  public static final String BENCHMARK_TEST_VERSION = PREFIX + "BenchmarkTestVersion";
  public static final String BENCHMARK_RESULT_STORIES = PREFIX + "BENCHMARK_RESULT_STORIES";
  public static final String BENCHMARK_RESULT_DB_ENTRY = PREFIX + "BENCHMARK_RESULT_DB_ENTRY";
  public static final String SINGLE_STORY = PREFIX + "SINGLE_STORY";
  public static final String MULTIPLE_STORIES = PREFIX + "MULTIPLE_STORIES";
  public static final String RESULT_DATA_LIST = PREFIX + "RESULT_DATA_LIST";
  public static final String RESULT_DATA_PAIR = PREFIX + "RESULT_DATA_PAIR";
  public static final String RESULT_DATA_STORY = PREFIX + "RESULT_DATA_STORY";
  public static final String SINGLE_TEST_NAME = PREFIX + "SINGLE_TEST_NAME";
  public static final String SINGLE_TEST_DB_ID = PREFIX + "SINGLE_TEST_DB_ID";
  public static final String SINGLE_TEST_OVERALL_SCORE = PREFIX + "SINGLE_TEST_OVERALL_SCORE";
  /**
   * The value carries an extra KEY_ before the name, which gives
   * com.nornetec.android.KEY_BENCHMARK_FRAGMENT_BUNDLE.
   */
  public static final String BENCHMARK_FRAGMENT_BUNDLE = PREFIX + "KEY_BENCHMARK_FRAGMENT_BUNDLE";

  public static final String COMPARISON_DATA_ENTRIES = PREFIX + "COMPARISON_DATA_ENTRIES";
  public static final String COMPARISON_DATA_LOADED = PREFIX + "COMPARISON_DATA_LOADED";

  /**
   * The FULLSCREEN_COMPARISON_ keys share a stem with COMPARISON_DATA_ENTRIES and
   * COMPARISON_DATA_LOADED above, yet each has its own distinct value.
   */
  public static final String FULLSCREEN_COMPARISON_USER_BEST_SCORE = PREFIX + "FULLSCREEN_COMPARISON_USER_BEST_SCORE";
  public static final String FULLSCREEN_COMPARISON_METADATA = PREFIX + "FULLSCREEN_COMPARISON_METADATA";
  public static final String FULLSCREEN_COMPARISON_DISTRIBUTION = PREFIX + "FULLSCREEN_COMPARISON_DISTRIBUTION";
  public static final String FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES = PREFIX + "FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES";
  public static final String FULLSCREEN_COMPARISON_WITH_DISTRIBUTION = PREFIX + "FULLSCREEN_COMPARISON_WITH_DISTRIBUTION";
  public static final String FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES_SELECTED_POSITION = PREFIX + "FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES_SELECTED_POSITION";

  public static final String MONITORING_DATA_ENTRIES = PREFIX + "MONITORING_DATA_ENTRIES";
  public static final String MONITORING_DATA_STORY = PREFIX + "MONITORING_DATA_STORY";
  public static final String MONITORING_DATA_FOLDER = PREFIX + "MONITORING_DATA_FOLDER";
  public static final String FULLSCREEN_MONITORING_DATA_SELECTED_TYPES = PREFIX + "FULLSCREEN_MONITORING_DATA_SELECTED_TYPES";
  public static final String FULLSCREEN_MONITORING_DATA_SELECTED_POSITION = PREFIX + "FULLSCREEN_MONITORING_DATA_SELECTED_POSITION";
  public static final String FULLSCREEN_MONITORING_DATA_ENTRIES = PREFIX + "FULLSCREEN_MONITORING_DATA_ENTRIES";

  public static final String FULLSCREEN_CONTENT_TYPE = PREFIX + "FULLSCREEN_CONTENT_TYPE";
}
