/*
 * Card data listing hardware text items under the DEVICE_HW_INFO card kind. The caller's list is
 * kept by reference, while unparceling builds a new ArrayList through TextInfo.CREATOR.
 */
package com.nornetec.flamenco.model.device.cardinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.device.TextInfo;

import java.util.List;

public class DeviceHwCardInfo extends BaseCardInfo {

    private final List<TextInfo> textInfos;

    public DeviceHwCardInfo(List<TextInfo> textInfos) {
        super(DEVICE_HW_INFO, R.string.flm_device_hardware);
        this.textInfos = textInfos;
    }

    public List<TextInfo> getTextInfos() {
        return textInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes each TextInfo in list order, and a null list comes back as null
        // from createTypedArrayList.
        dest.writeTypedList(this.textInfos);
    }

    protected DeviceHwCardInfo(Parcel in) {
        super(in);
        // Runs after super(in), matching writeToParcel, which writes the base card fields before
        // the list.
        this.textInfos = in.createTypedArrayList(TextInfo.CREATOR);
    }

    public static final Parcelable.Creator<DeviceHwCardInfo> CREATOR = new Parcelable.Creator<DeviceHwCardInfo>() {
        @Override
        public DeviceHwCardInfo createFromParcel(Parcel source) {
            return new DeviceHwCardInfo(source);
        }

        @Override
        public DeviceHwCardInfo[] newArray(int size) {
            return new DeviceHwCardInfo[size];
        }
    };
}
