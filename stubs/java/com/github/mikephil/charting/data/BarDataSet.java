// Stand-in for MPAndroidChart's BarDataSet (the library is not served here): one bar series.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    /**
     * Fixed black here; the library defaults to rgb(255, 187, 115) and has a setter.
     */
    private int mHighLightColor = Color.BLACK;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    public boolean isStacked() {
        for (BarEntry e : mValues) {
            if (e.getYVals() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }
}
