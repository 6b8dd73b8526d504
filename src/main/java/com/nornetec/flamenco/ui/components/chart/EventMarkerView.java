/*
 * MarkerView whose layout, inflated by the super constructor, holds one TextView. refreshContent
 * fills it for each highlighted entry before the chart draws the marker at the position that
 * getOffset gives.
 */
package com.nornetec.flamenco.ui.components.chart;

import android.content.Context;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Marker of the monitoring chart: shows the label of a highlighted event entry (the entry's data
 * object; the value when it has none), centred above the point. Events sit at y = 0, so the labels
 * stand on the x axis at each event's vertical highlight line.
 */
public class EventMarkerView extends MarkerView {

    private final TextView tvContent;

    public EventMarkerView(Context context) {
        super(context, R.layout.flm_marker_view_event);
        tvContent = (TextView) findViewById(R.id.flm_tv_marker_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // An entry without a data object falls back to its y value, so an event at y = 0 shows
        // "0.0".
        Object event = e.getData();
        tvContent.setText(event != null ? event.toString() : String.valueOf(e.getY()));
        // Re-measures the marker for the new text.
        super.refreshContent(e, highlight);
    }

    /**
     * Moves the marker left by half its width and up by its full height. An 80 by 30 px marker
     * gives (-40, -30), which puts its bottom centre on the point.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
