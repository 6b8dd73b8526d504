/*
 * Shows one device's score distribution for a chosen test as a stepped, filled line chart on a
 * recycler card, with the user's best score marked and summarised. bindData fills the test-filter
 * spinner with filters that have distribution data. Picking a filter refills presetsForTest, which
 * backs the API spinner, and picks an entry from it. Picking an entry draws the chart through the
 * two public static helpers, which take all their input as arguments. Both choices are saved in
 * comparisonSideDataProvider under the bound id, so a rebind restores them. The first two entry
 * picks after a bind are not sent to the event tracker.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.Point;
import com.nornetec.flamenco.model.device.cardinfo.WithApiScoreDistributionCardInfo;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.OSTypeWithAPIAndVersions;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.ui.components.chart.renderer.LineChartRendererFixed;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.CardWithSpinnerAndLineChartVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.ComparisonSideDataProvider;
import com.nornetec.flamenco.ui.components.spinner.adapter.PanelSpinnerAdapter;
import com.nornetec.flamenco.ui.fullscreen.FullscreenChartActivity;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.Math2;
import com.nornetec.flamenco.util.ResUtils;
import com.nornetec.flamenco.util.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chart building and formatting are static so that other screens can draw the same distribution
 * without this holder.
 */
public class WithApiScoreDistributionVH extends CardWithSpinnerAndLineChartVH<WithApiScoreDistributionCardInfo> {


	/**
	 * Holds the filter and test choices per bound id across rebinds; isMyDevice also picks the
	 * analytics origin string.
	 */
	@NonNull
	public final ComparisonSideDataProvider comparisonSideDataProvider;
	/**
	 * Backing list of the API spinner's adapter; it is changed in place and never replaced, so the
	 * adapter sees every clear and addAll once notified.
	 */
	@NonNull
	public final List<TestAndPresetType>    presetsForTest;

	/**
	 * The selection description stays hidden until onTestAndPresetSelected finds a user best score
	 * for the chosen test.
	 */
	public WithApiScoreDistributionVH(@NonNull ViewGroup parent, @NonNull ComparisonSideDataProvider comparisonSideDataProvider) {
		super(parent);
		this.presetsForTest = new ArrayList<>();

		this.tvTitle.setText(R.string.flm_score_distribution);
		this.comparisonSideDataProvider = comparisonSideDataProvider;
		tvCardDescription.setText(R.string.flm_device_score_distribution_info);

		tvSelectionDescription.setText("");
		FViews.hide(tvSelectionDescription);

		initChart(lineChart);
	}

	/**
	 * Index last passed to onTestAndPresetSelected, read by getSelectedTest only when the API
	 * spinner reports no selected item; -1 means nothing was chosen yet.
	 */
	private int selectedTestPosition = -1; // fallback when the spinner has no selection
	/**
	 * Sets up a chart with no touch, highlight or description, a left axis starting at zero with
	 * grid lines but no labels, and a legend centred under the chart that wraps long labels.
	 */
	public static void initChart(LineChart lineChart) {
		lineChart.setRenderer(new LineChartRendererFixed(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler()));
		lineChart.getDescription().setEnabled(false);
		lineChart.setTouchEnabled(false);
		lineChart.setHighlightPerDragEnabled(false);
		lineChart.setHighlightPerTapEnabled(false);

		lineChart.getAxisLeft().setEnabled(true);
		lineChart.getAxisLeft().setAxisMinimum(0f);
		lineChart.getAxisLeft().setDrawGridLines(true);
		lineChart.getAxisLeft().setDrawZeroLine(true);
		lineChart.getAxisLeft().setDrawLabels(false);

		lineChart.getAxisRight().setEnabled(false);

		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		lineChart.getXAxis().setDrawGridLines(false);
		lineChart.getXAxis().setAxisMinimum(0);

		Legend l = lineChart.getLegend();
		l.setEnabled(true);
		l.setForm(Legend.LegendForm.SQUARE);

		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setWordWrapEnabled(true);
		l.setTextSize(12f);
	}

	/**
	 * The share prompt is always shown; the share event is logged only when an API entry is
	 * selected and data is bound, since both the test name and the device name are needed.
	 */
	@Override
	protected void prepareCardAndShare() {

		ShareUtils.promptShareScoreDistribution(this);

		TestAndPresetType selectedTest = (TestAndPresetType) spinnerApis.getSelectedItem();
		if(selectedTest != null && boundData != null) {
			Flamenco.systemCtrl().getEventTracker().onShareContent(
					getViewOrigin(),
					selectedTest.getJavaConstantName(),
					boundData.getDevice().getName(),
					null,
					null
			);

		}
	}

	/**
	 * Rebuilds both spinner adapters and listeners on every bind, then starts the filter, entry
	 * and chart chain.
	 */
	@Override
	public void bindData(WithApiScoreDistributionCardInfo cardInfo, int position) {
		super.bindData(cardInfo, position);


		// Resets the counter that onTestAndPresetSelected checks, so the picks made during this
		// bind are not tracked as user actions.
		nTestSelectCount = 0;
		Context context = itemView.getContext();
		presetsForTest.clear();
		
		//Sort by score descending
		if(boundData.getUserScores() != null)
			Collections.sort(boundData.getUserScores(), (resultJson, resultJson2) -> resultJson2.getOverallScore()-resultJson.getOverallScore());

		// Captured by the filter lambda below, which runs at once because blockingGet enumerates
		// the Observable at once.
		List<DistributionByDeviceAndTest> distributions = boundData.getDistributions();
		// Keeps only filters with at least one test that has a distribution, so no spinner entry
		// leads to a chart with no data.
		List<TestFilterWithApi> testFilters = Observable.fromIterable(cardInfo.getTestFilterWithApiList())
		                                                .filter(v -> JavaUtil.any(v.getTests(), t -> JavaUtil.any(distributions, d -> d.getTest().equals(t))))
		                                                .toList()
		                                                .blockingGet(); // NOSONAR: immediate enumeration of an Observable

		PanelSpinnerAdapter<TestFilterWithApi> testSpinnerAdapter = new PanelSpinnerAdapter<>(
				context,
				android.R.layout.simple_spinner_item,
				android.R.layout.simple_spinner_dropdown_item,
				testFilters
				);
		spinnerTests.setAdapter(testSpinnerAdapter);
		// Indexes into the testFilters list built in this bind, which is the same list the adapter
		// shows.
		spinnerTests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onTestFilterSelected(testFilters, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Built over presetsForTest itself, so onTestFilterSelected can refill the list and call
		// notifyDataSetChanged without making a new adapter.
		ArrayAdapter<TestAndPresetType> apiSpinnerAdapter = new ArrayAdapter<TestAndPresetType>(
				context,
				android.R.layout.simple_spinner_item,
				presetsForTest){

			@NonNull
			@Override
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				populate(view, position);
				return view;
			}

			@Override
			public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);

				populate(view, position);
				return view;
			}

			// Puts the resolved API name into the row text in place of the adapter's default text;
			// a null item keeps the default text.
			private void populate(View view, int position) {
				TestAndPresetType api = getItem(position);
				if(api != null) {
					String paName = Flamenco.resProvider().getTestWithAPIName(api.getBenchmarkTestFamily(), api.getPreset());
					String apiName = Flamenco.resProvider().correctAPINameFromDuplicate(paName);

					TextView textView1 = (TextView) view.findViewById(android.R.id.text1);
					textView1.setText(apiName);
				}
			}
		};
		apiSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerApis.setAdapter(apiSpinnerAdapter);
		spinnerApis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onTestAndPresetSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Uses the saved filter for this id, else the filter holding the recommended test; either
		// way the index falls back to 0 when the filter is null or not in the list.
		TestFilterWithApi alreadySelectedFilter = getDefaultFilterSelected(testFilters);
		int invokeTestIndex = 0;
		if(alreadySelectedFilter != null) {
			int indexOfFilter = testFilters.indexOf(alreadySelectedFilter);
			if(indexOfFilter >= 0)
				invokeTestIndex = indexOfFilter;
		}
		// Android's Spinner does not call onItemSelected when the position is already selected, so
		// the handler is run directly in that case; otherwise setSelection fires the listener.
		if(this.spinnerTests.getSelectedItemPosition() == invokeTestIndex) {
			onTestFilterSelected(testFilters, invokeTestIndex);
		}
		else {
			this.spinnerTests.setSelection(invokeTestIndex);
		}
	}

	/**
	 * Returns null when no filter is saved and none of the given filters holds the recommended
	 * test.
	 */
	@Nullable
	private TestFilterWithApi getDefaultFilterSelected(List<TestFilterWithApi> defaultValues) {
		TestFilterWithApi filterSelected = comparisonSideDataProvider.getFilterSelected(this.boundData.getId());
		if(filterSelected == null) {
			TestAndPresetType recommendedTest = Flamenco.productCtrl().calculateRecommendedTest();
			return JavaUtil.first(defaultValues, v -> v.hasTest(recommendedTest));
		}
		return filterSelected;
	}

	/**
	 * Falls back to the recommended test when no test is saved for this id; the result may still
	 * be missing from presetsForTest.
	 */
	@Nullable
	private TestAndPresetType getDefaultTestSelected() {
		TestAndPresetType testSelected = this.comparisonSideDataProvider.getTestSelected(this.boundData.getId());
		if(testSelected == null) {
			testSelected = Flamenco.productCtrl().calculateRecommendedTest();
		}
		return testSelected;
	}

	/**
	 * Saves the chosen filter, turns its test aggregates into the tests that have distributions,
	 * and selects one of them.
	 */
	private void onTestFilterSelected(List<TestFilterWithApi> testFilters, int selectionPos) {
		TestFilterWithApi selectedFilter = testFilters.get(selectionPos);
		this.comparisonSideDataProvider.setFilterSelected(this.boundData.getId(), selectedFilter);

		List<DistributionByDeviceAndTest> distributions = boundData.getDistributions();
		List<TestAndPresetType> tests = Observable.fromIterable(selectedFilter.testAggregates)
		                                          .concatMap(OSTypeWithAPIAndVersions::getTestsObs)
		                                          .filter(t -> JavaUtil.any(distributions, d -> d.getTest().equals(t)))
		                                          .toList()
				                                          .blockingGet(); // NOSONAR: immediate enumeration of an Observable
		// Returning before the list is cleared leaves the API spinner and chart showing the
		// previous filter's data.
		if(tests.isEmpty())
			return;

		// The adapter must be notified after the change and before any setSelection, or the
		// spinner would index into stale rows.
		presetsForTest.clear();
		presetsForTest.addAll(tests);
		((ArrayAdapter)spinnerApis.getAdapter()).notifyDataSetChanged();

		// Example: with presets [A, B, C] and saved test C the index is 2; a saved test not in the
		// list gives indexOf -1, which is clamped to 0 below.
		TestAndPresetType defaultTestSelected = getDefaultTestSelected();

		int selectedApiIndex = 0;
		if(defaultTestSelected != null) {
			selectedApiIndex = this.presetsForTest.indexOf(defaultTestSelected);
		}

		if(selectedApiIndex < 0)
			selectedApiIndex = 0;

		// With API choice shown, the same trick as in bindData covers an index the spinner already
		// has; with it hidden, the entry is applied directly, because no spinner event will come.
		if(selectedFilter.showApiSelection) {
			FViews.show(vSpinnerApissContainer);

			if(!tests.isEmpty()) {
				if(this.spinnerApis.getSelectedItemPosition() == selectedApiIndex) {
					onTestAndPresetSelected(selectedApiIndex);
				}
				else {
					this.spinnerApis.setSelection(selectedApiIndex);
				}
			}
		}
		else {
			FViews.hide(vSpinnerApissContainer);
			if(!tests.isEmpty())
				onTestAndPresetSelected(selectedApiIndex);
		}
	}

	/**
	 * Saves the chosen entry, shows the user's standing and redraws the chart, or shows the
	 * no-results state when the distribution is missing or empty.
	 */
	private void onTestAndPresetSelected(final int selectedIndex){
		Context context = itemView.getContext();

		this.selectedTestPosition = selectedIndex;
		TestAndPresetType testSelected = this.presetsForTest.get(selectedIndex);
		this.comparisonSideDataProvider.setTestSelected(this.boundData.getId(), testSelected);


		DistributionByDeviceAndTest distributionForTest = boundData.getDistributionForTest(testSelected);
		DeviceListMetadata deviceListMetadata = this.boundData.getDeviceListMetadata();
		if(distributionForTest != null && ! distributionForTest.isEmpty()) {
			showNoResults(false);

			//Show the users best score for this test
			ResultJson userBestScore = JavaUtil.first(boundData.getUserScores(),
			                                          r -> r.getTestAndPresetType().equals(testSelected));

			if(userBestScore!=null) {
				// Example: if the distribution calculation returns 104 the text shows 100, and -3
				// becomes 0, so the text always holds a 0 to 100 value.
				int uScore = userBestScore.getOverallScoreWithCapCheck(deviceListMetadata);
				int betterThanAmount = distributionForTest.calculateBetterThanAmountForScore(uScore);
				//Clamp to a percentage
				betterThanAmount = Math2.clipRange(betterThanAmount, 0, 100);
				String userScoreComparison = context.getString(R.string.flm_device_user_best_score_comparison_to_distribution, uScore, betterThanAmount);

				tvSelectionDescription.setText(userScoreComparison);
				FViews.show(tvSelectionDescription);
			}
			else {
				tvSelectionDescription.setText("");
				FViews.hide(tvSelectionDescription);
			}

			// The formatting step below reads the user data set, so it must run before setData for
			// the legend to be right.
			DistributionChartData lineDataFromDistributionAndUser = getLineDataFromDistributionAndUser(
					context,
					deviceListMetadata,
					distributionForTest,
					userBestScore,
					context.getString(R.string.flm_device_your_best_score)
					);
			LineData lineData = lineDataFromDistributionAndUser.lineData;
			setupExtraFormattingForDistribution(distributionForTest, lineDataFromDistributionAndUser.userSet, lineChart);
			lineChart.setData(lineData);
			lineChart.animateY(200);

			Entry userEntry = lineDataFromDistributionAndUser.userEntry;
			if(userEntry != null) {
				// The user data set is always added last by getLineDataFromDistributionAndUser, so
				// the last data set index holds the user's marker.
				lineChart.highlightValue(userEntry.getX(), lineData.getDataSetCount() - 1);
			}

			// The listener captures this choice's distribution and user score, so the full-screen
			// chart shows the same data as the card.
			vChartWrap.setOnClickListener(v -> {

				String originStr = comparisonSideDataProvider.isMyDevice()? "my_device_score_distribution_card":"device_details_score_distribution_card";
				Flamenco.systemCtrl().getEventTracker().onOpenFullscreenChart(originStr, testSelected.getJavaConstantName(), boundData.getDevice().getName());

				FullscreenChartActivity.startFullscreenFor(itemView.getContext(), deviceListMetadata, distributionForTest, userBestScore);
			});
		}
		else {
			// Removing the listener stops a tap from opening a chart for an earlier choice.
			showNoResults(true);
			vChartWrap.setOnClickListener(null);
		}

		// Calls number 0 and 1 after a bind are treated as bind-time picks and skipped; from the
		// third call on, each pick is logged.
		if(nTestSelectCount >= 2) {
			//Don't track when selecting on view bind.
			String cardTitle = boundData.getDevice().getName();
			Flamenco.systemCtrl().getEventTracker().onTestSelected(getViewOrigin(), testSelected.getJavaConstantName(), cardTitle, null);
		}
		nTestSelectCount++;
	}

	/**
	 * Picks the analytics origin string from whether the provider stands for the user's own
	 * device.
	 */
	private String getViewOrigin() {
		return comparisonSideDataProvider.isMyDevice()? "my_device_score_distribution_card" :"device_details_score_distribution_card";
	}

	/**
	 * Prefers the API spinner's current item and falls back to the saved index only while it is
	 * within the current presets list.
	 */
	@Nullable
	public TestAndPresetType getSelectedTest() {
		if(this.boundData == null)
			return null;

		//Return current selection in the spinner or the cached selection otherwise
		TestAndPresetType selected = (TestAndPresetType) spinnerApis.getSelectedItem();
		if(selected != null)
			return selected;

		if(this.selectedTestPosition >= 0 && this.selectedTestPosition < this.presetsForTest.size()) {
			return this.presetsForTest.get(this.selectedTestPosition);
		}
		return null;
	}

	/**
	 * Builds up to three data sets in a fixed order: the whole distribution, the part below the
	 * user's score drawn as a darker fill over it, and a one-point user marker; a null
	 * distribution gives empty chart data with no user set or entry.
	 */
	public static DistributionChartData getLineDataFromDistributionAndUser(Context ctx, DeviceListMetadata deviceListMetadata, @Nullable  DistributionByDeviceAndTest distribution, @Nullable ResultJson userResult,  String userResultText){
		if(distribution ==null)
			return new DistributionChartData(new LineData(), null, null);

		// Each point is moved left by half a bucket (integer division); with bucket size 100 a
		// point at 1050 is drawn at x = 1000, and the lower-score set below uses the same shift so
		// both sets line up.
		int deltaToOffset = distribution.getBucketSize() / 2;

		ArrayList<Entry> entriesDist = new ArrayList<>();

		for(Point v : distribution.getValues()) {
			int correctedVal = v.getScore() - deltaToOffset;
			Entry e = new Entry(correctedVal, v.getAmount());
			entriesDist.add(e);
		}


		List<ILineDataSet> dataSets = new ArrayList<>();

		LineDataSet lineDataSetsScores = new LineDataSet(entriesDist, "Frequency in function of the score");
		lineDataSetsScores.setColor(Color.BLACK);
		lineDataSetsScores.setLineWidth(1.f);
		lineDataSetsScores.setDrawCircles(false);
		lineDataSetsScores.setDrawCircleHole(false);
		lineDataSetsScores.setDrawValues(false);
		lineDataSetsScores.setMode(LineDataSet.Mode.STEPPED);
		lineDataSetsScores.setDrawFilled(true);
		lineDataSetsScores.setFormLineWidth(2);
		lineDataSetsScores.setFormSize(8);
		lineDataSetsScores.setHighlightEnabled(false);
		lineDataSetsScores.setFillColor(ResUtils.getColor(ctx, R.color.flm_fm_orange));
		lineDataSetsScores.setFillAlpha(85);


		dataSets.add(lineDataSetsScores);

		LineDataSet lineDataSetUser = null;
		Entry entryUser = null;
		// Only points strictly below the capped user score go into the lower-score set.
		if(userResult != null) {
			int uScore = userResult.getOverallScoreWithCapCheck(deviceListMetadata);
			ArrayList<Entry> entriesWorse = new ArrayList<>();
			for(Point v : distribution.getValues()) {
				int correctedVal = v.getScore() - deltaToOffset;
				if(correctedVal < uScore) {
					Entry e = new Entry(correctedVal, v.getAmount());
					entriesWorse.add(e);
				}
			}
			// This is to ensure that the worse score section covers all that to the left of the user score even if the amount is not 0.
			int worseScoreListSize = entriesWorse.size();
			if(worseScoreListSize > 0) {
				Entry worseScoreItem = entriesWorse.get(worseScoreListSize -1);
				if(worseScoreItem.getX() < uScore && entriesDist.size() > worseScoreListSize) {
					Entry bridgingItem = new Entry(uScore, worseScoreItem.getY());
					entriesWorse.add(bridgingItem);
				}
			}

			// No lower-score set is added when every point is at or above the user's score.
			if(entriesWorse.size() > 0) {
				LineDataSet lineDataSetsWorseScores = new LineDataSet(entriesWorse, "Worse than users scores");
				lineDataSetsWorseScores.setColor(Color.BLACK);
				lineDataSetsWorseScores.setLineWidth(1.f);
				lineDataSetsWorseScores.setDrawCircles(false);
				lineDataSetsWorseScores.setDrawCircleHole(false);
				lineDataSetsWorseScores.setDrawValues(false);
				lineDataSetsWorseScores.setMode(LineDataSet.Mode.STEPPED);
				lineDataSetsWorseScores.setDrawFilled(true);
				lineDataSetsWorseScores.setFormLineWidth(2);
				lineDataSetsWorseScores.setFormSize(8);
				lineDataSetsWorseScores.setHighlightEnabled(false);
				lineDataSetsWorseScores.setFillColor(ResUtils.getColor(ctx, R.color.flm_fm_orange));
				lineDataSetsWorseScores.setFillAlpha(140);

				dataSets.add(lineDataSetsWorseScores);
			}

			// Placed at y 0, so the marker circle sits on the x axis at the user's score.
			entryUser = new Entry(uScore, 0);
			List<Entry> uScoreEnColl = Collections.singletonList(entryUser);

			lineDataSetUser = new LineDataSet(uScoreEnColl, userResultText);

			int orangeColor = ResUtils.getColor(ctx, R.color.flm_fm_orange);
			lineDataSetUser.setColor(orangeColor);
			lineDataSetUser.setLineWidth(1.f);
			lineDataSetUser.setDrawCircles(true);
			lineDataSetUser.setCircleColor(ColorUtils.setAlphaComponent(orangeColor, 96));
			lineDataSetUser.setCircleRadius(7f);
			lineDataSetUser.setDrawCircleHole(true);
			lineDataSetUser.setCircleColorHole(orangeColor);
			lineDataSetUser.setCircleHoleRadius(4f);
			lineDataSetUser.setMode(LineDataSet.Mode.STEPPED);
			lineDataSetUser.setDrawFilled(true);
			lineDataSetUser.setFormLineWidth(2);
			lineDataSetUser.setFormSize(8);
			lineDataSetUser.setHighlightEnabled(true);
			lineDataSetUser.setHighLightColor(orangeColor);
			lineDataSetUser.setFillColor(orangeColor);
			lineDataSetUser.setDrawValues(false);
			dataSets.add(lineDataSetUser);
		}

		// The set order here is what the highlight call in onTestAndPresetSelected relies on when
		// it takes the last index as the user set.
		return new DistributionChartData(new LineData(dataSets), lineDataSetUser, entryUser);
	}

	/**
	 * Adds one bucket of space after the last x value so the final step is drawn whole, and
	 * formats x labels with the overall-result formatter for the distribution's test.
	 */
	public static void setupExtraFormattingForDistribution(DistributionByDeviceAndTest distribution, @Nullable ILineDataSet userDataSet, LineChart lineChart){
		lineChart.getXAxis().setSpaceMax(distribution.getBucketSize());

		final ResultFormatterLocal formatter;
		formatter = TestDb.getResultTypeByTestAndLevel(distribution.getTest(), ResultLevelType.OVERALL).getFormatterLocal();

		lineChart.getXAxis().setValueFormatter((value, axis) -> formatter.formatToString(value));

		// A custom legend shows only the user's entry; an empty custom list when there is no user
		// set hides the distribution sets' labels.
		if(userDataSet != null) {
			//The legend shows only the user's data set
			LegendEntry userLegendEntry = new LegendEntry(userDataSet.getLabel(), userDataSet.getForm(), userDataSet.getFormSize(), userDataSet.getFormLineWidth(), userDataSet.getFormLineDashEffect(), userDataSet.getColor());
			lineChart.getLegend().setCustom(Collections.singletonList(userLegendEntry));
		}
		else {
			lineChart.getLegend().setCustom(Collections.emptyList());
		}
	}

	/**
	 * Returns the chart data together with the user set and marker entry, which the caller needs
	 * for legend setup and highlighting; both are null when no user result was given.
	 */
	public static class DistributionChartData {
		@NonNull
		public final LineData lineData;
		@Nullable
		public final LineDataSet userSet;
		@Nullable
		public final Entry userEntry;

		public DistributionChartData(@NonNull LineData lineData, @Nullable LineDataSet userSet, @Nullable Entry userEntry) {
			this.lineData = lineData;
			this.userSet = userSet;
			this.userEntry = userEntry;
		}
	}
}
