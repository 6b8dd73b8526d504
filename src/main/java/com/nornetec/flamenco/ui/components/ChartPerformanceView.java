/*
 * Shows a non-interactive horizontal bar chart next to a description TextView, both inflated from
 * one layout. The constructors inflate and configure the chart once; callers then pass a Data
 * object to updateViews, which turns each value into its own single-bar data set, sets labels,
 * legend and chart height, and redraws. Drawing goes through ChartRendererCustom, which
 * right-aligns non-stacked value text at the content edge and can render styled text from a
 * SpannedValueFormatter. XAxisRendererCustom skips label measuring while x-axis labels are hidden.
 */
package com.nornetec.flamenco.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.ResUtils;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChartPerformanceView extends FrameLayout {

    static final float SPACE_BETWEEN_BARS = 0.45f;  // BarWidth = 0.7f
    /**
     * Width of each bar in x-axis units; updateViews places bars at consecutive whole x positions,
     * so 0.7 leaves a gap of 0.3 units between neighbouring bars.
     */
    static final float BAR_WIDTH  = 0.7f;
    private TextView tvDescription;
    private HorizontalBarChart chart;

    public ChartPerformanceView(Context context) {
        this(context, null);
    }

    public ChartPerformanceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartPerformanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reached from the three-argument constructor, which the other two delegate to; the custom
     * renderer is installed before initChart, so the value-drawing override is in place before any
     * data is set.
     */
    private void init() {
        inflate(getContext(), R.layout.flm_layout_performance_view_chart, this);
        tvDescription = (TextView) findViewById(R.id.flm_tv_device_info_text);
        chart = (HorizontalBarChart) findViewById(R.id.flm_horiz_bar_chart_perf);
        chart.setRenderer(new ChartRendererCustom(chart, chart.getAnimator(), chart.getViewPortHandler()));
        initChart();
    }

    /**
     * Sets the chart to a fixed display: no touch, drag, scale or highlight, no description, no
     * visible Y-axis labels or lines, and X-axis labels off until updateViews enables them.
     */
    private void initChart() {
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setDrawValueAboveBar(true);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setMinOffset(0f);
        // Replaces the default X-axis renderer so that label sizes are not computed while labels
        // are disabled; it shares the chart's view port and the left-axis transformer.
        XAxisRendererCustom rendererXAxis = new XAxisRendererCustom(chart.getViewPortHandler(), chart.getXAxis(),
                chart.getTransformer(YAxis.AxisDependency.LEFT), chart);
        chart.setXAxisRenderer(rendererXAxis);
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        // Bars grow from zero, and setSpaceTop adds 20 percent of the axis range above the largest
        // value: with a maximum of 100 the axis ends at 120, so the longest bar stops at about 83
        // percent of the width, leaving room for value text right-aligned at the content edge.
        leftAxis.setAxisMinimum(0);
        leftAxis.setSpaceTop(20);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // Pads the X range by half a bar width at each end so the outermost bars are not clipped.
        chart.setFitBars(true);
        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setWordWrapEnabled(true);
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setDrawInside(false);
    }

    /**
     * The arrays in data are read in parallel by index, so labels and colors need at least as many
     * elements as values, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void updateViews(@NonNull Data data) {
        // A null comparisonString leaves whatever text the description view already shows.
        if (data.comparisonString != null)
            tvDescription.setText(data.comparisonString);

        List<List<BarEntry>> entries = new ArrayList<>();
        final Map<Integer, String> labels = new LinkedHashMap<>();

        for (int i = 0; i < data.size(); i++) {
            // X positions run backwards from size() down to 1, so the first value gets the largest
            // x; with three values, indices 0, 1 and 2 map to x = 3, 2 and 1. The same x is the
            // key into the label map.
            int index = data.size() - i;
            List<BarEntry> singleEntry = Collections.singletonList(new BarEntry(index, data.values[i], data.labels[i]));
            labels.put(index, data.labels[i]);
            entries.add(singleEntry);
        }

        // Enabling labels here makes XAxisRendererCustom measure them again; granularity 1 with
        // one label per bar keeps ticks on whole bar positions.
        if (data.useLabels) {
            XAxis xAxis = chart.getXAxis();
            xAxis.setDrawLabels(true);
            xAxis.setGranularity(1f); // one label per bar
            xAxis.setLabelCount(data.size());

            // The axis passes float positions, so each is rounded to the nearest bar's x before
            // the lookup; a position with no bar gets an empty label.
            xAxis.setValueFormatter((value, axis) -> JavaUtil.valueOrDefault(labels.get(Math.round(value)), ""));
        }

        // useLegend is applied on every call, so each update can switch the legend on or off.
        chart.getLegend().setEnabled(data.useLegend);

        List<IBarDataSet> sets = new ArrayList<>();

        // One data set per value, each holding the single entry built above, so every bar has its
        // own color and its own legend entry carrying its label.
        for (int i = 0; i < data.size(); i++) {
            BarDataSet singleSet = new BarDataSet(entries.get(i), data.labels[i]);
            // colors holds color resource ids, resolved to color ints here.
            singleSet.setColor(ResUtils.getColor(getContext(), data.colors[i]));
            singleSet.setHighlightEnabled(false);
            // Without a formatter in data, each set keeps the library's default value formatter.
            if (data.valueFormatter != null)
                singleSet.setValueFormatter(data.valueFormatter);
            sets.add(singleSet);
        }

        BarData barData = new BarData(sets);

        barData.setBarWidth(BAR_WIDTH);
        barData.setDrawValues(true);
        barData.setValueTextSize(12f);

        chart.setData(barData);

        final int baseHeight = chart.getResources().getDimensionPixelSize(R.dimen.flm_chart_basic_height);
        final int heightByCountCoefficient = chart.getResources().getDimensionPixelSize(R.dimen.flm_two_u);

        // Chart height grows linearly with the bar count: with a base of 100 px and a step of 8
        // px, three bars give 100 + 8 * 3 = 124 px. The layout params come from the inflated
        // layout, and requestLayout applies the new height.
        chart.getLayoutParams().height = baseHeight + heightByCountCoefficient * data.size();
        chart.requestLayout();

        // The data's cached minimum and maximum are recomputed first, then the chart recalculates
        // axes and offsets from them, and invalidate schedules the redraw.
        barData.notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * Formatter whose styled CharSequence ChartRendererCustom draws through a StaticLayout for
     * non-stacked sets; stacked sets still go through the plain getFormattedValue from
     * IValueFormatter.
     */
    public interface SpannedValueFormatter extends IValueFormatter {
        CharSequence getSpannedFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
    }

    /**
     * Input for updateViews: parallel arrays in which index i holds the i-th bar's value, label
     * and color resource id, plus display switches read on each update.
     */
    public static class Data {

        @Nullable
        public IValueFormatter valueFormatter = null;

        public boolean useLegend = true;
        public boolean useLabels = false;

        @NonNull
        final Float[] values;
        @NonNull
        final String[] labels;
        final int[] colors;

        @Nullable
        final CharSequence comparisonString;

        final Float[] relativeSizes;

        /**
         * Single bar in the orange color resource, with no description text.
         */
        public Data(@NonNull Float value, @NonNull String label) {
            values = new Float[] {value};
            labels = new String[] {label};
            colors = new int[] {R.color.flm_fm_orange};
            comparisonString = null;
            relativeSizes = new Float[] {1.f};
        }

        /**
         * Base bar in orange and, when compareValue is present, a second bar in blue; a null
         * compareValue drops compareLabel and yields a single bar.
         */
        public Data(@NonNull Float baseValue, @NonNull String baseLabel, @Nullable Float compareValue, @Nullable String compareLabel,
                    @Nullable CharSequence comparisonString) {
            if (compareValue == null) {
                values = new Float[] {baseValue};
                labels = new String[] {baseLabel};
                colors = new int[] {R.color.flm_fm_orange};
                relativeSizes = new Float[] {1.f};
            } else {
                values = new Float[] {baseValue, compareValue};
                labels = new String[] {baseLabel, compareLabel};
                colors = new int[] {R.color.flm_fm_orange, R.color.flm_fm_blue};
                relativeSizes = new Float[] {1.f, 1.f};
            }
            this.comparisonString = comparisonString;
        }

        /**
         * Copies the lists into arrays; a null relativeSizes becomes an array holding 1.0 for each
         * value.
         */
        public Data(@NonNull List<Float> values, @NonNull List<String> labels,
                    @NonNull List<Integer> colors, @Nullable CharSequence comparisonString,
                    @Nullable List<Float> relativeSizes) {
            this.values = values.toArray(new Float[values.size()]);
            this.labels = labels.toArray(new String[labels.size()]);
            this.colors = JavaUtil.unboxIntList(colors);
            this.comparisonString = comparisonString;
            if (relativeSizes == null) {
                this.relativeSizes = new Float[this.values.length];
                Arrays.fill(this.relativeSizes, 1.f);
            } else {
                this.relativeSizes = relativeSizes.toArray(new Float[relativeSizes.size()]);
            }
        }

        /**
         * Keeps the given arrays without copying, so later writes to them by the caller change
         * what the next updateViews draws.
         */
        public Data(@NonNull Float[] values,
                    @NonNull String[] labels,
                    @NonNull int[] colors,
                    @Nullable CharSequence comparisonString,
                    @Nullable Float[] relativeSizes) {
            this.values = values;
            this.labels = labels;
            this.colors = colors;
            this.comparisonString = comparisonString;
            if (relativeSizes == null) {
                this.relativeSizes = new Float[this.values.length];
                Arrays.fill(this.relativeSizes, 1.f);
            } else {
                this.relativeSizes = relativeSizes;
            }
        }

        /**
         * Bar count comes from values alone; labels and colors are expected to match it.
         */
        public int size() {
            return values.length;
        }
    }

    /**
     * Replaces HorizontalBarChartRenderer's value drawing. Non-stacked values are right-aligned
     * against the content's right edge rather than placed next to the bar end, and
     * SpannedValueFormatter output is drawn as styled text; stacked values are placed relative to
     * each segment's end.
     */
    public static class ChartRendererCustom extends HorizontalBarChartRenderer {
        public ChartRendererCustom(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        /**
         * Draws styled text vertically centred on y, with its left edge at x. The layout is
         * exactly as wide as the text measured with the value paint, and ALIGN_OPPOSITE aligns
         * lines to the opposite edge of that box.
         */
        protected void drawSpannedValue(Canvas c, CharSequence valueText, float x, float y, int color) {

            mValuePaint.setColor(color);
            int textWidth = (int) mValuePaint.measureText(valueText, 0, valueText.length());
            StaticLayout staticLayout = new StaticLayout(valueText, new TextPaint(mValuePaint),
                    textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, false);

            // save and restore keep the translation from shifting anything drawn after this value.
            c.save();
            // StaticLayout draws from its top-left corner, so moving up by half its height centres
            // it on y; for example, a 30 px tall layout at y = 200 is drawn from y = 185.
            c.translate(x, y - staticLayout.getHeight() / 2);
            staticLayout.draw(c);
            c.restore();

        }

        @Override
        public void drawValues(Canvas c) {

            if (!isDrawingValuesAllowed(mChart))
                return;

            List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();

            // Gap in pixels between a bar end and its value text, used only by the stacked branch.
            final float valueOffsetPlus = Utils.convertDpToPixel(5f);
            float posOffset = 0f;
            float negOffset = 0f;
            boolean drawValueAboveBar = mChart.isDrawValueAboveBarEnabled();

            for (int dataSetIndex = 0; dataSetIndex < mChart.getBarData().getDataSetCount(); dataSetIndex++) {

                IBarDataSet dataSet = dataSets.get(dataSetIndex);

                if (!shouldDrawValues(dataSet))
                    continue;

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                boolean isInverted = mChart.isInverted(dataSet.getAxisDependency());

                // Half the height of a sample digit string; it is added to y because drawValue
                // takes a text baseline, which centres the text vertically on the bar.
                float halfTextHeight = Utils.calcTextHeight(mValuePaint, "10") / 2f;

                IValueFormatter formatter = dataSet.getValueFormatter();

                // Buffer for this set, filled while the bars are drawn, with four pixel floats per
                // bar in the order left, top, right, bottom.
                BarBuffer buffer = mBarBuffers[dataSetIndex];
                float phaseY = mAnimator.getPhaseY();

                if (!dataSet.isStacked()) {

                    // Steps one bar at a time; multiplying by phaseX limits the loop to the share
                    // of bars revealed by an X animation, for example phaseX 0.5 over 4 bars (16
                    // floats) visits j = 0 and 4.
                    for (int j = 0; j < buffer.buffer.length * mAnimator.getPhaseX(); j += 4) {

                        // Vertical centre of the bar, from its top (j + 1) and bottom (j + 3).
                        float y = (buffer.buffer[j + 1] + buffer.buffer[j + 3]) / 2.f;

                        // Stops at the first bar whose top lies past the content top; bars outside
                        // horizontally or below the content are skipped.
                        if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 1]))
                            break;

                        if (!mViewPortHandler.isInBoundsX(buffer.buffer[j])
                                || !mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1]))
                            continue;

                        // Four floats per bar, so j / 4 is the entry index within the set.
                        BarEntry entry = dataSet.getEntryForIndex(j / 4);
                        float val = entry.getY();

                        // Both branches ignore drawValueAboveBar and the bar's length: the text's
                        // right edge is put at contentRight by subtracting its measured width.
                        if (formatter instanceof SpannedValueFormatter) {
                            CharSequence text = ((SpannedValueFormatter) formatter).getSpannedFormattedValue(val, entry, dataSetIndex, mViewPortHandler);
                            float requiredShift = mValuePaint.measureText(text, 0, text.length());
                            drawSpannedValue(c, text, mViewPortHandler.contentRight() - requiredShift, y, dataSet.getValueTextColor(j / 2));
                        } else {
                            CharSequence text = formatter.getFormattedValue(val,entry,dataSetIndex,mViewPortHandler);
                            float requiredShift = mValuePaint.measureText(text, 0, text.length());
                            // drawValue takes a baseline, hence the halfTextHeight shift;
                            // drawSpannedValue centres its own layout, so it receives plain y.
                            drawValue(c, text.toString(), mViewPortHandler.contentRight() - requiredShift, y + halfTextHeight, dataSet.getValueTextColor(j / 2));
                        }
                    }

                } else {

                    // Stacked sets get their segment ends from the entry values, converted to
                    // pixels through this transformer, while the buffer supplies each entry's row.
                    Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                    int bufferIndex = 0;
                    int index = 0;

                    // Walks the entries while bufferIndex tracks where the current entry's
                    // rectangles start in the buffer; both advance at the end of each pass.
                    while (index < dataSet.getEntryCount() * mAnimator.getPhaseX()) {

                        BarEntry entry = dataSet.getEntryForIndex(index);
                        int color = dataSet.getValueTextColor(index);
                        float[] vals = entry.getYVals();

                        // we still draw stacked bars, but there is one
                        // non-stacked
                        // in between
                        if (vals == null) {

                            if (!mViewPortHandler.isInBoundsTop(buffer.buffer[bufferIndex + 1]))
                                break;
                            if (!mViewPortHandler.isInBoundsX(buffer.buffer[bufferIndex])
                                    || !mViewPortHandler.isInBoundsBottom(
                                    buffer.buffer[bufferIndex + 1]))
                                continue;

                            String value =
                                    formatter.getFormattedValue(entry.getY(), entry, dataSetIndex,
                                            mViewPortHandler);
                            float valueTextWidth = Utils.calcTextWidth(mValuePaint, value);
                            // With values above the bar, positive values start 5 dp past the bar's
                            // right end and negative ones end 5 dp before its left end; otherwise
                            // the text is moved inside the bar.
                            posOffset = (drawValueAboveBar ? valueOffsetPlus : -(valueTextWidth + valueOffsetPlus));
                            negOffset = (drawValueAboveBar ? -(valueTextWidth + valueOffsetPlus) : valueOffsetPlus);

                            // On an inverted axis the offsets are negated and shifted by the text
                            // width, because x is the text's left edge.
                            if (isInverted) {
                                posOffset = -posOffset - valueTextWidth;
                                negOffset = -negOffset - valueTextWidth;
                            }

                            // bufferIndex + 2 is the bar's right pixel edge.
                            float x = buffer.buffer[bufferIndex + 2]
                                    + (entry.getY() >= 0 ? posOffset : negOffset);
                            drawValue(c, value, x, buffer.buffer[bufferIndex + 1] + halfTextHeight,
                                    color);

                        } else {

                            // Only the even slots are filled, with the x value of each segment's
                            // outer end; the odd slots stay 0 because only x is used after the
                            // transform.
                            float[] transformed = new float[vals.length * 2];

                            // Positive segments stack up from 0 and negative ones from
                            // -negativeSum toward 0. For vals {3, -2, 4}, negativeSum is 2, so the
                            // ends are 3, -2 and 7.
                            float posY = 0f;
                            float negY = -entry.getNegativeSum();

                            for (int k = 0, m = 0; k < transformed.length; k += 2, m++) {

                                float value = vals[m];
                                float y;

                                if (value >= 0.0f) {
                                    posY += value;
                                    y = posY;
                                } else {
                                    y = negY;
                                    negY -= value;
                                }

                                // phaseY scales each end during a Y animation.
                                transformed[k] = y * phaseY;
                            }

                            trans.pointValuesToPixel(transformed);

                            for (int k = 0; k < transformed.length; k += 2) {

                                float value = vals[k / 2];
                                String valText =
                                        formatter.getFormattedValue(value, entry, dataSetIndex,
                                                mViewPortHandler);

                                float valueTextWidth = Utils.calcTextWidth(mValuePaint, valText);
                                posOffset = (drawValueAboveBar ? valueOffsetPlus
                                        : -(valueTextWidth + valueOffsetPlus));
                                negOffset = (drawValueAboveBar
                                        ? -(valueTextWidth + valueOffsetPlus) : valueOffsetPlus);

                                if (isInverted) {
                                    posOffset = -posOffset - valueTextWidth;
                                    negOffset = -negOffset - valueTextWidth;
                                }

                                // Each segment's label is placed relative to its own end, using
                                // the same offset rules as a plain entry.
                                float x = transformed[k] + (value >= 0 ? posOffset : negOffset);
                                // All segments of the stack share one row, the midpoint between
                                // the first rectangle's top and bottom.
                                float y =
                                        (buffer.buffer[bufferIndex + 1] + buffer.buffer[bufferIndex + 3])
                                                / 2f;

                                if (!mViewPortHandler.isInBoundsTop(y))
                                    break;

                                if (!mViewPortHandler.isInBoundsX(x))
                                    continue;

                                if (!mViewPortHandler.isInBoundsBottom(y))
                                    continue;

                                drawValue(c, valText, x, y + halfTextHeight, color);
                            }
                        }

                        // A plain entry used one rectangle of four floats; a stacked entry used
                        // one rectangle per segment, so four times its value count.
                        bufferIndex = vals == null ? bufferIndex + 4
                                : bufferIndex + 4 * vals.length;
                        index++;
                    }
                }
            }
        }
    }

    public static class XAxisRendererCustom extends XAxisRendererHorizontalBarChart {
        public XAxisRendererCustom(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
            super(viewPortHandler, xAxis, trans, chart);
        }

        /**
         * Runs the parent's label measurement only while labels are drawn; with labels off, no
         * formatted labels are measured and the axis label size fields keep their current values.
         */
        @Override
        protected void computeSize() {
            if (mAxis.isDrawLabelsEnabled())
                super.computeSize();
        }
    }
}
