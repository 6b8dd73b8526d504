// Stand-in for MPAndroidChart's YAxisRendererHorizontalBarChart (the library is not served here):
// on a horizontal bar chart the value axis runs horizontally, the left axis with labels above the
// content area and the right axis below it.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRendererHorizontalBarChart extends YAxisRenderer {

    public YAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    protected float pixelOf(float value) {
        float[] pt = {value, 0f};
        mTrans.pointValuesToPixel(pt);
        return pt[0];
    }

    @Override
    protected boolean inBounds(float pos) {
        return mViewPortHandler.isInBoundsX(pos);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelStyle();
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        // A label position inside the chart set on the axis is ignored here; MPAndroidChart draws
        // such labels within the content area.
        float y = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentTop() - mYAxis.getYOffset()
                : mViewPortHandler.contentBottom() + mYAxis.getYOffset() + mAxisLabelPaint.getTextSize();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float x = pixelOf(mYAxis.mEntries[i]);
            if (inBounds(x)) {
                c.drawText(mYAxis.getFormattedLabel(i), x, y, mAxisLabelPaint);
            }
        }
    }

    @Override
    protected void drawGridLine(Canvas c, float x, Paint paint) {
        if (inBounds(x)) {
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), paint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        float y = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
