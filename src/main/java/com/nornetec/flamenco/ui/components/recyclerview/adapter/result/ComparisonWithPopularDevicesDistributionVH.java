/*
 * Shows a result card comparing the user's overall score with the score distribution of each
 * popular device, chosen through a tab strip, or through static labels in the sharing layout.
 * bindData rebuilds the tabs from the card data, redraws the saved selection through
 * onDeviceSelectedAtPosition, sets up the chart click that opens a fullscreen chart, and only then
 * attaches the tab listener. onDeviceSelectedAtPosition stores the chosen index back into
 * boundData, applies the score cap, writes the comparison text and calls initChart. initChart is
 * static, so it can draw the same chart into any LineChart. The devices list and the distributions
 * list are read with the same index, so their entries must line up.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.Point;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.MaxAndAvgReferenceScoreJson;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.result.cardinfo.ComparisonWithPopularDevicesCardInfo;
import com.nornetec.flamenco.ui.components.chart.renderer.LineChartRendererFixed;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.fullscreen.FullscreenChartActivity;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.Math2;
import com.nornetec.flamenco.util.ResUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComparisonWithPopularDevicesDistributionVH extends BaseVH<ComparisonWithPopularDevicesCardInfo> {

    private final TextView tvTitle, tvSubtitle, tvComparisonDesc, tvDeviceSelected;
    private final TabLayout tabLayoutDevices;

    private final LineChart lineChart;
    private final View vChartWrapper;
    /**
     * Fixed at construction, this flag picks the layout and also which string variants
     * onDeviceSelectedAtPosition uses later.
     */
    private final boolean isViewForSharing;

    /**
     * Both layouts are searched for the same ids, so each must provide the title and subtitle
     * views, which get their text right away. The sharing layout shows the device labels container
     * and hides the tabs; the interactive layout does the reverse.
     */
    public ComparisonWithPopularDevicesDistributionVH(ViewGroup parent, boolean isViewForSharing) {
        super(parent,
                isViewForSharing ? R.layout.flm_item_result_comparison_with_popular_devices_card_for_sharing : R.layout.flm_item_result_comparison_with_popular_devices_card);

        this.isViewForSharing = isViewForSharing;
        this.vChartWrapper = itemView.findViewById(R.id.flm_fl_chart_wrapper);
        this.tabLayoutDevices = itemView.findViewById(R.id.flm_tab_layout_popular_devices);
        this.tvComparisonDesc = itemView.findViewById(R.id.flm_tv_comparison_description);
        this.tvDeviceSelected = itemView.findViewById(R.id.flm_tv_device_selected);
        this.lineChart = itemView.findViewById(R.id.flm_line_chart);
        this.tvTitle = itemView.findViewById(R.id.flm_tv_device_header_label);
        this.tvSubtitle = itemView.findViewById(R.id.flm_tv_device_header_subtitle);

        if (isViewForSharing) {
            tvTitle.setText(R.string.flm_bmresults_comparison_details_important_devices_title_for_sharing);
            tvSubtitle.setText(R.string.flm_bmresults_comparison_details_important_devices_subtitle_for_sharing);

            FViews.show(itemView.findViewById(R.id.flm_ll_device_labels_container));
            FViews.hide(tabLayoutDevices);
        } else {
            tvTitle.setText(R.string.flm_bmresults_comparison_details_important_devices_title);
            tvSubtitle.setText(R.string.flm_bmresults_comparison_details_important_devices_subtitle);

            FViews.hide(itemView.findViewById(R.id.flm_ll_device_labels_container));
            FViews.show(tabLayoutDevices);
        }
    }

    @Override
    public void bindData(ComparisonWithPopularDevicesCardInfo data, int position) {
        super.bindData(data, position);

        //Steps:
        // 1. create devices tabs
        // 2. show chart for selected device
        // 3. enable card click listener
        // 4. add tab selection listener

        //1 create devices tabs
        tabLayoutDevices.clearOnTabSelectedListeners();
        // Listeners are cleared just above and re-added only at the end of bindData. As a result,
        // neither removing tabs, addTab auto-selecting the first tab, nor tab.select() below
        // reaches onDeviceSelectedAtPosition, and the chart is drawn once, explicitly.
        tabLayoutDevices.removeAllTabs();
        // Tabs follow the devices list order, so a tab position is also the index into the
        // distributions list.
        for (DeviceJson device : data.popularDevicesDistributions.getDevices()) {
            tabLayoutDevices.addTab(tabLayoutDevices.newTab().setText(device.getName()));
        }

        //2. show chart for selected device
        TabLayout.Tab tab = tabLayoutDevices.getTabAt(boundData.popularDeviceSelectedIndex);
        // getTabAt returns null for an out-of-range index, for example when there are no devices;
        // then the text and chart are not redrawn.
        if (tab != null) {
            // The saved selection is drawn without animation. The select() that follows only moves
            // the tab indicator, because no listener is attached yet.
            onDeviceSelectedAtPosition(boundData.popularDeviceSelectedIndex, false);
            tab.select();
        }

        //3. enable card click listener
        if (data.popularDevicesDistributions.isEmpty()) {
            // Holders are recycled, so a click listener set by an earlier bind has to be removed
            // explicitly.
            vChartWrapper.setOnClickListener(null);
        } else {
            vChartWrapper.setOnClickListener(v -> {
                String testId = boundData.userResult.getTestAndPresetType()
                        .getJavaConstantName();
                int selectedTabPosition = tabLayoutDevices.getSelectedTabPosition();
                List<DeviceJson> devices = boundData.popularDevicesDistributions.getDevices();
                // getSelectedTabPosition is -1 when no tab is selected. In that case the tracker
                // receives a null device name, while the raw position is still passed on to the
                // fullscreen activity.
                String selectedDevice =
                        selectedTabPosition >= 0 && selectedTabPosition < devices.size() ?
                                devices.get(selectedTabPosition).getName() : null;

                Flamenco.systemCtrl().getEventTracker()
                        .onOpenFullscreenChart("result_vs_popular_devices_card", testId,
                                selectedDevice);
                FullscreenChartActivity.startFullscreenFor(
                        itemView.getContext(), boundData, selectedTabPosition);
            });
        }

        //4. add tab selection listener
        tabLayoutDevices.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection made by the user redraws with animation and stores the index, so a
                // later rebind restores this tab.
                onDeviceSelectedAtPosition(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * The device and the distribution are taken at the same position; List.get throws if the
     * position is out of range.
     */
    private void onDeviceSelectedAtPosition(int position, boolean doAnimations) {
        boundData.popularDeviceSelectedIndex = position;

        final DeviceJson deviceSelected = boundData.popularDevicesDistributions.getDevices().get
                (position);
        final DistributionByDeviceAndTest distribution =
                boundData.popularDevicesDistributions.getDistributions().get(position);

        tvDeviceSelected.setText(deviceSelected.getName());

        final TestAndPresetType tpt = boundData.userResult.getTestAndPresetType();
        final long userResultScore = boundData.userResult.getOverallScore();
        // The cap stays -1 for a zero or negative score, so no capping happens. Otherwise a
        // reference score from the metadata takes precedence over the per-test cap from resources.
        long cap = -1;
        if (userResultScore > 0) {
            final MaxAndAvgReferenceScoreJson referenceScore =
                    boundData.getDeviceListMetadata().getReferenceScore(tpt);
            final int scoreCapForTest = Flamenco.resProvider()
                    .getScoreCapForTest(tpt.getJavaConstantName());
            cap = referenceScore != null ? referenceScore.getScoreCap() : scoreCapForTest;
        }

        // For example, with cap 5000 and score 6200 the value used is 5000; with a cap of -1 or 0
        // the score is used as is.
        long capAppliedScore = cap > 0 && userResultScore > cap ? cap : userResultScore;
        // The value is clipped to 0..100. Zero selects the "zero" strings, which receive only the
        // device name; a positive value is passed as the percentage together with the name.
        int betterThan = Math2.clipRange(distribution.calculateBetterThanAmountForScore
                (capAppliedScore), 0, 100);
        if (betterThan > 0) {
            if (isViewForSharing) {
                tvComparisonDesc.setText(itemView.getContext().getString(
                        R.string.flm_bmresults_comparison_details_important_devices_result_for_sharing,
                        betterThan, deviceSelected.getName()));
            } else {
                tvComparisonDesc.setText(itemView.getContext().getString(
                        R.string.flm_bmresults_comparison_details_important_devices_result,
                        betterThan, deviceSelected.getName()));
            }
        } else {
            if (isViewForSharing) {
                tvComparisonDesc.setText(itemView.getContext().getString(
                        R.string.flm_bmresults_comparison_details_important_devices_result_zero_for_sharing,
                        deviceSelected.getName()));
            } else {
                tvComparisonDesc.setText(itemView.getContext().getString(
                        R.string.flm_bmresults_comparison_details_important_devices_result_zero,
                        deviceSelected.getName()));
            }
        }

        initChart(itemView.getContext(), lineChart, boundData.getDeviceListMetadata(),
                distribution, boundData.userResult, doAnimations);
    }


    /**
     * Every call sets the renderer, axes, legend and touch settings again, so any LineChart passed
     * in ends up with the same look. Up to three data sets are added: the full distribution, its
     * part left of the user's score drawn with a stronger fill, and a single-point marker for the
     * user, which is added last and highlighted.
     */
    public static void initChart(Context context, LineChart lineChart,
            DeviceListMetadata metadata, DistributionByDeviceAndTest distributionByDeviceAndTest,
            ResultJson userResult, boolean animate) {

        lineChart.setRenderer(new LineChartRendererFixed(lineChart, lineChart.getAnimator(),
                lineChart.getViewPortHandler()));

        Legend l = lineChart.getLegend();
        l.setEnabled(false);

        // With touch disabled the chart stays static; clicks are handled by the wrapper view in
        // bindData.
        lineChart.setTouchEnabled(false);

        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setDrawZeroLine(true);
        lineChart.getAxisLeft().setAxisMinimum(0);
        lineChart.getAxisLeft().setDrawLabels(false);

        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(true);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.setHighlightPerDragEnabled(false);
        lineChart.setHighlightPerTapEnabled(false);

        lineChart.getDescription().setEnabled(false);

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<Entry> betterResultsEntries = new ArrayList<>();

        //shift for half entry value to show properly bars
        int shiftValue = distributionByDeviceAndTest.getBucketSize() / 2;
        int overallScore = userResult.getOverallScoreWithCapCheck(metadata);

        TestAndPresetType tpt = userResult.getTestAndPresetType();

        for (Point p : distributionByDeviceAndTest.getValues()) {
            entries.add(new Entry(p.getScore() - shiftValue, p.getAmount()));

            // The test uses the shifted x. For example, with bucket 100 and score 1520, the point
            // at 1500 (x 1450) is included and the point at 1600 (x 1550) is not.
            if (p.getScore() - shiftValue < overallScore) {
                betterResultsEntries.add(new Entry(p.getScore() - shiftValue, p.getAmount()));
            }
        }

        List<ILineDataSet> dataSets = new ArrayList<>();

        /*
         * Main Distribution Line Chart --- START
         */
        LineDataSet mainChartDataSet = new LineDataSet(entries, "Frequency in function of the score");
        mainChartDataSet.setColor(Color.BLACK);
        mainChartDataSet.setLineWidth(1f);
        mainChartDataSet.setDrawCircles(false);
        mainChartDataSet.setDrawCircleHole(false);
        mainChartDataSet.setDrawValues(false);
        // Stepped mode draws each bucket as a flat step rather than a slope between points.
        mainChartDataSet.setMode(LineDataSet.Mode.STEPPED);
        mainChartDataSet.setDrawFilled(true);
        mainChartDataSet.setFillColor(ResUtils.getColor(context, R.color.flm_fm_orange));
        mainChartDataSet.setFillAlpha(85);
        mainChartDataSet.setHighlightEnabled(false);

        dataSets.add(mainChartDataSet);
        /*
         * Main Distribution Line Chart --- END
         */


        int betterResultEntriesSize = betterResultsEntries.size();

        //add last know result in betterResultsEntries to set to the overallScore
        if (betterResultEntriesSize > 0) {
            Entry last = betterResultsEntries.get(betterResultEntriesSize - 1);

            // The extra point is added only when more distribution points lie beyond the score.
            // For example, a last entry (1450, 30) with score 1520 gains (1520, 30), so the
            // stronger fill stops exactly at the user's score. If every point is below the score,
            // nothing is added.
            if (last.getX() < overallScore && entries.size() > betterResultEntriesSize) {
                // Add the current x value and also add the y value from the last point to make a straight line
                // no need to take into account the half bucket since this score is before the shift
                betterResultsEntries.add(new Entry(overallScore, last.getY()));
            }
        }

        /*
         * One small orange area which represents the number of results with a better score --- START
         */
        if (betterResultsEntries.size() > 0) {
            LineDataSet betterResultsDataSet = new LineDataSet(betterResultsEntries, "Frequency in function of the score");
            betterResultsDataSet.setColor(Color.BLACK);
            betterResultsDataSet.setLineWidth(1f);
            betterResultsDataSet.setDrawCircles(false);
            betterResultsDataSet.setDrawCircleHole(false);
            betterResultsDataSet.setDrawValues(false);
            betterResultsDataSet.setMode(LineDataSet.Mode.STEPPED);
            betterResultsDataSet.setDrawFilled(true);
            betterResultsDataSet.setHighlightEnabled(false);

            betterResultsDataSet.setFillColor(ResUtils.getColor(context, R.color.flm_fm_orange));
            // Alpha 140 over the main set's 85 makes this part stand out on top of the lighter
            // full distribution.
            betterResultsDataSet.setFillAlpha(140);

            dataSets.add(betterResultsDataSet);
        }
        /*
         * One small orange area which represents the number of results with a better score --- END
         */

        /*
         * User result indicator --- START
         */
        Entry userResultEntry = new Entry(overallScore, 0);
        // The user's marker sits on the baseline at y 0.
        List<Entry> entryDS2 = Collections.singletonList(userResultEntry);

        LineDataSet userResultDataSet = new LineDataSet(entryDS2, "User result");

        int circleColor = ResUtils.getColor(context, R.color.flm_fm_orange);

        userResultDataSet.setColor(circleColor);
        userResultDataSet.setLineWidth(1f);
        userResultDataSet.setDrawCircles(true);
        // The outer circle is the orange at alpha 96 of 255 and the hole is solid orange, which
        // gives a ring-shaped marker.
        userResultDataSet.setCircleColor(ColorUtils.setAlphaComponent(circleColor, 96));
        userResultDataSet.setCircleRadius(7f);
        userResultDataSet.setDrawCircleHole(true);
        userResultDataSet.setCircleColorHole(circleColor);
        userResultDataSet.setCircleHoleRadius(4f);
        userResultDataSet.setMode(LineDataSet.Mode.STEPPED);
        userResultDataSet.setDrawFilled(true);
        userResultDataSet.setFormLineWidth(2f);
        userResultDataSet.setFormSize(8f);
        // Only this set allows highlighting; the other sets disable it, so highlightValue below
        // can mark just the user's point.
        userResultDataSet.setHighlightEnabled(true);
        userResultDataSet.setHighLightColor(circleColor);
        userResultDataSet.setFillColor(circleColor);
        userResultDataSet.setDrawValues(false);

        dataSets.add(userResultDataSet);
        /*
         * User result indicator --- END
         */

        LineData data = new LineData(dataSets);

        // One bucket of extra space after the last step keeps the final step from being cut off at
        // the right edge.
        lineChart.getXAxis().setSpaceMax(distributionByDeviceAndTest.getBucketSize());
        // X labels use the test's overall-level formatter, so axis values read the same way as the
        // score itself.
        final ResultFormatterLocal formatterLocal = TestDb.getResultTypeByTestAndLevel(tpt,
                ResultLevelType.OVERALL).getFormatterLocal();
        lineChart.getXAxis().setValueFormatter((value, axis) -> {
            return formatterLocal.formatToString(value);
        });

        lineChart.setData(data);
        // The user set is always added last, so size - 1 is its index: 1 when the second set was
        // skipped, 2 otherwise.
        lineChart.highlightValue(userResultEntry.getX(), dataSets.size() - 1);

        if (animate) {
            // Only a vertical animation of 200 ms is used, and only on request; restored state
            // draws instantly.
            lineChart.animateY(200);
        }
    }

}
