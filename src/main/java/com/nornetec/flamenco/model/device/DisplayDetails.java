/*
 * Holds a device's display fields and builds a localized summary of them. The size is formatted
 * through a string resource in the constructor. The Parcel constructor restores that already
 * formatted text, so the formatting is applied only once.
 */
package com.nornetec.flamenco.model.device;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.nornetec.flamenco.R;

public class DisplayDetails implements Parcelable {

    private final String resolution;
    private final String type;
    private final String sizeInches;
    private final String displayProtection;

    public DisplayDetails(Context context,
                          String resolution,
                          String type,
                          @Nullable String sizeInches,
                          String displayProtection) {
        super();
        this.resolution = resolution;
        this.type = type;
        // A null size stays null, and toLocalizedString skips it; any other value is wrapped by
        // the flm_device_size_inches resource.
        this.sizeInches = sizeInches != null ? context.getString(R.string.flm_device_size_inches, sizeInches) : null;
        this.displayProtection = displayProtection;
    }

    public String getDisplayProtection() {
        return displayProtection;
    }

    public String getResolution() {
        return resolution;
    }

    public String getType() {
        return type;
    }

    public String getSizeInches() {
        return sizeInches;
    }

    /**
     * Puts size and type on the first line, separated by a space, and resolution on a new line.
     * For example, type "OLED" and resolution "1080x2340" with no size give "OLED", a line break,
     * then "1080x2340". displayProtection is not used here.
     */
    public String toLocalizedString(Context context) {
        final StringBuilder sb = new StringBuilder();

        String inches = getSizeInches();
        if (inches != null && !inches.isEmpty()) {
            sb.append(inches);
        }

        String type = getType();
        if (type != null && !type.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(type);
        }

        String resolution = getResolution();
        // Only null is skipped here, so an empty resolution still adds the line break when earlier
        // parts were appended.
        if (resolution != null) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(resolution);
        }

        // Reached when every part was skipped or added nothing, and the result is then the
        // not-available resource text.
        if (sb.length() == 0) {
            sb.append(context.getString(R.string.flm_data_not_available));
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in the Parcel constructor below.
        dest.writeString(this.resolution);
        dest.writeString(this.type);
        dest.writeString(this.sizeInches);
        dest.writeString(this.displayProtection);
    }

    protected DisplayDetails(Parcel in) {
        this.resolution = in.readString();
        this.type = in.readString();
        this.sizeInches = in.readString();
        this.displayProtection = in.readString();
    }

    public static final Parcelable.Creator<DisplayDetails> CREATOR = new Parcelable.Creator<DisplayDetails>() {
        public DisplayDetails createFromParcel(Parcel source) {
            return new DisplayDetails(source);
        }

        public DisplayDetails[] newArray(int size) {
            return new DisplayDetails[size];
        }
    };
}
