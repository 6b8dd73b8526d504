/*
 * Turns benchmark test/preset types and result types into Android string resource ids for their
 * display names, by matching the exact text of a constant name against fixed lists. The two
 * getMappingId overloads read getJavaConstantName() from a TestAndPresetType or a ResultType and
 * return the R.string field named by that text followed by "_name".
 * getMappingIdForBaseResultTypeName does the same directly from a String, for a short set of names
 * without a prefix. The methods keep no state and share only the imported R class, so they can be
 * called in any order. Each returns 0 when nothing matches, and callers must treat that as "no
 * name available".
 */
package com.nornetec.arielle.model.testdb.generated;

import android.support.annotation.StringRes;

import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.ul.benchmarks.vrmark.R;

/**
 * The class has only static methods and no fields, so it is used without an instance, and final
 * blocks subclassing. Every case follows one rule: the label text plus "_name" is the R.string
 * field returned. A new entry therefore needs both a case here and a string resource with that
 * exact name, or the R.string reference will not compile.
 */
public final class GeneratedStringResMapping_VRMarkAndroid {

    @StringRes
    public static int getMappingId(TestAndPresetType testAndPresetType) {
        // The lookup key is whatever getJavaConstantName() returns. A null testAndPresetType
        // throws NullPointerException at this call. A null name also throws, because a Java switch
        // on a String dereferences it before comparing. Matching is exact and case-sensitive, so
        // "vrma_amber_room_sust_day", or a name with trailing spaces, reaches the default branch.
        switch (testAndPresetType.getJavaConstantName()) {
            // Twenty-four cases follow, eight under each prefix (AMBER_ROOM, INDIGO_ROOM,
            // PURPLE_ROOM), with the same suffixes in each: EXPERIENCE_HMD, PERFORMANCE,
            // PERFORMANCE_CUSTOM, SUST_CUSTOM, SUST_DAY, SUST_HOUR, SUST_QUICK and SUST_WEEK. For
            // example, a type whose constant name is "VRMA_AMBER_ROOM_SUST_QUICK" returns
            // R.string.VRMA_AMBER_ROOM_SUST_QUICK_name. Java rejects two identical case labels in
            // one switch, so a duplicated entry shows up as a compile error rather than being
            // silently shadowed.
            case "VRMA_AMBER_ROOM_EXPERIENCE_HMD":
                return R.string.VRMA_AMBER_ROOM_EXPERIENCE_HMD_name;
            case "VRMA_AMBER_ROOM_PERFORMANCE":
                return R.string.VRMA_AMBER_ROOM_PERFORMANCE_name;
            case "VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM":
                return R.string.VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM_name;
            case "VRMA_AMBER_ROOM_SUST_CUSTOM":
                return R.string.VRMA_AMBER_ROOM_SUST_CUSTOM_name;
            case "VRMA_AMBER_ROOM_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_SUST_WEEK_name;
            // The INDIGO_ROOM block repeats the AMBER_ROOM suffixes one for one. The order of
            // cases has no effect on the result: a String switch compares by hash and equals, and
            // each label matches only its own exact text, so reordering never changes which id
            // comes back.
            case "VRMA_INDIGO_ROOM_EXPERIENCE_HMD":
                return R.string.VRMA_INDIGO_ROOM_EXPERIENCE_HMD_name;
            case "VRMA_INDIGO_ROOM_PERFORMANCE":
                return R.string.VRMA_INDIGO_ROOM_PERFORMANCE_name;
            case "VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM":
                return R.string.VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM_name;
            case "VRMA_INDIGO_ROOM_SUST_CUSTOM":
                return R.string.VRMA_INDIGO_ROOM_SUST_CUSTOM_name;
            case "VRMA_INDIGO_ROOM_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_SUST_WEEK_name;
            // The PURPLE_ROOM block has the same eight suffixes. Apart from the three
            // EXPERIENCE_HMD names, these test/preset names also appear as cases in the ResultType
            // overload below, pointing to the same R.string fields. Both lookups therefore give
            // the same text for those names, and changing one of those resources changes both.
            case "VRMA_PURPLE_ROOM_EXPERIENCE_HMD":
                return R.string.VRMA_PURPLE_ROOM_EXPERIENCE_HMD_name;
            case "VRMA_PURPLE_ROOM_PERFORMANCE":
                return R.string.VRMA_PURPLE_ROOM_PERFORMANCE_name;
            case "VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM":
                return R.string.VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM_name;
            case "VRMA_PURPLE_ROOM_SUST_CUSTOM":
                return R.string.VRMA_PURPLE_ROOM_SUST_CUSTOM_name;
            case "VRMA_PURPLE_ROOM_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_SUST_WEEK_name;
            // Any unlisted name lands here. One example is "VRMA_AMBER_ROOM_OVERALL_SCORE_P",
            // which is listed only in the ResultType switch. Generated resources are never given
            // id 0, so callers can test the result against 0 before passing it to
            // Resources.getString, which would otherwise throw Resources.NotFoundException.
            default:
                return 0;
        }
    }

    /**
     * This overload has the same contract as the one above, for result types: an exact,
     * case-sensitive match of getJavaConstantName() against a fixed list, with 0 for anything
     * unlisted. The overload is chosen by the argument's declared type at compile time. A caller
     * holding the value in a variable of another static type must cast it to ResultType to reach
     * this method.
     */
    @StringRes
    public static int getMappingId(ResultType resultType) {
        // Null handling matches the other overload. A null resultType, or a null name from
        // getJavaConstantName(), throws NullPointerException here instead of reaching the default
        // 0.
        switch (resultType.getJavaConstantName()) {
            // 147 cases follow, 49 under each prefix, in plain string order. The groups are
            // BATTERY_ESTIMATE_ACCURACY and BATTERY_ESTIMATE (7 each), FPS_AVERAGE (4), LOOP_COUNT
            // (5), OVERALL_SCORE (9), PASSED_COUNT (5), PERC_PASSED (5), and seven plain
            // test/preset names. For example, "VRMA_INDIGO_ROOM_FPS_AVERAGE_P_FOR_PASS" yields
            // R.string.VRMA_INDIGO_ROOM_FPS_AVERAGE_P_FOR_PASS_name.
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_P":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_P_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK_name;
            // Both battery groups carry the same seven suffixes: P, PERF_C, SUST_C and the four
            // SUST_ periods. A form not listed, such as
            // "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_PERF_C_FOR_PASS", is not matched and returns 0.
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_P":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_P_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_PERF_C":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_PERF_C_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_C":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_C_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_BATTERY_ESTIMATE_SUST_WEEK_name;
            // FPS_AVERAGE has only P and PERF_C forms, each with and without _FOR_PASS.
            // "..._P_FOR_PASS" sorts after "..._PERF_C_FOR_PASS" because '_' has a higher
            // character code than 'E'. That placement follows string order only and gives no
            // priority, since each label matches only its own text.
            case "VRMA_AMBER_ROOM_FPS_AVERAGE_P":
                return R.string.VRMA_AMBER_ROOM_FPS_AVERAGE_P_name;
            case "VRMA_AMBER_ROOM_FPS_AVERAGE_PERF_C":
                return R.string.VRMA_AMBER_ROOM_FPS_AVERAGE_PERF_C_name;
            case "VRMA_AMBER_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS":
                return R.string.VRMA_AMBER_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS_name;
            case "VRMA_AMBER_ROOM_FPS_AVERAGE_P_FOR_PASS":
                return R.string.VRMA_AMBER_ROOM_FPS_AVERAGE_P_FOR_PASS_name;
            // LOOP_COUNT, PASSED_COUNT and PERC_PASSED are listed only in SUST_ forms: SUST_C plus
            // the four periods. A _P or _PERF_C name built from these words returns 0.
            case "VRMA_AMBER_ROOM_LOOP_COUNT_SUST_C":
                return R.string.VRMA_AMBER_ROOM_LOOP_COUNT_SUST_C_name;
            case "VRMA_AMBER_ROOM_LOOP_COUNT_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_LOOP_COUNT_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_LOOP_COUNT_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_LOOP_COUNT_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_LOOP_COUNT_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_LOOP_COUNT_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_LOOP_COUNT_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_LOOP_COUNT_SUST_WEEK_name;
            // OVERALL_SCORE is the only group listed in all nine forms: P, PERF_C, their _FOR_PASS
            // variants, and the five SUST_ forms.
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_P":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_P_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_PERF_C":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_PERF_C_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_P_FOR_PASS":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_P_FOR_PASS_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_C":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_C_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_OVERALL_SCORE_SUST_WEEK_name;
            case "VRMA_AMBER_ROOM_PASSED_COUNT_SUST_C":
                return R.string.VRMA_AMBER_ROOM_PASSED_COUNT_SUST_C_name;
            case "VRMA_AMBER_ROOM_PASSED_COUNT_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_PASSED_COUNT_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_PASSED_COUNT_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_PASSED_COUNT_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_PASSED_COUNT_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_PASSED_COUNT_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_PASSED_COUNT_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_PASSED_COUNT_SUST_WEEK_name;
            case "VRMA_AMBER_ROOM_PERC_PASSED_SUST_C":
                return R.string.VRMA_AMBER_ROOM_PERC_PASSED_SUST_C_name;
            case "VRMA_AMBER_ROOM_PERC_PASSED_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_PERC_PASSED_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_PERC_PASSED_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_PERC_PASSED_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_PERC_PASSED_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_PERC_PASSED_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_PERC_PASSED_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_PERC_PASSED_SUST_WEEK_name;
            // The last seven cases under each prefix are plain test/preset names that share their
            // R.string fields with the TestAndPresetType switch. The EXPERIENCE_HMD names are not
            // in this list, so a ResultType reporting one of them returns 0 here.
            case "VRMA_AMBER_ROOM_PERFORMANCE":
                return R.string.VRMA_AMBER_ROOM_PERFORMANCE_name;
            case "VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM":
                return R.string.VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM_name;
            case "VRMA_AMBER_ROOM_SUST_CUSTOM":
                return R.string.VRMA_AMBER_ROOM_SUST_CUSTOM_name;
            case "VRMA_AMBER_ROOM_SUST_DAY":
                return R.string.VRMA_AMBER_ROOM_SUST_DAY_name;
            case "VRMA_AMBER_ROOM_SUST_HOUR":
                return R.string.VRMA_AMBER_ROOM_SUST_HOUR_name;
            case "VRMA_AMBER_ROOM_SUST_QUICK":
                return R.string.VRMA_AMBER_ROOM_SUST_QUICK_name;
            case "VRMA_AMBER_ROOM_SUST_WEEK":
                return R.string.VRMA_AMBER_ROOM_SUST_WEEK_name;
            // The INDIGO_ROOM block has the same 49 suffixes as AMBER_ROOM, in the same order, and
            // each returns the resource named by its label plus "_name".
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_P":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_P_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_P":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_P_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_PERF_C":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_PERF_C_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_C":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_C_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_BATTERY_ESTIMATE_SUST_WEEK_name;
            case "VRMA_INDIGO_ROOM_FPS_AVERAGE_P":
                return R.string.VRMA_INDIGO_ROOM_FPS_AVERAGE_P_name;
            case "VRMA_INDIGO_ROOM_FPS_AVERAGE_PERF_C":
                return R.string.VRMA_INDIGO_ROOM_FPS_AVERAGE_PERF_C_name;
            case "VRMA_INDIGO_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS":
                return R.string.VRMA_INDIGO_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS_name;
            case "VRMA_INDIGO_ROOM_FPS_AVERAGE_P_FOR_PASS":
                return R.string.VRMA_INDIGO_ROOM_FPS_AVERAGE_P_FOR_PASS_name;
            case "VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_C":
                return R.string.VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_C_name;
            case "VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_LOOP_COUNT_SUST_WEEK_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_P":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_P_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_PERF_C":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_PERF_C_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_P_FOR_PASS":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_P_FOR_PASS_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_C":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_C_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_OVERALL_SCORE_SUST_WEEK_name;
            case "VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_C":
                return R.string.VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_C_name;
            case "VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_PASSED_COUNT_SUST_WEEK_name;
            case "VRMA_INDIGO_ROOM_PERC_PASSED_SUST_C":
                return R.string.VRMA_INDIGO_ROOM_PERC_PASSED_SUST_C_name;
            case "VRMA_INDIGO_ROOM_PERC_PASSED_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_PERC_PASSED_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_PERC_PASSED_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_PERC_PASSED_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_PERC_PASSED_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_PERC_PASSED_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_PERC_PASSED_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_PERC_PASSED_SUST_WEEK_name;
            case "VRMA_INDIGO_ROOM_PERFORMANCE":
                return R.string.VRMA_INDIGO_ROOM_PERFORMANCE_name;
            case "VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM":
                return R.string.VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM_name;
            case "VRMA_INDIGO_ROOM_SUST_CUSTOM":
                return R.string.VRMA_INDIGO_ROOM_SUST_CUSTOM_name;
            case "VRMA_INDIGO_ROOM_SUST_DAY":
                return R.string.VRMA_INDIGO_ROOM_SUST_DAY_name;
            case "VRMA_INDIGO_ROOM_SUST_HOUR":
                return R.string.VRMA_INDIGO_ROOM_SUST_HOUR_name;
            case "VRMA_INDIGO_ROOM_SUST_QUICK":
                return R.string.VRMA_INDIGO_ROOM_SUST_QUICK_name;
            case "VRMA_INDIGO_ROOM_SUST_WEEK":
                return R.string.VRMA_INDIGO_ROOM_SUST_WEEK_name;
            // The PURPLE_ROOM block again has 49 entries. A new result suffix must be added under
            // all three prefixes, with a string resource for each, for the three prefixes to
            // resolve alike.
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_P":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_P_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_PERF_C_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_C_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_ACCURACY_SUST_WEEK_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_P":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_P_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_PERF_C":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_PERF_C_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_C":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_C_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_BATTERY_ESTIMATE_SUST_WEEK_name;
            case "VRMA_PURPLE_ROOM_FPS_AVERAGE_P":
                return R.string.VRMA_PURPLE_ROOM_FPS_AVERAGE_P_name;
            case "VRMA_PURPLE_ROOM_FPS_AVERAGE_PERF_C":
                return R.string.VRMA_PURPLE_ROOM_FPS_AVERAGE_PERF_C_name;
            case "VRMA_PURPLE_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS":
                return R.string.VRMA_PURPLE_ROOM_FPS_AVERAGE_PERF_C_FOR_PASS_name;
            case "VRMA_PURPLE_ROOM_FPS_AVERAGE_P_FOR_PASS":
                return R.string.VRMA_PURPLE_ROOM_FPS_AVERAGE_P_FOR_PASS_name;
            case "VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_C":
                return R.string.VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_C_name;
            case "VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_LOOP_COUNT_SUST_WEEK_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_P":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_P_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_PERF_C":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_PERF_C_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_PERF_C_FOR_PASS_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_P_FOR_PASS":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_P_FOR_PASS_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_C":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_C_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_OVERALL_SCORE_SUST_WEEK_name;
            case "VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_C":
                return R.string.VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_C_name;
            case "VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_PASSED_COUNT_SUST_WEEK_name;
            case "VRMA_PURPLE_ROOM_PERC_PASSED_SUST_C":
                return R.string.VRMA_PURPLE_ROOM_PERC_PASSED_SUST_C_name;
            case "VRMA_PURPLE_ROOM_PERC_PASSED_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_PERC_PASSED_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_PERC_PASSED_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_PERC_PASSED_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_PERC_PASSED_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_PERC_PASSED_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_PERC_PASSED_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_PERC_PASSED_SUST_WEEK_name;
            case "VRMA_PURPLE_ROOM_PERFORMANCE":
                return R.string.VRMA_PURPLE_ROOM_PERFORMANCE_name;
            case "VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM":
                return R.string.VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM_name;
            case "VRMA_PURPLE_ROOM_SUST_CUSTOM":
                return R.string.VRMA_PURPLE_ROOM_SUST_CUSTOM_name;
            case "VRMA_PURPLE_ROOM_SUST_DAY":
                return R.string.VRMA_PURPLE_ROOM_SUST_DAY_name;
            case "VRMA_PURPLE_ROOM_SUST_HOUR":
                return R.string.VRMA_PURPLE_ROOM_SUST_HOUR_name;
            case "VRMA_PURPLE_ROOM_SUST_QUICK":
                return R.string.VRMA_PURPLE_ROOM_SUST_QUICK_name;
            case "VRMA_PURPLE_ROOM_SUST_WEEK":
                return R.string.VRMA_PURPLE_ROOM_SUST_WEEK_name;
            // Unlisted result names end here with 0. That includes names without one of the three
            // prefixes, such as "VRMA_SCORE", which only getMappingIdForBaseResultTypeName
            // matches.
            default:
                return 0;
        }
    }

    /**
     * This method takes the name itself rather than a type object, so no ResultType instance is
     * needed. It matches exactly against nine names that have no room prefix, and any prefixed
     * name returns 0.
     */
    @StringRes
    public static int getMappingIdForBaseResultTypeName(String resultTypeName) {
        // A null resultTypeName throws NullPointerException at the switch. Matching is exact and
        // case-sensitive, so " VRMA_SCORE" with a leading space returns 0.
        switch (resultTypeName) {
            // For example, "VRMA_FPS_AVERAGE" returns R.string.VRMA_FPS_AVERAGE_name. By contrast,
            // "VRMA_AMBER_ROOM_FPS_AVERAGE_P" returns 0 here even though the ResultType overload
            // maps it, because no prefix or suffix is stripped before matching.
            case "VRMA_BATTERY_ESTIMATE":
                return R.string.VRMA_BATTERY_ESTIMATE_name;
            case "VRMA_BATTERY_ESTIMATE_ACCURACY":
                return R.string.VRMA_BATTERY_ESTIMATE_ACCURACY_name;
            // VRMA_COMPLEMENTARY_SCORE, VRMA_SUST_TEST_PERC_PASSED and VRMA_TEST_PART appear only
            // in this list. Neither overload above has a prefixed case built from those exact
            // words.
            case "VRMA_COMPLEMENTARY_SCORE":
                return R.string.VRMA_COMPLEMENTARY_SCORE_name;
            case "VRMA_FPS_AVERAGE":
                return R.string.VRMA_FPS_AVERAGE_name;
            case "VRMA_FPS_AVERAGE_FOR_PASS":
                return R.string.VRMA_FPS_AVERAGE_FOR_PASS_name;
            case "VRMA_SCORE":
                return R.string.VRMA_SCORE_name;
            case "VRMA_SCORE_FOR_PASS":
                return R.string.VRMA_SCORE_FOR_PASS_name;
            case "VRMA_SUST_TEST_PERC_PASSED":
                return R.string.VRMA_SUST_TEST_PERC_PASSED_name;
            case "VRMA_TEST_PART":
                return R.string.VRMA_TEST_PART_name;
            // Unmatched names return 0, the same value the two overloads return, so a single check
            // against 0 covers the results of all three methods.
            default:
                return 0;
        }
    }
}
