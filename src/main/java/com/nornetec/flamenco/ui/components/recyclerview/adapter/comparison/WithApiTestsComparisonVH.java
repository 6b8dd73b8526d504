/*
 * Shows a comparison card where a test filter is picked from a spinner, and each score group lists
 * one progress bar per device and per API result. Bars are scaled against the best score any
 * compared device reached in that group. On each selection, the listener reads the filter's
 * results from the bound card info and derives per-group maxima with RxJava pipelines run
 * synchronously through blockingGet. It then fills the nested adapter's main and sub lists and the
 * visible list built from them. The expand button appends or removes the sub entries at the tail
 * of the visible list. ComparisonSideDataProvider keeps the chosen filter per card id and supplies
 * each device's colour.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.arielle.util.Pair;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.comparison.cardinfo.TestsWithApiDevicesCardInfo;
import com.nornetec.flamenco.model.device.DeviceResultsOfTestFilter;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.MaxAndAvgReferenceScoreJson;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.CardWithSpinnerAndListVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.ExpandableBaseVH;
import com.nornetec.flamenco.ui.components.recyclerview.layout.DisableScrollLayoutManager;
import com.nornetec.flamenco.ui.components.spinner.adapter.PanelSpinnerAdapter;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;
import com.nornetec.flamenco.util.ResUtils;
import com.nornetec.flamenco.util.ShareUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import it.gmariotti.recyclerview.adapter.AlphaAnimatorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Card view holder whose body is a nested, non-scrolling list of score groups, rebuilt whenever
 * the test spinner selection changes.
 */
public class WithApiTestsComparisonVH extends CardWithSpinnerAndListVH<TestsWithApiDevicesCardInfo> {

    /**
     * Shared with other cards: it remembers the selected filter per card id and maps device ids to
     * colour resources.
     */
    private final ComparisonSideDataProvider comparisonSideDataProvider;
    /**
     * Holds the visible list plus the main and sub source lists; the expand/collapse logic here
     * edits those lists directly.
     */
    public final TestFilterScoreListAdapter adapter;

    public WithApiTestsComparisonVH(ViewGroup parent, SparseBooleanArray expandStateCache,
                                    ExpandableBaseVH.Listener listener,
                                    ComparisonSideDataProvider comparisonSideDataProvider) {
        super(parent, expandStateCache, listener);
        // Scrolling is disabled so the nested list lays out at full height inside the outer card
        // list.
        recyclerView.setLayoutManager(new DisableScrollLayoutManager(itemView.getContext(), RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(new BiDirectionalDivider(itemView.getContext(), BiDirectionalDivider.Mode.MODE_DIVIDER_LINE));
        adapter = new TestFilterScoreListAdapter();
        // The adapter is wrapped for fade-in animation, so change notifications must still be sent
        // to the inner adapter, as done below.
        recyclerView.setAdapter(new AlphaAnimatorAdapter(adapter, recyclerView));
        tvTitle.setText(R.string.flm_performance);
        this.comparisonSideDataProvider = comparisonSideDataProvider;
        tvCardDescription.setText(R.string.flm_compare_comparison_between_devices);
        // The API spinner, its description and the no-results view are unused on this card, so
        // they stay hidden.
        tvSelectionDescription.setText("");
        FViews.hide(vNoResults, spinnerApis, tvSelectionDescription);
    }

    @Override
    protected void prepareCardAndShare() {
        // The share prompt is shown first; tracking happens only when a filter is selected and
        // data has been bound.
        ShareUtils.promptShareDevicesComparison(this);
        TestFilterWithApi testFilter = (TestFilterWithApi) spinnerTests.getSelectedItem();
        if (testFilter != null && boundData != null) {
            // Collects the names of all bound devices into an array for the tracking event.
            String[] deviceIds = Observable.fromIterable(boundData.getDevices())
                    .map(DeviceJsonMinimal::getName)
                    .toList()
                    .map(list -> list.toArray(new String[list.size()]))
                    .blockingGet();
            Flamenco.systemCtrl().getEventTracker().onShareContent("devices_comparison_tests_card",
                    testFilter.id, null, deviceIds, isExpanded());
        }
    }

    /**
     * Shows the button only when sub entries exist and wires it to toggle them; the icon is then
     * synced to the current expanded state, even with no listener.
     */
    public void setupExpandCollapse(int position) {
        // When every test lacks an overall score, no sub entries are built and the button stays
        // hidden.
        FViews.visib(!adapter.subScores.isEmpty(), btExpandCollapse);
        if (adapter.subScores.isEmpty()) {
            btExpandCollapse.setOnClickListener(null);
        } else {
            btExpandCollapse.setOnClickListener(v -> {
                int cardPos = getAdapterPosition();
                boolean isExpanding = !isExpanded();
                // Sub entries always sit after the main entries, so collapsing removes a tail
                // block: with 2 main and 3 sub entries, from=5, to=2 and notifyItemRangeRemoved(2,
                // 3).
                if (!isExpanding) {
                    int from = adapter.scores.size();
                    // ScoreListVM has no equals override here, so removeAll matches by identity
                    // and removes only the exact sub entries added earlier.
                    adapter.scores.removeAll(adapter.subScores);
                    int to = adapter.scores.size();
                    adapter.notifyItemRangeRemoved(to, from - to);
                    btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
                    notifyCollapse(cardPos);
                } else {
                    // Expanding appends the sub entries at the end: with 2 main and 3 sub entries,
                    // from=2, to=5 and notifyItemRangeInserted(2, 3).
                    int from = adapter.scores.size();
                    adapter.scores.addAll(adapter.subScores);
                    int to = adapter.scores.size();
                    adapter.notifyItemRangeInserted(from, to - from);
                    btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
                    notifyExpand(position);
                }

                // The card's own parent is the outer list; the delayed transition animates the
                // height change and invalidates the card when it finishes.
                RecyclerView recyclerView = (RecyclerView) itemView.getParent();
                setExpanded(cardPos, isExpanding);
                FViews.beginDelayedAutoTransition(recyclerView, v, () -> itemView.invalidate());
                TestFilterWithApi testFilter = (TestFilterWithApi) spinnerTests.getSelectedItem();
                if (boundData != null && testFilter != null) {
                    Flamenco.systemCtrl().getEventTracker().onCardExpandCollapse("devices_comparison_tests_card",
                            testFilter.id, null, isExpanded());
                }
            });
        }
        // Keeps the icon right when a recycled holder is rebound in either state, because the
        // click listener sets it only on toggles.
        if (isExpanded()) {
            btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
        } else {
            btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
        }
    }

    @Override
    public void bindData(TestsWithApiDevicesCardInfo bd, int position) {
        super.bindData(bd, position);
        List<TestFilterWithApi> testFilters = bd.getTestFilterWithApiList();
        spinnerTests.setAdapter(new PanelSpinnerAdapter<>(itemView.getContext(), android.R.layout.simple_spinner_item,
                android.R.layout.simple_spinner_dropdown_item, testFilters));
        spinnerTests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                TestFilterWithApi filter = testFilters.get(i);
                // Saved first so that rebinding this card restores the same filter.
                comparisonSideDataProvider.setFilterSelected(bd.getId(), filter);
                // Clears all three lists; notifyDataSetChanged further down reports the rebuilt
                // contents.
                adapter.clearScores();

                // A filter with no entry in the structured data falls back to an empty list, which
                // leads to the single 100-max main entry below.
                List<DeviceResultsOfTestFilter> results = JavaUtil.valueOrDefault(bd.getStructuredData().get(filter), new ArrayList<>());
                List<DeviceJsonMinimal> devices = bd.getDevices();

                // Flattens every device's per-API results, groups them by the grouping key of the
                // overall result type, and keeps each group's highest overall score as the bar
                // maximum.
                List<Pair<String, Integer>> overalls = Observable.fromIterable(results)                 // (DeviceResultsOfTestFilter)
                        .flatMapIterable(r -> r.resultsByApi)                                           // (ResultJson)
                        .groupBy(
                                r -> Flamenco.productCtrl().getResultTypeGroupingKey(r.getOverallResultType())
                        )
                        .flatMapSingle(r -> {
                            // Sorting descending and taking the first element gives the maximum:
                            // scores 900 and 1200 in one group yield the pair (key, 1200), while
                            // an empty group would give 0.
                            return Single.zip(
                                    Single.just(r.getKey()),
                                    r.sorted((o1, o2) -> o2.getOverallScore() - o1.getOverallScore())// (ResultJson)
                                            .map(ResultJson::getOverallScore)                       // (Integer)
                                            .first(0),                                              // (Single<Integer>)
                                    Pair::create
                            );
                        })
                        .toList()                                                                       // (Single<List<Pair<String, Integer>>>)
                        .blockingGet();

                // Same max-per-group reduction as above, but over sub-scores, giving float maxima
                // for the sub entries.
                List<Pair<String, Float>> subs = Observable.fromIterable(results)                       // (DeviceResultsOfTestFilter)
                        .flatMapIterable(r -> r.resultsByApi)                                           // (ResultJson)
                        .flatMapIterable(ResultJson::getSubScores)                                      // (SubScoreJson)
                        .filter(sub -> sub.getResultType().getResultLevelType().compareTo(ResultLevelType.COMPONENT_TEST) <= 0)
                        .groupBy(
                                sub -> Flamenco.productCtrl().getResultTypeGroupingKey(sub.getResultType())
                        )
                        .flatMapSingle(sub -> {
                            return Single.zip(
                                    Single.just(sub.getKey()),
                                    sub.sorted((o1, o2) -> (int) Math.round(o2.getScore() - o1.getScore()))// (SubScoreJson)
                                            .map(SubScoreJson::getScore)                            // (Double)
                                            .map(Double::floatValue)                                // (Float)
                                            .first(0f),                                             // (Single<Float>)
                                    Pair::create
                            );
                        })
                        .toList()                                                                       // (Single<List<Pair<String, Float>>>)
                        .blockingGet();

                // Adds an empty placeholder for each device without results, so every device gets
                // a row showing "not available".
                for (DeviceJsonMinimal device : devices) {
                    if (JavaUtil.none(results, r -> r.device.equals(device))) {
                        results.add(new DeviceResultsOfTestFilter(device, Collections.emptyList()));
                    }
                }

                // Orders rows to match the bound device list, so each device keeps the same
                // position and colour in every group.
                Collections.sort(results, (o1, o2) -> devices.indexOf(o1.device) - devices.indexOf(o2.device));

                // Applies when at least one test in the filter reports an overall score; then
                // overall groups are main entries and sub-score groups are expandable.
                if (!Flamenco.productCtrl().getTestsWithoutOverallScore().containsAll(filter.getTests())) {
                    // With no results at all, a single group is derived from the first test's
                    // OVERALL result type, with 100 as its reference maximum.
                    if (overalls.isEmpty()) {
                        ResultType type = TestDb.findResultTypeByTestAndLevel(filter.getFirstTest(), ResultLevelType.OVERALL);
                        String key = Flamenco.productCtrl().getResultTypeGroupingKey(type);
                        adapter.mainScores.add(new ScoreListVM(key, 100, results, devices, bd.getDeviceListMetadata()));
                    } else {
                        for (Pair<String, Integer> pair : overalls) {
                            adapter.mainScores.add(new ScoreListVM(pair.first, pair.second, results, devices, bd.getDeviceListMetadata()));
                        }
                        for (Pair<String, Float> pair : subs) {
                            adapter.subScores.add(new ScoreListVM(pair.first, pair.second, results, devices, bd.getDeviceListMetadata()));
                        }
                    }
                } else {
                    // When every test lacks an overall score, the sub-score groups become the main
                    // entries and the sub list stays empty.
                    for (Pair<String, Float> pair : subs) {
                        adapter.mainScores.add(new ScoreListVM(pair.first, pair.second, results, devices, bd.getDeviceListMetadata()));
                    }
                }

                // Main entries always come first; the collapse arithmetic in setupExpandCollapse
                // relies on this order.
                adapter.scores.addAll(adapter.mainScores);

                int cardPosition = getAdapterPosition();
                // Preserves the card's expanded state across filter changes and rebinds.
                if (isExpanded()) {
                    adapter.scores.addAll(adapter.subScores);
                }
                adapter.notifyDataSetChanged();
                setupExpandCollapse(cardPosition);
                // Scrolling and tracking happen only once the counter has reached 1, so a call
                // made while it is still zero only builds the lists.
                if (nTestSelectCount >= 1) {
                    requestScrollToPosition(cardPosition);
                    Flamenco.systemCtrl().getEventTracker().onTestSelected(
                            "devices_comparison_tests_card", filter.id, null, isExpanded()
                    );
                }

                // Counted after the check, so the call that runs while the counter is zero is
                // excluded from scrolling and tracking.
                nTestSelectCount += 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // An unknown or missing saved filter falls back to the first spinner entry.
        TestFilterWithApi selectedTest = comparisonSideDataProvider.getFilterSelected(bd.getId());
        int pos;
        if (selectedTest != null && (pos = testFilters.indexOf(selectedTest)) >= 0) {
            spinnerTests.setSelection(pos);
        } else {
            spinnerTests.setSelection(0);
        }
        // Sets the button for the lists the adapter holds right now; the selection listener calls
        // it again after rebuilding them.
        setupExpandCollapse(position);
    }

    /**
     * One score group row: its grouping key, the bar maximum, and the per-device results and
     * device metadata shared by every group of the same selection.
     */
    public static class ScoreListVM {
        /**
         * A random id serves as the stable item id, so each newly built group counts as a new item
         * for animations.
         */
        final long id = new Random().nextLong();
        final String key;
        /**
         * Highest score any compared device reached in this group (or 100 for the fallback group),
         * used as every bar's maximum.
         */
        final float refMaxScore;
        final List<DeviceResultsOfTestFilter> resultsByDevice;
        final List<DeviceJsonMinimal> devices;
        final DeviceListMetadata deviceListMetadata;

        public ScoreListVM(String key, float refMaxScore, List<DeviceResultsOfTestFilter> resultsByDevice,
                           List<DeviceJsonMinimal> devices, DeviceListMetadata deviceListMetadata) {
            this.key = key;
            this.refMaxScore = refMaxScore;
            this.resultsByDevice = resultsByDevice;
            this.devices = devices;
            this.deviceListMetadata = deviceListMetadata;
        }
    }

    /**
     * Inner class so its view holders can reach the card's colour provider; it is driven entirely
     * by the outer holder editing its lists.
     */
    public class TestFilterScoreListAdapter extends RecyclerView.Adapter<TestFilterScoreListAdapter.ViewHolder> {

        /**
         * The visible list is mainScores, followed by subScores while the card is expanded; the
         * other two lists are the sources it is built from.
         */
        private final List<ScoreListVM> scores = new ArrayList<>();
        private final List<ScoreListVM> mainScores = new ArrayList<>();
        private final List<ScoreListVM> subScores = new ArrayList<>();
        private boolean progressAnimations;

        public TestFilterScoreListAdapter() {
            // Stable ids come from ScoreListVM.id, so range insertions and removals animate per
            // item.
            setHasStableIds(true);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindData(scores.get(position), position);
        }

        @Override
        public long getItemId(int position) {
            return scores.get(position).id;
        }

        @Override
        public int getItemCount() {
            return scores.size();
        }

        /**
         * Does not notify the adapter; the caller must send a change notification after refilling.
         */
        public void clearScores() {
            scores.clear();
            mainScores.clear();
            subScores.clear();
        }

        public void setProgressAnimations(boolean progressAnimations) {
            this.progressAnimations = progressAnimations;
        }

        /**
         * Renders one score group: a title, then one row per device, each holding one bar per API
         * result.
         */
        public class ViewHolder extends BaseVH<ScoreListVM> {
            final TextView tvBaseScoreLabel;
            final LinearLayout llAllScoresContainer;
            final LayoutInflater inflater;

            protected ViewHolder(ViewGroup parent) {
                super(parent, R.layout.flm_item_testfilter_score_list);
                tvBaseScoreLabel = itemView.findViewById(R.id.flm_tv_base_score_label);
                llAllScoresContainer = itemView.findViewById(R.id.flm_ll_all_scores_container);
                inflater = LayoutInflater.from(itemView.getContext());
            }

            /**
             * Reuses already inflated child views, trimming or inflating them to fit the counts,
             * instead of rebuilding the rows on every bind.
             */
            @Override
            public void bindData(ScoreListVM bd, int position) {
                tvBaseScoreLabel.setText(Flamenco.resProvider().getResultGroupName(bd.key));

                // Device rows are sized to the device count; resultsByDevice matches it because
                // missing devices received placeholders earlier.
                if (llAllScoresContainer.getChildCount() > bd.devices.size()) {
                    llAllScoresContainer.removeViews(bd.devices.size(), llAllScoresContainer.getChildCount() - bd.devices.size());
                } else {
                    while (llAllScoresContainer.getChildCount() < bd.devices.size()) {
                        inflater.inflate(R.layout.flm_item_single_result_device_rows, llAllScoresContainer, true);
                    }
                }

                // Half-unit spacing placed above each bar after the first inside a device row.
                int ds = itemView.getResources().getDimensionPixelSize(R.dimen.flm_half_u);
                List<DeviceResultsOfTestFilter> resultsByDevice = bd.resultsByDevice;
                for (int i = 0; i < resultsByDevice.size(); ++i) {
                    DeviceResultsOfTestFilter result = resultsByDevice.get(i);
                    View row = llAllScoresContainer.getChildAt(i);
                    TextView left = row.findViewById(R.id.flm_tv_left_of_bar);
                    LinearLayout scoresContainer = row.findViewById(R.id.flm_ll_scores_of_device_container);
                    left.setText(result.device.getName());

                    int scoreCount;
                    // A device without results still needs one row to show the "not available"
                    // text.
                    if (result.resultsByApi.isEmpty()) {
                        scoreCount = 1;
                    } else {
                        scoreCount = result.resultsByApi.size();
                    }
                    if (scoresContainer.getChildCount() > scoreCount) {
                        scoresContainer.removeViews(scoreCount, scoresContainer.getChildCount() - scoreCount);
                    } else {
                        while (scoresContainer.getChildCount() < scoreCount) {
                            View singleRow = inflater.inflate(R.layout.flm_item_single_result_row,
                                    scoresContainer, true);
                            // Padding is applied only when a row is first inflated at index 1 or
                            // above; reused rows keep whatever padding they already have.
                            if (scoresContainer.indexOfChild(singleRow) > 0) {
                                singleRow.setPadding(0, ds, 0, 0);
                            }
                        }
                    }

                    if (result.resultsByApi.isEmpty()) {
                        String naStr = itemView.getResources().getString(R.string.flm_data_not_available);
                        // The colour map is keyed by the device id as a string, so the bar colour
                        // matches the device colour used elsewhere in the comparison.
                        int colorId = comparisonSideDataProvider.getColorResMapByDeviceId().get(String.valueOf(result.device.getId()));
                        int colorInt = ResUtils.getColor(itemView.getContext(), colorId);
                        populateScoreRow(scoresContainer.getChildAt(0), "", naStr, 0,
                                Math.round(bd.refMaxScore), colorInt);
                    } else {
                        List<ResultJson> results = result.resultsByApi;
                        for (int j = 0; j < results.size(); ++j) {
                            ResultJson r = results.get(j);
                            BenchmarkTestFamily family = r.getTestAndPresetType().getBenchmarkTestFamily();
                            Preset preset = r.getTestAndPresetType().getPreset();

                            // Uses the first sub-score in this group when the result has one;
                            // otherwise it falls back to the overall score, which is the case for
                            // overall groups.
                            SubScoreJson firstSub = JavaUtil.first(r.getSubScores(),
                                    s -> Flamenco.productCtrl().getResultTypeGroupingKey(s.getResultType()).equals(bd.key));
                            ResultType type;
                            float score;
                            if (firstSub != null) {
                                type = firstSub.getResultType();
                                score = (float) firstSub.getScore();
                            } else {
                                type = r.getOverallResultType();
                                score = r.getOverallScore();
                            }
                            ResultFormatterLocal formatter = type.getFormatterLocal();
                            String label = Flamenco.resProvider().getTestWithAPIName(family, preset);

                            // Determine whether or not the score was capped for this benchmark test family
                            MaxAndAvgReferenceScoreJson refScore = bd.deviceListMetadata.getReferenceScore(
                                    r.getTestAndPresetType(), PairP.create(r.getOsType(), r.getOsVersion()));
                            // The cap is taken from reference metadata for the test/preset and OS;
                            // a cap of 0 or below means none. With cap 5000 and overall 5200, the
                            // bar shows the "max" text and is full.
                            boolean scoreCapped = refScore != null && refScore.getScoreCap() > 0 && refScore.getScoreCap() < r.getOverallScore();

                            // The cap check uses the overall score, even when the row displays a
                            // sub-score.
                            CharSequence scoreText = scoreCapped ?
                                    itemView.getResources().getString(R.string.flm_max) :
                                    formatter.formatNoUnit(score, false);
                            int max = Math.round(bd.refMaxScore);
                            // A capped score fills the bar; otherwise the rounded score is used,
                            // and ProgressBar clamps anything above max, for example 1300 against
                            // a max of 1200.
                            int progress = scoreCapped ? max : Math.round(score);
                            int colorId = comparisonSideDataProvider.getColorResMapByDeviceId().get(String.valueOf(result.device.getId()));
                            int colorInt = ResUtils.getColor(itemView.getContext(), colorId);
                            populateScoreRow(scoresContainer.getChildAt(j), label, scoreText, progress, max, colorInt);
                        }
                    }
                }
            }

            private void populateScoreRow(View row, CharSequence aboveLabelText, CharSequence scoreText,
                                          int progress, int maxProgress, @ColorInt int colorInt) {
                // Guards against a missing child, leaving the row unchanged.
                if (row == null) return;
                ((TextView) row.findViewById(R.id.flm_tv_above_bar)).setText(aboveLabelText);
                TextView tvScore = row.findViewById(R.id.flm_tv_bar_score);
                ProgressBar progressBar = row.findViewById(R.id.flm_progress_score);
                tvScore.setText(scoreText);
                // The max is set before the progress so the new value is not clamped against the
                // previous group's maximum.
                progressBar.setMax(maxProgress);
                // Animated progress exists only from API 24 (N) on; older devices set the value
                // without animation.
                if (progressAnimations && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true);
                } else {
                    progressBar.setProgress(progress);
                }
                tvScore.setTextColor(colorInt);
                // Tints the bar with the device colour using the MULTIPLY blend mode.
                progressBar.getProgressDrawable().setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY);
            }
        }
    }
}
