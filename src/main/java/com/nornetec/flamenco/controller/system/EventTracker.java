/*
 * Sends screen views and user-action events to Firebase Analytics, each parameter a string in a
 * Bundle. setAnalyticsEnabled holds or drops the Firebase instance along with an enabled flag, and
 * setCurrentScreen and logEvent both return without sending anything unless the flag is set and an
 * instance is held. The on... methods build their parameters with BundleBuilder, which trims some
 * prefixes and long values, spread string arrays over numbered keys through includeArrayParam, and
 * pass the Bundle to logEvent, which makes the Firebase call on an RxJava io thread. A screen view
 * is skipped when the activity class and screen name match the last ones sent.
 */
package com.nornetec.flamenco.controller.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.nornetec.arielle.model.types.Preset;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.model.devicelist.FilterSelection;
import com.nornetec.flamenco.model.json.DeviceType;
import com.nornetec.flamenco.util.TripleP;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventTracker {

    private static final Logger log = LoggerFactory.getLogger(EventTracker.class);


    // SCREENS
    public static final String SCREEN_BENCHMARKS = "all_benchmarks";
    /**
     * Screen names are handed to FirebaseAnalytics.setCurrentScreen by setCurrentScreen, and the
     * last one sent is remembered for the repeat check.
     */
    public static final String SCREEN_BENCHMARK_RUN = "benchmark_run";
    public static final String SCREEN_BENCHMARK_RESULT = "benchmark_result";
    public static final String SCREEN_CALIBRATE_BRIGHTNESS = "calibrate_brightness";
    public static final String SCREEN_DEVICE_COMPARISON = "devices_comparison";
    public static final String SCREEN_DEVICE_LIST = "device_list";
    public static final String SCREEN_MY_DEVICE = "my_device";
    public static final String SCREEN_RESULT_FORMULAS = "result_formulas";
    public static final String SCREEN_SETTINGS = "settings";
    public static final String SCREEN_SPLASHPAGE = "splashpage";
    public static final String SCREEN_TUTORIAL = "tutorial";
    public static final String SCREEN_USER_RESULTS = "user_results";
    public static final String SCREEN_WORKLOAD_RUNNING = "workload_running";
    public static final String SCREEN_DEVICE_DETAILS = "device_details";

    /**
     * Source-retention lint annotation: it limits setCurrentScreen's screen argument to the listed
     * constants at build time and has no effect at runtime.
     */
    @StringDef({SCREEN_BENCHMARKS,
            SCREEN_BENCHMARK_RUN,
            SCREEN_BENCHMARK_RESULT,
            SCREEN_CALIBRATE_BRIGHTNESS,
            SCREEN_DEVICE_COMPARISON,
            SCREEN_DEVICE_LIST,
            SCREEN_MY_DEVICE,
            SCREEN_RESULT_FORMULAS,
            SCREEN_SETTINGS,
            SCREEN_SPLASHPAGE,
            SCREEN_TUTORIAL,
            SCREEN_USER_RESULTS,
            SCREEN_WORKLOAD_RUNNING,
            SCREEN_DEVICE_DETAILS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenType {}

    // pair of activity class name and screen name it holds
    private String lastActivityName = null, lastScreenName = null;
    // Tracker for Firebase
    @Nullable
    private volatile FirebaseAnalytics analytics;
    /**
     * analytics and isEnabled are volatile because setCurrentScreen and logEvent read them without
     * locking; those readers copy analytics into a local first, so the null check and the Firebase
     * call use the same instance even if setAnalyticsEnabled runs in between.
     */
    private volatile boolean isEnabled;


    /**
     * Goes through setAnalyticsEnabled, so the starting state, including fetching the Firebase
     * instance when enabled, follows the same path as later toggles.
     */
    public EventTracker(boolean isEnabled) {
        setAnalyticsEnabled(isEnabled);
    }

    /**
     * Synchronized so two toggles cannot interleave. Enabling fetches the instance for the
     * application and turns collection on; disabling turns collection off on the instance held so
     * far and then drops it.
     */
    public synchronized void setAnalyticsEnabled(boolean isEnabled) {
        FirebaseAnalytics firebaseAnalytics = null;
        if (isEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.get());
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        } else if (analytics != null) {
            analytics.setAnalyticsCollectionEnabled(false);
        }
        this.isEnabled = isEnabled;
        // Stores null when disabling, which the null checks in setCurrentScreen and logEvent
        // depend on.
        analytics = firebaseAnalytics;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Calling twice with the same activity and SCREEN_SETTINGS sends one screen view; calling
     * again with SCREEN_TUTORIAL from the same activity sends a second one.
     */
    public void setCurrentScreen(@NonNull Activity activity, @ScreenType String screen) {
        FirebaseAnalytics a = analytics;
        if (!isEnabled || a == null) {
            return;
        }
        if (isNewScreen(activity, screen)) {
            a.setCurrentScreen(activity, screen, null);
            // The remembered pair changes only after a view is sent; calls made while disabled
            // leave it untouched, so after re-enabling, the screen last sent before disabling is
            // not sent again.
            lastActivityName = activity.getClass().getName();
            lastScreenName = screen;
        }
    }

    // EVENTS
    private static final String EVENT_SHARE_CONTENT = "share_content";
    /**
     * Event names are private, so outside code can only trigger them through the on... methods.
     */
    private static final String EVENT_SOCIAL_SHARE  = "social_share";
    private static final String EVENT_START_TESTS   = "start_tests";
    private static final String EVENT_OPEN_CUSTOM_START_OTHER_TESTS = "open_custom_start_other_tests";
    private static final String EVENT_REMEMBER_FILTERS = "remember_filters";
    private static final String EVENT_FILTER_SELECTION = "filter_selection";
    private static final String EVENT_DEVICE_COMPARISON = "device_comparison";
    private static final String EVENT_TEST_SELECTED = "test_selected";
    private static final String EVENT_CARD_EXPAND_COLLAPSE = "card_expand_collapse";
    private static final String EVENT_OPEN_FULLSCREEN_CHART = "open_fullscreen_chart";
    private static final String EVENT_TUTORIAL_COMPLETE = "tutorial_complete";
    private static final String EVENT_INSTALL_BENCHMARK_DLC = "install_benchmark_dlc";
    private static final String EVENT_UNINSTALL_BENCHMARK_DLC = "uninstall_benchmark_dlc";
    private static final String EVENT_TUTORIAL_SKIP = "tutorial_skip";
    private static final String EVENT_OPEN_SINGLE_SCORE_DETAILS = "open_single_score_details";

    @StringDef({EVENT_SHARE_CONTENT,
            EVENT_SOCIAL_SHARE,
            EVENT_START_TESTS,
            EVENT_OPEN_CUSTOM_START_OTHER_TESTS,
            EVENT_REMEMBER_FILTERS,
            EVENT_FILTER_SELECTION,
            EVENT_DEVICE_COMPARISON,
            EVENT_TEST_SELECTED,
            EVENT_CARD_EXPAND_COLLAPSE,
            EVENT_OPEN_FULLSCREEN_CHART,
            EVENT_TUTORIAL_COMPLETE,
            EVENT_INSTALL_BENCHMARK_DLC,
            EVENT_UNINSTALL_BENCHMARK_DLC,
            EVENT_TUTORIAL_SKIP,
            EVENT_OPEN_SINGLE_SCORE_DETAILS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {}

    // ORIGINS
    public static final String RESULT_SCORE_DETAILS_WITH_STORIES = "result_score_details_with_stories";
    /**
     * Public so callers can pass them as the origin argument; they are sent as the origin value.
     */
    public static final String COMPARE_SCREEN = "compare_screen";
    public static final String DEVICE_DETAILS_SCORE_DISTRIBUTION_CARD = "device_details_score_distribution_card";
    public static final String DEVICE_DETAILS_PERFORMANCE_BY_OS_CARD = "device_details_performance_by_os_card";
    public static final String DEVICE_DETAILS_MARKET_PERFORMANCE_CARD = "device_details_market_performance_card";
    public static final String MY_DEVICE_SCORE_DISTRIBUTION_CARD = "my_device_score_distribution_card";
    public static final String MY_DEVICE_PERFORMANCE_BY_OS_CARD = "my_device_performance_by_os_card";
    public static final String MY_DEVICE_MARKET_PERFORMANCE_CARD = "my_device_market_performance_card";
    public static final String MONITORING_DATA_CARD = "monitoring_data_card";
    public static final String RESULT_VS_POPULAR_DEVICES_CARD = "result_vs_popular_devices_card";
    public static final String DEVICES_COMPARISON_TESTS_CARD = "devices_comparison_tests_card";
    public static final String RESULT_VS_ALL_DEVICES_CARD = "results_vs_all_devices_card";
    public static final String RESULT_VS_THIS_MODEL_CARD = "results_vs_this_model_card";

    /**
     * Only onShareContent marks its origin parameter with this; the other methods taking an origin
     * accept any string.
     */
    @StringDef({RESULT_SCORE_DETAILS_WITH_STORIES, COMPARE_SCREEN,DEVICE_DETAILS_SCORE_DISTRIBUTION_CARD, DEVICE_DETAILS_PERFORMANCE_BY_OS_CARD,
            DEVICE_DETAILS_MARKET_PERFORMANCE_CARD, MY_DEVICE_SCORE_DISTRIBUTION_CARD,
            MY_DEVICE_PERFORMANCE_BY_OS_CARD, MY_DEVICE_MARKET_PERFORMANCE_CARD, MONITORING_DATA_CARD,
            RESULT_VS_POPULAR_DEVICES_CARD, DEVICES_COMPARISON_TESTS_CARD, RESULT_VS_ALL_DEVICES_CARD, RESULT_VS_THIS_MODEL_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Origin {}


    /**
     * With seven ids a to g, test_0 to test_4 get a to e and test_others gets "[f, g]"; the two
     * flags are sent as "true" or "false".
     */
    public void onStartTests(@NonNull String testSelection, @NonNull String[] testIds, boolean isRecommendTest, boolean isDefaultConfig) {
        BundleBuilder b = BundleBuilder.bundle()
                .put(BENCHMARK_GROUP, testSelection)
                .put(RECOMMENDED, String.valueOf(isRecommendTest))
                .put(DEFAULT_RUN, String.valueOf(isDefaultConfig));
        includeArrayParam(b, testIds, TEST_N, TEST_OTHERS, 5);
        logEvent(EVENT_START_TESTS, b.get());
    }

    /**
     * Same group and recommended keys as onStartTests, without test ids or default_run.
     */
    public void onOpenCustomStart(@NonNull String testSelection, boolean isRecommendTest) {
        Bundle params = BundleBuilder.bundle()
                .put(BENCHMARK_GROUP, testSelection)
                .put(RECOMMENDED, String.valueOf(isRecommendTest))
                .get();
        logEvent(EVENT_OPEN_CUSTOM_START_OTHER_TESTS, params);
    }

    /**
     * A null group or flag leaves its key out of the Bundle entirely instead of sending an empty
     * or "null" value.
     */
    public void onInstallBenchmarkDlc(@NonNull String dlcName,
                                      @Nullable String testSelection,
                                      @Nullable Boolean isRecommendTest) {
        BundleBuilder b = BundleBuilder.bundle().put(DLC_NAME, dlcName);
        if (testSelection != null) {
            b.put(BENCHMARK_GROUP, testSelection);
        }
        if (isRecommendTest != null) {
            b.put(RECOMMENDED, String.valueOf(isRecommendTest));
        }
        logEvent(EVENT_INSTALL_BENCHMARK_DLC, b.get());
    }

    public void onUninstallBenchmarkDlc(@NonNull String dlcName) {
        Bundle params = BundleBuilder.bundle()
                .put(DLC_NAME, dlcName)
                .get();
        logEvent(EVENT_UNINSTALL_BENCHMARK_DLC, params);
    }

    /**
     * origin must not be null: put passes it to validateEventValue, which calls startsWith on it
     * and would throw.
     */
    public void onTestSelected(String origin,
                               @NonNull String test,
                               @Nullable String device,
                               @Nullable Boolean expanded) {
        BundleBuilder b = BundleBuilder.bundle().put(ORIGIN, origin).put(TEST, test);
        if (device != null)
            b.put(DEVICE, device);
        if (expanded != null)
            b.put(EXPANDED, String.valueOf(expanded));
        logEvent(EVENT_TEST_SELECTED, b.get());
    }

    /**
     * Unlike onTestSelected, expanded is always sent here and the test is the optional part.
     */
    public void onCardExpandCollapse(String origin,
                                     @Nullable String test,
                                     @Nullable String device,
                                     boolean expanded) {
        BundleBuilder b = BundleBuilder.bundle()
                .put(ORIGIN, origin)
                .put(EXPANDED, String.valueOf(expanded));
        if (test != null)
            b.put(TEST, test);
        if (device != null)
            b.put(DEVICE, String.valueOf(device));
        logEvent(EVENT_CARD_EXPAND_COLLAPSE, b.get());
    }

    /**
     * itemName is sent under the test key; a single device and a device array may both be given,
     * the array filling device_0 to device_4 and device_others.
     */
    public void onShareContent(@Origin String origin,
                               @Nullable String itemName,
                               @Nullable String device,
                               @Nullable String[] devices,
                               @Nullable Boolean expanded) {
        BundleBuilder b = BundleBuilder.bundle().put(ORIGIN, origin);
        if (itemName != null)
            b.put(TEST, itemName);
        if (device != null)
            b.put(DEVICE, device);
        if (devices != null) {
            includeArrayParam(b, devices, DEVICE_N, DEVICE_OTHERS, 5);
        }
        if (expanded != null)
            b.put(EXPANDED, String.valueOf(expanded));
        logEvent(EVENT_SHARE_CONTENT, b.get());
    }

    /**
     * Nothing is logged when getFilterParams returns null, which happens when no test filter is
     * set.
     */
    public void onFilterSelectionInCompareScreen(@NonNull FilterSelection filterSelection) {
        BundleBuilder b = getFilterParams(filterSelection, null);

        if (b != null)
            logEvent(EVENT_FILTER_SELECTION, b.get());
    }

    /**
     * Same parameters as the filter-selection event, plus remember_my_filters taken from remember.
     */
    public void onRememberMyFiltersInCompareScreen(@NonNull FilterSelection filterSelection, boolean remember) {
        BundleBuilder b = getFilterParams(filterSelection, remember);

        if (b != null)
            logEvent(EVENT_REMEMBER_FILTERS, b.get());
    }

    // PARAMS
    private static final String BENCHMARK_GROUP = "benchmark_group";
    /**
     * Parameter keys; unlike values, keys are stored as written and never go through
     * validateEventValue.
     */
    private static final String DEFAULT_RUN = "default_run";
    private static final String RECOMMENDED = "recommended";

    private static final String TEST = "test", DEVICE = "device", DEVICE_OWN = "device_own";


    private static final String REMEMBER_MY_FILTERS = "remember_my_filters";
    private static final String SORT_BY = "sort_by", SORT_DIRECTION = "sort_direction",
            DEVICE_TYPE_PHONE = "device_type_phone", DEVICE_TYPE_TABLET = "device_type_tablet",
            DEVICE_TYPE_OTHER = "device_type_other";

    private static final String NUM_DEVICES = "num_devices";
    private static final String WITH_OWN_DEVICE = "with_own_device";

    private static final String ORIGIN = "origin", EXPANDED = "expanded";

    private static final String DLC_NAME = "dlc_name";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ParamType {}

    /**
     * with_own_device is "true" only when withOwnDevice is set and ownDevice is non-null, and only
     * then is device_own added; numDevices is sent as given, not derived from deviceIds.
     */
    public void onCompareDevices(@NonNull String[] deviceIds, int numDevices, boolean withOwnDevice, @Nullable String ownDevice) {
        BundleBuilder b = BundleBuilder.bundle();
        b.put(NUM_DEVICES, String.valueOf(numDevices));
        if (withOwnDevice && ownDevice != null) {
            b.put(WITH_OWN_DEVICE, String.valueOf("true")).put(DEVICE_OWN, ownDevice);
        } else {
            b.put(WITH_OWN_DEVICE, "false");
        }
        includeArrayParam(b, deviceIds, DEVICE_N, DEVICE_OTHERS, 5);
        logEvent(EVENT_DEVICE_COMPARISON, b.get());
    }

    /**
     * Events without parameters still pass an empty Bundle, not null.
     */
    public void onTutorialSkip() {
        logEvent(EVENT_TUTORIAL_SKIP, BundleBuilder.bundle().get());
    }

    public void onTutorialComplete() {
        logEvent(EVENT_TUTORIAL_COMPLETE, BundleBuilder.bundle().get());
    }

    public void onOpenSingleScoreDetails(@NonNull String testId) {
        Bundle params = BundleBuilder.bundle()
                .put(TEST, testId)
                .get();
        logEvent(EVENT_OPEN_SINGLE_SCORE_DETAILS, params);
    }

    public void onOpenFullscreenChart(String origin, @NonNull String test, @Nullable String device) {
        BundleBuilder b = BundleBuilder.bundle()
                .put(ORIGIN, origin)
                .put(TEST, test);
        if (device != null) {
            b.put(DEVICE, device);
        }
        logEvent(EVENT_OPEN_FULLSCREEN_CHART, b.get());
    }

    @Nullable
    private BundleBuilder getFilterParams(@NonNull FilterSelection filterSelection, @Nullable Boolean rememberMyFilters) {
        if (filterSelection.testFilter == null) {
            return null;
        }

        BundleBuilder b = BundleBuilder.bundle();

        b.put(TEST, filterSelection.testFilter.id);
        // No scheduler is involved, so blockingGet runs the chain on the calling thread and keeps
        // the aggregates' order.
        List<TripleP<String, Preset, String>> selections = Observable.fromIterable(filterSelection.testFilter.testAggregates)
                .filter(aggregate -> aggregate.enabled && aggregate.hasSelection())
                .map(aggregate -> TripleP.create(aggregate.osType, aggregate.selectedPreset, aggregate.selectedOSVersion))
                .toList()
                .blockingGet();
        String[] operatingSystems = new String[selections.size()];
        String[] APIs = new String[selections.size()];
        String[] OSVersions = new String[selections.size()];

        for (int i = 0; i < selections.size(); i++) {
            TripleP<String, Preset, String> s = selections.get(i);
            // Null parts become empty strings, since put cannot take null; an aggregate with OS
            // "android", no preset and version "9" gives os_type_0 "android", api_0 "" and
            // os_version_0 "9".
            operatingSystems[i] = s.first != null ? s.first : "";
            APIs[i] = s.second != null ? s.second.name() : "";
            OSVersions[i] = s.third != null ? s.third : "";
        }
        includeArrayParam(b, operatingSystems, OS_TYPE_N, OS_TYPE_OTHERS, operatingSystems.length);
        includeArrayParam(b, APIs, API_N, API_OTHERS, operatingSystems.length);
        includeArrayParam(b, OSVersions, OS_VERSION_N, OS_VERSION_OTHERS, operatingSystems.length);
        // A null sort setting leaves the key out; otherwise the type's name is sent in lower case.
        if (filterSelection.sortDirection != null) {
            b.put(SORT_DIRECTION, filterSelection.sortDirection.type.name().toLowerCase());
        }
        if (filterSelection.sortBy != null) {
            b.put(SORT_BY, filterSelection.sortBy.type.name().toLowerCase());
        }
        // The three device-type keys are always sent as "true" or "false", even when no type is
        // selected.
        b.put(DEVICE_TYPE_PHONE, String.valueOf(filterSelection.deviceTypes.contains(DeviceType.PHONE)));
        b.put(DEVICE_TYPE_TABLET, String.valueOf(filterSelection.deviceTypes.contains(DeviceType.TABLET)));
        b.put(DEVICE_TYPE_OTHER, String.valueOf(filterSelection.deviceTypes.contains(DeviceType.OTHER)));

        if (rememberMyFilters != null) {
            b.put(REMEMBER_MY_FILTERS, String.valueOf(rememberMyFilters));
        }
        return b;
    }

    /**
     * Before any screen is sent, both remembered values are null and equals(null) is false, so the
     * first screen always counts as new.
     */
    private boolean isNewScreen(@NonNull Activity activity, @ScreenType String screen) {
        return !activity.getClass().getName().equals(lastActivityName) || !screen.equals(lastScreenName);
    }

    // The first "max" values get their own numbered keys, the rest are joined under one "others" key.
    private static final String TEST_N = "test_%d", DEVICE_N = "device_%d";
    private static final String TEST_OTHERS = "test_others", DEVICE_OTHERS = "device_others";
    private static final String OS_TYPE_N = "os_type_%d", API_N = "api_%d", OS_VERSION_N = "os_version_%d";
    private static final String OS_TYPE_OTHERS = "os_type_others", API_OTHERS = "api_others", OS_VERSION_OTHERS = "os_version_others";

    @SuppressLint("DefaultLocale")
    private void includeArrayParam(BundleBuilder b, String[] values, String keyNRaw, String keyOthers, @IntRange(from = 0) int max) {
        // Locale.ROOT keeps the index digits plain ASCII on any device locale. With max 0 no
        // numbered keys are written and a non-empty array goes whole under the others key; an
        // empty array writes nothing.
        for (int i = 0; i < Math.min(values.length, max); i++) {
            b.put(String.format(Locale.ROOT, keyNRaw, i), values[i]);
        }
        if (values.length > max) {
            // The leftover values are joined by Arrays.toString, then cut to 99 characters by put
            // if that string runs long.
            String[] others = Arrays.copyOfRange(values, max, values.length);
            b.put(keyOthers, Arrays.toString(others));
        }
    }

    /**
     * The calling thread returns at once while the Firebase call runs on the io scheduler; errors
     * there are only logged. The callable returns 1 because RxJava's fromCallable must emit a
     * non-null value.
     */
    private void logEvent(final String event, final Bundle params) {

        final FirebaseAnalytics a = analytics;
        if (!isEnabled || a == null) {
            return;
        }
        Observable.fromCallable(() -> {
            a.logEvent(event, params);
            return 1;
        }).subscribeOn(Schedulers.io()).subscribe(i -> {
                    // nothing
                },
                e -> log.error("Error during logEvent", e));
    }

    /**
     * Every put goes through validateEventValue; get returns the same Bundle instance, so puts
     * made after get still change it.
     */
    static class BundleBuilder {
        private final Bundle bundle;

        BundleBuilder() {
            this.bundle = new Bundle();
        }

        @NonNull
        public static BundleBuilder bundle() {
            return new BundleBuilder();
        }

        /**
         * Only the value is checked; the key is stored unchanged.
         */
        public BundleBuilder put(String key, @NonNull String value) {
            bundle.putString(key, validateEventValue(value));
            return this;
        }

        @NonNull
        public Bundle get() {
            return bundle;
        }

        // Strips the Firebase-reserved prefixes and cuts values of 100 chars or more down to 99
        private String validateEventValue(String value) {
            value = replaceForbiddenPrefix("firebase_", value);
            value = replaceForbiddenPrefix("google_", value);
            value = replaceForbiddenPrefix("ga_", value);
            // A 150-character value keeps its first 99 characters; a 99-character value is left as
            // it is.
            if (value.length() >= 100) {
                return value.substring(0, 99);
            }
            return value;
        }

        /**
         * Removes one occurrence, only at the start: "firebase_ga_id" loses "firebase_" here and
         * "ga_" in the later call, ending as "id", while "x_firebase_y" is unchanged.
         */
        private String replaceForbiddenPrefix(String prefix, String s) {
            if (s.startsWith(prefix)) {
                return s.substring(prefix.length());
            }
            return s;
        }
    }
}
