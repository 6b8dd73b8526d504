// Stand-in for MPAndroidChart's HorizontalBarChartRenderer (the library is not served here): bars
// growing sideways, with values drawn left-aligned past the end of each bar.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.buffer.HorizontalBarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class HorizontalBarChartRenderer extends BarChartRenderer {

    public HorizontalBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mValuePaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected BarBuffer createBuffer(int size) {
        return new HorizontalBarBuffer(size);
    }

    /**
     * Draws each value 5 dp past the bar end (inside the bar when values are not drawn above it),
     * vertically centred on the bar.
     */
    @Override
    public void drawValues(Canvas c) {
        if (!isDrawingValuesAllowed(mChart) || mBarBuffers == null) {
            return;
        }
        List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();
        float offset = Utils.convertDpToPixel(5f);
        boolean above = mChart.isDrawValueAboveBarEnabled();
        for (int i = 0; i < dataSets.size() && i < mBarBuffers.length; i++) {
            IBarDataSet set = dataSets.get(i);
            if (!shouldDrawValues(set)) {
                continue;
            }
            applyValueTextStyle(set);
            mValuePaint.setTextAlign(Paint.Align.LEFT);
            float halfTextHeight = Utils.calcTextHeight(mValuePaint, "10") / 2f;
            IValueFormatter formatter = set.getValueFormatter();
            float[] buf = mBarBuffers[i].buffer;
            for (int j = 0; j + 3 < buf.length; j += 4) {
                float y = (buf[j + 1] + buf[j + 3]) / 2f;
                if (!mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                BarEntry e = set.getEntryForIndex(j / 4);
                String text = formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler);
                float width = Utils.calcTextWidth(mValuePaint, text);
                // MPAndroidChart mirrors both offsets when the axis is inverted; this stub never
                // does.
                float x = e.getY() >= 0
                        ? buf[j + 2] + (above ? offset : -(width + offset))
                        : buf[j] + (above ? -(width + offset) : offset);
                drawValue(c, text, x, y + halfTextHeight, set.getValueTextColor(j / 4));
            }
        }
    }

    @Override
    protected float[] barRect(BarEntry e, float barWidth, Transformer trans) {
        float half = barWidth / 2f;
        float y = e.getY() * mAnimator.getPhaseY();
        // The inherited drawHighlighted still records the draw point as this rectangle's centre x
        // and top, whereas MPAndroidChart's horizontal renderer records its centre y and right
        // end.
        float[] rect = {Math.min(y, 0f), e.getX() + half, Math.max(y, 0f), e.getX() - half};
        trans.pointValuesToPixel(rect);
        return rect;
    }
}
