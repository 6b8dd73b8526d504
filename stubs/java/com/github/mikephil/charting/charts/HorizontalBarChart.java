// Stand-in for MPAndroidChart's HorizontalBarChart (the library is not served here): bars grow
// sideways; the x axis runs vertically (labels on the left for the BOTTOM position) and the value
// axes run horizontally (left axis on top, right axis at the bottom).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.renderer.YAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.Transformer;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new HorizontalBarChartRenderer(this, mAnimator, mViewPortHandler);
        mAxisRendererLeft = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRendererHorizontalBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
    }

    /**
     * The x labels take their measured width beside the content area whenever the x axis is
     * enabled; the value axis labels take their height above/below it.
     */
    @Override
    protected void calculateOffsets() {
        float[] legend = legendOffsets();
        float left = 0f, right = 0f, top = legend[0], bottom = legend[1];
        if (mAxisLeft.needsOffset()) {
            top += mAxisLeft.getRequiredHeightSpace(mAxisRendererLeft.getPaintAxisLabels());
        }
        if (mAxisRight.needsOffset()) {
            bottom += mAxisRight.getRequiredHeightSpace(mAxisRendererRight.getPaintAxisLabels());
        }
        if (mXAxis.isEnabled()) {
            float w = mXAxis.mLabelRotatedWidth + mXAxis.getXOffset();
            // Any position but BOTTOM puts the label width on the right here. The library also has
            // BOTH_SIDED, which adds the width on both sides.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                left += w;
            } else {
                right += w;
            }
        }
        applyOffsets(left, top, right, bottom);
    }

    @Override
    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange,
                mXAxis.mAxisMinimum, mXAxis.mAxisRange);
        mRightAxisTransformer.prepareMatrixValuePx(mAxisRight.mAxisMinimum, mAxisRight.mAxisRange,
                mXAxis.mAxisMinimum, mXAxis.mAxisRange);
    }

    @Override
    protected float xValueAt(Transformer trans, float x, float y) {
        float[] pt = {x, y};
        trans.pixelsToValue(pt);
        return pt[1];
    }

    @Override
    protected float[] pixelOf(Transformer trans, Entry e) {
        float[] pt = {e.getY(), e.getX()};
        trans.pointValuesToPixel(pt);
        return pt;
    }
}
