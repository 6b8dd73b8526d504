/*
 * Builds the chipset hardware card, which holds one SingleData row per device with that device's
 * chipset string, taken from its DeviceJson when the row is made. The card passes the CHIPSET type
 * and the chipset title to the base class. Card and rows go through a Parcel: the base fields are
 * written first and this class's own data after, and the Parcel constructors read back in that
 * same order.
 */
package com.nornetec.flamenco.model.comparison.cardinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseHwCardInfo;
import com.nornetec.flamenco.model.BaseSingleDeviceData;
import com.nornetec.flamenco.model.json.DeviceJson;

import java.util.List;

public class ChipsetHwCardInfo extends BaseHwCardInfo implements Parcelable
{
    public static final Creator<ChipsetHwCardInfo> CREATOR = new Creator<ChipsetHwCardInfo>()
    {
        @Override public ChipsetHwCardInfo createFromParcel(Parcel source)
        {return new ChipsetHwCardInfo(source);}

        @Override public ChipsetHwCardInfo[] newArray(int size) {return new ChipsetHwCardInfo[size];}
    };

    public ChipsetHwCardInfo(List<SingleData> singleDeviceData)
    {
        super(CHIPSET, R.string.flm_device_chipset, singleDeviceData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The row list follows the base fields; the Parcel constructor reads it at the same point.
        dest.writeTypedList(singleDeviceData);
    }

    protected ChipsetHwCardInfo(Parcel in)
    {
        super(in);
        // Rebuilds the rows with SingleData.CREATOR, the counterpart of writeTypedList in
        // writeToParcel.
        singleDeviceData = in.createTypedArrayList(SingleData.CREATOR);
    }

    @Override
    public int describeContents() {return 0;}

    public static class SingleData extends BaseSingleDeviceData implements Parcelable
    {
        public final String chipset;

        public static final Creator<SingleData> CREATOR = new Creator<SingleData>()
        {
            @Override public SingleData createFromParcel(Parcel source)
            {return new SingleData(source);}

            @Override public SingleData[] newArray(int size) {return new SingleData[size];}
        };

        public SingleData(DeviceJson deviceJson)
        {
            super(deviceJson);
            // The chipset is copied from the DeviceJson once; later changes to that object do not
            // reach this row.
            this.chipset = deviceJson.getChipset();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // The field is written after the base row fields, matching the read order in the
            // Parcel constructor.
            dest.writeString(this.chipset);
        }

        protected SingleData(Parcel in)
        {
            super(in);
            this.chipset = in.readString();
        }

        @Override public int describeContents() {return 0;}

        @Override
        public String getDataToString(Context context)
        {
            // The context is not used, because the chipset is already a finished string.
            return chipset;
        }
    }
}
