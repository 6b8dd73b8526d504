/*
 * Enumerates run outcomes, each with a numeric code and a display name, and converts either one
 * back to a constant. Only OK counts as success. STATUS_SET_NOT_OK is built at class load as every
 * constant minus OK, so isError is true for STARTED, CANCEL, DISABLED and NA as well as for the
 * failure codes. The codes are all distinct, so lookup by code is unambiguous.
 */
package com.nornetec.arielle.model;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

// TODO: define naming convention, remove "ERROR" usages, remove "disabled" and "cancel"?
public enum Status
{
    // Error codes 0-100
    OK(0, "OK"),
    STARTED( 50, "Started"),

    // Errors 100
    SINGLE_INIT_FAIL( 100, "SingleInitFail"),
    SINGLEINIT_FAILED( 101, "SingleInit failed"),
    INIT_FAIL( 200, "InitFail"),
    WORK_FAIL( 300, "WorkFail"),
    WORK_FAILED( 301, "Work failed"),
    BATTERY_DEPLETED( 400, "BatteryDepleted"),
    CANCEL( 1000, "Cancel"),
    DISABLED( 2000, "Disabled"),
    RESULT_MISSING( 3000, "ResultMissing"),
    ERROR_COMPATIBILITY_PROBLEM( 4000, "CompatabilityProblem"),
    ERROR_NO_RESPONSE_FROM_CONTROLLER( 5000, "NoResponseFromController"),

    ERROR( 10000, "Error"),
    ERROR_POWER_SOURCE_CHANGED( 10001, "ErrorPowerSourceChanged"),
    ERROR_BATTERY_CHARGING( 10002, "ErrorBatteryCharging"),
    ERROR_NOT_ENOUGH_BATTERY( 10003, "ErrorNotEnoughBattery"),
    ERROR_UNKNOWN_WORKLOAD_PROBLEM( 10004, "ErrorUnknownWorkloadProblem"),
    ERROR_WORKLOAD_RETURN_DATA( 10005, "ErrorWorkloadReturnData"),
    ERROR_SESSION_CHANGED( 10006, "ErrorSessionChanged"),

    UNKNOWN( 9999, "Unknown"),
    NA( -1, "N/A");

    private final int code;
    private final String name;

    public static final ImmutableSet<Status> STATUS_SET_OK;
    public static final ImmutableSet<Status> STATUS_SET_NOT_OK;
    static
    {
        STATUS_SET_OK = ImmutableSet.of(OK);
        // values() is already usable here because enum constants are created before the static
        // block runs.
        STATUS_SET_NOT_OK = ImmutableSet.copyOf(Sets.difference(ImmutableSet.copyOf(Status.values()), STATUS_SET_OK));
    }

    private Status(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    public int getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Scans every constant in turn. An unmatched code such as 42 throws IllegalArgumentException
     * rather than returning UNKNOWN.
     */
    public static Status get(int code) {
        for (Status status : Status.values()) {
            if (status.getCode() == code) {
                return status;
            }
        }

        throw new IllegalArgumentException("Status not found with code: " + code);
    }

    public static Status get(String name) {
        // "Cancel" and "Canceled". Set with "Cancel"
        if ("Canceled".equalsIgnoreCase(name)) {
            // "Canceled" is an alias that maps to CANCEL before the scan, since no constant has
            // that name.
            return Status.CANCEL;
        }

        for (Status status : Status.values()) {
            // Names match case-insensitively, so "ok" finds OK. A null name matches nothing and
            // throws IllegalArgumentException after the scan.
            if (status.getName().equalsIgnoreCase(name)) {
                return status;
            }
        }

        throw new IllegalArgumentException("Status not found with name: " + name);
    }

    public boolean isError() {
        return STATUS_SET_NOT_OK.contains(this);
    }

    public boolean isOk() {
        return STATUS_SET_OK.contains(this);
    }

    public boolean isCancel() {
        return this == CANCEL;
    }
}
