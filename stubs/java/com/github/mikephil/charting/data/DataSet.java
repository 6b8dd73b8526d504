// Stand-in for MPAndroidChart's DataSet (the library is not served here): a labelled list of
// entries with the styling shared by line and bar sets.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected final List<T> mValues;
    private final String mLabel;

    /**
     * The default color differs: the library starts with rgb(140, 234, 255).
     */
    private final List<Integer> mColors = new ArrayList<>(Collections.singletonList(Color.rgb(64, 128, 192)));
    private final List<Integer> mValueColors = new ArrayList<>(Collections.singletonList(Color.BLACK));
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private IValueFormatter mValueFormatter;
    private boolean mDrawValues = true;
    private float mValueTextSize = Utils.convertDpToPixel(9f);
    private boolean mHighlightEnabled = true;
    private Legend.LegendForm mForm = Legend.LegendForm.DEFAULT;
    private float mFormSize = Float.NaN;
    private float mFormLineWidth = Float.NaN;
    private DashPathEffect mFormLineDashEffect = null;

    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;

    public DataSet(List<T> values, String label) {
        this.mValues = values == null ? new ArrayList<>() : values;
        this.mLabel = label;
        calcMinMax();
    }

    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T e : mValues) {
            if (e == null) {
                continue;
            }
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    @Override public String getLabel() { return mLabel; }
    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }
    @Override public float getXMin() { return mXMin; }
    @Override public float getXMax() { return mXMax; }
    @Override public float getYMin() { return mYMin; }
    @Override public float getYMax() { return mYMax; }

    /**
     * The entry whose x is closest to xValue; among entries with that x the one closest to
     * closestToY (ignored when NaN). Null for an empty set.
     */
    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        // A linear scan, so entries need no x order, and the first of equal candidates wins; the
        // library binary-searches entries assumed sorted by x.
        T best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (T e : mValues) {
            float dx = Math.abs(e.getX() - xValue);
            float dy = Float.isNaN(closestToY) ? 0f : Math.abs(e.getY() - closestToY);
            if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                best = e;
                bestDx = dx;
                bestDy = dy;
            }
        }
        return best;
    }

    @Override public int getEntryIndex(Entry e) { return mValues.indexOf(e); }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    @Override public int getColor() { return mColors.get(0); }
    @Override public int getColor(int index) { return mColors.get(Math.abs(index) % mColors.size()); }

    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }

    /** The set's formatter, or a default one with decimals fitted to the set's value range. */
    @Override
    public IValueFormatter getValueFormatter() {
        // Where the library returns a shared default formatter with one decimal, this stub builds
        // one fitted to the range at the first call and caches it: max |y| 150 gives 0 decimals,
        // 42 gives 1, 3.5 gives 2, and later changes to the values do not refit it.
        if (mValueFormatter == null) {
            float range = Math.max(Math.abs(mYMax), Math.abs(mYMin));
            int digits = range >= 100f || mValues.isEmpty() ? 0 : range >= 10f ? 1 : 2;
            mValueFormatter = new DefaultValueFormatter(digits);
        }
        return mValueFormatter;
    }

    @Override public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public int getValueTextColor(int index) { return mValueColors.get(Math.abs(index) % mValueColors.size()); }
    /** Size in dp. */
    @Override public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(size); }
    @Override public float getValueTextSize() { return mValueTextSize; }

    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }

    @Override public Legend.LegendForm getForm() { return mForm; }
    /** Size in dp; NaN leaves the legend's own size. */
    public void setFormSize(float formSize) { mFormSize = formSize; }
    @Override public float getFormSize() { return mFormSize; }
    /** Width in dp; NaN leaves the legend's own width. */
    public void setFormLineWidth(float formLineWidth) { mFormLineWidth = formLineWidth; }
    @Override public float getFormLineWidth() { return mFormLineWidth; }
    @Override public DashPathEffect getFormLineDashEffect() { return mFormLineDashEffect; }
}
