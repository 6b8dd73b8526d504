/*
 * Loads one stored benchmark result and streams its story cards into a BaseCardInfoAdapter. The
 * result id, the test constant name and any cards already built come from saved state when
 * present, otherwise from the launching Intent. They are checked for null before loading starts.
 * processCardInfos resolves the result entry, from memory or by id, asks the stories provider for
 * cards, and appends each card on the main thread while telling the listener. As a
 * ComparisonSideDataProvider it answers with fixed values: empty colour maps, no selections and
 * isMyDevice true.
 */
package com.nornetec.flamenco.ui.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.BasePresenter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseCardInfoAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.ComparisonSideDataProvider;
import com.nornetec.flamenco.util.JavaUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BenchmarkResultWithStoriesPresenter extends BasePresenter implements ComparisonSideDataProvider
{

	private static final Logger logger = LoggerFactory.getLogger(BenchmarkResultWithStoriesPresenter.class);
	private final ResultDataListener resultDataListener;
	private final Long resultId;
	private final TestAndPresetType testAndPresetType;
	private final NumberFormat percFormat;
	/**
	 * The same list instance is handed to the adapter, so cards appended here appear in the
	 * RecyclerView; replacing the list after the adapter is built would detach it.
	 */
	private ArrayList<BaseCardInfo> baseCardInfos;
	private BaseCardInfoAdapter adapter;
	/**
	 * Filled from saved state or by getResultSingle once loaded, which lets a later call skip the
	 * lookup.
	 */
	private BenchmarkResultDbEntry benchmarkResultDbEntry;


	BenchmarkResultWithStoriesPresenter(Context context, Bundle savedInstanceState, Intent intent, ResultDataListener resultDataListener)
	{
		super(context);
		this.resultDataListener = resultDataListener;

		String testAndPresetTypeJavaConstantName;

		if(savedInstanceState != null) {
			resultId = (Long) savedInstanceState.getSerializable("com.nornetec.android.BENCHMARK_RUN_RESULTS_ID");
			testAndPresetTypeJavaConstantName = savedInstanceState.getString("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPE");
			baseCardInfos = savedInstanceState.getParcelableArrayList("com.nornetec.android.BENCHMARK_RESULT_STORIES");
			benchmarkResultDbEntry = savedInstanceState.getParcelable("com.nornetec.android.BENCHMARK_RESULT_DB_ENTRY");
			// Restored cards are shown as soon as the adapter is built, so the loading view is
			// released right away.
			if (baseCardInfos.size() > 0)
				resultDataListener.onFirstResultAvailable();
		} else {
			resultId = (Long) intent.getSerializableExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_ID");
			testAndPresetTypeJavaConstantName = intent.getStringExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPE");
			baseCardInfos = new ArrayList<>();
			benchmarkResultDbEntry = null;
		}

		// A null type from this lookup is rejected by checkDataConsistency just below.
		testAndPresetType = TestDb.findTestByJavaConstantName(testAndPresetTypeJavaConstantName);

		checkDataConsistency();

		percFormat = DecimalFormat.getPercentInstance();
		percFormat.setMaximumFractionDigits(0);
		adapter = new BaseCardInfoAdapter(baseCardInfos, this);

		// Called last, after the adapter exists, because every emitted card is inserted through
		// it.
		processCardInfos();
	}

	String getTitle() {
		return Flamenco.resProvider().getTestName(testAndPresetType);
	}

	/**
	 * Returns the cached entry directly. Otherwise it wraps a lookup by id that runs only when
	 * subscribed and caches its result in doOnSuccess.
	 */
	private Single<BenchmarkResultDbEntry> getResultSingle() {
		if (benchmarkResultDbEntry != null)
			return Single.just(benchmarkResultDbEntry);
		else {
			return Single.just(resultId)
					.map((id) -> Flamenco.resultsCtrl().getResultService().getResultById(id))
					.doOnSuccess(benchmarkResultDbEntry -> this.benchmarkResultDbEntry = benchmarkResultDbEntry);
		}
	}

	/**
	 * Subscribes on io and observes on the main thread, so the entry lookup and the call to the
	 * stories provider start in the background while list changes happen on the UI thread. The
	 * current card count goes to the provider: 0 on a fresh start, or 3 after recreation with
	 * three restored cards.
	 */
	private void processCardInfos() {
		addSubscription(
				getResultSingle()
						.flatMapObservable(benchmarkResultDbEntry ->
								Flamenco.productCtrl()
										.getStoriesProvider()
										.getSingleResultStories(
												benchmarkResultDbEntry,
												Flamenco.systemCtrl().getMyDeviceInfo(),
												baseCardInfos.size()
										)
						)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(baseCardInfo -> {
							        // Runs for every card, not just the first, so the listener
							        // must tolerate repeated calls.
							        this.resultDataListener.onFirstResultAvailable();
									baseCardInfos.add(baseCardInfo);
							        // Notifies only the new last row, e.g. position 2 when the
							        // list grows from two to three cards.
							        adapter.notifyItemInserted(baseCardInfos.size() - 1);
								},
								throwable -> logger.error("Error during result processing", throwable)
						)
		);
	}

	private void checkDataConsistency() {
		JavaUtil.checkNotNull(resultId, "ResultId are null");
		JavaUtil.checkNotNull(testAndPresetType, "TestAndPresetType is null");
	}

	/**
	 * The loaded entry itself is not written here, so after recreation getResultSingle fetches it
	 * again by id.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("com.nornetec.android.BENCHMARK_RUN_RESULTS_ID", resultId);
		outState.putString("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPE", testAndPresetType.getJavaConstantName());
		outState.putParcelableArrayList("com.nornetec.android.BENCHMARK_RESULT_STORIES", baseCardInfos);
	}

	BaseCardInfoAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Both colour lookups return an empty immutable map.
	 */
	@NonNull
	@Override
	public Map<String, Integer> getColorResMapByDeviceId() {
		return Collections.emptyMap();
	}

	@NonNull
	@Override
	public Map<String, Integer> getColorResMapByOsVersion(List<ResultJson> list) {
		return Collections.emptyMap();
	}

	public TestAndPresetType getTest() {
		return testAndPresetType;
	}

	@Nullable
	@Override
	public TestFilterWithApi getFilterSelected(long deviceId) {
		return null;
	}

	@Nullable
	@Override
	public TestAndPresetType getTestSelected(long deviceId) {
		return null;
	}

	@Override
	public void setTestSelected(long deviceId, TestAndPresetType testAndPresetType) {

	}

	@Override
	public void setFilterSelected(long deviceId, TestFilterWithApi filterSelected) {

	}

	/**
	 * Always reports the shown side as the user's own device.
	 */
	@Override
	public boolean isMyDevice() {
		return true;
	}
}
