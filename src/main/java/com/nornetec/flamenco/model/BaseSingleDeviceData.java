/*
 * Abstract Parcelable that wraps one device's DeviceJson. Subclasses turn it into display text
 * through getDataToString, which needs a Context, for example to read resources. A subclass's
 * parcel code must call these super methods first, so the DeviceJson is written before its own
 * fields.
 */
package com.nornetec.flamenco.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.model.json.DeviceJson;

public abstract class BaseSingleDeviceData implements Parcelable {

    public final DeviceJson deviceJson;

    protected BaseSingleDeviceData(DeviceJson deviceJson) {
        this.deviceJson = deviceJson;
    }

    public abstract String getDataToString(Context c);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.deviceJson, flags);
    }

    protected BaseSingleDeviceData(Parcel in) {
        // The DeviceJson class loader lets the parcel rebuild the nested object.
        this.deviceJson = in.readParcelable(DeviceJson.class.getClassLoader());
    }
}
