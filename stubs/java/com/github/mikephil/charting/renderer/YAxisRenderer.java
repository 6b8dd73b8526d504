// Stand-in for MPAndroidChart's YAxisRenderer (the library is not served here): value labels left
// or right of the content area, horizontal grid lines, the zero line and the axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {

    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        this.mYAxis = yAxis;
    }

    /** Pixel position along the axis for a value (vertical on this renderer). */
    protected float pixelOf(float value) {
        float[] pt = {0f, value};
        mTrans.pointValuesToPixel(pt);
        return pt[1];
    }

    protected boolean inBounds(float pos) {
        return mViewPortHandler.isInBoundsY(pos);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) {
            return;
        }
        applyLabelStyle();
        // Labels always go outside the content area here, because the axis' label position is not
        // read; MPAndroidChart can draw them inside the chart.
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mViewPortHandler.contentLeft() - mYAxis.getXOffset()
                : mViewPortHandler.contentRight() + mYAxis.getXOffset();
        float half = mAxisLabelPaint.getTextSize() / 2.5f;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = pixelOf(mYAxis.mEntries[i]);
            if (inBounds(y)) {
                c.drawText(mYAxis.getFormattedLabel(i), x, y + half, mAxisLabelPaint);
            }
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        if (mYAxis.isDrawGridLinesEnabled()) {
            mGridPaint.setColor(mYAxis.getGridColor());
            for (int i = 0; i < mYAxis.mEntryCount; i++) {
                drawGridLine(c, pixelOf(mYAxis.mEntries[i]), mGridPaint);
            }
        }
        if (mYAxis.isDrawZeroLineEnabled() && mYAxis.mAxisMinimum <= 0f && mYAxis.mAxisMaximum >= 0f) {
            // The zero line reuses the axis line paint with only its color changed, so the axis'
            // zero line width is not applied as in MPAndroidChart.
            mAxisLinePaint.setColor(mYAxis.getZeroLineColor());
            drawGridLine(c, pixelOf(0f), mAxisLinePaint);
        }
    }

    protected void drawGridLine(Canvas c, float y, Paint paint) {
        if (inBounds(y)) {
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, paint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mYAxis.getAxisLineColor());
        float x = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT
                ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
