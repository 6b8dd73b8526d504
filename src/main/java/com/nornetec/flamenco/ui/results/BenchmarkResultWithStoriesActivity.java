/*
 * Shows one benchmark result as a vertical list of story cards loaded by
 * BenchmarkResultWithStoriesPresenter. onCreate wires the views, shows the loading view and
 * installs the share menu. Only then does it create the presenter, whose adapter feeds the
 * RecyclerView and whose title fills the collapsing toolbar. The presenter reports back through
 * ResultDataListener, and onFirstResultAvailable hides the loading view. The static launchers put
 * the result id and the test constant name into the Intent under the same keys the presenter
 * reads.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.model.result.cardinfo.BenchmarkResultCardInfo;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.ShareUtils;

import java.util.ArrayList;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/**
 * Acts as the presenter's ResultDataListener; only onFirstResultAvailable does work here.
 */
public class BenchmarkResultWithStoriesActivity extends BaseActivity<BenchmarkResultWithStoriesPresenter>
        implements ResultDataListener {

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView ivBackgroundTop;
    private View vLoading;

    private RecyclerView rvResults;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_multiple_benchmark_result);

        toolbar = (Toolbar) findViewById(R.id.flm_toolbar);
        // The navigation arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.flm_collapsing_toolbar);

        ivBackgroundTop = (ImageView) findViewById(R.id.flm_iv_result_top);
        vLoading = findViewById(R.id.flm_v_loading);

        rvResults = (RecyclerView) findViewById(R.id.flm_rv_scores);
        rvResults.setLayoutManager(new LinearLayoutManager(this));
        rvResults.addItemDecoration(new BiDirectionalDivider(this, BiDirectionalDivider.Mode.MODE_DIVIDER_SPACE));

        // Shown before the presenter exists, so that a presenter reporting data straight from its
        // constructor can hide it again.
        FViews.show(vLoading);

        toolbar.inflateMenu(R.menu.flm_bench_res_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.flm_action_share) {
                    // The list is read from the adapter at click time, so the share covers only
                    // the cards loaded so far.
                    ArrayList<BaseCardInfo> cardInfos = getPresenter().getAdapter()
                            .getBaseCardInfos();

                    BenchmarkResultCardInfo benchmarkResultCardInfo = (BenchmarkResultCardInfo) JavaUtil.first(cardInfos,
                            card -> card instanceof BenchmarkResultCardInfo);
                    // deviceName stays null when no result card is present yet or that card has no
                    // device.
                    String deviceName = null;
                    if (benchmarkResultCardInfo != null &&
                            benchmarkResultCardInfo.getDevice() != null)
                        deviceName = benchmarkResultCardInfo.getDevice().getName();


                    // The share event is logged with the test's constant name and the device name
                    // before the share prompt opens.
                    Flamenco.systemCtrl()
                            .getEventTracker()
                            .onShareContent(
                                    "result_score_details_with_stories",
                                    getPresenter().getTest().getJavaConstantName(),
                                    deviceName,
                                    null,
                                    null);

                    ShareUtils.promptShareUserResult(BenchmarkResultWithStoriesActivity.this, cardInfos);
                    // Returning true consumes the share item; any other item falls through with
                    // false.
                    return true;
                }
                return false;
            }
        });

        // Created after the views are set up because, when restored state holds cards, the
        // constructor calls onFirstResultAvailable at once, and that call uses vLoading.
        setPresenter(new BenchmarkResultWithStoriesPresenter(this,
                                                             savedInstanceState, getIntent(),
                                                             this));
        // The adapter and the title both come from the presenter, so these lines must follow
        // setPresenter.
        rvResults.setAdapter(getPresenter().getAdapter());
        collapsingToolbar.setTitle(getPresenter().getTitle());
    }

    @Override protected void onResume() {
        super.onResume();
        Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, "benchmark_result");
    }

    @Override public void onFirstResultAvailable() {
        FViews.hide(true, vLoading);
    }

    @Override public void onImageResAvailable(@DrawableRes int imageRes) {
    }

    @Override
    public void onRequestOpenTestDetails(long resultsId, String testAndPresetTypeJavaConstantName) {

    }

    /**
     * The id goes in as a Long extra that the presenter reads back with getSerializableExtra. A
     * null id, or a constant name whose lookup yields no type, fails the presenter's consistency
     * check.
     */
    public static void prepareIntentAndStartActivity(Activity activity, Long resultId, String testAndPresetTypeJavaConstantName) {
        Intent intent = new Intent(activity, BenchmarkResultWithStoriesActivity.class);
        intent.putExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_ID", resultId);
        intent.putExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPE", testAndPresetTypeJavaConstantName);
        activity.startActivity(intent);
    }

    /**
     * Takes the id and the test constant name from the stored entry, so the entry's result must
     * carry its test type.
     */
    public static void prepareIntentAndStartActivity(Context context, BenchmarkResultDbEntry benchmarkResultDbEntry) {
        Intent intent = new Intent(context, BenchmarkResultWithStoriesActivity.class);
        intent.putExtra("com.nornetec.android.BENCHMARK_RUN_RESULTS_ID", benchmarkResultDbEntry.getId());
        intent.putExtra("com.nornetec.android.BENCHMARKS_TEST_AND_PRESET_TYPE", benchmarkResultDbEntry.getResult().getTestAndPresetType().getJavaConstantName());
        context.startActivity(intent);
    }
}
