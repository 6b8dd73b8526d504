/*
 * Chart series with a high, average and low value at each time point. The three value lists and
 * the inherited times list run parallel by index. forceDataAmount samples all four with the same
 * indices so they stay aligned, and pruneData is shared with SingleChartData for the same job.
 * Parcelling, equality and hash extend the base class in the order avg, high, low.
 */
package com.nornetec.flamenco.model.charts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HiloChartData extends BaseChartData implements Parcelable {

    private List<Float> avg = new ArrayList<>();
    private List<Float> high = new ArrayList<>();
    private List<Float> low = new ArrayList<>();

    public HiloChartData() {

    }

    /**
     * Takes high before avg, but each value is stored in its own list at the same index as time.
     */
    public void addPoint(float time, float high, float avg, float low) {
        this.times.add(time);
        this.avg.add(avg);
        this.high.add(high);
        this.low.add(low);
    }

    public List<Float> getAvg() {
        return avg;
    }

    public List<Float> getHigh() {
        return high;
    }

    public List<Float> getLow() {
        return low;
    }

    public void forceDataAmount(int amount) {
        // Uses the size of avg to stand for all four lists, relying on addPoint having kept them
        // the same length.
        if (avg.size() <= amount) {
            return;
        }
        avg = pruneData(amount, avg);
        high = pruneData(amount, high);
        low = pruneData(amount, low);
        times = pruneData(amount, times);
    }

    /**
     * Picks amount evenly spaced entries at index round(i * size / amount). With size 10 and
     * amount 4, the ratio is 2.5 and the picks are indices 0, 3, 5 and 8, because Math.round
     * rounds 2.5 and 7.5 up. Callers only prune when size is greater than amount, which keeps
     * every index below size. An amount of 0 returns an empty list, and a negative amount throws
     * from the ArrayList constructor.
     */
    static <T extends Number> List<T> pruneData(int amount, List<T> original) {
        List<T> pruned = new ArrayList<>(amount);
        float stepRatio = (float) original.size() / amount;
        for (int i = 0; i < amount; i++) {
            pruned.add(original.get(Math.round(i * stepRatio)));
        }
        return pruned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lists follow the base fields in the order avg, high, low, and the Parcel constructor
        // reads them back in that order.
        super.writeToParcel(dest, flags);
        dest.writeList(this.avg);
        dest.writeList(this.high);
        dest.writeList(this.low);
    }

    protected HiloChartData(Parcel in) {
        super(in);
        // Fresh lists are needed because readList appends into the list it is given.
        this.avg = new ArrayList<>();
        in.readList(this.avg, Float.class.getClassLoader());
        this.high = new ArrayList<>();
        in.readList(this.high, Float.class.getClassLoader());
        this.low = new ArrayList<>();
        in.readList(this.low, Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<HiloChartData> CREATOR = new Parcelable.Creator<HiloChartData>() {
        @Override
        public HiloChartData createFromParcel(Parcel source) {
            return new HiloChartData(source);
        }

        @Override
        public HiloChartData[] newArray(int size) {
            return new HiloChartData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HiloChartData that = (HiloChartData) o;

        if (avg != null ? !avg.equals(that.avg) : that.avg != null) return false;
        if (high != null ? !high.equals(that.high) : that.high != null) return false;
        return low != null ? low.equals(that.low) : that.low == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (avg != null ? avg.hashCode() : 0);
        result = 31 * result + (high != null ? high.hashCode() : 0);
        result = 31 * result + (low != null ? low.hashCode() : 0);
        return result;
    }
}
