/*
 * One card class serves both the CPU card and the GPU card: the caller picks the type, and the
 * title resource follows from it. Each row pairs the base device data with a model string that the
 * caller supplies, rather than one read from the DeviceJson. Card and rows go through a Parcel
 * with the base fields first and their own data after, read back in the same order.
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

public class CpuOrGpuHwCardInfo extends BaseHwCardInfo
{
    public static final Creator<CpuOrGpuHwCardInfo> CREATOR = new Creator<CpuOrGpuHwCardInfo>()
    {
        @Override public CpuOrGpuHwCardInfo createFromParcel(Parcel source)
        {return new CpuOrGpuHwCardInfo(source);}

        @Override public CpuOrGpuHwCardInfo[] newArray(int size) {return new CpuOrGpuHwCardInfo[size];}
    };

    // 101 = CPU, 102 = GPU
    public CpuOrGpuHwCardInfo(int baseHwInfoType,
                              List<SingleData> singleDeviceData)
    {
        // The title is chosen before the check below: CPU gets flm_cpu and any other value gets
        // flm_gpu, so an invalid type still runs the base constructor before the exception is
        // thrown.
        super(baseHwInfoType, baseHwInfoType == CPU ? R.string.flm_cpu : R.string.flm_gpu, singleDeviceData);
        // Only CPU or GPU pass here; the Parcel constructor does not repeat this check.
        if ((baseHwInfoType != CPU && baseHwInfoType != GPU))
            throw new IllegalArgumentException("baseHwInfoType not CPU or GPU");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The row list follows the base fields; the Parcel constructor reads it at the same point.
        dest.writeTypedList(singleDeviceData);
    }

    protected CpuOrGpuHwCardInfo(Parcel in)
    {
        super(in);
        // Rebuilds the rows with SingleData.CREATOR, the counterpart of the writeTypedList call.
        singleDeviceData = in.createTypedArrayList(SingleData.CREATOR);
    }

    @Override
    public int describeContents() {return 0;}

    public static class SingleData extends BaseSingleDeviceData implements Parcelable
    {
        public final String cpuOrGpuModel;

        public SingleData(DeviceJson deviceJson, String cpuOrGpuModel)
        {
            super(deviceJson);
            // The model comes from the caller, so one DeviceJson can back either a CPU row or a
            // GPU row.
            this.cpuOrGpuModel = cpuOrGpuModel;
        }

        @Override
        public String getDataToString(Context context)
        {
            return cpuOrGpuModel;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // Written after the base row fields, matching the read order in the Parcel
            // constructor.
            dest.writeString(this.cpuOrGpuModel);
        }

        protected SingleData(Parcel in)
        {
            super(in);
            this.cpuOrGpuModel = in.readString();
        }

        @Override public int describeContents() {return 0;}

        public static final Creator<SingleData> CREATOR = new Creator<SingleData>()
        {
            @Override public SingleData createFromParcel(Parcel source) { return new SingleData(source); }
            @Override public SingleData[] newArray(int size) { return new SingleData[size]; }
        };
    }
}
