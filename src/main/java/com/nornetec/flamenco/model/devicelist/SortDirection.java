/*
 * Describes a device-list sort direction, either ascending or descending, with shared ASCENDING
 * and DESCENDING instances, localized display strings and Parcel support. equals and hashCode look
 * only at the Method, so an instance created fresh or rebuilt from a Parcel is interchangeable
 * with the constant of the same type. It mirrors SortBy member for member, differing only in its
 * enum and string resources.
 */
package com.nornetec.flamenco.model.devicelist;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.R;

public class SortDirection implements BaseSortAndFilterEntry {
    public enum Method {
        ASCENDING, DESCENDING
    }

    public static final SortDirection ASCENDING = new SortDirection(Method.ASCENDING);
    public static final SortDirection DESCENDING = new SortDirection(Method.DESCENDING);

    @NonNull
    public final Method type;

    public SortDirection(@NonNull Method type) {
        this.type = type;
    }

    @Override
    public String getFilterLabelLocalized(Context context) {
        // The label is fixed for every direction; only toStringLocalized depends on the type.
        String localized = context.getString(R.string.flm_compare_direction);
        return StringUtils.capitalizeSentences(localized);

    }

    @Override
    public String toStringLocalized(Context context) {
        String localized;
        // Each Method constant maps to one string resource. Adding a constant without a case here
        // sends it to the default branch.
        switch (type) {
            case ASCENDING:
                localized = context.getString(R.string.flm_compare_ascending);
                break;

            case DESCENDING:
                localized = context.getString(R.string.flm_compare_descending);
                break;

            default:
                localized = null;
                break;
        }

        return StringUtils.capitalizeSentences(localized);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortDirection that = (SortDirection) o;

        // Two directions are equal when they hold the same Method constant, whatever object they
        // are.
        return type == that.type;

    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes -1 for a null type and the ordinal otherwise, so the order of the Method
        // constants is part of the parceled format.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected SortDirection(Parcel in) {
        int tmpType = in.readInt();
        // Reverses writeToParcel: -1 gives null, and any other value indexes Method.values().
        this.type = tmpType == -1 ? null : Method.values()[tmpType];
    }

    public static final Creator<SortDirection> CREATOR = new Creator<SortDirection>() {
        @Override
        public SortDirection createFromParcel(Parcel source) {
            return new SortDirection(source);
        }

        @Override
        public SortDirection[] newArray(int size) {
            return new SortDirection[size];
        }
    };
}
