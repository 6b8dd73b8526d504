/*
 * Holds the data for a card that compares the user's result with popular devices, plus the
 * device-list metadata handled by WithMetadataBaseCardInfo. The result and the distributions are
 * final. The selected index is the only mutable field, and it is parcelled so the selection
 * survives the card being recreated. `writeToParcel` and the Parcel constructor must use the same
 * order: base fields, result, distributions, index.
 */
package com.nornetec.flamenco.model.result.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.nornetec.flamenco.model.WithMetadataBaseCardInfo;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.PopularDevicesDistributions;
import com.nornetec.flamenco.model.json.ResultJson;

public class ComparisonWithPopularDevicesCardInfo extends WithMetadataBaseCardInfo {

    /**
     * Mutable selection that starts at 0 from the public constructor. It is written last to the
     * Parcel and read last from it.
     */
    public int popularDeviceSelectedIndex = 0;

    @NonNull
    public final ResultJson userResult;
    @NonNull
    public final PopularDevicesDistributions popularDevicesDistributions;

    /**
     * Reads in the same order as writeToParcel. The index comes last, so it overwrites the 0 from
     * the field initializer.
     */
    protected ComparisonWithPopularDevicesCardInfo(Parcel in) {
        super(in);
        this.userResult = in.readParcelable(ResultJson.class.getClassLoader());
        this.popularDevicesDistributions = in.readParcelable(PopularDevicesDistributions.class.getClassLoader());
        this.popularDeviceSelectedIndex = in.readInt();
    }

    /**
     * Leaves popularDeviceSelectedIndex at its initial 0, which selects the first entry.
     */
    public ComparisonWithPopularDevicesCardInfo(@NonNull DeviceListMetadata metadata, @NonNull ResultJson userResult, @NonNull PopularDevicesDistributions popularDevicesDistributions) {
        super(BENCH_RESULT_COMPARISON_POPULAR_DEVICES, 0, metadata);
        this.userResult = userResult;
        this.popularDevicesDistributions = popularDevicesDistributions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.userResult, flags);
        dest.writeParcelable(this.popularDevicesDistributions, flags);
        dest.writeInt(this.popularDeviceSelectedIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ComparisonWithPopularDevicesCardInfo> CREATOR = new Parcelable.Creator<ComparisonWithPopularDevicesCardInfo>() {
        @Override
        public ComparisonWithPopularDevicesCardInfo createFromParcel(Parcel source) {
            return new ComparisonWithPopularDevicesCardInfo(source);
        }

        @Override
        public ComparisonWithPopularDevicesCardInfo[] newArray(int size) {
            return new ComparisonWithPopularDevicesCardInfo[size];
        }
    };
}
