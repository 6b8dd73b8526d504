/*
 * A key/value text item of view type TEXT_INFO_VIEW whose value can be shown through an optional
 * NumberFormat. Parceling appends the key, the value and the format after the base type field,
 * with the format sent as a Serializable.
 */
package com.nornetec.flamenco.model.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.NumberFormat;

public class TextInfo extends BaseDeviceInfo {

    @Nullable
    public final NumberFormat numberFormat;

    public final String infoKey;
    public final String infoValue;

    public TextInfo(String infoKey, @NonNull String infoValue, @Nullable NumberFormat numberFormat) {
        super(BaseDeviceInfo.TEXT_INFO_VIEW);
        this.infoKey = infoKey;
        this.infoValue = infoValue;
        this.numberFormat = numberFormat;
    }

    /**
     * Takes the value before the key, the reverse of the three-argument constructor, and leaves
     * the format null.
     */
    public TextInfo(@NonNull String infoValue, String infoKey) {
        this(infoKey, infoValue, null);
    }

    /**
     * With a format, a numeric value such as "1234.5" is parsed to a double and formatted. Text
     * that fails to parse is returned unchanged, as is any value when there is no format.
     */
    public String getFormattedValue() {
        if (numberFormat != null) {
            Double value = null;
            try {
                value = Double.parseDouble(infoValue);
            } catch (NumberFormatException e) {
                // no op
            }

            if (value != null) {
                return numberFormat.format(value);
            }
            else {
                return infoValue;
            }
        }
        return infoValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.infoKey);
        dest.writeString(this.infoValue);
        // A null format is written as null and read back as null.
        dest.writeSerializable(this.numberFormat);
    }

    protected TextInfo(Parcel in) {
        super(in);
        this.infoKey = in.readString();
        this.infoValue = in.readString();
        this.numberFormat = (NumberFormat) in.readSerializable();
    }

    public static final Parcelable.Creator<TextInfo> CREATOR = new Parcelable.Creator<TextInfo>() {
        @Override
        public TextInfo createFromParcel(Parcel source) {
            return new TextInfo(source);
        }

        @Override
        public TextInfo[] newArray(int size) {
            return new TextInfo[size];
        }
    };
}
