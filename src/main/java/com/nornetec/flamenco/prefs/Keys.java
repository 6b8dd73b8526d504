/*
 * Defines the string keys under which PrefsUtils reads and writes values in Hawk storage. Every
 * key is PREFIX followed by a fixed name. The two COMMON_PREFIX constants are not full keys: they
 * are joined with a test id or link suffix at runtime, so one constant covers many stored entries.
 */
package com.nornetec.flamenco.prefs;

public class Keys {
    /**
     * Common prefix for Shared Preferences keys to avoid potential key collisions.
     */
    private static final String PREFIX = "com.nornetec.";

    /**
     * PrefsUtils reads these with defaults of false for speed run and true for run demo when
     * nothing is stored.
     */
    public static final String SETTING_SPEED_RUN = PREFIX + "SETTING_SPEED_RUN";
    public static final String SETTING_RUN_DEMO = PREFIX + "SETTING_RUN_DEMO";

    /**
     * Shared Prefs key prefix that points individual shared prefs that contain user selection status for tests.
     */
    public static final String TEST_SELECTION_COMMON_PREFIX = PREFIX + "TEST_SELECTION::";

    public static final String LICENSE_ACTIVATION_DATA = PREFIX + "LICENSE_ACTIVATION_DATA";

    /**
     * Holds the System.currentTimeMillis() value that setSelectionStatusForTests writes after each
     * batch of selections.
     */
    public static final String TEST_SELECTION_LAST_UPDATE = PREFIX + "TEST_SELECTION_LAST_UPDATE";
    /**
     * Holds the list of suffixes in use with LINKED_RUN_KEY_COMMON_PREFIX, so the stored lists can
     * be found again. PrefsUtils keeps this index in step with those entries and drops suffixes
     * whose lists are gone.
     */
    public static final String LINKED_RUN_IDS_KEYS = PREFIX + "LINKED_RUN_IDS_KEYS";
    /**
     * Full key is this prefix plus a suffix, e.g. "com.nornetec.LINKED_RUN_KEY::" + "abc".
     */
    public static final String LINKED_RUN_KEY_COMMON_PREFIX = PREFIX + "LINKED_RUN_KEY::";
    public static final String OPENGL_DETAILS = PREFIX + "OPENGL_DETAILS";

    public static final String MY_DEVICE_ID = PREFIX + "MY_DEVICE_ID";
    public static final String MY_DEVICE_INFO_SENT = PREFIX + "MY_DEVICE_INFO_SENT";
    /**
     * Written and read through the battery-test-at-startup methods in PrefsUtils, with a default
     * of false.
     */
    public static final String TOTAL_BATTERY_TEST_SHOULD_COMPLETE = PREFIX + "TOTAL_BATTERY_TEST_SHOULD_COMPLETE";
    public static final String DB_TIMESTAMP = PREFIX + "DB_TIMESTAMP";
    public static final String IS_FILTER_SELECTION_SAVED = PREFIX + "IS_FILTER_SELECTION_SAVED";
    public static final String FILTER_SELECTION = PREFIX + "FILTER_SELECTION";
    public static final String MY_DEVICE_INFO = PREFIX + "MY_DEVICE_INFO";
    public static final String TUTORIAL_DONE = PREFIX + "TUTORIAL_DONE";
    public static final String COMPARE_SCREEN_TOUR_DONE = PREFIX + "COMPARE_SCREEN_TOUR_DONE";
    public static final String MY_DEVICE_TYPE = PREFIX + "MY_DEVICE_TYPE";
    public static final String INSTALL_ID = PREFIX + "INSTALL_ID";
    public static final String PENDING_WORKLOAD_ID = PREFIX + "PENDING_WORKLOAD_ID";
    public static final String PENDING_RESULT_CODE = PREFIX + "PENDING_RESULT_CODE";

    /**
     * Option used to bypass the startup license registration.
     */
    public static final String SKIP_STARTUP_LICENSE_REGISTRATION = PREFIX + "SKIP_STARTUP_LICENSE_REGISTRATION";

    /**
     * Both of these default to true when unset, so they act as opt-out settings.
     */
    public static final String ANALYTICS_ENABLED = PREFIX + "ANALYTICS_ENABLED";
    public static final String CRASH_REPORTING_ENABLED = PREFIX + "CRASH_REPORTING_ENABLED";
}
