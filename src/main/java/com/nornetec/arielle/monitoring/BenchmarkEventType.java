/*
 * Lists the kinds of benchmark events, mostly as BEGIN and END pairs, and gives each constant an
 * UpperCamel string. That string, not the constant name, is what getByName matches and what Event
 * writes into its string form.
 */
package com.nornetec.arielle.monitoring;

import com.google.common.base.CaseFormat;

public enum BenchmarkEventType {
    BEGIN_SYSTEM_INFO_COLLECT,
    END_SYSTEM_INFO_COLLECT,
    BEGIN_WAIT_BATTERY_LEVEL,
    END_WAIT_BATTERY_LEVEL,
    BEGIN_WAIT_BATTERY_DISCHARGING,
    END_WAIT_BATTERY_DISCHARGING,
    BEGIN_OPEN_CL_TEST,
    END_OPEN_CL_TEST,

    BEGIN_MAIN_TEST,
    END_MAIN_TEST,

    BEGIN_SET,
    END_SET,

    BEGIN_SET_INIT,
    END_SET_INIT,
    BEGIN_SET_WORK,
    END_SET_WORK,
    BEGIN_SET_DEINIT,
    END_SET_DEINIT,

    CANCEL,
    ERROR,

    RENDER_CALL,

    RISE_START,
    RISE_END,
    FALL_START,
    FALL_END,

    BEGIN_WORKLOAD_SINGLE_INIT,
    END_WORKLOAD_SINGLE_INIT,
    BEGIN_WORKLOAD_INIT,
    END_WORKLOAD_INIT,
    BEGIN_WORKLOAD_WORK,
    BEGIN_WORKLOAD_WORK_EXTRA,
    END_WORKLOAD_WORK,
    BEGIN_WORKLOAD_DEINIT,
    END_WORKLOAD_DEINIT,

    WORKLOAD_PRIMARY_RESULT,
    WORKLOAD_SECONDARY_RESULT,
    WORKLOAD_LOG,
    WORKLOAD_VERBOSE_LOG,

    BECNHMARK_RUN_LOG,
    BECNHMARK_RUN_VERBOSE_LOG,

    INDICATOR,
    RANGE_START,
    RANGE_END,
    UNKNOWN,
    WORKLOAD_EVENT;

    /**
     * Computed once per constant when the enum loads: BEGIN_SET_INIT becomes "BeginSetInit" and
     * END_WORKLOAD_WORK becomes "EndWorkloadWork".
     */
    private final String name = CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, name());

    /**
     * A linear search on the camel-case strings, case-sensitive: "BeginSet" finds BEGIN_SET, but
     * "BEGIN_SET" does not. An unmatched or null name returns null, not UNKNOWN.
     */
    public static BenchmarkEventType getByName(String eventName) {
        for (BenchmarkEventType type : BenchmarkEventType.values()) {
            if (type.name.equals(eventName)) {
                return type;
            }
        }

        return null;
    }

    public String getName() {
        return name;
    }
}
