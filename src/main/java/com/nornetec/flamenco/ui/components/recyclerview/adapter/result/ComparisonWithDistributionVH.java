/*
 * Binds a result card that compares the user's overall score against a score distribution.
 * bindData turns the distribution into a "better than" percentage clipped to 0..100, then fills
 * the title, subtitle and description by comparison type and by whether the sharing layout is in
 * use. The static initChart then draws the distribution as a stepped area chart with the user's
 * score marked. Tapping the chart wrapper reports an event and opens a full-screen chart for the
 * same card data.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.content.Context;
import android.graphics.Color;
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
import com.nornetec.flamenco.model.result.cardinfo.ComparisonWithDistributionCardInfo;
import com.nornetec.flamenco.ui.components.chart.renderer.LineChartRendererFixed;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.fullscreen.FullscreenChartActivity;
import com.nornetec.flamenco.util.Math2;
import com.nornetec.flamenco.util.ResUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComparisonWithDistributionVH extends BaseVH<ComparisonWithDistributionCardInfo> {

	private final TextView tvTitle;
	private final TextView tvSubtitle;
	private final TextView tvComparisonPerc;
	private final TextView tvComparisonDesc;
	private final LineChart lineChart;
	private final View vChartWrapper;
	private final boolean isViewForSharing;

	public ComparisonWithDistributionVH(ViewGroup parent, boolean isViewForSharing) {
		// The layout depends on the sharing flag, so both layouts must contain every view id
		// looked up below.
		super(parent, isViewForSharing ? R.layout.flm_item_result_comparison_with_distribution_card_for_sharing : R.layout.flm_item_result_comparison_with_distribution_card);
		this.isViewForSharing = isViewForSharing;
		this.tvTitle = (TextView) itemView.findViewById(R.id.flm_tv_device_header_label);
		this.tvSubtitle = (TextView) itemView.findViewById(R.id.flm_tv_device_header_subtitle);
		this.tvComparisonPerc = (TextView) itemView.findViewById(R.id.flm_tv_comparison_percentage);
		this.tvComparisonDesc = (TextView) itemView.findViewById(R.id.flm_tv_comparison_description);
		this.lineChart = (LineChart) itemView.findViewById(R.id.flm_line_chart);
		this.vChartWrapper = itemView.findViewById(R.id.flm_fl_chart_wrapper);
	}

	@Override
	public void bindData(ComparisonWithDistributionCardInfo cardInfo, int position) {
		super.bindData(cardInfo, position);
		Context context = itemView.getContext();
		// Reads boundData rather than the cardInfo argument, so this comes after the super call.
		int resultDistributionScore = boundData.userResult.getOverallScoreWithCapCheck(boundData.getDeviceListMetadata());
		// The percentage is clipped before use, so a computed 104 shows as 100% and -3 as 0%; the
		// same clipped number feeds both the percentage label and the description text.
		int betterThan = Math2.clipRange(boundData.distribution.calculateBetterThanAmountForScore(resultDistributionScore), 0, 100);
		String betterThanStr = betterThan + "%";
		tvComparisonPerc.setText(betterThanStr);

		// Only these two comparison types are handled; for any other type the three text views are
		// not set in this method.
		switch (boundData.type) {
			case AGAINST_ALL_MODELS:
				if (isViewForSharing) {
					tvTitle.setText(R.string.flm_bmresults_comparison_details_title_all_devices_for_sharing);
					tvSubtitle.setText(R.string.flm_bmresults_comparison_details_against_all_better_subtitle_for_sharing);
					tvComparisonDesc.setText(context.getString(R.string.flm_bmresults_comparison_details_against_all_better_than_all_for_sharing, betterThan));
				} else {
					tvTitle.setText(R.string.flm_bmresults_comparison_details_title_all_devices);
					tvSubtitle.setText(R.string.flm_bmresults_comparison_details_against_all_better_subtitle);
					tvComparisonDesc.setText(context.getString(R.string.flm_bmresults_comparison_details_against_all_better_than_all, betterThan));
				}
				break;
			case AGAINST_THIS_MODEL:
				// Defaults to an empty string so the format argument is never null when no device
				// is attached.
				String deviceName = "";
				if (boundData.userDevice != null) {
					deviceName = boundData.userDevice.getName();
				}
				if (isViewForSharing) {
					tvTitle.setText(R.string.flm_bmresults_comparison_details_title_for_sharing);
					tvSubtitle.setText(R.string.flm_bmresults_comparison_details_against_device_subtitle_for_sharing);
					tvComparisonDesc.setText(context.getString(R.string.flm_bmresults_comparison_details_against_device_better_than_others_for_sharing, betterThan, deviceName));
				} else {
					tvTitle.setText(R.string.flm_bmresults_comparison_details_title);
					tvSubtitle.setText(R.string.flm_bmresults_comparison_details_against_device_subtitle);
					tvComparisonDesc.setText(context.getString(R.string.flm_bmresults_comparison_details_against_device_better_than_others, betterThan, deviceName));
				}
				break;
		}

		// Animation runs only for the on-screen card, not for the sharing layout.
		initChart(itemView.getContext(), boundData, lineChart, !isViewForSharing);
		// The listener is set on every bind and reads boundData at click time, so it always uses
		// the card that is currently bound.
		vChartWrapper.setOnClickListener(v -> {
			// Stays null for any type other than the two below.
			String fromValue = null;
			switch (boundData.type) {
				case AGAINST_ALL_MODELS:
					fromValue = "results_vs_all_devices_card";
					break;
				case AGAINST_THIS_MODEL:
					fromValue = "results_vs_this_model_card";
					break;
			}
			String testName = boundData.userResult.getTestAndPresetType().getJavaConstantName();
			String deviceName2 = null;
			if (boundData.userDevice != null) {
				deviceName2 = boundData.userDevice.getName();
			}
			Flamenco.systemCtrl().getEventTracker().onOpenFullscreenChart(fromValue, testName, deviceName2);
			FullscreenChartActivity.startFullscreenFor(itemView.getContext(), boundData);
		});
	}


	/**
	 * Configures the chart as a non-interactive, label-free plot and loads up to three line sets:
	 * the full distribution with a light fill, the part left of the user's score with a darker
	 * fill, and a single point at the user's score. The point is then highlighted, and the chart
	 * is animated only if shouldAnimate is true.
	 */
	public static void initChart(Context context, ComparisonWithDistributionCardInfo boundData, LineChart lineChart, boolean shouldAnimate) {
		lineChart.setRenderer(new LineChartRendererFixed(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler()));
		lineChart.setTouchEnabled(false);
		lineChart.getLegend().setEnabled(false);

		lineChart.getAxisRight().setEnabled(false);

		lineChart.getAxisLeft().setDrawAxisLine(false);
		lineChart.getAxisLeft().setDrawGridLines(true);
		lineChart.getAxisLeft().setDrawZeroLine(true);
		// Pins the y axis at zero so every fill reaches down to the baseline.
		lineChart.getAxisLeft().setAxisMinimum(0);
		lineChart.getAxisLeft().setDrawLabels(false);

		lineChart.getXAxis().setDrawGridLines(false);
		lineChart.getXAxis().setDrawAxisLine(true);
		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

		lineChart.setHighlightPerDragEnabled(false);
		lineChart.setHighlightPerTapEnabled(false);
		lineChart.getDescription().setEnabled(false);

		// Each point's x becomes its score minus half a bucket, so with bucket size 100 a score of
		// 500 is placed at 450; integer division rounds odd sizes down, for example 25 gives 12.
		int shift = boundData.distribution.getBucketSize() / 2;
		int userScore = boundData.userResult.getOverallScoreWithCapCheck(boundData.getDeviceListMetadata());
		TestAndPresetType testType = boundData.userResult.getTestAndPresetType();

		ArrayList<Entry> distributionEntries = new ArrayList<>();
		ArrayList<Entry> distributionEntriesShort = new ArrayList<>();
		for (Point point : boundData.distribution.getValues()) {
			int x0 = point.getScore() - shift;
			distributionEntries.add(new Entry(x0, point.getAmount()));
			// The short list keeps only points whose shifted x lies strictly left of the user's
			// score; it feeds the darker fill.
			if (x0 < userScore)
				distributionEntriesShort.add(new Entry(x0, point.getAmount()));
		}

		List<ILineDataSet> dataSets = new ArrayList<>();

		LineDataSet chartDataSet = new LineDataSet(distributionEntries, "Frequency in function of the score");
		chartDataSet.setColor(Color.BLACK);
		chartDataSet.setLineWidth(1f);
		chartDataSet.setDrawCircles(false);
		chartDataSet.setDrawCircleHole(false);
		chartDataSet.setDrawValues(false);
		chartDataSet.setMode(LineDataSet.Mode.STEPPED);
		chartDataSet.setDrawFilled(true);
		chartDataSet.setFillColor(ResUtils.getColor(context, R.color.flm_fm_orange));
		// Fill alpha is 85 here and 140 on the short set, which is added after this one, so the
		// region left of the score shows darker.
		chartDataSet.setFillAlpha(85);
		chartDataSet.setHighlightEnabled(false);
		dataSets.add(chartDataSet);

		int n = distributionEntriesShort.size();
		// Extends the short series to the user's score at the height of its last step, so the
		// darker fill ends exactly at the score. Shifted x values 0, 100 and 200 with a score of
		// 150 give a short list of 0 and 100, plus an added entry at 150. This happens only if the
		// full series has points the short one dropped.
		if (n > 0 && distributionEntriesShort.get(n - 1).getX() < userScore && distributionEntries.size() > n) {
			Entry newLast = distributionEntriesShort.get(n - 1);
			distributionEntriesShort.add(new Entry(userScore, newLast.getY()));
		}
		// With no bucket starting left of the score, no darker set is added, and the chart holds
		// two sets instead of three.
		if (distributionEntriesShort.size() > 0) {
			LineDataSet chartDataSet2 = new LineDataSet(distributionEntriesShort, "Frequency in function of the score");
			chartDataSet2.setColor(Color.BLACK);
			chartDataSet2.setLineWidth(1f);
			chartDataSet2.setDrawCircles(false);
			chartDataSet2.setDrawCircleHole(false);
			chartDataSet2.setDrawValues(false);
			chartDataSet2.setMode(LineDataSet.Mode.STEPPED);
			chartDataSet2.setDrawFilled(true);
			chartDataSet2.setHighlightEnabled(false);
			chartDataSet2.setFillColor(ResUtils.getColor(context, R.color.flm_fm_orange));
			chartDataSet2.setFillAlpha(140);
			dataSets.add(chartDataSet2);
		}
		// The user's result sits on the baseline at y 0 and is drawn as a ringed circle.
		Entry point = new Entry(userScore, 0);
		List<Entry> entries = Collections.singletonList(point);
		LineDataSet dataSet = new LineDataSet(entries, "User result");

		int color = ResUtils.getColor(context, R.color.flm_fm_orange);
		dataSet.setColor(color);
		dataSet.setLineWidth(1f);
		dataSet.setDrawCircles(true);
		dataSet.setCircleColor(ColorUtils.setAlphaComponent(color, 96));
		dataSet.setCircleRadius(7f);
		dataSet.setDrawCircleHole(true);
		dataSet.setCircleColorHole(color);
		dataSet.setCircleHoleRadius(4f);
		dataSet.setMode(LineDataSet.Mode.STEPPED);
		dataSet.setDrawFilled(true);
		dataSet.setFormLineWidth(2f);
		dataSet.setFormSize(8f);
		dataSet.setHighlightEnabled(true);
		dataSet.setHighLightColor(color);
		dataSet.setFillColor(color);
		dataSet.setDrawValues(false);

		// This set must stay last, because the highlight below finds it by its index,
		// dataSets.size() - 1.
		dataSets.add(dataSet);

		LineData lineData = new LineData(dataSets);

		// Leaves one bucket width of room to the right of the last x value.
		lineChart.getXAxis().setSpaceMax(boundData.distribution.getBucketSize());
		final ResultFormatterLocal formatter = TestDb.getResultTypeByTestAndLevel(testType, ResultLevelType.OVERALL).getFormatterLocal();
		// X axis labels use the overall-level result formatter for this test type rather than raw
		// numbers.
		lineChart.getXAxis().setValueFormatter((value, axis) -> formatter.formatToString(value));
		lineChart.setData(lineData);
		// Highlights the user's point by its x value and by the index of the last data set, which
		// is 1 or 2 depending on whether the short set was added.
		lineChart.highlightValue(point.getX(), dataSets.size() - 1);
		if (shouldAnimate) {
			lineChart.animateY(200);
		}
	}
}
