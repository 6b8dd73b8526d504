/*
 * Card data for the MY_DEVICE_UNRECOGNIZED_DATA card kind that carries a single MyDeviceInfo,
 * parceled after the base card fields.
 */
package com.nornetec.flamenco.model.device.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.json.MyDeviceInfo;

public class MyDeviceUnrecognizedCardInfo extends BaseCardInfo {

    /**
     * Public and final, set once either from the constructor argument or from the parcel. A null
     * passed in is recorded by writeParcelable and read back as null.
     */
    public final MyDeviceInfo myDeviceInfo;

    public MyDeviceUnrecognizedCardInfo(MyDeviceInfo myDeviceInfo) {
        super(MY_DEVICE_UNRECOGNIZED_DATA, R.string.flm_device_unrecognized_device);
        this.myDeviceInfo = myDeviceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.myDeviceInfo, flags);
    }

    protected MyDeviceUnrecognizedCardInfo(Parcel in) {
        super(in);
        // Uses MyDeviceInfo's class loader so the nested Parcelable class can be resolved when
        // reading, and must come after super(in) to match the write order.
        this.myDeviceInfo = in.readParcelable(MyDeviceInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyDeviceUnrecognizedCardInfo> CREATOR = new Parcelable.Creator<MyDeviceUnrecognizedCardInfo>() {
        @Override
        public MyDeviceUnrecognizedCardInfo createFromParcel(Parcel source) {
            return new MyDeviceUnrecognizedCardInfo(source);
        }

        @Override
        public MyDeviceUnrecognizedCardInfo[] newArray(int size) {
            return new MyDeviceUnrecognizedCardInfo[size];
        }
    };
}
