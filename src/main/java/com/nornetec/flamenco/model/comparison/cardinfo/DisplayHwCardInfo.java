/*
 * Builds the display hardware card under the DISPLAY type and the display title. Unlike the
 * string-backed cards, each SingleData row holds a structured DisplayDetails object built from the
 * device's DeviceJson. The row turns that object into text only when asked, using the caller's
 * context. Card and rows go through a Parcel: base fields go first and this class's data after,
 * and the details travel as a nested Parcelable.
 */
package com.nornetec.flamenco.model.comparison.cardinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseHwCardInfo;
import com.nornetec.flamenco.model.BaseSingleDeviceData;
import com.nornetec.flamenco.model.device.DisplayDetails;
import com.nornetec.flamenco.model.json.DeviceJson;

import java.util.List;

public class DisplayHwCardInfo extends BaseHwCardInfo
{
    public static final Creator<DisplayHwCardInfo> CREATOR = new Creator<DisplayHwCardInfo>()
    {
        @Override public DisplayHwCardInfo createFromParcel(Parcel source)
        {return new DisplayHwCardInfo(source);}

        @Override public DisplayHwCardInfo[] newArray(int size) {return new DisplayHwCardInfo[size];}
    };

    public DisplayHwCardInfo(List<SingleData> singleDeviceData)
    {
        super(DISPLAY, R.string.flm_device_display, singleDeviceData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The row list follows the base fields; the Parcel constructor reads it at the same point.
        dest.writeTypedList(singleDeviceData);
    }

    protected DisplayHwCardInfo(Parcel in)
    {
        super(in);
        // Rebuilds the rows with SingleData.CREATOR, the counterpart of writeTypedList.
        singleDeviceData = in.createTypedArrayList(SingleData.CREATOR);
    }

    @Override
    public int describeContents() {return 0;}

    public static class SingleData extends BaseSingleDeviceData implements Parcelable
    {
        public final DisplayDetails displayDetails;

        public static final Creator<SingleData> CREATOR = new Creator<SingleData>()
        {
            @Override public SingleData createFromParcel(Parcel source)
            {return new SingleData(source);}

            @Override public SingleData[] newArray(int size) {return new SingleData[size];}
        };

        public SingleData(DeviceJson deviceJson)
        {
            super(deviceJson);
            // The details are built once with the application context; only the later text
            // rendering uses the caller's context.
            this.displayDetails = deviceJson.buildDisplayInfo(BaseApplication.get());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            // writeParcelable also records the object's class, so readParcelable can find its
            // CREATOR when reading back.
            dest.writeParcelable(displayDetails, flags);
        }

        protected SingleData(Parcel in)
        {
            super(in);
            // The DisplayDetails class loader is passed so the recorded class name can be resolved
            // while unparcelling.
            this.displayDetails = in.readParcelable(DisplayDetails.class.getClassLoader());
        }

        @Override public int describeContents() {return 0;}

        @Override
        public String getDataToString(Context context)
        {
            // The text is rendered again on each call with the passed context, so it follows that
            // context's resources.
            return displayDetails.toLocalizedString(context);
        }
    }
}
