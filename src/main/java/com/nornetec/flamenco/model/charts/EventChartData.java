/*
 * Chart series of named events, each placed at a time point. The events list runs parallel to the
 * inherited times list, so index i of each describes the same event. Parcelling, equality and hash
 * extend the base class with the event names.
 */
package com.nornetec.flamenco.model.charts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventChartData extends BaseChartData implements Parcelable {

    private List<String> events = new ArrayList<>();

    public EventChartData() {

    }

    /**
     * Appends to both lists together so their indices stay aligned.
     */
    public void addStartPoint(float time, String event) {
        times.add(time);
        events.add(event);
    }

    public List<String> getEvents() {
        return events;
    }

    /**
     * Unlike the other series, this does not sample the points. If there are more points than
     * amount, every event is dropped. With amount 5, for example, six events leave both lists
     * empty, while five or fewer are kept unchanged.
     */
    public void forceDataAmount(int amount) {
        if (times.size() > amount) {
            times.clear();
            events.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The event names follow the base fields in the parcel.
        dest.writeStringList(this.events);
    }

    protected EventChartData(Parcel in) {
        super(in);
        // Reads the names back as a new list in the same position they were written.
        this.events = in.createStringArrayList();
    }

    public static final Parcelable.Creator<EventChartData> CREATOR = new Parcelable.Creator<EventChartData>() {
        @Override
        public EventChartData createFromParcel(Parcel source) {
            return new EventChartData(source);
        }

        @Override
        public EventChartData[] newArray(int size) {
            return new EventChartData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        EventChartData that = (EventChartData) o;

        return events != null ? events.equals(that.events) : that.events == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (events != null ? events.hashCode() : 0);
        return result;
    }
}
