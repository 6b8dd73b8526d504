/*
 * Reduces a library BenchmarkRunError to one of four app-level categories and turns each category
 * into a localized message.
 */
package com.nornetec.flamenco.controller.benchmark;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.Status;
import com.nornetec.flamenco.R;

public enum BmRunError {
    USER_INTERFERENCE,
    POWER_SOURCE_CHANGED,
    BATTERY_CHARGING,
    GENERIC_ERROR;

    /**
     * Statuses are checked in order; any status other than CANCEL, ERROR_POWER_SOURCE_CHANGED or
     * ERROR_BATTERY_CHARGING falls through to GENERIC_ERROR.
     */
    public static BmRunError getError(@NonNull BenchmarkRunError runError) {
        if (runError.getStatus() == Status.CANCEL) {
            return USER_INTERFERENCE;
        } else if (runError.getStatus() == Status.ERROR_POWER_SOURCE_CHANGED) {
            return POWER_SOURCE_CHANGED;
        } else if (runError.getStatus() == Status.ERROR_BATTERY_CHARGING) {
            return BATTERY_CHARGING;
        } else {
            return GENERIC_ERROR;
        }
    }

    /**
     * Needs a Context to resolve string resources. GENERIC_ERROR, and any constant not listed,
     * gets the generic message.
     */
    public String getMessage(Context context) {
        switch (this) {
            case USER_INTERFERENCE:
                return context.getString(R.string.flm_error_user_cancelled_run);
            case POWER_SOURCE_CHANGED:
                return context.getString(R.string.flm_error_power_source_changed);
            case BATTERY_CHARGING:
                return context.getString(R.string.flm_error_battery_charging);
            default:
                return context.getString(R.string.flm_error_generic_error);
        }
    }
}
