// Stand-in for MPAndroidChart's BarChartRenderer (the library is not served here): draws the
// bars of vertical bar charts from per-set BarBuffers.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChartRenderer extends DataRenderer {

    protected final BarDataProvider mChart;
    protected BarBuffer[] mBarBuffers;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
    }

    @Override
    public void initBuffers() {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            mBarBuffers = new BarBuffer[0];
            return;
        }
        mBarBuffers = new BarBuffer[barData.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            // MPAndroidChart multiplies this size by the stack size for stacked sets; here each
            // entry gets exactly one bar of four values, so stacked entries are never split.
            mBarBuffers[i] = createBuffer(barData.getDataSetByIndex(i).getEntryCount() * 4);
        }
    }

    protected BarBuffer createBuffer(int size) {
        return new BarBuffer(size);
    }

    private boolean buffersMatch(BarData barData) {
        if (mBarBuffers == null || mBarBuffers.length != barData.getDataSetCount()) {
            return false;
        }
        for (int i = 0; i < mBarBuffers.length; i++) {
            if (mBarBuffers[i].buffer.length != barData.getDataSetByIndex(i).getEntryCount() * 4) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void drawData(Canvas c) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        if (!buffersMatch(barData)) {
            initBuffers();
        }
        for (int i = 0; i < barData.getDataSetCount(); i++) {
            IBarDataSet set = barData.getDataSetByIndex(i);
            BarBuffer buffer = mBarBuffers[i];
            buffer.setBarWidth(barData.getBarWidth());
            buffer.setPhaseY(mAnimator.getPhaseY());
            buffer.feed(set);
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(buffer.buffer);
            // Unlike MPAndroidChart, there are no bar shadows or borders, and bars outside the
            // viewport are not skipped.
            for (int j = 0; j + 3 < buffer.buffer.length; j += 4) {
                mRenderPaint.setColor(set.getColor(j / 4));
                c.drawRect(Math.min(buffer.buffer[j], buffer.buffer[j + 2]),
                        Math.min(buffer.buffer[j + 1], buffer.buffer[j + 3]),
                        Math.max(buffer.buffer[j], buffer.buffer[j + 2]),
                        Math.max(buffer.buffer[j + 1], buffer.buffer[j + 3]), mRenderPaint);
            }
        }
    }

    /** Draws each value centred above its bar (below it for negative values). */
    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart) || mBarBuffers == null) {
            return;
        }
        List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < dataSets.size() && i < mBarBuffers.length; i++) {
            IBarDataSet set = dataSets.get(i);
            if (!shouldDrawValues(set)) {
                continue;
            }
            applyValueTextStyle(set);
            mValuePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
            float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            IValueFormatter formatter = set.getValueFormatter();
            float[] buf = mBarBuffers[i].buffer;
            for (int j = 0; j + 3 < buf.length; j += 4) {
                float x = (buf[j] + buf[j + 2]) / 2f;
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                BarEntry e = set.getEntryForIndex(j / 4);
                // The chart's draw-value-above-bar flag is ignored, so values always sit outside
                // the bar end, which MPAndroidChart does only while that flag is on.
                float y = e.getY() >= 0 ? buf[j + 1] - offset : buf[j + 3] + offset + textHeight;
                drawValue(c, formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler), x, y,
                        set.getValueTextColor(j / 4));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    /** Shades the highlighted bars. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData barData = mChart.getBarData();
        if (barData == null) {
            return;
        }
        for (Highlight h : indices) {
            IBarDataSet set = barData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry e = set.getEntryForXValue(h.getX(), h.getY());
            if (e == null) {
                continue;
            }
            float[] rect = barRect(e, barData.getBarWidth(), mChart.getTransformer(set.getAxisDependency()));
            mRenderPaint.setColor(set.getHighLightColor());
            // The alpha is fixed at 120, whereas MPAndroidChart uses the set's highlight alpha,
            // which only defaults to 120.
            mRenderPaint.setAlpha(120);
            c.drawRect(Math.min(rect[0], rect[2]), Math.min(rect[1], rect[3]),
                    Math.max(rect[0], rect[2]), Math.max(rect[1], rect[3]), mRenderPaint);
            mRenderPaint.setAlpha(255);
            h.setDraw((rect[0] + rect[2]) / 2f, Math.min(rect[1], rect[3]));
        }
        mRenderPaint.setColor(Color.BLACK);
    }

    /** The pixel rectangle (left, top, right, bottom) of one bar. */
    protected float[] barRect(BarEntry e, float barWidth, Transformer trans) {
        float half = barWidth / 2f;
        float y = e.getY() * mAnimator.getPhaseY();
        float[] rect = {e.getX() - half, Math.max(y, 0f), e.getX() + half, Math.min(y, 0f)};
        trans.pointValuesToPixel(rect);
        return rect;
    }
}
