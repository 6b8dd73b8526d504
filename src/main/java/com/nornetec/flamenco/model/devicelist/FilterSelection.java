/*
 * Bundles a device-list selection so it can travel through a Parcel: an optional test filter, an
 * optional sort direction, an optional sort field, and a set of device types. writeToParcel and
 * the Parcel constructor must handle the four fields in the same order, because a Parcel is read
 * back strictly in sequence.
 */
package com.nornetec.flamenco.model.devicelist;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.flamenco.model.json.DeviceType;
import com.nornetec.flamenco.model.product.TestFilterWithApi;

import java.util.HashSet;

public class FilterSelection implements Parcelable {
    @Nullable
    public TestFilterWithApi testFilter = null;
    @Nullable
    public SortDirection sortDirection = null;
    @Nullable
    public SortBy sortBy = null;
    @NonNull
    public HashSet<DeviceType> deviceTypes = new HashSet<>();

    public FilterSelection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three nullable fields may be null here, since writeParcelable records a null marker
        // and readParcelable returns null for it.
        dest.writeParcelable(testFilter, flags);
        dest.writeParcelable(sortDirection, flags);
        dest.writeParcelable(sortBy, flags);
        // The whole HashSet is written as one Java-serialized object, so its DeviceType elements
        // must be serializable. The constructor casts the result back without a type check.
        dest.writeSerializable(deviceTypes);
    }

    protected FilterSelection(Parcel in) {
        // Each field is read with its own class's loader so the Parcel can locate the matching
        // CREATOR.
        testFilter = in.readParcelable(TestFilterWithApi.class.getClassLoader());
        sortDirection = in.readParcelable(SortDirection.class.getClassLoader());
        sortBy = in.readParcelable(SortBy.class.getClassLoader());
        //noinspection unchecked
        deviceTypes = (HashSet<DeviceType>) in.readSerializable();
    }

    public static final Creator<FilterSelection> CREATOR = new Creator<FilterSelection>() {
        @Override
        public FilterSelection createFromParcel(Parcel in) {
            return new FilterSelection(in);
        }

        @Override
        public FilterSelection[] newArray(int size) {
            return new FilterSelection[size];
        }
    };
}
