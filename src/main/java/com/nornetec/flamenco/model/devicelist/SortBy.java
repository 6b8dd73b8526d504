/*
 * Describes a device-list sort field, either score or name, with shared SCORE and NAME instances,
 * localized display strings and Parcel support. Equality and hash depend only on the Method, so a
 * copy rebuilt from a Parcel equals the matching constant even though it is a new object. The
 * Parcel form is just the enum ordinal.
 */
package com.nornetec.flamenco.model.devicelist;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.R;

public class SortBy implements BaseSortAndFilterEntry {
    public enum Method {
        SCORE, NAME
    }

    public static final SortBy SCORE = new SortBy(Method.SCORE);
    public static final SortBy NAME = new SortBy(Method.NAME);

    @NonNull
    public final Method type;

    public SortBy(@NonNull Method type) {
        this.type = type;
    }

    @Override
    public String getFilterLabelLocalized(Context context) {
        // The label is the same for every SortBy; only toStringLocalized varies with the type.
        String localized = context.getString(R.string.flm_compare_sort_by);
        return StringUtils.capitalizeSentences(localized);

    }

    @Override
    public String toStringLocalized(Context context) {
        String localized;
        switch (type) {
            case SCORE:
                localized = context.getString(R.string.flm_compare_sort_by_score);
                break;

            case NAME:
                localized = context.getString(R.string.flm_compare_sort_by_name);
                break;

            default:
                localized = null;
                break;
        }

        // Both display strings pass through StringUtils.capitalizeSentences before they are
        // returned.
        return StringUtils.capitalizeSentences(localized);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortBy sortBy = (SortBy) o;

        // Comparing with == is enough because each enum constant exists once.
        return type == sortBy.type;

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
        // -1 stands for a null type; otherwise the ordinal is written. Reordering Method's
        // constants therefore changes what an already written parcel decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected SortBy(Parcel in) {
        int tmpType = in.readInt();
        // Indexes Method.values() with the stored ordinal, undoing writeToParcel.
        this.type = tmpType == -1 ? null : Method.values()[tmpType];
    }

    public static final Creator<SortBy> CREATOR = new Creator<SortBy>() {
        @Override
        public SortBy createFromParcel(Parcel source) {
            return new SortBy(source);
        }

        @Override
        public SortBy[] newArray(int size) {
            return new SortBy[size];
        }
    };
}
