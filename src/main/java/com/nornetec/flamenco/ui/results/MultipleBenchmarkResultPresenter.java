/*
 * Turns stored benchmark result ids into score cards for MultipleBenchmarkResultActivity. Ids,
 * errors and test constant names arrive as parallel arrays from saved state or the Intent and must
 * be non-null and of equal length. processResults loads each id on an io thread and drops entries
 * without a result body. It converts the rest to BenchmarkResultCardInfo and appends them to the
 * ScoreAdapter on the main thread. shownIndices records which array slot each row came from, so
 * the click handler can find the id, error and test name of a tapped row.
 */
package com.nornetec.flamenco.ui.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.model.result.cardinfo.BenchmarkResultCardInfo;
import com.nornetec.flamenco.model.story.MultipleMonitoringDataStory;
import com.nornetec.flamenco.model.story.OpenAllComparisonsStory;
import com.nornetec.flamenco.model.story.Story;
import com.nornetec.flamenco.ui.BasePresenter;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ResultBoxVM;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ScoreAdapter;
import com.nornetec.flamenco.util.JavaUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MultipleBenchmarkResultPresenter extends BasePresenter {

	private static final Logger logger = LoggerFactory.getLogger(MultipleBenchmarkResultPresenter.class);
	private final ResultDataListener resultDataListener;
	/**
	 * The three arrays are indexed together: slot i of each describes the same run.
	 */
	private final Long resultIds[];
	private final BmRunError errors[];
	private final String testAndPresetTypes[];
	private final NumberFormat percFormat;
	private ArrayList<BenchmarkResultCardInfo> scores = new ArrayList<>();
	/**
	 * Parallel to scores: entry r is the array index behind row r.
	 */
	private final ArrayList<Integer> shownIndices = new ArrayList<>();
	private ScoreAdapter adapter;

	MultipleBenchmarkResultPresenter(Context context, Bundle savedInstanceState, Intent intent, ResultDataListener resultDataListener) {
		super(context);
		this.resultDataListener = resultDataListener;

		if (savedInstanceState != null) {
			// Only the arrays are restored; after recreation the scores are rebuilt by
			// processResults.
			resultIds = (Long[]) savedInstanceState.getSerializable("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS");
			errors = (BmRunError[]) savedInstanceState.getSerializable("com.nornetec.android.BENCHMARK_RUN_ERRORS");
			testAndPresetTypes = savedInstanceState.getStringArray("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES");
		} else {
			resultIds = (Long[]) intent.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS");
			errors = (BmRunError[]) intent.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS");
			testAndPresetTypes = intent.getStringArrayExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES");

		}

		checkDataConsistency();

		// Needs non-null testAndPresetTypes, which is why it follows checkDataConsistency.
		resultDataListener.onImageResAvailable(Flamenco.resProvider().getImageForTestGroup(Arrays.asList(testAndPresetTypes)));

		percFormat = DecimalFormat.getPercentInstance();
		percFormat.setMaximumFractionDigits(0);

		// Only results that finished without error open the details screen
		ItemClickListener<BenchmarkResultCardInfo> itemClickListener
				= (v, pos, holder, options) -> {
			if (resultDataListener != null)
			{
				// Row positions map through shownIndices. With ids at slots 0, 1 and 2, and slot 1
				// lacking a result body, the rows show slots 0 and 2, so tapping row 1 reads slot
				// 2.
				int index = shownIndices.get(pos);
				long result = resultIds[index];
				BmRunError er = errors[index];
				String testAndPresetType = testAndPresetTypes[index];
				if (er == null)
				{
					resultDataListener.onRequestOpenTestDetails(result, testAndPresetType);
				}
			}
		};
		adapter = new ScoreAdapter(scores, itemClickListener);
		processResults();
	}

	/**
	 * Observable.range emits each array index and emits nothing for an empty array, in which case
	 * onFirstResultAvailable never fires. The lookups and card building run after observeOn(io),
	 * and observeOn keeps emission order, so rows appear in array order.
	 */
	private void processResults()
	{
		// Results without a result body are dropped, so rows can end up shorter than the arrays;
		// shownIndices maps each row to its array index.
		addSubscription(Observable.range(0, resultIds.length)
				.observeOn(Schedulers.io())
				.map(i -> Pair.create(i, Flamenco.resultsCtrl().getResultService().getResultById(resultIds[i])))
				.filter(p -> p.second.getResult() != null)
				.map(p -> Pair.create(p.first, BenchmarkResultCardInfo.from(context, p.second, null, false)))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(p -> {
							BenchmarkResultCardInfo score = p.second;
							// Checked before the add, so the listener hears only once, on the
							// first card.
							if (scores.isEmpty())
								this.resultDataListener.onFirstResultAvailable();
							shownIndices.add(p.first);
							scores.add(score);
							// Notifies only the appended row, whose position equals the new size
							// minus one.
							adapter.notifyItemInserted(scores.size() - 1);
						},
						throwable -> logger.error(
								"Error during result processing",
								throwable)
				));
	}

	/**
	 * Wraps the given rows in a one-item stream holding an OpenAllComparisonsStory.
	 */
	private Observable<Story> getAllComparisonsStory(List<ResultBoxVM.ResultData> data)
	{
		return Observable.just(data)
				.map(OpenAllComparisonsStory::new);
	}

	/**
	 * Same pattern as above, producing a MultipleMonitoringDataStory.
	 */
	private Observable<Story> getMonitoringDataStory(List<ResultBoxVM.ResultData> data)
	{
		return Observable.just(data)
				.map(MultipleMonitoringDataStory::new);

	}


	private void checkDataConsistency() {
		JavaUtil.checkNotNull(resultIds, "ResultIds are null");
		JavaUtil.checkNotNull(errors, "Errors are null");
		JavaUtil.checkNotNull(testAndPresetTypes, "TestAndPresetTypes are null");
		// For example, 3 ids, 3 errors and 2 type names throw here, before any loading starts.
		if (resultIds.length != errors.length || resultIds.length != testAndPresetTypes.length) {
			// In %1d, %2d and %3d the digits are minimum field widths, so the values print in
			// argument order.
			throw new IllegalArgumentException(
					String.format(Locale.ROOT, "Illegal arguments in results: resultPaths(%1d) | errors(%2d) | testAndPresetTypes(%3d) ", resultIds.length, errors.length, testAndPresetTypes.length));
		}
		logger.debug("ResultActivity init with: \nresultPaths:{}\nerrors:{}\ntestAndPresetTypes:{}", Arrays.toString(resultIds), Arrays.toString(errors), Arrays.toString(testAndPresetTypes));
	}

	/**
	 * Stores only the three arrays, under the keys the constructor reads back.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS", resultIds);
		outState.putSerializable("com.nornetec.android.BENCHMARK_RUN_ERRORS", errors);
		outState.putStringArray("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES", testAndPresetTypes);
	}

	RecyclerView.Adapter getAdapter() {
		return adapter;
	}
}
