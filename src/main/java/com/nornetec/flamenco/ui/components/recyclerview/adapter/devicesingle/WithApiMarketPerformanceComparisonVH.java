/*
 * Binds one device's benchmark results into a card that compares them with market performance,
 * with a test-filter spinner, a preset (API) spinner and a nested list of score bars. bindData
 * collects the OS types and test filters that have device results and selects a default filter.
 * Choosing a filter fills the preset spinner, and choosing a preset rebuilds the row models in the
 * inner adapter. Each row shows bars for the user's best score, the device score and the market
 * value. Both selections are stored in the comparison-side provider under the bound card's id, so
 * a rebind restores them. The expand button appends or removes sub-score rows at the tail of the
 * displayed list.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.ColorInt;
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
import com.nornetec.flamenco.model.device.cardinfo.WithApiMarketPerformanceCardInfo;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.MarketPerformance;
import com.nornetec.flamenco.model.json.MarketPerformancesByTest;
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
import com.nornetec.flamenco.util.Math2;
import com.nornetec.flamenco.util.PairP;
import com.nornetec.flamenco.util.ResUtils;
import com.nornetec.flamenco.util.ShareUtils;
import com.google.common.collect.Iterables;

import io.reactivex.Observable;

import it.gmariotti.recyclerview.adapter.AlphaAnimatorAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Card holder whose nested list holds one overall row plus optional sub-score rows for the
 * selected test preset.
 */
public class WithApiMarketPerformanceComparisonVH extends CardWithSpinnerAndListVH<WithApiMarketPerformanceCardInfo> {


    /**
     * Stores the selected filter and test for each bound card id, and tells getViewOrigin which
     * event origin string to report.
     */
    private final ComparisonSideDataProvider comparisonSideDataProvider;

    /**
     * Inner list adapter. It is set on the nested RecyclerView wrapped in an AlphaAnimatorAdapter,
     * and its scores list is what the rows display.
     */
    public final TestFilterScoreListAdapter adapter;

    /**
     * OS types seen in the device and user results, rebuilt on every bindData. The LinkedHashSet
     * drops duplicates and keeps first-seen order. onTestFilterSelected uses it to keep only test
     * aggregates for OS types that have results.
     */
    private final Set<String> osTypes = new LinkedHashSet<>();

    /**
     * Backing list of the preset spinner's ArrayAdapter. onTestFilterSelected refills it in place
     * and then calls notifyDataSetChanged, so this list object must never be replaced.
     */
    public final List<TestAndPresetType> presetsForTest = new ArrayList<>();

    /**
     * Index in presetsForTest of the last applied preset, or -1 before any. getSelectedTest falls
     * back to it when the spinner reports no selected item.
     */
    private int selectedTestPosition = -1;


    public WithApiMarketPerformanceComparisonVH(
            ViewGroup parent, SparseBooleanArray flags, ExpandableBaseVH.Listener listener,
            ComparisonSideDataProvider comparisonSideDataProvider) {
        super(parent, flags, listener);
        // The nested list is laid out vertically inside this card, with divider lines between
        // rows.
        recyclerView.setLayoutManager(new DisableScrollLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new BiDirectionalDivider(itemView.getContext(), BiDirectionalDivider.Mode.MODE_DIVIDER_LINE));
        adapter = new TestFilterScoreListAdapter(itemView.getContext());
        // The wrapper receives the inner adapter, which reports stable ids taken from each row
        // model's random id.
        recyclerView.setAdapter(new AlphaAnimatorAdapter<>(adapter, recyclerView));
        this.comparisonSideDataProvider = comparisonSideDataProvider;
    }

    /**
     * Shows the expand button only when there are sub-score rows, and installs a click listener
     * that toggles them. It runs again after every preset selection because subScores is rebuilt
     * each time. The icon is refreshed at the end from the stored expanded state.
     */
    public void setupExpandCollapse(int itemIndexPosition) {
        //adjust expand/collapse button
        FViews.visib(!adapter.subScores.isEmpty(), btExpandCollapse);
        if (adapter.subScores.isEmpty()) {
            btExpandCollapse.setOnClickListener(null);
        } else {
            btExpandCollapse.setOnClickListener(v -> {
                // Position read at click time, because the card may have moved since the listener
                // was installed.
                int i = getAdapterPosition();
                boolean isExpanded = isExpanded();
                if (isExpanded) {
                    //collapse, remove subScores
                    int beforeSize = adapter.scores.size();
                    // Sub rows always sit after the main rows, so the removed range starts at the
                    // new size. Example: 1 main and 3 sub rows gives before 4, after 1, and
                    // notifyItemRangeRemoved(1, 3).
                    adapter.scores.removeAll(adapter.subScores);
                    int afterSize = adapter.scores.size();
                    adapter.notifyItemRangeRemoved(afterSize, beforeSize - afterSize);
                    btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
                    notifyCollapse(i);
                } else {
                    //expand, add subScores
                    int beforeSize = adapter.scores.size();
                    // Sub rows are appended at the tail. Example: growing from 1 row to 4 gives
                    // notifyItemRangeInserted(1, 3).
                    adapter.scores.addAll(adapter.subScores);
                    int afterSize = adapter.scores.size();
                    adapter.notifyItemRangeInserted(beforeSize, afterSize-beforeSize);
                    btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
                    notifyExpand(itemIndexPosition);
                }
                // New state is the opposite of the state read before the list was changed.
                boolean ex = !isExpanded;
                setExpanded(i, ex);
                // The card's parent is cast to RecyclerView, so this holder must sit directly in
                // one for the delayed transition to run.
                RecyclerView parentV = (RecyclerView) itemView.getParent();
                FViews.beginDelayedAutoTransition(parentV, v, itemView::invalidate);
                // The toggle is tracked only when data is bound and a preset is selected, because
                // both the device name and the test constant are needed.
                TestAndPresetType testAndPresetType = (TestAndPresetType) spinnerApis.getSelectedItem();
                if (boundData != null && testAndPresetType != null) {
                    String deviceName = boundData.device.getName();
                    Flamenco.systemCtrl().getEventTracker()
                            .onCardExpandCollapse(getViewOrigin(), testAndPresetType.getJavaConstantName(), deviceName, ex);
                }
            });
        }
        // Runs on every call, so a rebound holder shows the icon that matches its stored state.
        if (isExpanded()) {
            btExpandCollapse.setImageResource(R.drawable.ic_expand_less_black_32dp);
        } else {
            btExpandCollapse.setImageResource(R.drawable.ic_expand_more_black_32dp);
        }
    }

    @Override
    protected void prepareCardAndShare() {
        ShareUtils.promptShareMpComparison(this);

        //event tracker
        TestAndPresetType testAndPresetType = (TestAndPresetType) spinnerApis.getSelectedItem();
        if (testAndPresetType != null && boundData != null) {
            String deviceName = boundData.device.getName();
            Flamenco.systemCtrl().getEventTracker()
                    .onShareContent(getViewOrigin(), testAndPresetType.getJavaConstantName(), deviceName, null, isExpanded());
        }
    }

    @Override
    public void bindData(WithApiMarketPerformanceCardInfo data, int itemIndexPosition) {
        super.bindData(data, itemIndexPosition);
        Context c = itemView.getContext();
        tvTitle.setText(data.getCardTitleRes());

        if (data.device != null && data.device.getType() != null) {
            switch (data.device.getType()) {
                case PHONE:
                    tvCardDescription.setText(R.string.flm_device_comparison_against_market_performance_info_phones);
                    break;
                case TABLET:
                    tvCardDescription.setText(R.string.flm_device_comparison_against_market_performance_info_tablets);
                    break;
                default:
                    tvCardDescription.setText(R.string.flm_device_comparison_against_market_performance_info_others);
                    break;

            }
        } else {
            tvCardDescription.setText(R.string.flm_device_comparison_against_market_performance_info_others);
        }

        // Restarts the selection counter, so the next two preset selections neither scroll nor
        // send events.
        nTestSelectCount = 0;
        osTypes.clear();
        presetsForTest.clear();

        // OS types come from both device and user results, though only device results decide which
        // presets appear.
        for (ResultJson result : data.deviceResults) {
            osTypes.add(result.getOsType());
        }
        for (ResultJson result : data.userResults) {
            osTypes.add(result.getOsType());
        }

        // Keeps only filters where at least one device result's test belongs to the filter; user
        // results do not count here. blockingGet runs synchronously because the source is an
        // in-memory list.
        List<TestFilterWithApi> testFiltersDevice = Observable.fromIterable(data.testFilterWithApiList)
                .filter(testFilterWithApi -> {
                    List<TestAndPresetType> testAndPresetTypes = testFilterWithApi.getTests();
                    return JavaUtil.any(data.deviceResults, result -> testAndPresetTypes.contains(result.getTestAndPresetType()));
                })
                .toList().blockingGet();

        ArrayAdapter<TestFilterWithApi> adapter1 =
                new PanelSpinnerAdapter<>(c, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, testFiltersDevice);

        spinnerTests.setAdapter(adapter1);
        // A Spinner calls this only when its selected position actually changes, which is why the
        // default selection below may call onTestFilterSelected directly.
        spinnerTests.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onTestFilterSelected(testFiltersDevice, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // use our own adapter so that the test name with API can be displayed properly
        ArrayAdapter<TestAndPresetType> adapterTestPreset = new ArrayAdapter<TestAndPresetType>(
                c, android.R.layout.simple_spinner_item, presetsForTest) {

            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                final View view = super.getView(position, convertView, parent);

                populate(view, position);

                return view;
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                final View view  = super.getDropDownView(position, convertView, parent);
                populate(view, position);
                return view;
            }

            // Overwrites text1 of the standard spinner layouts. A null item keeps the text
            // ArrayAdapter already set.
            private void populate(View view, int position) {
                TestAndPresetType testAndPresetType = getItem(position);
                if (testAndPresetType != null) {
                    String preName = Flamenco.resProvider().getTestWithAPIName(testAndPresetType.getBenchmarkTestFamily(), testAndPresetType.getPreset());
                    // The raw test-with-API name is passed through correctAPINameFromDuplicate
                    // before it is shown.
                    String name = Flamenco.resProvider().correctAPINameFromDuplicate(preName);
                    TextView textView = view.findViewById(android.R.id.text1);
                    textView.setText(name);
                }
            }
        };

        adapterTestPreset.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerApis.setAdapter(adapterTestPreset);
        spinnerApis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onTestAndPresetSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // set device pre-selected test preset
        TestFilterWithApi testFilterSelected = getDefaultFilterSelected(testFiltersDevice);
        // indexOf gives -1 when the stored filter is not in this device's list, and the next step
        // turns that into 0.
        int selection = testFilterSelected != null ? testFiltersDevice.indexOf(testFilterSelected) : 0;

        //if not found, fall back to the first filter
        selection = selection >= 0 ? selection : 0;
        // If the spinner already sits on the wanted position, setSelection would not fire the
        // listener, so the handler is called directly. Otherwise setSelection triggers it.
        if (spinnerTests.getSelectedItemPosition() == selection) {
            onTestFilterSelected(testFiltersDevice, selection);
        } else {
            spinnerTests.setSelection(selection);
        }

        // With no matching filter both spinners are hidden and the no-results state is shown.
        FViews.visib(!testFiltersDevice.isEmpty(), spinnerTests, spinnerApis);
        showNoResults(testFiltersDevice.isEmpty());

        // Refreshes the expand button for the current sub-score list.
        setupExpandCollapse(itemIndexPosition);
    }

    /**
     * Returns the provider's stored filter for the bound id, or a filter holding the recommended
     * test. The caller treats a null result as index 0.
     */
    private TestFilterWithApi getDefaultFilterSelected(List<TestFilterWithApi> testFiltersDevice) {
        TestFilterWithApi selectedTestFilter = comparisonSideDataProvider.getFilterSelected(boundData.getId());
        if (selectedTestFilter == null) {
            TestAndPresetType recommendedTest = Flamenco.productCtrl().calculateRecommendedTest();
            selectedTestFilter = JavaUtil.first(testFiltersDevice, f -> f.hasTest(recommendedTest));
        }
        return selectedTestFilter;
    }

    /**
     * Stored test for this card, else the recommended test. It is used to preselect a preset
     * within the chosen filter.
     */
    private TestAndPresetType getDefaultTestSelected() {
        TestAndPresetType testAndPresetType = comparisonSideDataProvider.getTestSelected(boundData.getId());
        if (testAndPresetType == null) {
            testAndPresetType = Flamenco.productCtrl().calculateRecommendedTest();
        }
        return testAndPresetType;
    }

    //The filter can have more than one test
    private void onTestFilterSelected(List<TestFilterWithApi> testFiltersDevice, int selection) {
        final TestFilterWithApi testFilterSelected = testFiltersDevice.get(selection);
        // Stored before the preset check, so a rebind restores this filter even when it produced
        // no usable preset.
        comparisonSideDataProvider.setFilterSelected(boundData.getId(), testFilterSelected);

        List<ResultJson> resultJsons = boundData.deviceResults;
        // concatMap keeps the aggregate order, so spinner order follows the filter's own aggregate
        // and test order.
        List<TestAndPresetType> presetsForTest1 = Observable.fromIterable(testFilterSelected.testAggregates)
                .filter(testAndPresetTypeAggregate -> osTypes.contains(testAndPresetTypeAggregate.osType))
                .concatMap(OSTypeWithAPIAndVersions::getTestsObs)
                .filter(testAndPresetType -> JavaUtil.any(resultJsons, resultJson ->
                        resultJson.getTestAndPresetType().equals(testAndPresetType)))
                .toList().blockingGet();

        if (presetsForTest1.isEmpty()) return;

        // Refilled in place because the preset spinner's adapter holds this exact list.
        presetsForTest.clear();
        presetsForTest.addAll(presetsForTest1);
        ((ArrayAdapter) spinnerApis.getAdapter()).notifyDataSetChanged();

        TestAndPresetType testAndPresetTypeSelected = getDefaultTestSelected();
        // A preferred test that is not in this filter gives -1, and the next step maps that to the
        // first preset.
        selection = testAndPresetTypeSelected != null ? presetsForTest.indexOf(testAndPresetTypeSelected) : 0;

        //if not found, set it to the first
        selection = selection >= 0 ? selection : 0;
        // When API choice is shown, the selection goes through the visible spinner (directly if
        // already at that position). Otherwise the spinner is hidden and the preset is applied
        // straight away.
        if (testFilterSelected.showApiSelection) {
            FViews.show(vSpinnerApissContainer);
            if (!presetsForTest1.isEmpty()) {
                if (spinnerApis.getSelectedItemPosition() == selection) {
                    onTestAndPresetSelected(selection);
                } else {
                    spinnerApis.setSelection(selection);
                }
            }
        } else {
            FViews.hide(vSpinnerApissContainer);
            if (!presetsForTest1.isEmpty()) {
                onTestAndPresetSelected(selection);
            }
        }
    }

    /**
     * Builds the card's summary text from a ranking sentence and a market comparison sentence,
     * separated by a blank line. It returns "" when there is no device result, the reference count
     * is zero, or the score is above a positive cap; the caller then hides the text. It returns
     * the no-data string when neither sentence applies.
     */
    public CharSequence getDescriptionForTestAndMP(TestFilterWithApi testFilterTestType, ResultJson deviceResult,
                                                   @Nullable MarketPerformancesByTest testMPs, int refScoresCount, long refScoreCapped) {
        if (deviceResult == null || refScoresCount == 0) return "";
        Context context = itemView.getContext();
        // A rank larger than the reference count is treated as 0, which suppresses the ranking
        // sentence.
        int deviceRanking = deviceResult.getRankInCategory() <= refScoresCount ? deviceResult.getRankInCategory() : 0;
        int overallRanking = deviceResult.getRankOverall() <= refScoresCount ? deviceResult.getRankOverall() : 0;

        if (refScoreCapped > 0 && deviceResult.getOverallScore() > refScoreCapped) {
            return "";
        }
        TestAndPresetType testType = deviceResult.getTestAndPresetType();
        String suffix;
        // With API choice shown, the test name in the sentence also carries the API name of the
        // result's preset.
        if (testFilterTestType.showApiSelection) {
            String apiName = Flamenco.resProvider().getTestWithAPIName(testType.getBenchmarkTestFamily(), testType.getPreset());
            suffix = context.getString(R.string.flm_device_test_name_with_api, testFilterTestType.toStringLocalized(context), apiName);
        } else {
            suffix = testFilterTestType.toStringLocalized(context);
        }

        String deviceName = boundData.device.getName();
        StringBuilder desc = new StringBuilder();

        // Both ranks must be positive, so an out-of-range rank from above leaves only the market
        // sentence.
        if (deviceRanking > 0 && overallRanking > 0 && refScoresCount > 0) {
            int percentageInMarket;
            // Rank 1 maps to 100%. A count of 1 also maps to 100%, which avoids dividing by zero
            // below.
            if (deviceRanking == 1 || refScoresCount == 1) {
                percentageInMarket = 100;
            } else {
                //rank 1 means 100%, and rank and rank_count means 0%, others just calculate
                percentageInMarket = (int) Math.floor((1 - ((float)deviceRanking - 1f) / ((float)refScoresCount - 1f)) * 100);
                percentageInMarket = Math2.clipRange(percentageInMarket, 0, 100);
            }

            switch (boundData.device.getType()) {
                case PHONE:
                    desc.append(context.getString(R.string.flm_device_performance_ranking_comparison_overall_rank_in_market_phones,
                            deviceName, deviceRanking, suffix, percentageInMarket));
                    break;
                case TABLET:
                    desc.append(context.getString(R.string.flm_device_performance_ranking_comparison_overall_rank_in_market_tablets,
                            deviceName, deviceRanking, suffix, percentageInMarket));
                    break;
                default:
                    desc.append(context.getString(R.string.flm_device_performance_ranking_comparison_overall_rank_in_market_others,
                            deviceName, deviceRanking, suffix, percentageInMarket));
                    break;
            }
        }
        // The market sentence needs at least one market value and a latest overall value.
        if (testMPs != null && testMPs.getValues().size() > 0) {
            Float perfValue = testMPs.getLatestPerformanceValueForOverall();
            if (perfValue != null) {

                float perfValueToUse = perfValue;
                float deviceScoreToUse = deviceResult.getOverallScore();
                // With a positive cap, both values are clamped to [0, cap] before comparing.
                // Example: cap 10000, market 12000, device 9000 gives a market value of 10000 and
                // "worse by 10%".
                if (refScoreCapped > 0L) {
                    perfValueToUse = Math2.clipRange(perfValueToUse, 0f, refScoreCapped);
                    deviceScoreToUse = Math2.clipRange(deviceScoreToUse, 0f, refScoreCapped);
                }

                // The quarter label comes from the first entry of the market values list.
                MarketPerformance marketPerformance = testMPs.getValues().get(0);
                String perfReleased = context.getString(R.string.flm_yearly_quarter,
                        marketPerformance.getQuarter(), marketPerformance.getYear());
                String mpComparisonResStr;
                if (deviceScoreToUse > perfValueToUse) {
                    // The difference is relative to the market value. Example: device 12000
                    // against market 10000 gives 20% better.
                    float percentage = Math.abs((deviceScoreToUse - perfValueToUse) / perfValueToUse * 100);
                    mpComparisonResStr = context.getString(R.string.flm_device_performance_ranking_comparison_better_than_market,
                            Math.round(percentage), perfReleased);
                } else if (deviceScoreToUse < perfValueToUse) {
                    float percentage = Math.abs((perfValueToUse - deviceScoreToUse) / perfValueToUse * 100);
                    mpComparisonResStr = context.getString(R.string.flm_device_performance_ranking_comparison_worse_than_market,
                            Math.round(percentage), perfReleased);
                } else {
                    mpComparisonResStr = context.getString(R.string.flm_device_performance_ranking_comparison_same_as_market, perfReleased);
                }
                if (desc.length() > 0) {
                    desc.append("\n\n");
                }
                desc.append(mpComparisonResStr);
            }
        }

        if (desc.length() == 0) return context.getString(R.string.flm_no_data_available);
        return desc.toString();
    }

    /**
     * Applies the preset at this index in presetsForTest: it records it, rebuilds all row models,
     * refreshes the list and the expand button, and scrolls and tracks only from the third call
     * after a bind.
     */
    private void onTestAndPresetSelected(int selection) {
        TestAndPresetType testAndPresetType = presetsForTest.get(selection);
        selectedTestPosition = selection;
        comparisonSideDataProvider.setTestSelected(boundData.getId(), testAndPresetType);

        // All three row lists are emptied before rebuilding, so the expand toggle's range math
        // starts clean.
        adapter.clearScores();
        // Tests listed without an overall score get no summary text and show their sub scores as
        // main rows.
        boolean hasOverall = !Flamenco.productCtrl().getTestsWithoutOverallScore().contains(testAndPresetType);
        ResultJson deviceResult = JavaUtil.first(boundData.deviceResults, r ->
                r.getTestAndPresetType().equals(testAndPresetType));

        //here user results may have result types belonged to sub score levels
        ResultJson userResult = Observable.fromIterable(boundData.userResults)
                .filter(result -> result.getTestAndPresetType().equals(testAndPresetType))
                .sorted((o1, o2) -> o2.getOverallScore() - o1.getOverallScore()) //highest first
                .first(ResultJson.IRRELEVANT).blockingGet();
        ResultJson nullableUserResult = ResultJson.nullIrrelevant(userResult);

        MarketPerformancesByTest marketPerformance = JavaUtil.first(boundData.marketPerformances,
                t -> t.getTestAndPresetType().equals(testAndPresetType));
        MaxAndAvgReferenceScoreJson refScore = boundData.getDeviceListMetadata().getReferenceScore(testAndPresetType, PairP.create((String) null, "ALL"));

        // The reference count is taken for this device's type, and the cap applies to this preset.
        int refScoreCount = boundData.getDeviceListMetadata().getResultCount(testAndPresetType, boundData.device.getType());
        long refScoreCapped = boundData.getDeviceListMetadata().getScoreCap(testAndPresetType);

        if (hasOverall) {
            // The summary uses whichever filter the filter spinner currently holds.
            CharSequence text = getDescriptionForTestAndMP((TestFilterWithApi) spinnerTests.getSelectedItem(), deviceResult, marketPerformance, refScoreCount,refScoreCapped);
            if (text.length() > 0) {
                FViews.show(tvSelectionDescription);
                tvSelectionDescription.setText(text);
            } else {
                FViews.hide(tvSelectionDescription);
                tvSelectionDescription.setText("");
            }
            // The overall bar's maximum is the largest of the market overall value (truncated),
            // the device score and the user score. It is then lowered to a smaller positive cap.
            // Example: market 8000.7 to 8000, device 9500, user 9100, cap 9000 gives 9000.
            Float perfValue = marketPerformance != null ? marketPerformance.getLatestPerformanceValueForOverall() : null;
            int maxScore = perfValue != null ?perfValue.intValue() : 0;
            if (deviceResult != null && maxScore < deviceResult.getOverallScore()) {
                maxScore = deviceResult.getOverallScore();
            }
            if (nullableUserResult != null && maxScore < nullableUserResult.getOverallScore()) {
                maxScore = nullableUserResult.getOverallScore();
            }
            if (refScore != null && refScore.getScoreCap() > 0 && refScore.getScoreCap() < maxScore) {
                maxScore = (int) refScore.getScoreCap();
            }

            ResultType overallResultType = TestDb.findResultTypeByTestAndLevel(testAndPresetType, ResultLevelType.OVERALL);
            // The quarter comes from the first market value. A null pair suppresses the market bar
            // in each row.
            PairP<Integer, Integer> quarter;
            if (marketPerformance != null && marketPerformance.getValues().size() > 0) {
                quarter = PairP.create(marketPerformance.getValues().get(0).getQuarter(), marketPerformance.getValues().get(0).getYear());
            } else {
                quarter = PairP.create((Integer) null, (Integer) null);
            }
            ScoresAgainstMarketPerformanceVM s = new ScoresAgainstMarketPerformanceVM(refScore,
                    maxScore, boundData.device, overallResultType, deviceResult, nullableUserResult, perfValue, quarter);
            // The overall row is the only main row here. Component rows go to subScores and show
            // only when expanded.
            adapter.mainScores.add(s);
            // Enum compareTo follows declaration order, so this keeps sub scores whose level is
            // declared at or before COMPONENT_TEST.
            final List<SubScoreJson> resultSubScores =
                    deviceResult != null ? Observable.fromIterable(deviceResult.getSubScores())
                            .filter(subScoreJson -> subScoreJson.getResultType().getResultLevelType().compareTo(ResultLevelType.COMPONENT_TEST) <= 0)
                            .toList()
                            .blockingGet() : Collections.emptyList();
            final List<SubScoreJson> userSubScores =
                    nullableUserResult != null ? Observable.fromIterable(nullableUserResult.getSubScores())
                            .filter(subScoreJson -> subScoreJson.getResultType().getResultLevelType().compareTo(ResultLevelType.COMPONENT_TEST) <= 0)
                            .toList()
                            .blockingGet() : Collections.emptyList();
            Map<ResultType, Float> maximumScoreTypeMap = new HashMap<>();
            // Row types come only from the device's sub scores, so a type found only in the user's
            // result gets no row.
            List<ResultType> resultTypes =
                    Observable.fromIterable(resultSubScores).map(SubScoreJson::getResultType).distinct().toList().blockingGet();

            // Each row's bar maximum is the largest of the device and user sub scores and the
            // market value for that type. Example: device 120, user 150, market 130 gives 150, so
            // the user's bar is full.
            for (ResultType resultType : resultTypes) {
                for (SubScoreJson s1 : Iterables.concat(resultSubScores, userSubScores)) {
                    if (s1.getResultType().equals(resultType)) {
                        float max = JavaUtil.valueOrDefault(maximumScoreTypeMap.get(resultType), 0f);
                        if (s1.getScore() > max) {
                            maximumScoreTypeMap.put(resultType, (float) s1.getScore());
                        }
                    }
                }
                Float perfValueType = marketPerformance != null ? marketPerformance.getLatestPerformanceValueForType(resultType) : null;
                if (perfValueType != null) {
                    float max = JavaUtil.valueOrDefault(maximumScoreTypeMap.get(resultType), 0f);
                    if (perfValueType > max) {
                        maximumScoreTypeMap.put(resultType, perfValueType);
                    }
                }
                ScoresAgainstMarketPerformanceVM s2 = new ScoresAgainstMarketPerformanceVM(refScore,
                        JavaUtil.valueOrDefault(maximumScoreTypeMap.get(resultType), 0f), boundData.device, resultType, deviceResult, nullableUserResult, perfValueType, quarter);
                adapter.subScores.add(s2);
            }
        } else {
            FViews.hide(tvSelectionDescription);
            tvSelectionDescription.setText("");
            final List<SubScoreJson> resultSubScores =
                    deviceResult != null ? Observable.fromIterable(deviceResult.getSubScores())
                            .filter(subScoreJson -> subScoreJson.getResultType().getResultLevelType().compareTo(ResultLevelType.TEST_PART) <= 0)
                            .toList()
                            .blockingGet() : Collections.emptyList();
            final List<SubScoreJson> userSubScores =
                    nullableUserResult != null ? Observable.fromIterable(nullableUserResult.getSubScores())
                            .filter(subScoreJson -> subScoreJson.getResultType().getResultLevelType().compareTo(ResultLevelType.TEST_PART) <= 0)
                            .toList()
                            .blockingGet() : Collections.emptyList();
            Map<ResultType, Float> maximumScoreTypeMap = new HashMap<>();
            List<ResultType> resultTypes =
                    Observable.fromIterable(resultSubScores).map(SubScoreJson::getResultType).distinct().toList().blockingGet();

            for (ResultType resultType : resultTypes) {
                for (SubScoreJson s : Iterables.concat(resultSubScores, userSubScores)) {
                    if (s.getResultType().equals(resultType)) {
                        float max = JavaUtil.valueOrDefault(maximumScoreTypeMap.get(resultType), 0f);
                        if (s.getScore() > max) {
                            maximumScoreTypeMap.put(resultType, (float) s.getScore());
                        }
                    }
                }
                Float perfValueType = marketPerformance != null ? marketPerformance.getLatestPerformanceValueForType(resultType) : null;
                if (perfValueType != null) {
                    float ex = perfValueType;
                    float max = JavaUtil.valueOrDefault(maximumScoreTypeMap.get(resultType), 0f);
                    if (ex > max) {
                        maximumScoreTypeMap.put(resultType, perfValueType);
                    }
                }
                PairP<Integer, Integer> quarter;
                if (marketPerformance != null && marketPerformance.getValues().size() > 0) {
                    quarter = PairP.create(marketPerformance.getValues().get(0).getQuarter(), marketPerformance.getValues().get(0).getYear());
                } else {
                    quarter = PairP.create((Integer) null, (Integer) null);
                }
                ScoresAgainstMarketPerformanceVM s2 = new ScoresAgainstMarketPerformanceVM(refScore, JavaUtil.valueOrDefault(maximumScoreTypeMap.get(resultType), 0f),
                        boundData.device, resultType, deviceResult, nullableUserResult, perfValueType, quarter);
                adapter.mainScores.add(s2);
            }
        }
        // Main rows first, then sub rows when expanded. The expand toggle relies on this order
        // when it adds or removes the tail.
        adapter.scores.addAll(adapter.mainScores);
        int itemIndexPosition = getAdapterPosition();
        if (isExpanded()) {
            adapter.scores.addAll(adapter.subScores);
        }
        // Every row model has a new random id, so the list treats all rows as new items.
        adapter.notifyDataSetChanged();
        // Called again because subScores may have changed from empty to non-empty, or back.
        setupExpandCollapse(itemIndexPosition);

        //scroll to myself,
        if (nTestSelectCount >= 2) {
            requestScrollToPosition(itemIndexPosition);
            String deviceName = boundData.device.getName();
            Flamenco.systemCtrl().getEventTracker()
                    .onTestSelected(getViewOrigin(), testAndPresetType.getJavaConstantName(), deviceName, isExpanded());
        }
        nTestSelectCount++;
    }

    /**
     * The event origin string depends on whether the provider reports the user's own device.
     */
    private String getViewOrigin() {
        return comparisonSideDataProvider.isMyDevice() ?
                "my_device_market_performance_card" : "device_details_market_performance_card";
    }





    /**
     * Returns null before any bind. Otherwise it returns the preset spinner's item, or the last
     * applied preset when the spinner has no selected item.
     */
    @Nullable
    public TestAndPresetType getSelectedTest()  {
        if (boundData == null) return null;
        TestAndPresetType testAndPresetType = (TestAndPresetType) spinnerApis.getSelectedItem();
        if (testAndPresetType != null) {
            return testAndPresetType;
        } else if (selectedTestPosition >= 0 && selectedTestPosition < presetsForTest.size()) {
            return presetsForTest.get(selectedTestPosition);
        }
        return null;

    }

    /**
     * Model for one list row: the result type it labels, the bar maximum, and up to three values
     * (device, user best, market) with the market quarter.
     */
    private static class ScoresAgainstMarketPerformanceVM {
        /**
         * Random per instance and used as the row's stable id, so a rebuilt row never reuses an
         * old id.
         */
        final long id = new Random().nextLong();
        private final MaxAndAvgReferenceScoreJson refScore;
        final float refMaxScore;
        final DeviceJsonMinimal device;
        final ResultType resultType;

        @Nullable
        final ResultJson deviceResult;
        @Nullable
        final ResultJson userResult;

        @Nullable
        final Float marketPerformance;

        private final PairP<Integer, Integer> quarter;

        public ScoresAgainstMarketPerformanceVM(MaxAndAvgReferenceScoreJson refScore,
                                                float refMaxScore, DeviceJsonMinimal device,
                                                ResultType resultType, @Nullable ResultJson deviceResult,
                                                @Nullable ResultJson userResult,
                                                @Nullable Float marketPerformance,
                                                PairP<Integer, Integer> quarter) {
            this.refScore = refScore;
            this.refMaxScore = refMaxScore;
            this.device = device;
            this.resultType = resultType;
            this.deviceResult = deviceResult;
            this.userResult = userResult;
            this.marketPerformance = marketPerformance;
            this.quarter = quarter;
        }

        /**
         * True only for a positive cap below the checked score. Example: cap 9000 and score 9500
         * give true, so the bar shows the max label.
         */
        public boolean isScoreCapped(int scoreToCheck) {
            return refScore != null && refScore.getScoreCap() > 0 && refScore.getScoreCap() < scoreToCheck;
        }

    }



    /**
     * Holds the displayed scores list and the two source lists, mainScores and subScores. The
     * outer holder fills the sources and copies them into scores. Only scores drives positions,
     * counts and ids.
     */
    public class TestFilterScoreListAdapter extends RecyclerView.Adapter<TestFilterScoreListAdapter.ViewHolder> {
        private final List<ScoresAgainstMarketPerformanceVM> scores = new ArrayList<>();
        private final List<ScoresAgainstMarketPerformanceVM> mainScores = new ArrayList<>();
        private final List<ScoresAgainstMarketPerformanceVM> subScores = new ArrayList<>();

        /**
         * Row label for the user's bar, read once from resources when the adapter is built.
         */
        public String userBestScoreLabel;

        /**
         * False unless set. When true, bars animate on API levels that support animated progress.
         */
        private boolean progressAnimations;


        public TestFilterScoreListAdapter(Context context) {
            setHasStableIds(true);
            userBestScoreLabel = context.getString(R.string.flm_device_your_best_score);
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
        public int getItemCount() {
            return scores.size();
        }

        @Override
        public long getItemId(int position) {
            return scores.get(position).id;
        }

        /**
         * Empties the displayed list and both source lists together, so no stale sub row can be
         * re-added on expand.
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
         * One row: a group title and a vertical container with one line per present value.
         * Recycled rows add or remove lines so the count matches.
         */
        public class ViewHolder extends BaseVH<ScoresAgainstMarketPerformanceVM> {

            final TextView tvBaseScoreLabel;

            final LinearLayout llAllScoresContainer;

            final LayoutInflater inflater;


            protected ViewHolder(ViewGroup parent) {
                super(parent, R.layout.flm_item_testfilter_score_list);
                tvBaseScoreLabel = itemView.findViewById(R.id.flm_tv_base_score_label);
                llAllScoresContainer = itemView.findViewById(R.id.flm_ll_all_scores_container);
                inflater = LayoutInflater.from(itemView.getContext());
            }

            @Override
            public void bindData(ScoresAgainstMarketPerformanceVM data, int itemIndexPosition) {
                Context c = itemView.getContext();
                String resultTypeGroup = Flamenco.productCtrl().getResultTypeGroupingKey(data.resultType);
                String basicScoreTitle = Flamenco.resProvider().getResultGroupName(resultTypeGroup);
                tvBaseScoreLabel.setText(basicScoreTitle);

                //setup container, inflate views as needed.
                int smallerMargin = itemView.getResources().getDimensionPixelSize(R.dimen.flm_half_u);
                // One line per non-null value. Example: device result and market value but no user
                // result gives 2.
                int linesNeeded = JavaUtil.count(JavaUtil.arrayOf(data.deviceResult, data.userResult, data.marketPerformance), o -> o != null);
                // A recycled row with too many lines drops the extra ones from the end.
                if (llAllScoresContainer.getChildCount() > linesNeeded) {
                    llAllScoresContainer.removeViews(linesNeeded, llAllScoresContainer.getChildCount() - linesNeeded);
                } else {
                    while (llAllScoresContainer.getChildCount() < linesNeeded) {
                        // Inflated without attaching, so the top padding is set before addView.
                        View child = inflater.inflate(R.layout.flm_item_single_result_one_line, llAllScoresContainer, false);
                        ViewGroup resultScoreContainer = (ViewGroup) child;
                        /*** Allow 2 to 3 lines for the left TextView ***/
                    ((TextView) resultScoreContainer.getChildAt(0)).setMinLines(2);
                    ((TextView) resultScoreContainer.getChildAt(0)).setMaxLines(3);
                    //set padding top for every view, except the first
                    if (llAllScoresContainer.getChildCount() > 0) {
                        child.setPadding(0, smallerMargin, 0, 0);
                    }
                    llAllScoresContainer.addView(child);
                }
            }
            //bind userResult, deviceResult and marketPerformance to the rows

            int l=0, r=0, i=0;
            if (data.userResult != null) {
                PairP<Integer, Integer> lr = populateRow(c, data.resultType, 0, userBestScoreLabel, data.refMaxScore,
                        data.userResult.getScoreForResultType(data.resultType),
                        data.isScoreCapped(data.userResult.getOverallScore()),
                        ResUtils.getColor(c, R.color.flm_fm_orange));
                // Negative measured widths are clamped to 0.
                l = lr.first > 0 ? lr.first : 0;
                r = lr.second > 0 ? lr.second : 0;
                ++i;
            }

            if (data.deviceResult != null) {
                PairP<Integer, Integer> lr = populateRow(c, data.resultType, i, data.device.getName(), data.refMaxScore,
                        data.deviceResult.getScoreForResultType(data.resultType),
                        data.isScoreCapped(data.deviceResult.getOverallScore()),
                        ResUtils.getColor(c, R.color.flm_chart_3));
                l = l<lr.first ? lr.first : l;
                r = r<lr.second ? lr.second : r;
                ++i;
            }

            // The market line needs both parts of the quarter for its label.
            if (data.marketPerformance != null && data.quarter.first != null && data.quarter.second != null) {
                String quarterStr = c.getString(R.string.flm_yearly_quarter, data.quarter.first, data.quarter.second);
                PairP<Integer, Integer> lr = populateRow(c, data.resultType, i, c.getString(R.string.flm_market_performance_with_quarter, quarterStr),
                        data.refMaxScore, data.marketPerformance,
                        data.isScoreCapped(data.marketPerformance.intValue()),
                        ResUtils.getColor(c, R.color.flm_chart_1));
                l = l<lr.first ? lr.first : l;
                r = r<lr.second ? lr.second : r;
            }

            //keep the left part as small as possible.
            int maxLeft = Math.min(l, c.getResources().getDimensionPixelSize(R.dimen.flm_twelve_u));
            // Widths are applied to every line so all bars in the row start and end at the same x.
            for (int r1 = 0; r1 < llAllScoresContainer.getChildCount(); r1++) {
                View row = llAllScoresContainer.getChildAt(r1);
                TextView left = row.findViewById(R.id.flm_tv_left_of_bar);
                TextView right = row.findViewById(R.id.flm_tv_right_of_bar);
                left.setWidth(maxLeft);
                right.setWidth(r);
            }
        }

        //fills one row and returns the measured widths of its left and right labels
        private PairP<Integer, Integer> populateRow(Context c, ResultType resultType, int row,
                                                    String label, float refMaxScore,
                                                    Float score, boolean scoreCapped,
                                                    @ColorInt int colorBarAndTextRight) {
            // The row index must be below the child count, which the resizing in bindData ensures.
            View viewRow = llAllScoresContainer.getChildAt(row);
            TextView left = viewRow.findViewById(R.id.flm_tv_left_of_bar);
            left.setText(label);
            TextView right = viewRow.findViewById(R.id.flm_tv_right_of_bar);
            ProgressBar progress = viewRow.findViewById(R.id.flm_progress_score);

            right.setTextColor(colorBarAndTextRight);
            // The bar maximum is the rounded float maximum, because ProgressBar works in ints.
            progress.setMax(Math.round(refMaxScore));
            // A capped score shows the max label and a full bar instead of the real value.
            if (scoreCapped) {
                right.setText(R.string.flm_max);
                // setProgress(int, boolean) exists only from API 24 (N), so older devices use the
                // plain setter.
                if (progressAnimations && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    progress.setProgress(progress.getMax(), true);
                else
                    progress.setProgress(progress.getMax());
            } else {
                // A missing score shows the not-available text and an empty bar.
                right.setText(score != null ? resultType.getFormatterLocal().format(score, false) : c.getString(R.string.flm_data_not_available));
                if (progressAnimations && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    progress.setProgress(score != null ? score.intValue() : 0, true);
                else
                    progress.setProgress(score != null ? score.intValue() : 0);
            }
            // MULTIPLY tints the bar's drawable with the line's color.
            progress.getProgressDrawable().setColorFilter(colorBarAndTextRight, PorterDuff.Mode.MULTIPLY);

            //measure to return the label widths
            right.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            left.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            return PairP.create(left.getMeasuredWidth(), right.getMeasuredWidth());
        }


        }
    }
}
