/*
 * Chart series with one value per time point, kept in a list parallel to the inherited times.
 * forceDataAmount samples both lists with the same indices through HiloChartData.pruneData, so
 * they stay aligned. Parcelling, equality and hash add the value list to the base fields.
 */
package com.nornetec.flamenco.model.charts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SingleChartData extends BaseChartData implements Parcelable {

    private List<Float> data = new ArrayList<>();

    public SingleChartData() {

    }

    /**
     * Appends the time and the value together to keep their indices matched.
     */
    public void addPoint(float time, float value) {
        this.times.add(time);
        this.data.add(value);
    }

    public List<Float> getData() {
        return data;
    }

    public void forceDataAmount(int amount) {
        // Leaves the series unchanged when it already has amount points or fewer.
        if (data.size() <= amount) {
            return;
        }
        // Both lists are sampled at the same indices. For example, 10 points cut to 4 keep entries
        // 0, 3, 5 and 8.
        data = HiloChartData.pruneData(amount, data);
        times = HiloChartData.pruneData(amount, times);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The values follow the base fields in the parcel.
        dest.writeList(this.data);
    }

    protected SingleChartData(Parcel in) {
        super(in);
        // readList appends, so a new list receives the values.
        this.data = new ArrayList<>();
        in.readList(this.data, Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<SingleChartData> CREATOR = new Parcelable.Creator<SingleChartData>() {
        @Override
        public SingleChartData createFromParcel(Parcel source) {
            return new SingleChartData(source);
        }

        @Override
        public SingleChartData[] newArray(int size) {
            return new SingleChartData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SingleChartData that = (SingleChartData) o;

        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
