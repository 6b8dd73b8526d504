/*
 * Abstract Parcelable for one chart series: its ChartDataType, a list of time points and a draw
 * colour, which starts as black. Subclasses add value lists whose entries line up by index with
 * times, and they prune all lists together to keep that alignment. Equality and hash cover the
 * type, the times and the colour, and subclasses extend both.
 */
package com.nornetec.flamenco.model.charts;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChartData implements Parcelable {

    protected ChartDataType type;
    /**
     * Shared with subclasses, which append to it and may replace it when pruning.
     */
    protected List<Float> times = new ArrayList<>();
    @ColorInt
    protected int color = Color.BLACK;

    public BaseChartData() {

    }

    public ChartDataType getType() {
        return type;
    }

    public void setType(ChartDataType type) {
        this.type = type;
    }

    public List<Float> getTimes() {
        return times;
    }

    public void setTimes(List<Float> times) {
        this.times = times;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseChartData that = (BaseChartData) o;

        if (color != that.color) return false;
        // ChartDataType equality compares identifiers only, so types with different display names
        // still match.
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return times != null ? times.equals(that.times) : that.times == null;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (times != null ? times.hashCode() : 0);
        result = 31 * result + color;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is type, times, then colour, and the Parcel constructor reads in the same
        // order.
        dest.writeParcelable(this.type, flags);
        dest.writeList(this.times);
        dest.writeInt(this.color);
    }

    protected BaseChartData(Parcel in) {
        this.type = in.readParcelable(ChartDataType.class.getClassLoader());
        // readList appends to the list it is given, so a fresh list is made before reading.
        this.times = new ArrayList<>();
        in.readList(this.times, Float.class.getClassLoader());
        this.color = in.readInt();
    }

}
