/*
 * Shows score cards for several benchmark runs in one list and opens the single-result stories
 * screen when a card is tapped. Its launchers pass three parallel arrays through the Intent:
 * result ids, run errors and test constant names. Position i of each array describes the same run.
 * onCreate sets up the toolbar and the list and shows the loading view. It then creates
 * MultipleBenchmarkResultPresenter, which fills the adapter and calls back through
 * ResultDataListener.
 */
package com.nornetec.flamenco.ui.results;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.benchmark.BmRunError;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.util.FViews;

import java.io.Serializable;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/**
 * Handles presenter callbacks: it hides the loading view on the first card and starts the details
 * screen on a tap.
 */
public class MultipleBenchmarkResultActivity extends BaseActivity<MultipleBenchmarkResultPresenter>
		implements ResultDataListener
{

	private Toolbar toolbar;
	private CollapsingToolbarLayout collapsingToolbar;
	private ImageView ivBackgroundTop;
	private View vLoading;

	private RecyclerView rvResults;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flm_activity_multiple_benchmark_result);

		toolbar = (Toolbar) findViewById(R.id.flm_toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar here because setSupportActionBar ran on the line
		// before.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.flm_collapsing_toolbar);

		ivBackgroundTop = (ImageView) findViewById(R.id.flm_iv_result_top);
		vLoading = findViewById(R.id.flm_v_loading);

		rvResults = (RecyclerView) findViewById(R.id.flm_rv_scores);
		rvResults.setLayoutManager(new LinearLayoutManager(this));
		rvResults.addItemDecoration(
				new BiDirectionalDivider(this, BiDirectionalDivider.Mode.MODE_DIVIDER_SPACE));

		FViews.show(vLoading);

		// Must follow the view setup, since the presenter's constructor already calls
		// onImageResAvailable and its first card hides vLoading.
		setPresenter(new MultipleBenchmarkResultPresenter(this, savedInstanceState, getIntent(), this));
		rvResults.setAdapter(getPresenter().getAdapter());
	}

	@Override public void onFirstResultAvailable()
	{
		FViews.hide(true, vLoading);
	}

	@Override public void onImageResAvailable(@DrawableRes int imageRes)
	{
	}

	/**
	 * Logs the opening with the test constant name, then launches the stories screen for that
	 * single result.
	 */
	@Override public void onRequestOpenTestDetails(long resultId, String testAndPresetTypeJavaConstantName)
	{
		Flamenco.systemCtrl().getEventTracker().onOpenSingleScoreDetails(testAndPresetTypeJavaConstantName);
		BenchmarkResultWithStoriesActivity.prepareIntentAndStartActivity(this, resultId,
				testAndPresetTypeJavaConstantName);
	}

	@Override protected void onResume() {
		super.onResume();
		Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, "benchmark_result");
	}

	/**
	 * All three lists must have the same length, or the presenter throws IllegalArgumentException;
	 * for example, two ids with one error and two names fail. The id and error arrays are cast to
	 * Serializable so the Serializable putExtra overload is used, which matches the presenter's
	 * getSerializableExtra reads.
	 */
	public static void prepareIntentAndStartActivity(Activity activity,
	                                                 List<Long> resultIds,
	                                                 List<BmRunError> errors,
	                                                 List<String> testAndPresetTypes)
	{
		Intent intent = new Intent(activity, MultipleBenchmarkResultActivity.class);
		intent.putExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS",
		                (Serializable) resultIds.toArray(new Long[resultIds.size()]));

		intent.putExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS",
		                (Serializable) errors.toArray(new BmRunError[errors.size()]));

		intent.putExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES",
		                testAndPresetTypes.toArray(new String[testAndPresetTypes.size()]));

		activity.startActivity(intent);
	}

	/**
	 * The two launchers differ only in the object that starts the activity; both take their Intent
	 * from prepareIntent.
	 */
	public static void prepareIntentAndStartActivity(Activity activity, List<BenchmarkResultDbEntry> resultDbEntries)
	{
		activity.startActivity(prepareIntent(activity, resultDbEntries));
	}

	public static void prepareIntentAndStartActivity(Context context, List<BenchmarkResultDbEntry> resultDbEntries)
	{
		context.startActivity(prepareIntent(context, resultDbEntries));
	}

	/**
	 * Builds the three parallel arrays from stored entries; for example, two entries give two ids,
	 * two null errors and two constant names. Every error slot is null, so each row the presenter
	 * shows can open its details.
	 */
	private static Intent prepareIntent(Context context, List<BenchmarkResultDbEntry> resultDbEntries)
	{
		Long[] results = new Long[resultDbEntries.size()];
		BmRunError[] errors = new BmRunError[resultDbEntries.size()];
		String[] testAndPresetTypes = new String[resultDbEntries.size()];
		for (int i = 0; i < resultDbEntries.size(); i++)
		{
			BenchmarkResultDbEntry dbEntry = resultDbEntries.get(i);
			results[i] = dbEntry.getId();
			errors[i] = null;
			testAndPresetTypes[i] = dbEntry.getResult().getTestAndPresetType().getJavaConstantName();
		}

		Intent intent = new Intent(context, MultipleBenchmarkResultActivity.class);
		// Long[] is passed as a Serializable extra, which the presenter casts back to Long[].
		intent.putExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_IDS", results);
		intent.putExtra("com.nornetec.android.BENCHMARK_RUN_ERRORS", errors);
		intent.putExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPES", testAndPresetTypes);
		return intent;
	}
}
