/*
 * Builds the RAM hardware card under the RAM type and the RAM title. It holds one SingleData row
 * per device with that device's memory text, read from its DeviceJson when the row is made. Card
 * and rows go through a Parcel: the base fields are written first and this class's data after, and
 * the Parcel constructors read back in that same order.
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

public class MemoryHwCardInfo extends BaseHwCardInfo
{
    public static final Creator<MemoryHwCardInfo> CREATOR = new Creator<MemoryHwCardInfo>()
    {
        @Override public MemoryHwCardInfo createFromParcel(Parcel source)
        {return new MemoryHwCardInfo(source);}

        @Override public MemoryHwCardInfo[] newArray(int size) {return new MemoryHwCardInfo[size];}
    };

    public MemoryHwCardInfo(List<SingleData> singleDeviceData)
    {
        super(RAM, R.string.flm_device_ram, singleDeviceData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The row list follows the base fields; the Parcel constructor reads it at the same point.
        dest.writeTypedList(singleDeviceData);
    }

    protected MemoryHwCardInfo(Parcel in)
    {
        super(in);
        // Rebuilds the rows with SingleData.CREATOR, the counterpart of writeTypedList.
        singleDeviceData = in.createTypedArrayList(SingleData.CREATOR);
    }

    @Override
    public int describeContents() {return 0;}

    public static class SingleData extends BaseSingleDeviceData implements Parcelable
    {
        public final String memory;

        public static final Creator<SingleData> CREATOR = new Creator<SingleData>()
        {
            @Override public SingleData createFromParcel(Parcel source) { return new SingleData(source); }
            @Override public SingleData[] newArray(int size) {return new SingleData[size];}
        };

        public SingleData(DeviceJson deviceJson)
        {
            super(deviceJson);
            // The text is formatted once here with the application context and stored, so this row
            // never reformats it.
            memory = deviceJson.getRam(BaseApplication.get());
        }

        @Override
        public String getDataToString(Context context)
        {
            // The passed context is not used; the string fixed at construction comes back as is.
            return memory;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // Written after the base row fields, matching the read order in the Parcel constructor
            // below.
            dest.writeString(this.memory);
        }

        protected SingleData(Parcel in)
        {
            super(in);
            this.memory = in.readString();
        }

        @Override public int describeContents() {return 0;}
    }
}
