// Stand-in for MPAndroidChart's LineChartRenderer (the library is not served here): draws each
// line set as a linear or stepped path, with an optional fill under the points, circles at the
// points, values, and highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected final LineDataProvider mChart;
    protected final Paint mLinePaint;
    protected final Paint mFillPaint;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.mChart = chart;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            // Hidden sets are drawn here as well; MPAndroidChart skips sets that are not visible.
            if (set != null && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        float[] pts = toPixels(dataSet);
        if (dataSet.isDrawFilledEnabled()) {
            drawFilled(c, dataSet, pts);
        }
        if (dataSet.getLineWidth() <= 0f || pts.length < 4) {
            return;
        }
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i + 1 < pts.length; i += 2) {
            // Only STEPPED is handled specially, so cubic and horizontal Bezier sets come out as
            // straight segments instead of MPAndroidChart's curves.
            if (dataSet.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(pts[i], pts[i - 1]);
            }
            path.lineTo(pts[i], pts[i + 1]);
        }
        // The whole line takes one colour and no dash effect, whereas MPAndroidChart can colour
        // each segment separately and dash the line.
        mLinePaint.setColor(dataSet.getColor());
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getLineWidth()));
        c.drawPath(path, mLinePaint);
    }

    /** Pixel positions (x, y pairs) of the set's entries, y scaled by the animation phase. */
    protected float[] toPixels(ILineDataSet dataSet) {
        int count = dataSet.getEntryCount();
        float[] pts = new float[count * 2];
        float phaseY = mAnimator.getPhaseY();
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * phaseY;
        }
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    /**
     * Fills the area between straight segments through the points and the fill line.
     */
    protected void drawFilled(Canvas c, ILineDataSet dataSet, float[] pts) {
        // Stepped sets are filled under straight segments rather than steps, and the set's fill
        // drawable is never used, unlike in MPAndroidChart.
        if (pts.length < 2) {
            return;
        }
        float fillY = getFillLinePixel(dataSet);
        Path path = new Path();
        path.moveTo(pts[0], fillY);
        for (int i = 0; i + 1 < pts.length; i += 2) {
            path.lineTo(pts[i], pts[i + 1]);
        }
        path.lineTo(pts[pts.length - 2], fillY);
        path.close();
        drawFilledPath(c, path, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    protected void drawFilledPath(Canvas c, Path path, int fillColor, int fillAlpha) {
        mFillPaint.setColor(fillColor);
        mFillPaint.setAlpha(fillAlpha);
        c.drawPath(path, mFillPaint);
    }

    /** Pixel y of the fill line: 0 on the set's axis, kept inside the axis range. */
    protected float getFillLinePixel(ILineDataSet dataSet) {
        YAxis axis = mChart.getAxis(dataSet.getAxisDependency());
        // MPAndroidChart asks the set's fill formatter for this level; here any formatter is
        // ignored, and 0 is always clamped into the axis range.
        float fillValue = Math.max(axis.mAxisMinimum, Math.min(axis.mAxisMaximum, 0f));
        float[] pt = {0f, fillValue};
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pt);
        return pt[1];
    }

    /** Draws the formatted value above each point of sets with values enabled. */
    @Override
    public void drawValues(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null || !isDrawingValuesAllowed(mChart)) {
            return;
        }
        float offset = Utils.convertDpToPixel(5f);
        for (int i = 0; i < lineData.getDataSetCount(); i++) {
            ILineDataSet set = lineData.getDataSetByIndex(i);
            if (!shouldDrawValues(set) || set.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(set);
            mValuePaint.setTextAlign(Paint.Align.CENTER);
            IValueFormatter formatter = set.getValueFormatter();
            float[] pts = toPixels(set);
            // MPAndroidChart raises values by 1.75 times the circle radius, halved when circles
            // are off, with no fixed 5 dp; this stub uses 5 dp plus the radius.
            float circleOffset = set.isDrawCirclesEnabled() ? Utils.convertDpToPixel(set.getCircleRadius()) : 0f;
            for (int j = 0; j + 1 < pts.length; j += 2) {
                if (!mViewPortHandler.isInBounds(pts[j], pts[j + 1])) {
                    continue;
                }
                Entry e = set.getEntryForIndex(j / 2);
                drawValue(c, formatter.getFormattedValue(e.getY(), e, i, mViewPortHandler), pts[j],
                        pts[j + 1] - offset - circleOffset, set.getValueTextColor(j / 2));
            }
        }
    }

    /** Draws the circles (and holes) at the points of sets with circles enabled. */
    @Override
    public void drawExtras(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set == null || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            float radius = Utils.convertDpToPixel(set.getCircleRadius());
            float holeRadius = Utils.convertDpToPixel(set.getCircleHoleRadius());
            float[] pts = toPixels(set);
            for (int j = 0; j + 1 < pts.length; j += 2) {
                if (!mViewPortHandler.isInBounds(pts[j], pts[j + 1])) {
                    continue;
                }
                mRenderPaint.setColor(set.getCircleColor(j / 2));
                c.drawCircle(pts[j], pts[j + 1], radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && holeRadius < radius) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(pts[j], pts[j + 1], holeRadius, mRenderPaint);
                }
            }
        }
    }

    /** Draws vertical and/or horizontal lines through each highlighted entry. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (Highlight h : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(h.getX(), h.getY());
            if (e == null) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float[] pt = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(pt);
            h.setDraw(pt[0], pt[1]);
            if (!mViewPortHandler.isInBounds(pt[0], pt[1])) {
                continue;
            }
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
            if (set.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mHighlightPaint);
            }
        }
    }
}
