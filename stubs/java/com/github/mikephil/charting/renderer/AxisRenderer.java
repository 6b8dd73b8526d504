// Stand-in for MPAndroidChart's AxisRenderer (the library is not served here): computes readable
// label values for an axis range and holds the axis paints.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer extends Renderer {

    protected final AxisBase mAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint;
    protected final Paint mGridPaint;
    protected final Paint mAxisLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        this.mTrans = trans;
        this.mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(0.7f));
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    /** Computes the label values of the range and the space they need. */
    public void computeAxis(float min, float max) {
        // Unlike MPAndroidChart, there is no inverted flag, and min and max are not first narrowed
        // to the zoomed visible range.
        computeAxisValues(min, max);
    }

    /**
     * About labelCount labels at a rounded step (1, 2, 5 or 10 times a power of ten), never
     * finer than the granularity, placed on multiples of the step inside [min, max].
     */
    protected void computeAxisValues(float min, float max) {
        double range = Math.abs(max - min);
        int labelCount = mAxis.getLabelCount();
        if (range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mEntryCount = 0;
            mAxis.mDecimals = 0;
            return;
        }
        double interval = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double normalized = interval / magnitude;
        // MPAndroidChart raises the step to 10 only when its leading digit is above 5; here 2 and
        // 5 are snap points too, so a range of 18 over 6 labels steps by 5 here, not 3.
        if (normalized > 5) {
            interval = 10 * magnitude;
        } else if (normalized > 2) {
            interval = 5 * magnitude;
        } else if (normalized > 1) {
            interval = 2 * magnitude;
        } else {
            interval = magnitude;
        }
        if (mAxis.getGranularity() > 0 && interval < mAxis.getGranularity()) {
            interval = mAxis.getGranularity();
        }
        double first = Math.ceil(min / interval) * interval;
        double last = Math.floor(max / interval) * interval;
        int n = 0;
        if (last >= first) {
            n = (int) Math.round((last - first) / interval) + 1;
        }
        float[] entries = new float[n];
        for (int i = 0; i < n; i++) {
            double v = first + i * interval;
            entries[i] = (float) (v == 0.0 ? 0.0 : v); // avoid -0
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = n;
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    protected void applyLabelStyle() {
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }
}
