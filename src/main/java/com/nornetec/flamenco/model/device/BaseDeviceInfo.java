/*
 * Base for parcelable device-info items that carry only an integer view type, which a subclass
 * sets through the constructor and which is both parceled and used for sorting. Subclasses must
 * write this base field first in writeToParcel and read it first through the Parcel constructor,
 * because a Parcel is read back in the order it was written.
 */
package com.nornetec.flamenco.model.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseDeviceInfo implements Parcelable, Comparable<BaseDeviceInfo> {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TEXT_INFO_VIEW})
    public @interface DeviceInfoType {
    }

    /**
     * The only value listed in the DeviceInfoType IntDef, so lint accepts only this constant where
     * that annotation is checked.
     */
    public static final int TEXT_INFO_VIEW = 1;

    private final int deviceInfoType;

    protected BaseDeviceInfo(int deviceInfoType) {
        this.deviceInfoType = deviceInfoType;
    }

    @DeviceInfoType
    public int getDeviceInfoType() {
        return deviceInfoType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceInfoType);
    }

    protected BaseDeviceInfo(Parcel in) {
        deviceInfoType = in.readInt();
    }

    /**
     * Compares the view type alone, so two items of the same type compare as equal whatever their
     * content.
     */
    @Override
    public int compareTo(@NonNull BaseDeviceInfo deviceInfo) {
        return Integer.compare(this.deviceInfoType, deviceInfo.deviceInfoType);
    }
}
