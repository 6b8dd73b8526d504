/*
 * Names a chart series by a string identifier and carries its display name, both with its unit and
 * without it. getFromIdentifier maps each of the known identifiers to a localized legend string
 * from resources. Any other identifier becomes its own display name. Equality and hash use the
 * identifier only, so two instances built with different names for the same id are equal.
 */
package com.nornetec.flamenco.model.charts;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.R;

public class ChartDataType implements Parcelable {

    public static final String ID_BATTERY = "BATTERY";
    public static final String ID_TEMPERATURE = "TEMPERATURE";
    public static final String ID_DRAW_CALLS = "DRAW_CALLS";
    public static final String ID_CPU = "CPU";
    public static final String ID_CPU_FREQUENCY = "CPU_FREQUENCY";
    public static final String ID_MARKERS = "MARKERS";
    public static final String ID_WORKLOADS = "WORKLOADS";
    public static final String ID_FPS = "FPS";
    public static final String ID_SCORES_PER_PASS = "SCORES_PER_PASS";

    /**
     * A switch on a String throws NullPointerException when id is null, so callers must pass a
     * non-null identifier.
     */
    public static ChartDataType getFromIdentifier(Context c, String id) {
        switch (id) {
            case ID_BATTERY:
                return new ChartDataType(ID_BATTERY, c.getString(R.string.flm_legend_battery));
            case ID_TEMPERATURE:
                return new ChartDataType(ID_TEMPERATURE, c.getString(R.string.flm_legend_temperature));
            case ID_DRAW_CALLS:
                return new ChartDataType(ID_DRAW_CALLS, c.getString(R.string.flm_legend_draw_calls));
            case ID_CPU:
                return new ChartDataType(ID_CPU, c.getString(R.string.flm_legend_cpu_usage));
            case ID_CPU_FREQUENCY:
                return new ChartDataType(ID_CPU_FREQUENCY, c.getString(R.string.flm_legend_cpu_clock));
            case ID_MARKERS:
                return new ChartDataType(ID_MARKERS, c.getString(R.string.flm_legend_markers));
            case ID_WORKLOADS:
                return new ChartDataType(ID_WORKLOADS, c.getString(R.string.flm_legend_workloads));
            case ID_FPS:
                return new ChartDataType(ID_FPS, c.getString(R.string.flm_legend_fps));
            case ID_SCORES_PER_PASS:
                return new ChartDataType(ID_SCORES_PER_PASS, c.getString(R.string.flm_legend_scores_per_pass));
            default:
                // An unknown id such as "XYZ" yields a type whose name with and without unit is
                // "XYZ".
                return new ChartDataType(id, id);
        }
    }

    public final String identifier;
    public final String nameWithUnit;
    public final String nameWithoutUnit;

    /**
     * Private, so instances come only from the factory or from a parcel.
     */
    private ChartDataType(String type, String name) {
        this.identifier = type;
        this.nameWithUnit = name;
        // The greedy pattern removes everything from the first "(" to the last ")" on a line, then
        // trims the result. For example, "Temperature (C)" becomes "Temperature", and "A (x) B
        // (y)" becomes "A".
        this.nameWithoutUnit = name.replaceAll("\\(.*\\)", "").trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order identifier, name with unit, name without unit. The Parcel
        // constructor reads them in that order and does not recompute the unit-free name.
        dest.writeString(this.identifier);
        dest.writeString(this.nameWithUnit);
        dest.writeString(this.nameWithoutUnit);
    }

    protected ChartDataType(Parcel in) {
        this.identifier = in.readString();
        this.nameWithUnit = in.readString();
        this.nameWithoutUnit = in.readString();
    }

    /**
     * Lets Parcel rebuild instances, as BaseChartData does through readParcelable.
     */
    public static final Parcelable.Creator<ChartDataType> CREATOR = new Parcelable.Creator<ChartDataType>() {
        @Override
        public ChartDataType createFromParcel(Parcel source) {
            return new ChartDataType(source);
        }

        @Override
        public ChartDataType[] newArray(int size) {
            return new ChartDataType[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChartDataType that = (ChartDataType) o;

        // Names are ignored, matching hashCode, which also uses only the identifier.
        return identifier != null ? identifier.equals(that.identifier) : that.identifier == null;

    }

    @Override
    public int hashCode() {
        return identifier != null ? identifier.hashCode() : 0;
    }
}
