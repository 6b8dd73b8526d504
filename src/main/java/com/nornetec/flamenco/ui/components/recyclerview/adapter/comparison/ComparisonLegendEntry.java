/*
 * Holds one legend row for a comparison chart: whether its series is shown, its label, a device
 * id, a color value and the chart line data set. The enabled flag is read and toggled through the
 * legend interface, and the data set can be replaced later with setDataSet. Only the flag, label,
 * device id and color go through a Parcel, so an entry rebuilt from a Parcel has a null data set
 * until setDataSet is called.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.ui.components.recyclerview.adapter.LegendAdapter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class ComparisonLegendEntry implements Parcelable, LegendAdapter.ILegend {

    public static final Creator<ComparisonLegendEntry> CREATOR = new Creator<ComparisonLegendEntry>() {
        @Override
        public ComparisonLegendEntry createFromParcel(Parcel in) {
            return new ComparisonLegendEntry(in);
        }

        @Override
        public ComparisonLegendEntry[] newArray(int size) {
            return new ComparisonLegendEntry[size];
        }
    };
    public boolean enabled;
    public final String label;
    private final int deviceId;
    private final int color;
    /**
     * Not written to the Parcel and not set by the Parcel constructor, so it stays null there.
     */
    private ILineDataSet dataSet;

    public ComparisonLegendEntry(boolean enabled, String label, ILineDataSet dataSet, int deviceId, int currentColor) {
        this.enabled = enabled;
        this.label = label;
        this.dataSet = dataSet;
        this.deviceId = deviceId;
        color = currentColor;
    }

    public ILineDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(final ILineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: flag as one byte,
        // then label, device id and color.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.color);
    }

    protected ComparisonLegendEntry(Parcel in) {
        // writeToParcel writes 1 or 0, and any nonzero byte reads back as enabled.
        this.enabled = in.readByte() != 0;
        this.label = in.readString();
        this.deviceId = in.readInt();
        this.color = in.readInt();
    }

}
