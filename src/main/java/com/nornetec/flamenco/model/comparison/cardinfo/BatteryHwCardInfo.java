/*
 * Builds the battery hardware card, which holds one SingleData row per device. Each row holds that
 * device's battery text, read from its DeviceJson when the row is made, and the card keeps the
 * rows under the BATTERY type and the battery title resource. Card and rows both go through a
 * Parcel: each writes its base fields first and its own field after, and the Parcel constructors
 * read them back in that same order.
 */
package com.nornetec.flamenco.model.comparison.cardinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseHwCardInfo;
import com.nornetec.flamenco.model.BaseSingleDeviceData;
import com.nornetec.flamenco.model.json.DeviceJson;

import java.util.List;

public class BatteryHwCardInfo extends BaseHwCardInfo
{
    public static final Creator<BatteryHwCardInfo> CREATOR = new Creator<BatteryHwCardInfo>()
    {
        @Override public BatteryHwCardInfo createFromParcel(Parcel source)
        {return new BatteryHwCardInfo(source);}

        @Override public BatteryHwCardInfo[] newArray(int size) {return new BatteryHwCardInfo[size];}
    };

    public BatteryHwCardInfo(List<SingleData> singleDeviceData)
    {
        super(BATTERY, R.string.flm_device_battery, singleDeviceData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The rows go after the base fields, so the Parcel constructor must read them at the same
        // point, or every later value is read from the wrong place.
        dest.writeTypedList(singleDeviceData);
    }

    protected BatteryHwCardInfo(Parcel in)
    {
        super(in);
        // Rebuilds the rows with SingleData.CREATOR, which matches the writeTypedList call in
        // writeToParcel.
        singleDeviceData = in.createTypedArrayList(SingleData.CREATOR);
    }

    @Override
    public int describeContents() {return 0;}

    public static class SingleData extends BaseSingleDeviceData implements Parcelable
    {

        public static final Creator<SingleData> CREATOR = new Creator<SingleData>()
        {
            @Override public SingleData createFromParcel(Parcel source) { return new SingleData(source); }
            @Override public SingleData[] newArray(int size) {return new SingleData[size];}
        };
        public final String batteryLevel;

        public SingleData(DeviceJson deviceJson)
        {
            super(deviceJson);
            // The text is formatted once here with the application context and then stored, so
            // this row never reformats it later.
            this.batteryLevel = deviceJson.getBattery(BaseApplication.get());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // The extra field follows the base row fields; the Parcel constructor reads it after
            // super(in) for the same reason.
            dest.writeString(this.batteryLevel);
        }

        protected SingleData(Parcel in)
        {
            super(in);
            this.batteryLevel = in.readString();
        }

        @Override public int describeContents() {return 0;}

        @Override
        public String getDataToString(Context context)
        {
            // The passed context is not used; the string fixed at construction comes back as is.
            return batteryLevel;
        }
    }
}
