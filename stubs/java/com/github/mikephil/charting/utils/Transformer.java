// Stand-in for MPAndroidChart's Transformer (the library is not served here): maps value pairs to
// pixels inside the content rectangle. The first value of each pair runs along the horizontal
// pixel axis, the second along the vertical one (upwards), so horizontal bar charts feed
// (value, x position) pairs and vertical charts (x, value) pairs.
package com.github.mikephil.charting.utils;

public class Transformer {

    protected final ViewPortHandler mViewPortHandler;

    private float mMinH = 0f;
    private float mRangeH = 1f;
    private float mMinV = 0f;
    private float mRangeV = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges shown along the horizontal and the vertical pixel axis. */
    public void prepareMatrixValuePx(float minH, float rangeH, float minV, float rangeV) {
        // The arguments come as a (min, range) pair for each axis, unlike MPAndroidChart's order
        // of x minimum, x range, y range, y minimum.
        mMinH = minH;
        // A zero range becomes 1 here, while MPAndroidChart turns the resulting infinite scale
        // into 0.
        mRangeH = rangeH == 0f ? 1f : rangeH;
        mMinV = minV;
        mRangeV = rangeV == 0f ? 1f : rangeV;
    }

    /** Transforms the (horizontal value, vertical value) pairs in place into pixel positions. */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float h = (pts[i] - mMinH) / mRangeH * v.contentWidth();
            float u = (pts[i + 1] - mMinV) / mRangeV * v.contentHeight();
            pts[i] = v.contentLeft() + h * v.getScaleX() + v.getTransX();
            pts[i + 1] = v.contentBottom() - (u * v.getScaleY() + v.getTransY());
        }
    }

    /** Inverse of pointValuesToPixel. */
    public void pixelsToValue(float[] pixels) {
        ViewPortHandler v = mViewPortHandler;
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            float h = (pixels[i] - v.contentLeft() - v.getTransX()) / v.getScaleX();
            float u = (v.contentBottom() - pixels[i + 1] - v.getTransY()) / v.getScaleY();
            pixels[i] = v.contentWidth() == 0f ? mMinH : mMinH + h / v.contentWidth() * mRangeH;
            pixels[i + 1] = v.contentHeight() == 0f ? mMinV : mMinV + u / v.contentHeight() * mRangeV;
        }
    }
}
