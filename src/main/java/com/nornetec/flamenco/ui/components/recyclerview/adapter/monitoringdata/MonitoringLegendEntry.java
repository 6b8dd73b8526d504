/*
 * Holds one row of a chart legend: an enabled flag that can be toggled, a fixed label and color,
 * and a reference to the chart data set the row stands for. Only the flag, label and color go into
 * a Parcel, in that order. An entry rebuilt from a Parcel therefore has a null data set until
 * setDataSet attaches one again.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.monitoringdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.ui.components.recyclerview.adapter.LegendAdapter;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public class MonitoringLegendEntry implements Parcelable, LegendAdapter.ILegend {

	/**
	 * Public and mutable, so callers may flip it directly or through setEnabled.
	 */
	public boolean enabled;
	public final String label;
	public final int color;

	/**
	 * Kept only in memory; writeToParcel never writes it.
	 */
	private IBarLineScatterCandleBubbleDataSet dataSet;

	public MonitoringLegendEntry(boolean enabled, String label, int color, IBarLineScatterCandleBubbleDataSet dataSet) {
		this.enabled = enabled;
		this.label = label;
		this.color = color;
		this.dataSet = dataSet;
	}

	public IBarLineScatterCandleBubbleDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(IBarLineScatterCandleBubbleDataSet dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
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
		// The boolean is stored as a byte, 1 for true and 0 for false, and read back as any
		// non-zero byte meaning true.
		dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
		dest.writeString(this.label);
		dest.writeInt(this.color);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other shifts every later value.
	 */
	protected MonitoringLegendEntry(Parcel in) {
		this.enabled = in.readByte() != 0;
		this.label = in.readString();
		this.color = in.readInt();
	}

	public static final Parcelable.Creator<MonitoringLegendEntry> CREATOR = new Parcelable.Creator<MonitoringLegendEntry>() {
		@Override
		public MonitoringLegendEntry createFromParcel(Parcel source) {
			return new MonitoringLegendEntry(source);
		}

		@Override
		public MonitoringLegendEntry[] newArray(int size) {
			return new MonitoringLegendEntry[size];
		}
	};
}
