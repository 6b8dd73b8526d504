/*
 * Mutable bean for one quarter's values. Jackson fills it through the public empty constructor and
 * the setters, and a separate Parcel constructor rebuilds the same fields from the output of
 * writeToParcel.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Market performance of one quarter: one value per result type of the enclosing
 * MarketPerformancesByTest, in the same order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketPerformance implements Parcelable {

    private int year;
    private int quarter;
    /**
     * Null until setResults or the Parcel constructor sets it; a value has meaning only through
     * its index.
     */
    private List<Float> results;

    public MarketPerformance() {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getQuarter() {
        return quarter;
    }

    public void setQuarter(int quarter) {
        this.quarter = quarter;
    }

    public List<Float> getResults() {
        return results;
    }

    public void setResults(List<Float> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "MarketPerformance{" +
                "year=" + year +
                ", quarter=" + quarter +
                ", results=" + results +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes year, quarter, then the list; the Parcel constructor must read them in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.year);
        dest.writeInt(this.quarter);
        dest.writeList(this.results);
    }

    protected MarketPerformance(Parcel in) {
        this.year = in.readInt();
        this.quarter = in.readInt();
        // readList adds to an existing list, so a fresh ArrayList is made first; the Float class
        // loader lets it rebuild the boxed values.
        this.results = new ArrayList<>();
        in.readList(this.results, Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<MarketPerformance> CREATOR = new Parcelable.Creator<MarketPerformance>() {
        @Override
        public MarketPerformance createFromParcel(Parcel source) {
            return new MarketPerformance(source);
        }

        @Override
        public MarketPerformance[] newArray(int size) {
            return new MarketPerformance[size];
        }
    };
}
