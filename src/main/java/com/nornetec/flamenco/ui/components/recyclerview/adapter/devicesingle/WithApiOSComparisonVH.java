/*
 * Shows a card that compares one device's benchmark scores across OS versions. bindData builds a
 * test-filter spinner from the filters that have results; picking a filter fills the API/preset
 * spinner, and picking a preset turns the matching results into row view models for the nested
 * adapter. The chosen filter and test are saved in comparisonSideDataProvider under the bound data
 * id, and later binds restore them from there. The nested adapter always shows the main rows and
 * appends the sub rows only while the card is expanded. Each row draws one bar per OS version,
 * colored by major version, with its label columns aligned to the widest text.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.device.cardinfo.WithApiOSVersionCardInfo;
import com.nornetec.flamenco.model.json.MaxAndAvgReferenceScoreJson;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.product.OSTypeWithAPIAndVersions;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.CardWithSpinnerAndListVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.ExpandableBaseVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.ComparisonSideDataProvider;
import com.nornetec.flamenco.ui.components.recyclerview.layout.DisableScrollLayoutManager;
import com.nornetec.flamenco.ui.components.spinner.adapter.PanelSpinnerAdapter;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;
import com.nornetec.flamenco.util.ResUtils;
import com.nornetec.flamenco.util.ShareUtils;

import io.reactivex.Observable;

import it.gmariotti.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WithApiOSComparisonVH extends CardWithSpinnerAndListVH<WithApiOSVersionCardInfo> {

	private static final Logger log = LoggerFactory.getLogger(WithApiOSComparisonVH.class);

	/**
	 * OS types found in the bound results, kept in first-seen order. It is cleared and refilled on
	 * every bind, and onTestFilterSelected uses it to drop test aggregates for OS types this
	 * device has no results for.
	 */
	public final Set<String> osTypes = new LinkedHashSet<>();

	/**
	 * Color resource for each OS version key, refilled from the provider on every bind. Rows look
	 * it up by getOsVersionMajor and use black when the entry is missing or not positive.
	 */
	public final Map<String, Integer> colorResMapByOsVersion = new HashMap<>();

	/**
	 * Backing list of the API spinner's ArrayAdapter. It is changed in place and followed by
	 * notifyDataSetChanged, so the adapter always sees this same list instance.
	 */
	public final List<TestAndPresetType> presetsForTest = new ArrayList<>();

	/**
	 * Last position passed to onTestAndPresetSelected, or -1 before any selection. getSelectedTest
	 * falls back to it when the spinner reports no selected item.
	 */
	private int selectedTestPosition = -1;

	/**
	 * This holder edits the adapter's lists directly. The RecyclerView receives it wrapped in
	 * AlphaAnimatorAdapter.
	 */
	public final TestFilterScoreListAdapter adapter;

	public final ComparisonSideDataProvider comparisonSideDataProvider;


	public WithApiOSComparisonVH(ViewGroup parent, SparseBooleanArray expandedState, ExpandableBaseVH.Listener listener,
			ComparisonSideDataProvider comparisonSideDataProvider) {
		super(parent, expandedState, listener);
		recyclerView.setLayoutManager(new DisableScrollLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL));
		recyclerView.addItemDecoration(
				new BiDirectionalDivider(itemView.getContext(), BiDirectionalDivider.Mode.MODE_DIVIDER_LINE));
		adapter = new TestFilterScoreListAdapter();
		recyclerView.setAdapter(new AlphaAnimatorAdapter<>(adapter, recyclerView));

		tvTitle.setText(R.string.flm_compare_performance_by_os_versions);

		this.comparisonSideDataProvider = comparisonSideDataProvider;

		// The selection description is cleared and hidden because this card never fills it.
		tvSelectionDescription.setText("");
		FViews.hide(tvSelectionDescription);

	}


	@Override
	protected void prepareCardAndShare() {
		ShareUtils.promptShareScoreDistribution(this);

		// The share event is tracked only when a preset is selected and data is bound. The event
		// also records whether the card is expanded.
		TestAndPresetType selectedTest = (TestAndPresetType) spinnerApis.getSelectedItem();
		if (selectedTest != null && boundData != null) {
			Flamenco.systemCtrl().getEventTracker().onShareContent(getViewOrigin(), selectedTest.getJavaConstantName(),
					boundData.getDevice().getName(), null, isExpanded());
		}
	}

	/**
	 * Shows the expand button only when sub rows exist. Expanding and collapsing move
	 * adapter.subScores into and out of adapter.scores, which works because sub rows always come
	 * after the main rows. Call this after the sub rows are rebuilt. The final icon update keeps a
	 * rebound card's icon in line with its stored state.
	 */
	public void setupExpandCollapse() {
		// Expand collapse button
		FViews.visib(!adapter.subScores.isEmpty(), btExpandCollapse);
		if (adapter.subScores.isEmpty()) {
			btExpandCollapse.setOnClickListener(null);
		} else {
			btExpandCollapse.setOnClickListener(v -> {
				int pos = getAdapterPosition();
				// Captured before the list change, so the value stored by setExpanded is the
				// opposite of the state the branch below acted on.
				boolean makingExpanded = !isExpanded();
				if (isExpanded()) {
					int beforeRemoveCount = adapter.scores.size(); // count before remove
					adapter.scores.removeAll(adapter.subScores);   // remove all subscore from VHAdapter
					int afterRemoveCount = adapter.scores.size();  // count after remove
					// Sub rows sit at the tail, so the removed range starts at the new size. For
					// example, 1 main row plus 3 sub rows gives 4 before and 1 after, so the call
					// is notifyItemRangeRemoved(1, 3).
					adapter.notifyItemRangeRemoved(afterRemoveCount, beforeRemoveCount - afterRemoveCount);

					btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
					notifyCollapse(pos);
				} else {
					int beforeInsertCount = adapter.scores.size();
					adapter.scores.addAll(adapter.subScores);
					int afterInsertCount = adapter.scores.size();
					// Sub rows are appended at the old size. For example, with 1 main row and 3
					// sub rows this calls notifyItemRangeInserted(1, 3).
					adapter.notifyItemRangeInserted(beforeInsertCount, afterInsertCount - beforeInsertCount);

					btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
					notifyExpand(pos);
				}
				setExpanded(pos, makingExpanded);
				// The cast assumes the card itself is a child of a RecyclerView.
				FViews.beginDelayedAutoTransition((RecyclerView) itemView.getParent(), v, itemView::invalidate);

				TestAndPresetType selectedTest = (TestAndPresetType) spinnerApis.getSelectedItem();
				if (boundData != null && selectedTest != null) {
					String key = boundData.getDevice().getName();
					Flamenco.systemCtrl().getEventTracker().onCardExpandCollapse(getViewOrigin(),
							selectedTest.getJavaConstantName(), key, isExpanded());
				}
			});
		}

		if (isExpanded()) {
			btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
		} else {
			btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
		}
	}

	@Override
	public void bindData(WithApiOSVersionCardInfo boundData, int position) {
		super.bindData(boundData, position);

		final Context ctx = itemView.getContext();
		// Reset on every bind. onTestAndPresetSelected scrolls and tracks only once this counter
		// reaches 2, so the first two selections after a bind do neither.
		nTestSelectCount = 0;
		// The description uses the OS type of the first result. With no results, it uses the
		// overall-score label instead.
		if(boundData.getResultsByTest().size() > 0){
			String osType = boundData.getResultsByTest().get(0).getOsType();
			tvCardDescription.setText(ctx.getString(R.string.flm_device_performance_by_os_info, osType));
		} else {
			String overallTxtString = ctx.getString(R.string.flm_overall_score);
			tvCardDescription.setText(ctx.getString(R.string.flm_device_performance_by_os_info, overallTxtString));
		}


		// Init colour map for 'score (OS)' display
		colorResMapByOsVersion.clear();
		Map<String, Integer> newMap = comparisonSideDataProvider.getColorResMapByOsVersion(this.boundData.getResultsByTest());
		colorResMapByOsVersion.putAll(newMap);

		osTypes.clear();
		presetsForTest.clear();
		for (ResultJson r : boundData.getResultsByTest()) {
			osTypes.add(r.getOsType());
		}

		// Keeps only filters in which at least one test has results for this device, so the
		// spinner never offers a filter with no data. fromIterable runs synchronously, so
		// blockingGet returns at once.
		List<TestFilterWithApi> testFilters = Observable.fromIterable(boundData.getTestFilterWithApiList())
				.filter(f -> JavaUtil.any(f.getTests(), t -> !boundData.getResultsForTest(t).isEmpty())).toList().blockingGet();

		spinnerTests.setAdapter(new PanelSpinnerAdapter(ctx, android.R.layout.simple_spinner_item,
				android.R.layout.simple_spinner_dropdown_item, testFilters));

		// The listener captures this bind's testFilters, so the index it receives matches the list
		// the spinner adapter was built from.
		spinnerTests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
				WithApiOSComparisonVH.this.onTestFilterSelected(testFilters, i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// Adapter over presetsForTest. In both the closed view and the dropdown view, populate
		// replaces text1 with the API display name after duplicate-name correction. If getItem
		// returns null, the view keeps its default text.
		ArrayAdapter<TestAndPresetType> apisAdapter = new ArrayAdapter<TestAndPresetType>(ctx, android.R.layout.simple_spinner_item, presetsForTest) {
			@NonNull
			@Override public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				populate(v, position);
				return v;
			}

			@Override public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				populate(v, position);
				return v;
			}

			private void populate(View v, int position) {
				final TestAndPresetType test = getItem(position);
				if (test != null) {
					String roundTitle = Flamenco.resProvider().getTestWithAPIName(test.getBenchmarkTestFamily(), test.getPreset());
					String duplicateAdjustedRoundTitle = Flamenco.resProvider().correctAPINameFromDuplicate(roundTitle);
					((TextView) v.findViewById(android.R.id.text1)).setText(duplicateAdjustedRoundTitle);
				}
			}
		};
		apisAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerApis.setAdapter(apisAdapter);
		spinnerApis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
				WithApiOSComparisonVH.this.onTestAndPresetSelected(i);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// Starts at index 0 and moves to the stored or recommended filter if it is in the list. A
		// stored filter that is not in testFilters gives indexOf -1 and stays at 0.
		int selectedFilterIdx = 0;
		TestFilterWithApi defaultFilter = getDefaultFilterSelected(testFilters);
		if (defaultFilter != null) {
			int idx = testFilters.indexOf(defaultFilter);
			if (idx >= 0) {
				selectedFilterIdx = idx;
			}
		}

		// Selecting the position the spinner already holds does not fire onItemSelected, so in
		// that case the handler is called directly.
		if (spinnerTests.getSelectedItemPosition() == selectedFilterIdx) {
			onTestFilterSelected(testFilters, selectedFilterIdx);
		} else {
			spinnerTests.setSelection(selectedFilterIdx);
		}

		// This reflects the rows as they stand now. When the selection arrives later through the
		// listener, onTestAndPresetSelected calls it again.
		setupExpandCollapse();
	}

	/**
	 * Returns the provider's stored filter for this card id when there is one. Otherwise it
	 * returns the first filter that contains the recommended test, which may be null when none
	 * does.
	 */
	private TestFilterWithApi getDefaultFilterSelected(List<TestFilterWithApi> testFilters) {
		TestFilterWithApi filterSelected = comparisonSideDataProvider.getFilterSelected(boundData.getId());
		if (filterSelected == null) {
			TestAndPresetType recommendedTest = Flamenco.productCtrl().calculateRecommendedTest();
			return JavaUtil.first(testFilters, f -> f.hasTest(recommendedTest));
		}
		return filterSelected;
	}

	/**
	 * Returns the provider's stored test for this card id, or the recommended test when none is
	 * stored.
	 */
	private TestAndPresetType getDefaultTestSelected() {
		TestAndPresetType testSelected = comparisonSideDataProvider.getTestSelected(boundData.getId());
		if (testSelected == null) {
			return Flamenco.productCtrl().calculateRecommendedTest();
		}
		return testSelected;
	}

	/**
	 * Saves the filter, then flattens the aggregates whose OS type is present into one preset
	 * list. concatMap keeps aggregate order and test order within each aggregate. It then picks a
	 * preset index and either shows the API spinner and drives it, or hides it and applies the
	 * preset directly.
	 */
	private void onTestFilterSelected(List<TestFilterWithApi> testFilters, int position) {

		TestFilterWithApi filter = testFilters.get(position);
		comparisonSideDataProvider.setFilterSelected(boundData.getId(), filter);

		List<TestAndPresetType> applicableTests = Observable.fromIterable(filter.testAggregates)
				.filter(t -> osTypes.contains(t.osType))
				.concatMap(OSTypeWithAPIAndVersions::getTestsObs).toList().blockingGet();

		// Returns without clearing anything, so the presets and score rows from the previous
		// filter stay on screen.
		if (applicableTests.isEmpty()) {
			return;
		}

		presetsForTest.clear();
		presetsForTest.addAll(applicableTests);
		((ArrayAdapter) spinnerApis.getAdapter()).notifyDataSetChanged();

		// A default test that is not in presetsForTest gives indexOf -1, which the check below
		// turns into 0, the first preset.
		int selectedApiPos = 0;
		TestAndPresetType defaultTestSelected = getDefaultTestSelected();
		if (defaultTestSelected != null) {
			selectedApiPos = presetsForTest.indexOf(defaultTestSelected);
		}
		if (selectedApiPos < 0) {
			selectedApiPos = 0;
		}

		if (filter.showApiSelection) {
			FViews.show(vSpinnerApissContainer); // Show Container for API spinner
			if (!applicableTests.isEmpty()) {
				if (spinnerApis.getSelectedItemPosition() == selectedApiPos) {
					onTestAndPresetSelected(selectedApiPos);
				} else {
					spinnerApis.setSelection(selectedApiPos);
				}
			}
		} else {
			// With the spinner hidden, the selection is applied without moving the spinner.
			// getSelectedTest may therefore report the spinner's item rather than the applied
			// preset.
			FViews.hide(vSpinnerApissContainer); // Hide Container for API spinner
			if (!applicableTests.isEmpty()) {
				onTestAndPresetSelected(selectedApiPos);
			}
		}
	}


	/**
	 * Rebuilds all score rows for one preset. It saves the choice, filters the bound results to
	 * that preset, and sorts them with the OS-version comparator. An empty result shows a message;
	 * otherwise it builds either one overall main row plus sub rows, or main rows only for tests
	 * without an overall score.
	 */
	private void onTestAndPresetSelected(int position) {
		log.debug("onTestAndPresetSelected({})", position);

		selectedTestPosition = position;
		TestAndPresetType selectedTest = presetsForTest.get(position);

		comparisonSideDataProvider.setTestSelected(boundData.getId(), selectedTest);

		adapter.clearScores();
		int pos = getAdapterPosition();

		final boolean hasOverallScore = !Flamenco.productCtrl().getTestsWithoutOverallScore().contains(selectedTest);

		List<ResultJson> results = Observable.fromIterable(boundData.getResultsByTest())
				.filter(r -> r.getTestAndPresetType().equals(selectedTest))
				.sorted(Flamenco.productCtrl().getResultByOSVersionComparator())
				.toList().blockingGet();

		if(results.isEmpty()){
			adapter.notifyDataSetChanged();
			setupExpandCollapse();
			showNoResults(true);

			// The "not compatible" text appears only in my-device mode and only when the product
			// controller reports the test as incompatible. In every other case the generic no-data
			// text is shown.
			if(boundData.isMyDeviceMode() && !Flamenco.productCtrl().isTestCompatible(selectedTest)) {
				vNoResults.setText(R.string.flm_device_warning_not_compatible_with_test);
			} else {
				vNoResults.setText(R.string.flm_no_data_available);
			}
		} else {

			// When exactly one specific version exists, the ALL row is dropped. For example, {ALL,
			// 10} becomes {10}, while {ALL, 9, 10} and {ALL} alone are kept.
			int countNotALL = JavaUtil.count(results, i -> !i.getOsVersion().equals("ALL"));
			if(countNotALL == 1){
				// Remove ALL
				JavaUtil.removeIf(results, r -> r.getOsVersion().equals("ALL"));
			}

			// The reference score is looked up under the (null, "ALL") key. A null result disables
			// capping, both here and in isScoreCapped.
			MaxAndAvgReferenceScoreJson referenceScoreForALL = boundData.getDeviceListMetadata().getReferenceScore(
					selectedTest, PairP.create((String) null, "ALL"));

			// Prepare data VMs
			if(hasOverallScore) {

				// Overall score
				int maxOverallScore = 0;
				for (ResultJson r : results) {
					if (r.getOverallScore() > maxOverallScore) {
						maxOverallScore = r.getOverallScore();
					}
				}

				// The bar scale is the highest overall score, lowered to the reference cap when
				// that cap is positive and smaller. For example, a max of 12000 with a cap of
				// 10000 scales bars to 10000, and rows above the cap show "max".
				int usedMaxScoreForCard = maxOverallScore;

				if (referenceScoreForALL != null && referenceScoreForALL.getScoreCap() > 0 &&
						referenceScoreForALL.getScoreCap() < maxOverallScore) {
					usedMaxScoreForCard = (int) referenceScoreForALL.getScoreCap();
				}

				ResultType overallScoreResultType = TestDb.findResultTypeByTestAndLevel(selectedTest, ResultLevelType.OVERALL);
				adapter.mainScores.add(new ScoresByOSVersionVM(
						referenceScoreForALL, usedMaxScoreForCard, overallScoreResultType, results));

				// Keeps sub scores whose level is declared at or before COMPONENT_TEST in
				// ResultLevelType, since compareTo on an enum follows declaration order.
				List<SubScoreJson> subScores = Observable.fromIterable(results)
						.flatMapIterable(ResultJson::getSubScores)
						.filter(s -> s.getResultType().getResultLevelType().compareTo(ResultLevelType.COMPONENT_TEST) <= 0).toList().blockingGet();

				// Test scores & sub scores
				Map<ResultType, Float> typeToMaxScoreMap = new HashMap<>();
				// For each distinct result type, in first-seen order, the scale is the highest
				// score of that type across all results. For example, scores of 40 and 55 give 55.
				// The map defaults to 0, so a type with only scores at or below 0 gets a scale of
				// 0.
				List<ResultType> resultTypes = Observable.fromIterable(subScores)
						.map(SubScoreJson::getResultType)
						.distinct().toList().blockingGet();
				for (ResultType resultType : resultTypes) {
					for (SubScoreJson subScore : subScores) {
						if (subScore.getResultType().equals(resultType)) {
							Float score = JavaUtil.valueOrDefault(typeToMaxScoreMap.get(resultType), 0.0f);
							if(subScore.getScore() > score){
								typeToMaxScoreMap.put(resultType, (float)subScore.getScore());
							}
						}
					}

					adapter.subScores.add(
							new ScoresByOSVersionVM(referenceScoreForALL,
									JavaUtil.valueOrDefault(typeToMaxScoreMap.get(resultType), 0.0f), resultType, results));
				}
			} else {
				// Test scores & sub scores
				List<SubScoreJson> subScores2 = Observable.fromIterable(results)
						.flatMapIterable(ResultJson::getSubScores)
						.filter(s -> s.getResultType().getResultLevelType().compareTo(ResultLevelType.TEST_PART) <= 0).toList().blockingGet();
				// For tests without an overall score, levels up to TEST_PART become main rows,
				// each scaled to its own maximum. No sub rows are built, so the expand button
				// stays hidden.
				Map<ResultType, Float> typeToMaxScoreMap2 = new HashMap<>();
				List<ResultType> resultTypes2 = Observable.fromIterable(subScores2)
						.map(SubScoreJson::getResultType)
						.distinct().toList().blockingGet();
				for (ResultType resultType2 : resultTypes2) {
					for (SubScoreJson subScore2 : subScores2) {
						if (subScore2.getResultType().equals(resultType2)) {
							Float score = JavaUtil.valueOrDefault(typeToMaxScoreMap2.get(resultType2), 0.0f);
							if(subScore2.getScore() > score){
								typeToMaxScoreMap2.put(resultType2, (float)subScore2.getScore());
							}
						}
					}
					adapter.mainScores.add(
							new ScoresByOSVersionVM(referenceScoreForALL,
									JavaUtil.valueOrDefault(typeToMaxScoreMap2.get(resultType2), 0.0f), resultType2, results));
				}
			}

			// Main rows first and sub rows after them when expanded. setupExpandCollapse's ranges
			// depend on this order.
			adapter.scores.addAll(adapter.mainScores);
			if (isExpanded()) {
				adapter.scores.addAll(adapter.subScores);
			}

			// A full refresh, because every row is a new view model with a new random id.
			adapter.notifyDataSetChanged();
			setupExpandCollapse();

			showNoResults(false);
		}


		// request scroll top for card
		if (nTestSelectCount >= 2) {
			// pos was read before the rows were rebuilt.
			requestScrollToPosition(pos);
			String key = boundData.getDevice().getName();
			Flamenco.systemCtrl().getEventTracker().onTestSelected(getViewOrigin(),
					selectedTest.getJavaConstantName(), key, isExpanded());
		}

		nTestSelectCount++;
	}

	/**
	 * The tracking origin label depends on whether the provider is in my-device mode.
	 */
	private String getViewOrigin() {
		return comparisonSideDataProvider.isMyDevice() ? "my_device_performance_by_os_card" : "device_details_performance_by_os_card";
	}

	/**
	 * Returns null before any bind. Otherwise it returns the spinner's item, or else
	 * presetsForTest at the last applied position when that index is still in range.
	 */
	@Nullable
	public TestAndPresetType getSelectedTest() {

		if (boundData == null) {
			return null;
		}

		TestAndPresetType selectedItem = (TestAndPresetType) spinnerApis.getSelectedItem();
		if (selectedItem != null) {
			return selectedItem;
		}

		if (selectedTestPosition >= 0 && selectedTestPosition < presetsForTest.size()) {
			return presetsForTest.get(selectedTestPosition);
		}
		return null;
	}

	/*
		Scores by OS version
	 */

	public class TestFilterScoreListAdapter extends RecyclerView.Adapter<TestFilterScoreListAdapter.ViewHolder> {

		/**
		 * Item ids come from each view model's random id, so rebuilt rows count as new items.
		 */
		public TestFilterScoreListAdapter() {
			setHasStableIds(true);
		}

		private final List<ScoresByOSVersionVM> scores = new ArrayList<>();
		private final List<ScoresByOSVersionVM> mainScores = new ArrayList<>();
		private final List<ScoresByOSVersionVM> subScores = new ArrayList<>();

		/**
		 * Progress is animated only when this flag is set and the API level is at least N, because
		 * setProgress(int, boolean) needs it.
		 */
		private boolean progressAnimations = true;


		public void setProgressAnimations(boolean progressAnimations) {
			this.progressAnimations = progressAnimations;
		}

		@Override
		public TestFilterScoreListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TestFilterScoreListAdapter.ViewHolder(parent);
		}

		@Override
		public void onBindViewHolder(TestFilterScoreListAdapter.ViewHolder holder, int position) {
			holder.bindData(scores.get(position), position);
		}

		@Override
		public int getItemCount() {
			return scores.size();
		}

		@Override
		public long getItemId(int position) {
			return scores.get(position).id;
		}

		/**
		 * Empties all three lists without notifying anyone. Callers must notify afterward, as
		 * onTestAndPresetSelected does.
		 */
		public void clearScores() {
			scores.clear();
			mainScores.clear();
			subScores.clear();
		}


		/**
		 * One row per result type: a group label followed by one bar line per result.
		 */
		public class ViewHolder extends BaseVH<ScoresByOSVersionVM> {

			final LayoutInflater inflater;
			final TextView tvBaseScoreLabel;
			final LinearLayout llAllScoresContainer;

			protected ViewHolder(ViewGroup parent) {
				super(parent, R.layout.flm_item_testfilter_score_list);

				tvBaseScoreLabel = (TextView) itemView.findViewById(R.id.flm_tv_base_score_label);
				llAllScoresContainer = (LinearLayout) itemView.findViewById(R.id.flm_ll_all_scores_container);

				inflater = LayoutInflater.from(itemView.getContext());
			}

			@Override
			public void bindData(ScoresByOSVersionVM b, int position) {
				final Context ctx = itemView.getContext();
				String resultTypeKey = Flamenco.productCtrl().getResultTypeGroupingKey(b.resultType);
				String resultGroupName = Flamenco.resProvider().getResultGroupName(resultTypeKey);
				tvBaseScoreLabel.setText(resultGroupName);

				int spacing = itemView.getResources().getDimensionPixelSize(R.dimen.flm_half_u);

				// Collect views
				int extraViews = llAllScoresContainer.getChildCount() - b.results.size();

				if (extraViews > 0) {
					llAllScoresContainer.removeViews(b.results.size(), llAllScoresContainer.getChildCount() - b.results.size());
				} else {
					while (llAllScoresContainer.getChildCount() < b.results.size()) {
						View v = inflater.inflate(R.layout.flm_item_single_result_one_line, llAllScoresContainer, false);
						llAllScoresContainer.addView(v);
						if (llAllScoresContainer.indexOfChild(v) > 0) {
							v.setPadding(0, spacing, 0, 0);
						}
					}
				}

				// measure longest score and os_ver to set width after
				int rightOfBarMaxWidth = 0;
				int leftOfBarMaxWidth = 0;
				List<ResultJson> results = b.results;
				for (int i = 0; i < results.size(); i++) {
					ResultJson result = results.get(i);
					View v = llAllScoresContainer.getChildAt(i);

					TextView tvLeftOfBar = v.findViewById(R.id.flm_tv_left_of_bar);
					TextView tvRightOfBar = v.findViewById(R.id.flm_tv_right_of_bar);
					ProgressBar progress = v.findViewById(R.id.flm_progress_score);


					/*
						Left of bar ( OS version)
					 */

						String osVerStr = result.getOsVersion().equals("ALL") ?
								itemView.getContext().getString(R.string.flm_compare_os_version_any) : result.getOsVersion();
						tvLeftOfBar.setText(osVerStr);

					/*
						Progress bar + right of bar score
					 */
					// Score and color
					Float score = result.getScoreForResultType(b.resultType);
					// Looks up the color by major OS version. A missing entry or one that is not
					// positive falls back to black.
					Integer integer = colorResMapByOsVersion.get(result.getOsVersionMajor());
					int displayColor = ResUtils.getColor(ctx, integer != null && integer > 0 ? integer : R.color.black);
					tvRightOfBar.setTextColor(displayColor);

					// Progress bar
					progress.setMax(Math.round(b.refMaxScore));
					// Capping compares the cap with the result's overall score even on sub-score
					// rows. A capped line shows "max" and a full bar.
					if(b.isScoreCapped(result)){
						tvRightOfBar.setText(R.string.flm_max);

						if (progressAnimations && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							progress.setProgress(progress.getMax(), true);
						} else {
							progress.setProgress(progress.getMax());
						}
					} else {
						// Value
						tvRightOfBar.setText(score == null ? ctx.getString(R.string.flm_data_not_available) :
								b.resultType.getFormatterLocal().format(score, false));

						// Progress bar
						if (progressAnimations && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							// The score is truncated to an int. A null score gives an empty bar
							// and the not-available text.
							progress.setProgress(score == null ? 0 : score.intValue(), true);
						} else {
							progress.setProgress(score == null ? 0 : score.intValue());
						}
					}

					// Tints the bar drawable with the version color using MULTIPLY.
					progress.getProgressDrawable().setColorFilter(displayColor, PorterDuff.Mode.MULTIPLY);

					/*
						Measure longest
					 */
					int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					// Measuring with UNSPECIFIED gives each text view its natural width.
					tvRightOfBar.measure(measureSpec, measureSpec); // measure tvRightOfBar
					tvRightOfBar.layout(0, 0, measureSpec, measureSpec); // Assign size to layout so that width is saved.
					int measuredWidth = tvRightOfBar.getMeasuredWidth();
					if (measuredWidth > rightOfBarMaxWidth) {
						rightOfBarMaxWidth = measuredWidth;
					}
					tvLeftOfBar.measure(measureSpec, measureSpec); // measure tvLeftOfBar
					tvLeftOfBar.layout(0, 0, measureSpec, measureSpec); // Assign size to layout so that width is saved.
					int measuredWidth2 = tvLeftOfBar.getMeasuredWidth();
					if (measuredWidth2 > leftOfBarMaxWidth) {
						leftOfBarMaxWidth = measuredWidth2;
					}
				}

				// set saved width properly
				for (int i = 0; i < llAllScoresContainer.getChildCount(); i++) {
					View childAt = llAllScoresContainer.getChildAt(i);
					TextView tvLeftOfBar = childAt.findViewById(R.id.flm_tv_left_of_bar);
					TextView tvRightOfBar = childAt.findViewById(R.id.flm_tv_right_of_bar);
					tvLeftOfBar.setWidth(leftOfBarMaxWidth);
					tvRightOfBar.setWidth(rightOfBarMaxWidth);
				}
			}

		}
	}

	/**
	 * Data for one row: the result type, its bar scale, the ALL reference score and the sorted
	 * results for the preset. Every row built in one selection shares the same results list.
	 */
	private static class ScoresByOSVersionVM {

		/**
		 * Each instance draws its own random id, which the adapter uses as its stable id.
		 */
		final long id = new Random().nextLong();
		private final MaxAndAvgReferenceScoreJson refScore;
		final float refMaxScore;
		final ResultType resultType;
		final List<ResultJson> results;

		public ScoresByOSVersionVM(MaxAndAvgReferenceScoreJson referenceScoreForALL, float refMaxScore, ResultType resultType,
				List<ResultJson> results) {
			refScore = referenceScoreForALL;
			this.refMaxScore = refMaxScore;
			this.resultType = resultType;
			this.results = results;
		}

		/**
		 * Returns true only when a reference score exists, its cap is positive, and the cap is
		 * below the result's overall score. For example, a cap of 10000 against an overall score
		 * of 12000 returns true.
		 */
		public boolean isScoreCapped(ResultJson mResult){
			return (refScore != null && mResult != null && refScore.getScoreCap() > 0 && refScore.getScoreCap() < mResult.getOverallScore());
		}
	}
}
