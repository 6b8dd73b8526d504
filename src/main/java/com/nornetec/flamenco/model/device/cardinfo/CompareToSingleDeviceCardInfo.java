/*
 * Card data comparing one device against a reference device for a given test and preset. It holds
 * each device's average result and a user best result overall. The constructor passes the card
 * kind COMPARE_TO_SINGLE_DEVICE and a title resource to BaseCardInfo and runs the three results
 * through ResultJson.nullIrrelevant. The Parcel constructor stores the values it reads directly,
 * without that step. Fields are written and read in the same order, after the base class fields.
 */
package com.nornetec.flamenco.model.device.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.ResultJson;

public class CompareToSingleDeviceCardInfo extends BaseCardInfo {

    /**
     * Held as a plain String, unlike the TestAndPresetType values that the WithApi cards match on.
     */
    @NonNull
    private final String testAndPresetType;
    @NonNull
    private final DeviceJson device;
    @Nullable
    private final ResultJson deviceAverageResult;
    @Nullable
    private final ResultJson referenceDeviceAverageResult;
    @NonNull
    private final DeviceJson referenceDevice;
    @Nullable
    private final ResultJson userBestResultOverall;

    public CompareToSingleDeviceCardInfo(@NonNull String testAndPresetType,
                                         @NonNull DeviceJson device,
                                         @Nullable ResultJson deviceAverageResult,
                                         @Nullable ResultJson referenceDeviceAverageResult,
                                         @NonNull DeviceJson referenceDevice,
                                         @Nullable ResultJson userBestResultOverall) {
        super(COMPARE_TO_SINGLE_DEVICE, R.string.flm_performance);
        this.testAndPresetType = testAndPresetType;
        this.device = device;
        // The field holds whatever ResultJson.nullIrrelevant returns for the argument, and the
        // getters return that value rather than the argument itself.
        this.deviceAverageResult = ResultJson.nullIrrelevant(deviceAverageResult);
        this.referenceDeviceAverageResult = ResultJson.nullIrrelevant(referenceDeviceAverageResult);
        this.referenceDevice = referenceDevice;
        this.userBestResultOverall = ResultJson.nullIrrelevant(userBestResultOverall);
    }

    @NonNull
    public String getTestAndPresetType() {
        return testAndPresetType;
    }

    @NonNull
    public DeviceJson getDevice() {
        return device;
    }

    @Nullable
    public ResultJson getDeviceAverageResult() {
        return deviceAverageResult;
    }

    @Nullable
    public ResultJson getReferenceDeviceAverageResult() {
        return referenceDeviceAverageResult;
    }

    @NonNull
    public DeviceJson getReferenceDevice() {
        return referenceDevice;
    }

    @Nullable
    public ResultJson getUserBestResultOverall() {
        return userBestResultOverall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that super(in) in the Parcel constructor consumes them before
        // these reads. Each nullable result goes through writeParcelable, which records null so
        // that it reads back as null.
        super.writeToParcel(dest, flags);
        dest.writeString(this.testAndPresetType);
        dest.writeParcelable(this.device, flags);
        dest.writeParcelable(this.deviceAverageResult, flags);
        dest.writeParcelable(this.referenceDeviceAverageResult, flags);
        dest.writeParcelable(this.referenceDevice, flags);
        dest.writeParcelable(this.userBestResultOverall, flags);
    }

    /**
     * Reads must keep the write order: type string, device, device average, reference average,
     * reference device, user best.
     */
    protected CompareToSingleDeviceCardInfo(Parcel in) {
        super(in);
        this.testAndPresetType = in.readString();
        this.device = in.readParcelable(DeviceJson.class.getClassLoader());
        this.deviceAverageResult = in.readParcelable(ResultJson.class.getClassLoader());
        this.referenceDeviceAverageResult = in.readParcelable(ResultJson.class.getClassLoader());
        this.referenceDevice = in.readParcelable(DeviceJsonMinimal.class.getClassLoader());
        this.userBestResultOverall = in.readParcelable(ResultJson.class.getClassLoader());
    }

    public static final Parcelable.Creator<CompareToSingleDeviceCardInfo> CREATOR = new Parcelable.Creator<CompareToSingleDeviceCardInfo>() {
        @Override
        public CompareToSingleDeviceCardInfo createFromParcel(Parcel source) {
            return new CompareToSingleDeviceCardInfo(source);
        }

        @Override
        public CompareToSingleDeviceCardInfo[] newArray(int size) {
            return new CompareToSingleDeviceCardInfo[size];
        }
    };
}
