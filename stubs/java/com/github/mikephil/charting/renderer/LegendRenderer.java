// Stand-in for MPAndroidChart's LegendRenderer (the library is not served here): builds the legend
// items from the data sets and draws the rows of form + label.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LegendRenderer extends Renderer {

    protected final Legend mLegend;
    protected final Paint mLegendLabelPaint;
    protected final Paint mLegendFormPaint;

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        this.mLegend = legend;
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public Paint getLabelPaint() {
        return mLegendLabelPaint;
    }

    /** One item per data set (label, form, colour), then the row layout for the chart width. */
    public void computeLegend(ChartData<?> data) {
        if (!mLegend.isLegendCustom() && data != null) {
            List<LegendEntry> entries = new ArrayList<>();
            for (int i = 0; i < data.getDataSetCount(); i++) {
                IDataSet<?> set = data.getDataSetByIndex(i);
                // Each set gets one entry in its single colour; MPAndroidChart gives a
                // multi-colour set one entry per colour, with the label on the last one, and
                // treats stacked bar and pie sets separately.
                entries.add(new LegendEntry(set.getLabel(), set.getForm(), set.getFormSize(),
                        set.getFormLineWidth(), set.getFormLineDashEffect(), set.getColor()));
            }
            mLegend.setEntries(entries);
        }
        float chartWidth = mViewPortHandler.getChartWidth();
        // MPAndroidChart sets the label paint's text size and colour from the legend before this
        // measurement. Here they are set only in renderLegend, so a layout computed before the
        // first render is measured with the paint's earlier size.
        mLegend.calculateDimensions(mLegendLabelPaint, chartWidth > 0f ? chartWidth * 0.95f : Float.MAX_VALUE);
    }

    public void renderLegend(Canvas c) {
        if (!mLegend.isEnabled()) {
            return;
        }
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        List<LegendEntry> entries = mLegend.getEntries();
        float chartWidth = mViewPortHandler.getChartWidth();
        float chartHeight = mViewPortHandler.getChartHeight();
        float lineHeight = mLegend.getLineHeight();
        float textHeight = Utils.calcTextHeight(mLegendLabelPaint, "ABC");

        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = mLegend.getYOffset();
                break;
            case CENTER:
                top = (chartHeight - mLegend.mNeededHeight) / 2f;
                break;
            default:
                top = chartHeight - mLegend.getYOffset() - mLegend.mNeededHeight;
                break;
        }

        List<List<Integer>> lines = mLegend.getLines();
        for (int l = 0; l < lines.size(); l++) {
            List<Integer> line = new ArrayList<>(lines.get(l));
            if (mLegend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) {
                java.util.Collections.reverse(line);
            }
            float lineWidth = mLegend.getLineWidths().get(l);
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x = (chartWidth - lineWidth) / 2f;
                    break;
                case RIGHT:
                    x = chartWidth - mLegend.getXOffset() - lineWidth;
                    break;
                default:
                    x = mLegend.getXOffset();
                    break;
            }
            float centerY = top + l * (lineHeight + mLegend.getYEntrySpacePx()) + lineHeight / 2f;
            for (int idx : line) {
                if (idx >= entries.size()) {
                    continue;
                }
                LegendEntry e = entries.get(idx);
                float formSize = mLegend.formSizePx(e);
                drawForm(c, x, centerY, formSize, e);
                x += formSize + mLegend.getFormToTextSpacePx();
                if (e.label != null) {
                    c.drawText(e.label, x, centerY + textHeight / 2f, mLegendLabelPaint);
                    x += Utils.calcTextWidth(mLegendLabelPaint, e.label);
                }
                x += mLegend.getXEntrySpacePx();
            }
        }
    }

    protected void drawForm(Canvas c, float x, float centerY, float formSize, LegendEntry e) {
        mLegendFormPaint.setColor(e.formColor);
        if (mLegend.formOf(e) == Legend.LegendForm.LINE) {
            mLegendFormPaint.setStyle(Paint.Style.STROKE);
            mLegendFormPaint.setStrokeWidth(mLegend.formLineWidthPx(e));
            mLegendFormPaint.setPathEffect(e.formLineDashEffect);
            c.drawLine(x, centerY, x + formSize, centerY, mLegendFormPaint);
            mLegendFormPaint.setPathEffect(null);
        } else {
            // Every form except LINE becomes a filled square here; MPAndroidChart draws CIRCLE as
            // a circle and draws nothing for NONE and EMPTY.
            mLegendFormPaint.setStyle(Paint.Style.FILL);
            c.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mLegendFormPaint);
        }
    }
}
