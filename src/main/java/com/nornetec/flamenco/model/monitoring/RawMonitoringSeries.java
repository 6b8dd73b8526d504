/*
 * Holds its points in an ArrayList owned by the instance. The constructors and getSeries copy
 * lists in or out, while addPoint and timeSort change the stored list in place. Jackson builds
 * instances from the timeUnit, valueUnit and series properties, and the helper methods are marked
 * JsonIgnore so they do not become properties. The Parcel form writes the two unit ordinals and
 * then the typed list, and the Parcel constructor behind CREATOR reads them back in the same
 * order.
 */
package com.nornetec.flamenco.model.monitoring;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.flamenco.util.PairP;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of (time, value) pairs with units, serializable by both Jackson and Parcel.
 * Parcelable's getStability() is no property of it.
 */
@JsonIgnoreProperties("stability")
public class RawMonitoringSeries<F extends Number, S extends Number> implements Parcelable {

    private final UnitType timeUnit;
    private final UnitType valueUnit;
    private final List<PairP<F, S>> series;

    public RawMonitoringSeries(UnitType timeUnit, UnitType valueUnit) {
        this.timeUnit = timeUnit;
        this.valueUnit = valueUnit;
        series = new ArrayList<>();
    }

    @JsonCreator
    public RawMonitoringSeries(@JsonProperty("timeUnit") UnitType timeUnit,
                               @JsonProperty("valueUnit") UnitType valueUnit,
                               @JsonProperty("series") List<PairP<F, S>> series) {
        this.timeUnit = timeUnit;
        this.valueUnit = valueUnit;
        // Copying keeps the caller's list independent; a null list makes the ArrayList constructor
        // throw.
        this.series = new ArrayList<>(series);
    }

    public UnitType getTimeUnit() {
        return timeUnit;
    }

    public UnitType getValueUnit() {
        return valueUnit;
    }

    public ImmutableList<PairP<F, S>> getSeries() {
        // Returns a snapshot, so later addPoint or timeSort calls do not change a list already
        // returned.
        return ImmutableList.copyOf(series);
    }


    @JsonIgnore
    public boolean isEmpty() {
        return series.isEmpty();
    }

    @JsonIgnore
    public int size() {
        return series.size();
    }

    @JsonIgnore
    public void addPoint(@NonNull F time, @NonNull S value) {
        series.add(PairP.create(time, value));
    }

    @JsonIgnore
    public PairP<F, S> getPoint(int index) {
        return series.get(index);
    }

    @JsonIgnore
    public ImmutableList<Double> extractTimeSeries() {
        ImmutableList.Builder<Double> valuesList = new ImmutableList.Builder<>();
        for (PairP<F, S> point : series) {
            // A null time becomes NaN, so the list keeps one entry per point and stays aligned
            // with extractValueSeries.
            valuesList.add(point.first == null ? Double.NaN : point.first.doubleValue());
        }
        return valuesList.build();
    }

    @JsonIgnore
    public ImmutableList<Double> extractValueSeries() {
        ImmutableList.Builder<Double> valuesList = new ImmutableList.Builder<>();
        for (PairP<F, S> point : series) {
            // Same index alignment as extractTimeSeries, with NaN standing for a null value.
            valuesList.add(point.second == null ? Double.NaN : point.second.doubleValue());
        }
        return valuesList.build();
    }

    @JsonIgnore
    public RawMonitoringSeries timeSort() {
        // Collections.sort is stable, so points with equal times keep their insertion order. It
        // returns this so that calls can be chained.
        Collections.sort(series, (t0, t1) -> Double.compare(t0.first.doubleValue(), t1.first.doubleValue()));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RawMonitoringSeries that = (RawMonitoringSeries) o;

        // Units are enum constants, so identity comparison is enough.
        if (timeUnit != that.timeUnit) return false;
        if (valueUnit != that.valueUnit) return false;
        // List equality depends on PairP's own equals for each point.
        return series != null ? series.equals(that.series) : that.series == null;

    }

    @Override
    public int hashCode() {
        int result = timeUnit != null ? timeUnit.hashCode() : 0;
        result = 31 * result + (valueUnit != null ? valueUnit.hashCode() : 0);
        result = 31 * result + (series != null ? series.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 encodes a null unit. Ordinals follow the declaration order of UnitType, so writer and
        // reader must use the same enum order.
        dest.writeInt(this.timeUnit == null ? -1 : this.timeUnit.ordinal());
        dest.writeInt(this.valueUnit == null ? -1 : this.valueUnit.ordinal());
        // writeTypedList needs parcelable PairP elements; they are rebuilt through PairP.creator()
        // in the Parcel constructor.
        dest.writeTypedList(this.series);
    }

    protected RawMonitoringSeries(Parcel in) {
        int tmpTimeUnit = in.readInt();
        // The ordinal is mapped back through values(), the inverse of the write step.
        this.timeUnit = tmpTimeUnit == -1 ? null : UnitType.values()[tmpTimeUnit];
        int tmpValueUnit = in.readInt();
        this.valueUnit = tmpValueUnit == -1 ? null : UnitType.values()[tmpValueUnit];
        this.series = in.createTypedArrayList(PairP.creator());
    }

    /**
     * Raw-typed creator, so unparcelled series carry no element type information.
     */
    public static final Creator<RawMonitoringSeries> CREATOR = new Creator<RawMonitoringSeries>() {
        @Override
        public RawMonitoringSeries createFromParcel(Parcel source) {
            return new RawMonitoringSeries<>(source);
        }

        @Override
        public RawMonitoringSeries[] newArray(int size) {
            return new RawMonitoringSeries[size];
        }
    };
}
