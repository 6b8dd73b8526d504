/*
 * Wraps Hawk key-value storage, set up without encryption, with typed getters and setters for the
 * app's settings and state; each one pairs a Keys constant with a default value that is returned
 * when nothing is stored. Linked run ids are kept in two layers: an index list of suffixes, plus
 * one id list per suffix. getAllLinkedRunsIds walks that index and prunes suffixes that no longer
 * point to data. Test selection states are stored one key per test id.
 */
package com.nornetec.flamenco.prefs;

import android.content.Context;
import android.support.annotation.Nullable;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.system.OpenGLDetails;
import com.nornetec.flamenco.model.devicelist.FilterSelection;
import com.nornetec.flamenco.model.json.DeviceType;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.license.LicenseActivationData;
import com.nornetec.flamenco.util.PairP;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PrefsUtils {
    private static final Logger log = LoggerFactory.getLogger(PrefsUtils.class);

    /**
     * Must run before any other method in this class, because every one of them goes through Hawk.
     */
    public static void init(Context context) {
        Hawk.init(context)
                .setEncryption(new NoEncryption())
                .build();
    }

    public static boolean isSpeedRunActive() { return Hawk.get(Keys.SETTING_SPEED_RUN, false); }

    public static boolean isRunningDemoActive() {
        return Hawk.get(Keys.SETTING_RUN_DEMO, true);
    }

    /**
     * Returns val when nothing is stored under key. put returns Hawk's success flag, which the
     * named setters below discard.
     */
    public static <T> T get(String key, T val) { return Hawk.get(key, val); }

    public static <T> boolean put(String key, T val) { return Hawk.put(key, val); }

    public static void setRunningDemoActive(boolean runDemo) {
        Hawk.put(Keys.SETTING_RUN_DEMO, runDemo);
    }

    /**
     * Get all previously linked run ids
     *
     * @return a list of a list of run ids
     */
    public static List<List<Long>> getAllLinkedRunsIds() {
        List<List<Long>> linkedRunIds = new ArrayList<>();

        // The get call without a default yields null when the index was never written. In that
        // case the index is seeded as an empty list and an empty result is returned.
        List<String> keys = Hawk.get(Keys.LINKED_RUN_IDS_KEYS);
        if (keys == null) {
            Hawk.put(Keys.LINKED_RUN_IDS_KEYS, new ArrayList<String>());
            return new ArrayList<>();
        }

        // Stale suffixes are collected here and removed after the loop, because removing them from
        // keys during the for-each would throw ConcurrentModificationException.
        List<String> keysToRemove = new ArrayList<>();
        for (String key : keys) {
            // Example: with index ["a","b"], "a" stored as [1,2] and "b" missing, the result is
            // [[1,2]]. The entry for "b" is deleted and the index becomes ["a"].
            List<Long> ids = Hawk.get(Keys.LINKED_RUN_KEY_COMMON_PREFIX + key);

            if (ids == null || ids.isEmpty()) {
                log.warn("removing key that points to null list: {}", key);
                keysToRemove.add(key);
                Hawk.delete(Keys.LINKED_RUN_KEY_COMMON_PREFIX + key);
            } else {
                linkedRunIds.add(ids);
            }
        }

        // Lets remove keys.
        if (keysToRemove.size() > 0) {
            // The index is rewritten only when something was pruned, so a clean read does no
            // writes.
            keys.removeAll(keysToRemove);
            Hawk.put(Keys.LINKED_RUN_IDS_KEYS, keys);
        }

        return linkedRunIds;
    }

    /**
     * Saves a list of run ids in the shared preferences
     *
     * @param key    the key to access this list
     * @param runIds the list to be stored
     */
    public static void setLinkedRunIds(String key, List<Long> runIds) {
        // Null or empty input is ignored, so an empty list never clears a list already stored for
        // the key.
        if (key == null || runIds == null || runIds.isEmpty()) {
            return;
        }

        // save key in a list for reverse searching
        List<String> keys = Hawk.get(Keys.LINKED_RUN_IDS_KEYS, new ArrayList<String>());
        // A repeated key is not added to the index again; only its stored id list is replaced on
        // the next line.
        if (!keys.contains(key)) {
            keys.add(key);
            Hawk.put(Keys.LINKED_RUN_IDS_KEYS, keys);
        }
        // The index entry is written first, so getAllLinkedRunsIds can reach this list as soon as
        // it exists.
        Hawk.put(Keys.LINKED_RUN_KEY_COMMON_PREFIX + key, runIds);
    }

    public static boolean isUpdateSelectionStatusForTests() { return Boolean.valueOf("true"); }

    /**
     * Get the user's selection status for the test.
     *
     * @param testId  the ID of the test to get selection status for
     * @return selection status
     */
    public static boolean getSelectionStatusForTest(String testId) {
        // The key is the prefix plus the raw id, so test id "x" maps to
        // "com.nornetec.TEST_SELECTION::x". When no choice is stored, the default comes from the
        // resource provider.
        return Hawk.get(
                Keys.TEST_SELECTION_COMMON_PREFIX + testId,
                Flamenco.resProvider().getDefaultSelectionStatusForTest(testId));
    }

    // Saves multiple test selections in one operation and records the time of the update.
    public static void setSelectionStatusForTests(Collection<PairP<String, Boolean>> testSelections) {
        log.info("updating selection statuses for tests:\n" + testSelections);
        for (PairP<String, Boolean> entry : testSelections) {
            // Null entries and null halves are skipped, so one bad pair does not stop the rest of
            // the batch.
            if (null == entry || null == entry.first || null == entry.second) {
                continue;
            }
            Hawk.put(Keys.TEST_SELECTION_COMMON_PREFIX + entry.first, entry.second);
        }

        // The update time is written on every call, even when the collection is empty or every
        // entry was skipped.
        Hawk.put(Keys.TEST_SELECTION_LAST_UPDATE, System.currentTimeMillis());
    }

    /**
     * Set device setup data for OpenGL
     *
     * @param details OpenGL details
     */
    public static void setOpenGLDetails(OpenGLDetails details) {
        Hawk.put(Keys.OPENGL_DETAILS, details);
    }

    /**
     * Get OpenGL details
     *
     * @return return <code>OpenGLDetails</code> wrapper
     */
    public static OpenGLDetails getOpenGLDetails() {
        // When nothing is stored, callers get a new OpenGLDetails built from three empty strings
        // rather than null.
        return Hawk.get(Keys.OPENGL_DETAILS, new OpenGLDetails("", "", ""));
    }

    /** Shorthand method to get mobile device type */
    @Nullable
    public static DeviceType getMyDeviceType() {
        // Returns null until setMyDeviceType has stored a value.
        return Hawk.get(Keys.MY_DEVICE_TYPE, null);
    }

    /** Shorthand method to set mobile device type */
    public static void setMyDeviceType(DeviceType deviceType) {
        Hawk.put(Keys.MY_DEVICE_TYPE, deviceType);
    }

    /** Flag whether battery test should be completed at startup */

    public static void setShouldCompleteBatteryTestAtStartup(boolean shouldCompleteBatteryTestAtStartup) {
        Hawk.put(Keys.TOTAL_BATTERY_TEST_SHOULD_COMPLETE, shouldCompleteBatteryTestAtStartup);
    }

    public static boolean isCompleteBatteryTestAtStartup() {
        return Hawk.get(Keys.TOTAL_BATTERY_TEST_SHOULD_COMPLETE, false);
    }

    /**
     * Returns the stored timestamp of the system DB.
     */
    public static long getDBTimestamp() {
        // Returns 0 when no timestamp has been stored.
        return Hawk.get(Keys.DB_TIMESTAMP, 0L);
    }

    public static void setDBTimestamp(long timestamp) {
        Hawk.put(Keys.DB_TIMESTAMP, timestamp);
    }

    public static boolean isFilterSelectionSaved() {
        return Hawk.get(Keys.IS_FILTER_SELECTION_SAVED, false);
    }

    public static void setFilterSelectionSaved(boolean isSaved) {
        Hawk.put(Keys.IS_FILTER_SELECTION_SAVED, isSaved);
    }

    @Nullable
    public static FilterSelection getFilterSelection() {
        return Hawk.get(Keys.FILTER_SELECTION, null);
    }

    public static void setFilterSelection(@Nullable FilterSelection filterSelection) {
        // Passing null here is allowed by the annotation; getFilterSelection then returns null
        // again.
        Hawk.put(Keys.FILTER_SELECTION, filterSelection);
    }

    public static boolean hasSentDeviceInfo() {
        return Hawk.get(Keys.MY_DEVICE_INFO_SENT, false);
    }

    public static void setHasSentDeviceInfo(boolean isSent) {
        Hawk.put(Keys.MY_DEVICE_INFO_SENT, isSent);
    }

    public static void setTutorialDone(boolean done) {
        Hawk.put(Keys.TUTORIAL_DONE, done);
    }

    public static boolean isTutorialDone() {
        return Hawk.get(Keys.TUTORIAL_DONE, false);
    }

    public static boolean isCompareScreenTourDone() {
        return Hawk.get(Keys.COMPARE_SCREEN_TOUR_DONE, false);
    }

    public static void setCompareScreenTourDone(boolean done) {
        Hawk.put(Keys.COMPARE_SCREEN_TOUR_DONE, done);
    }

    public static void setMyDeviceInfo(MyDeviceInfo myDeviceInfo) {
        Hawk.put(Keys.MY_DEVICE_INFO, myDeviceInfo);
    }

    @Nullable
    public static MyDeviceInfo getMyDeviceInfo() {
        return Hawk.get(Keys.MY_DEVICE_INFO, null);
    }

    @Nullable
    public static LicenseActivationData getLicenseActivationData() {
        return Hawk.get(Keys.LICENSE_ACTIVATION_DATA, null);
    }

    public static void setLicenseActivationData(LicenseActivationData data) {
        Hawk.put(Keys.LICENSE_ACTIVATION_DATA, data);
    }

    @Nullable
    public static String getInstallId() {
        return Hawk.get(Keys.INSTALL_ID, null);
    }

    public static void setInstallId(String installId) {
        Hawk.put(Keys.INSTALL_ID, installId);
    }

    public static void setPendingWorkloadId(int workloadId) {
        Hawk.put(Keys.PENDING_WORKLOAD_ID, workloadId);
    }

    public static int getPendingWorkloadId() {
        // A result of -1 means no pending workload id has been stored.
        return Hawk.get(Keys.PENDING_WORKLOAD_ID, -1);
    }

    public static void setPendingResultCode(int result) {
        Hawk.put(Keys.PENDING_RESULT_CODE, result);
    }

    public static int getPendingResultCode() {
        // Defaults to 0 when no pending result code has been stored.
        return Hawk.get(Keys.PENDING_RESULT_CODE, 0);
    }

    public static boolean isSkipStartupLicenseRegistration() {
        return Hawk.get(Keys.SKIP_STARTUP_LICENSE_REGISTRATION, false);
    }

    public static void setSkipStartupLicenseRegistration(boolean value) {
        Hawk.put(Keys.SKIP_STARTUP_LICENSE_REGISTRATION, value);
    }

    public static boolean isAnalyticsEnabled() {
        return Hawk.get(Keys.ANALYTICS_ENABLED, true);
    }

    public static void setAnalyticsEnabled(boolean enabled) {
        Hawk.put(Keys.ANALYTICS_ENABLED, enabled);
    }

    public static boolean isCrashReportingEnabled() {
        return Hawk.get(Keys.CRASH_REPORTING_ENABLED, true);
    }

    public static void setCrashReportingEnabled(boolean enabled) {
        Hawk.put(Keys.CRASH_REPORTING_ENABLED, enabled);
    }
}
