// Stand-in for MPAndroidChart's LineDataSet (the library is not served here): line, circle, fill
// and highlight styling of one line series.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /** How consecutive points are joined. */
    public enum Mode {
        /**
         * Two modes only; the library also has CUBIC_BEZIER and HORIZONTAL_BEZIER.
         */
        LINEAR,
        /** Horizontal to the next x, then vertical to the next y. */
        STEPPED
    }

    private Mode mMode = Mode.LINEAR;
    /**
     * Stored as given, with negatives raised to 0; the library also caps it at 10 dp and converts
     * it to pixels.
     */
    private float mLineWidth = 2.5f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private int mCircleColor = Color.rgb(64, 128, 192);
    private int mCircleHoleColor = Color.WHITE;
    /**
     * Kept in dp; the library's setter converts to pixels and ignores radii below 1.
     */
    private float mCircleRadius = 4f;
    private float mCircleHoleRadius = 2f;
    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(64, 128, 192);
    private int mFillAlpha = 85;
    private int mHighLightColor = Color.rgb(255, 160, 60);
    private float mHighlightLineWidth = 0.5f;
    private boolean mDrawVerticalHighlight = true;
    private boolean mDrawHorizontalHighlight = true;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setMode(Mode mode) { mMode = mode; }
    @Override public Mode getMode() { return mMode; }

    /** Width in dp; 0 draws no line. */
    public void setLineWidth(float width) { mLineWidth = Math.max(0f, width); }
    @Override public float getLineWidth() { return mLineWidth; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    @Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
    public void setCircleColor(int color) { mCircleColor = color; }
    /**
     * The same color for every index; the library picks from a color list.
     */
    @Override public int getCircleColor(int index) { return mCircleColor; }
    public void setCircleColorHole(int color) { mCircleHoleColor = color; }
    @Override public int getCircleHoleColor() { return mCircleHoleColor; }
    /** Radius in dp. */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    @Override public float getCircleRadius() { return mCircleRadius; }
    /** Radius in dp. */
    public void setCircleHoleRadius(float radius) { mCircleHoleRadius = radius; }
    @Override public float getCircleHoleRadius() { return mCircleHoleRadius; }

    public void setDrawFilled(boolean filled) { mDrawFilled = filled; }
    @Override public boolean isDrawFilledEnabled() { return mDrawFilled; }
    public void setFillColor(int color) { mFillColor = color; }
    @Override public int getFillColor() { return mFillColor; }
    /** Alpha 0..255 of the fill. */
    public void setFillAlpha(int alpha) { mFillAlpha = alpha; }
    @Override public int getFillAlpha() { return mFillAlpha; }

    public void setHighLightColor(int color) { mHighLightColor = color; }
    @Override public int getHighLightColor() { return mHighLightColor; }
    @Override public float getHighlightLineWidth() { return mHighlightLineWidth; }
    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawVerticalHighlight = enabled;
        mDrawHorizontalHighlight = enabled;
    }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { mDrawVerticalHighlight = enabled; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlight = enabled; }
    @Override public boolean isVerticalHighlightIndicatorEnabled() { return mDrawVerticalHighlight; }
    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlight; }
}
