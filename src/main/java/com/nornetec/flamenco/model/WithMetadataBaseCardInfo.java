/*
 * Card base that carries a DeviceListMetadata alongside the base fields. The metadata goes into
 * the parcel right after the base fields and is read back in that order, so subclasses must append
 * their own fields after this class's.
 */
package com.nornetec.flamenco.model;

import android.os.Parcel;
import android.support.annotation.StringRes;

import com.nornetec.flamenco.model.json.DeviceListMetadata;

public abstract class WithMetadataBaseCardInfo extends BaseCardInfo {

    private final DeviceListMetadata deviceListMetadata;

    public WithMetadataBaseCardInfo(@CardInfoType int cardInfoType, @StringRes int cardTitleRes, DeviceListMetadata deviceListMetadata) {
        super(cardInfoType, cardTitleRes);
        this.deviceListMetadata = deviceListMetadata;
    }

    public DeviceListMetadata getDeviceListMetadata() {
        return deviceListMetadata;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.deviceListMetadata, flags);
    }

    protected WithMetadataBaseCardInfo(Parcel in) {
        super(in);
        // Reading after super(in) matches the write order: base fields first, then metadata.
        this.deviceListMetadata = in.readParcelable(DeviceListMetadata.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
