/*
 * Stateless chart helpers; the single method turns the entries of every highlightable data set of
 * a LineChart into one batch of highlights.
 */
package com.nornetec.flamenco.util;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart helpers shared by the monitoring chart card and the fullscreen chart.
 */
public final class ChartUtils {

    private ChartUtils() {
    }

    /**
     * Highlights every entry of every data set that allows highlighting (the event markers), so
     * each one draws its indicator line and marker view; the other sets are left alone.
     */
    public static void highlightAllPossibleValues(LineChart chart, LineData data) {
        List<Highlight> highlights = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet dataSet = data.getDataSetByIndex(i);
            if (dataSet == null || !dataSet.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                Entry e = dataSet.getEntryForIndex(j);
                // Each highlight carries the entry's x and y and the data set index i, which ties
                // it to its set; an entry at x 5 in set 2 yields Highlight(5, y, 2).
                highlights.add(new Highlight(e.getX(), e.getY(), i));
            }
        }
        // The whole array is passed at once and replaces the chart's current highlights; when no
        // set allows highlighting, the array is empty.
        chart.highlightValues(highlights.toArray(new Highlight[0]));
    }
}
