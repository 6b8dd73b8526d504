/*
 * Holds the data for a card that compares the user's result against a score distribution. Type
 * says whether the distribution covers this model or all models. The device-list metadata goes to
 * WithMetadataBaseCardInfo, which parcels it before this class's fields. All fields are final and
 * set once, either by the public constructor or by reading a Parcel in the order writeToParcel
 * wrote them.
 */
package com.nornetec.flamenco.model.result.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.flamenco.model.WithMetadataBaseCardInfo;
import com.nornetec.flamenco.model.json.BaseDistribution;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.ResultJson;

public class ComparisonWithDistributionCardInfo extends WithMetadataBaseCardInfo {

    @NonNull
    public final Type type;
    @NonNull
    public final ResultJson userResult;
    @Nullable
    public final DeviceJson userDevice;
    @NonNull
    public final BaseDistribution distribution;

    /**
     * Chooses which population the distribution covers. It is parcelled by ordinal, so the order
     * of the constants matters.
     */
    public enum Type {
        AGAINST_THIS_MODEL,
        AGAINST_ALL_MODELS
    }

    public ComparisonWithDistributionCardInfo(@NonNull DeviceListMetadata metadata, @NonNull Type type, @NonNull ResultJson userResult, @Nullable DeviceJson userDevice, @NonNull BaseDistribution distribution) {
        super(BENCH_RESULT_COMPARISON_AGAINST_DISTRIBUTION, 0, metadata);
        this.type = type;
        this.userResult = userResult;
        this.userDevice = userDevice;
        this.distribution = distribution;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the enum as its ordinal, with -1 for null. The reader maps -1 back to null and
        // indexes Type.values() otherwise. Reordering or inserting constants would change the
        // meaning of ordinals that were already written.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.userResult, flags);
        dest.writeParcelable(this.userDevice, flags);
        dest.writeParcelable(this.distribution, flags);
    }

    /**
     * Reads the base metadata first, then type, user result, device and distribution, matching the
     * write order exactly.
     */
    protected ComparisonWithDistributionCardInfo(Parcel in) {
        super(in);
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.userResult = in.readParcelable(ResultJson.class.getClassLoader());
        this.userDevice = in.readParcelable(DeviceJson.class.getClassLoader());
        this.distribution = in.readParcelable(BaseDistribution.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ComparisonWithDistributionCardInfo> CREATOR = new Parcelable.Creator<ComparisonWithDistributionCardInfo>() {
        @Override
        public ComparisonWithDistributionCardInfo createFromParcel(Parcel source) {
            return new ComparisonWithDistributionCardInfo(source);
        }

        @Override
        public ComparisonWithDistributionCardInfo[] newArray(int size) {
            return new ComparisonWithDistributionCardInfo[size];
        }
    };
}
