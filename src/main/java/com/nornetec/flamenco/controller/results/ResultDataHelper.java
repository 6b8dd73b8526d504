/*
 * Turns a stored benchmark result into data for the results screens: a map of sub-scores grouped
 * under the scores they feed into, and a list of chart series read from the monitoring data in the
 * result's zip file. The sub-score path reads the raw monitoring data and run state from the zip,
 * re-evaluates the product's score formulas with ScoreEvaluator, and follows each component-test
 * variable's dependencies back to matching sub-scores. The chart path reads the monitoring CSV and
 * sends battery tests to a per-pass summary; all other tests get time-series charts. Each
 * time-series chart is built by a UiDataBuilder pass over one shared UiDataParameters object,
 * whose UiDataType field is reassigned before every pass.
 */
package com.nornetec.flamenco.controller.results;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.scores.EvaluationMode;
import com.nornetec.arielle.model.scores.FmTypedVariable;
import com.nornetec.arielle.model.scores.FmVariable;
import com.nornetec.arielle.model.scores.ScoreEvaluator;
import com.nornetec.arielle.model.scores.VirtualMachineState;
import com.nornetec.arielle.model.types.BenchmarkTestKey;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.Event;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;
import com.nornetec.arielle.monitoring.keys.EventSeriesKey;
import com.nornetec.arielle.monitoring.keys.ThermalZoneSeriesKey;
import com.nornetec.arielle.monitoring.keys.VariantSeriesKey;
import com.nornetec.arielle.monitoring.ui.AbstractDataType;
import com.nornetec.arielle.monitoring.ui.UiDataBuilder;
import com.nornetec.arielle.monitoring.ui.UiDataParameters;
import com.nornetec.arielle.monitoring.ui.UiDataTypeSimple;
import com.nornetec.arielle.monitoring.ui.UiDataTypeText;
import com.nornetec.arielle.monitoring.ui.UiDataTypes;
import com.nornetec.arielle.productdb.ClasspathBenchmarkTestDefRepository;
import com.nornetec.arielle.productdb.ScoreFormulas;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.product.ProductController;
import com.nornetec.flamenco.controller.results.file.BenchmarkResultStorageUtil;
import com.nornetec.flamenco.model.charts.BaseChartData;
import com.nornetec.flamenco.model.charts.ChartDataType;
import com.nornetec.flamenco.model.charts.EventChartData;
import com.nornetec.flamenco.model.charts.HiloChartData;
import com.nornetec.flamenco.model.charts.SingleChartData;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.monitoring.RawMonitoringData;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.Math2;
import com.nornetec.flamenco.util.ResUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper that reads result files, so its methods belong off the main thread.
 */
@WorkerThread
public class ResultDataHelper {

    private static final Logger logger = LoggerFactory.getLogger(ResultDataHelper.class);

    /**
     * While true, and the debug flag below is false, every built chart is passed to
     * forceDataAmount with the optimal counts that follow.
     */
    private static final boolean FORCE_OPTIMAL_DATA_AMOUNT = true;
    /**
     * Count passed to forceDataAmount for single-value and high/low charts.
     */
    private static final int OPTIMAL_DATA_AMOUNT = 250;
    /**
     * Count passed to forceDataAmount for the workload-start marker chart.
     */
    private static final int OPTIMAL_MARKER_DATA_AMOUNT = 20;

    /**
     * When true, the large counts below replace the optimal ones in every forceDataAmount call.
     */
    private static final boolean DEBUG_TEST_RESULT_CHART_WITH_LARGE_BOGUS_DATA = false;
    private static final int LARGE_BOGUS_DATA_AMOUNT = 10000;
    private static final int LARGE_BOGUS_MARKER_DATA_AMOUNT = 1000;

    /**
     * Presets for which the FPS chart is left out of the normal-test charts.
     */
    private static final ImmutableList<Preset> UNLIMITED_PRESETS = new ImmutableList.Builder<Preset>()
            .add(Preset.UNLIMITED)
            .add(Preset.ES_30_UNLIMITED)
            .add(Preset.ES_30_HDR_UNLIMITED)
            .add(Preset.ES_31_UNLIMITED)
            .add(Preset.ES_31_HDR_UNLIMITED)
            .build();

    private ResultDataHelper() {}

    /**
     * FLAT_SUBSCORES maps each kept sub-score to an empty list. COMPLEMENTARY_AND_SUBSCORES_TREE
     * maps each component-test sub-score to the sub-scores its formula depends on, and falls back
     * to flat when there is none.
     */
    public enum ScoreTreeMode {
        FLAT_SUBSCORES,
        COMPLEMENTARY_AND_SUBSCORES_TREE
    }

    /**
     * Returns an insertion-ordered map from heading sub-score to its child sub-scores, sorted by
     * ResultType. Only sub-scores whose level sorts at or before emphasizedScoreLevel are kept.
     * The result zip is read before the mode switch, so the flat mode also reads it, although it
     * uses neither value.
     */
    @NonNull
    public static Map<SubScoreJson, List<SubScoreJson>> buildSubScoreMapFromResult(
            @NonNull Product product,
            @NonNull Version versionForScores,
            @NonNull BenchmarkResultDbEntry resultEntry,
            @NonNull ScoreTreeMode mode,
            @NonNull ResultLevelType emphasizedScoreLevel) {

        File zipFile = new File(resultEntry.getResultFilePath());
        RawMonitoringData rawMonitoringRawData = BenchmarkResultStorageUtil.readRawMonitoringJsonFromResultZip(zipFile);
        BenchmarkRunState state = BenchmarkResultStorageUtil.readBenchmarkRunState(zipFile);
        TestAndPresetType testAndPresetType = resultEntry.getResult().getTestAndPresetType();

        List<SubScoreJson> subScores = resultEntry.getResult().getSubScores();

        // OVERALL-level scores are dropped before either mode runs, so the total never appears as
        // a key or a child.
        JavaUtil.removeIf(subScores, p -> p.getResultType().getResultLevelType().equals(ResultLevelType.OVERALL));

        // Get component test results
        List<SubScoreJson> dependantSubScoreResults = new ArrayList<>();
        switch (mode){
            case FLAT_SUBSCORES:
                return flatSubScoresMap(subScores, emphasizedScoreLevel);
            case COMPLEMENTARY_AND_SUBSCORES_TREE:
            default:{
                for (SubScoreJson subScoreJson : subScores) {
                    ResultBaseType baseType = subScoreJson.getResultType().getResultBaseType();
                    ResultLevelType levelType = baseType.getResultLevelType();

                    if (ResultLevelType.COMPONENT_TEST.equals(levelType)) {
                        dependantSubScoreResults.add(subScoreJson);
                    }

                    // This sort runs after each element is added, so the list ends ordered by
                    // ResultType. The map's keys then keep that order.
                    Collections.sort(dependantSubScoreResults, (o1, o2) ->
                            o1.getResultType().compareTo(o2.getResultType()));
                }

                // When there are no component-test keys, the tree mode yields the same output as
                // FLAT_SUBSCORES.
                if (dependantSubScoreResults.isEmpty()) {
                    // Some tests have no component test result defined.
                    logger.info("No COMPONENT_TEST-level result found for result {}, id {}",
                            testAndPresetType, resultEntry.getId());
                    return flatSubScoresMap(subScores, emphasizedScoreLevel);
                } else {
                    return dependantSubScoresMap(product, versionForScores, testAndPresetType, rawMonitoringRawData, state,
                            dependantSubScoreResults, subScores, emphasizedScoreLevel);
                }
            }
        }

    }

    /**
     * Re-runs the score formulas so the variable graph behind each component-test score can be
     * walked. A component score whose type no evaluated VM state holds is left out of the map. So
     * the map can have fewer keys than dependantSubScoreResults, or none at all.
     */
    private static Map<SubScoreJson, List<SubScoreJson>> dependantSubScoresMap(Product product, Version version, TestAndPresetType testAndPresetType, RawMonitoringData rawMonitoringRawData, BenchmarkRunState state, List<SubScoreJson> dependantSubScoreResults, List<SubScoreJson> subScores, ResultLevelType emphasizedScoreLevel) {
        Map<SubScoreJson, List<SubScoreJson>> subScoreMap;

        ClasspathBenchmarkTestDefRepository repo = new ClasspathBenchmarkTestDefRepository();
        // The formulas are looked up by product, the scores version and the test/preset, so a
        // result is grouped by the formulas of versionForScores.
        ScoreFormulas scoreFormulas = repo.findScoreFormulas(new BenchmarkTestKey(product, version, testAndPresetType));

        // STRICT evaluation over the stored run state, the pass formula and the whole-run
        // formulas. When the zip had no raw monitoring data, null is passed in place of the raw
        // data map.
        ImmutableList<VirtualMachineState> vmStates = new ScoreEvaluator(EvaluationMode.STRICT).evaluate(state,
                repo.getClass(),
                scoreFormulas.getPassFormula(),
                scoreFormulas.getWholeRunFormulas(),
                rawMonitoringRawData != null ? rawMonitoringRawData.getRawDataMap() : null);

        // Build dependency subscore result map for components test results.
        subScoreMap = new LinkedHashMap<>();
        for (SubScoreJson dependantSubScoreResult : dependantSubScoreResults) {
            ResultType resultType = dependantSubScoreResult.getResultType();
            // The first VM state holding the variable wins, and the search order follows the
            // evaluator's list.
            VirtualMachineState vmState = findVMForType(vmStates, resultType);

            if (vmState != null) {
                FmVariable dependantVariable = vmState.dereferenceVariable(resultType);

                // getAllDependencies supplies the variables that make up this score. Only those
                // with a ResultType can be matched back to sub-scores.
                ImmutableSet<FmVariable> dependencies = dependantVariable.getAllDependencies();

                List<SubScoreJson> subScoreResults = findSubScoresFromDependencies(subScores, dependencies);
                // Same level cut-off as the flat mode: a dependency at a level sorting after
                // emphasizedScoreLevel is dropped from the children.
                subScoreResults = JavaUtil.filter(subScoreResults,
                        p -> p.getResultType().getResultLevelType().compareTo(emphasizedScoreLevel) <= 0);

                Collections.sort(subScoreResults, (o1, o2) ->
                        o1.getResultType().compareTo(o2.getResultType()));

                subScoreMap.put(dependantSubScoreResult, subScoreResults);
            }
        }
        return subScoreMap;
    }

    /**
     * Each kept sub-score becomes a key with a new empty list. For example, three sub-scores at or
     * before the emphasized level, out of five, give three keys in ResultType order.
     */
    private static Map<SubScoreJson, List<SubScoreJson>> flatSubScoresMap(List<SubScoreJson> subScores, ResultLevelType emphasizedScoreLevel) {
        Map<SubScoreJson, List<SubScoreJson>> subScoreMap = new LinkedHashMap<>();
        List<SubScoreJson> subScoresFlat = JavaUtil.filter(subScores, p -> p.getResultType().getResultLevelType().compareTo(emphasizedScoreLevel) <= 0);
        Collections.sort(subScoresFlat, (o1, o2) -> o1.getResultType().compareTo(o2.getResultType()));
        for (SubScoreJson subScoreJson : subScoresFlat) {
            subScoreMap.put(subScoreJson, new ArrayList<>());
        }
        return subScoreMap;
    }

    /**
     * Collects, in dependency-set order, every sub-score whose ResultType equals a typed
     * dependency's type. Untyped FmVariable dependencies add nothing. A type present twice in
     * subScoreResults is added twice.
     */
    private static List<SubScoreJson> findSubScoresFromDependencies(List<SubScoreJson> subScoreResults, ImmutableSet<FmVariable> dependencies) {
        List<SubScoreJson> out = new ArrayList<>();
        for (FmVariable dependency : dependencies) {
            if (dependency instanceof FmTypedVariable) {
                FmTypedVariable typedDependency = (FmTypedVariable) dependency;
                ResultType depType = typedDependency.getType();

                for (SubScoreJson e : subScoreResults) {
                    if (e.getResultType().equals(depType)) {
                        out.add(e);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Linear scan that returns null when no state holds the type; the caller then skips that
     * score.
     */
    private static VirtualMachineState findVMForType(ImmutableList<VirtualMachineState> vmStates, ResultType resultType) {
        for (VirtualMachineState vmState : vmStates) {
            if (vmState.hasVariable(resultType)) {
                return vmState;
            }
        }
        return null;
    }

    /**
     * Builds the chart list for one result. A battery test yields the three per-pass charts, or an
     * empty list when its run state cannot be read. Any other test, or one with no test/preset
     * type, gets the time-series charts. That list is empty when the monitoring CSV could not be
     * read.
     */
    public static List<BaseChartData> getChartDataForTest(Context context, BenchmarkResultDbEntry result) {
        ArrayList<BaseChartData> allCharts = new ArrayList<>();

        File resultFile = new File(result.getResultFilePath());
        MonitoringData monitoringData = BenchmarkResultStorageUtil.readMonitoringCsvFromResultZip(resultFile);

        TestAndPresetType testAndPreset = result.getResult().getTestAndPresetType();
        // A missing test/preset type counts as a limited run, so the FPS chart is still tried.
        boolean isUnlimitedRun = testAndPreset != null && UNLIMITED_PRESETS.contains(testAndPreset.getPreset());
        String androidVersion = result.getAndroidVersion();

        if (testAndPreset != null && testAndPreset.isBattery()) {
            BenchmarkRunState runState = BenchmarkResultStorageUtil.readBenchmarkRunState(resultFile);
            if (runState != null) {
                if (testAndPreset.isBattery()) {
                    populateDataForBatteryMultiplePasses(context, allCharts, monitoringData, runState);
                } else {
                    populateDataForNormalTest(context, androidVersion, allCharts, monitoringData, isUnlimitedRun);
                }
            }
        } else {
            populateDataForNormalTest(context, androidVersion, allCharts, monitoringData, isUnlimitedRun);
        }

        return allCharts;
    }

    /**
     * Appends charts in a fixed order: markers, FPS, draw calls, CPU frequency, CPU load, battery
     * temperature, battery level, then one per thermal zone. Each chart is added only if it
     * produced data, so positions in allCharts are not fixed.
     */
    private static void populateDataForNormalTest(Context context, String androidVersion, List<BaseChartData> allCharts, MonitoringData mData, boolean isUnlimitedRun) {
        if (mData == null) return;
        // UiDataTypes resolves a VariableType to its UI data type for the current product.
        UiDataTypes dataTypes = new UiDataTypes(Flamenco.productCtrl().getProduct());

        UiDataParameters params;

        // One params object is shared by every builder call below. The marker and high/low helpers
        // overwrite UiDataType themselves, so each single-value chart must set UiDataType right
        // before its createSingleChartData call.
        params = new UiDataParameters<>();
        params.EventTypeKeepStart = BenchmarkEventType.BEGIN_WORKLOAD_WORK;
        params.EventTypeKeepEnd = BenchmarkEventType.END_WORKLOAD_WORK;
        params.contractSkippedTime = true;
        params.minContractTime = 0;

        // remove workload events that have no matching begin or end event
        handleMissingWorkloadWorkInit(mData);

        // markers
        EventChartData markerChartData = createMarkerChartData(context, mData, params);
        if (!markerChartData.getEvents().isEmpty()) {
            markerChartData.setColor(ResUtils.getColor(context, R.color.flm_almost_black_text));
            allCharts.add(markerChartData);
        }

        // FPS
        if (!isUnlimitedRun) {
            // FPS is charted only for limited presets.
            params.UiDataType = dataTypes.getBy(VariableType.FRAMES_PER_SECOND);
            SingleChartData fpsChartData = createSingleChartData(
                    ChartDataType.getFromIdentifier(context, "FPS"),
                    mData, params);

            if (!fpsChartData.getData().isEmpty()) {
                fpsChartData.setColor(ResUtils.getColor(context, R.color.flm_chart_2));
                allCharts.add(fpsChartData);
            }
        }

        // DrawCalls per frame
        params.UiDataType = dataTypes.getBy(VariableType.DRAWCALLS_PER_FRAME);
        SingleChartData drawCallChartData = createSingleChartData(
                ChartDataType.getFromIdentifier(context, "DRAW_CALLS"),
                mData, params);

        if (!drawCallChartData.getData().isEmpty()) {
            drawCallChartData.setColor(ResUtils.getColor(context, R.color.flm_chart_6));
            allCharts.add(drawCallChartData);
        }

        // core clock
        HiloChartData cpuFreqChartData = createHiloChartData(
                ChartDataType.getFromIdentifier(context, "CPU_FREQUENCY"),
                mData, params, UnitType.MHZ, VariableType.CPU_FREQUENCY, 1000);

        if (!cpuFreqChartData.getAvg().isEmpty()) {
            cpuFreqChartData.setColor(ResUtils.getColor(context, R.color.flm_chart_4));
            allCharts.add(cpuFreqChartData);
        }

        // CPU load
        if (ProductController.versionCompare(androidVersion, "8") < 0) {
            HiloChartData cpuLoadData = createHiloChartData(
                    ChartDataType.getFromIdentifier(context, "CPU"),
                    mData, params, UnitType.PERCENTAGE, VariableType.CPU_LOAD, 1);

            // An all-zero or all-null average series counts as no data, so the chart is omitted.
            if (JavaUtil.any(cpuLoadData.getAvg(), p -> (p != null) && (p > 0))) {
                cpuLoadData.setColor(ResUtils.getColor(context, R.color.flm_chart_5));
                allCharts.add(cpuLoadData);
            }
        }

        // temperature
        params.UiDataType = dataTypes.getBy(VariableType.BATTERY_TEMPERATURE);
        SingleChartData temperatureChartData = createSingleChartData(
                ChartDataType.getFromIdentifier(context, "TEMPERATURE"),
                mData, params);

        if (!temperatureChartData.getData().isEmpty()) {
            temperatureChartData.setColor(ResUtils.getColor(context, R.color.flm_chart_3));
            allCharts.add(temperatureChartData);
        }

        // battery
        params.UiDataType = dataTypes.getBy(VariableType.BATTERY_LEVEL);
        SingleChartData batteryChartData = createSingleChartData(
                ChartDataType.getFromIdentifier(context, "BATTERY"),
                mData, params);
        if (!batteryChartData.getData().isEmpty()) {
            batteryChartData.setColor(ResUtils.getColor(context, R.color.flm_chart_1));
            allCharts.add(batteryChartData);
        }

        // other possible thermal zones
        int startIndex = allCharts.size();
        for (SeriesKey seriesKey : mData.getSeriesKeys()) {
            ThermalZoneSeriesKey tzKey = null;

            // A thermal zone can appear directly or wrapped as a variant of a thermal-zone key.
            // Both forms yield the same zone key.
            if (seriesKey instanceof ThermalZoneSeriesKey) {
                tzKey = (ThermalZoneSeriesKey) seriesKey;
            } else if (seriesKey instanceof VariantSeriesKey){
                VariantSeriesKey variantKey = (VariantSeriesKey) seriesKey;
                if (variantKey.origSeriesKey instanceof ThermalZoneSeriesKey) {
                    tzKey = (ThermalZoneSeriesKey) variantKey.origSeriesKey;
                }
            }

            if (tzKey != null) {
                // the final variable is needed also by the anonymous class
                final ThermalZoneSeriesKey finalTzKey = tzKey;
                // Ad-hoc data type that selects only series for this one zone, whether keyed
                // directly or as a variant. It reads each sample as a double.
                params.UiDataType = new AbstractDataType<Double>() {
                    @Override
                    public UnitType getUnitType() {
                        return UnitType.CELSIUS;
                    }
                    @Override
                    public VariableType getVariableType() {
                        return VariableType.THERMAL_ZONE_TEMPERATURE;
                    }

                    @Override
                    protected boolean isMatch(Series series) {
                        return (series.getKey() instanceof ThermalZoneSeriesKey &&
                                series.getKey().equals(finalTzKey))
                                ||
                                (series.getKey() instanceof VariantSeriesKey &&
                                        ((VariantSeriesKey)series.getKey()).origSeriesKey.equals(finalTzKey));
                    }

                    @Override
                    public Double getSample(int index, List<Series> seriesList) {
                        // The builder must pass exactly the one matching series. Several matches
                        // fail here rather than being merged.
                        if (seriesList.size() != 1) {
                            throw new IllegalArgumentException("Can only handle single series");
                        }

                        return seriesList.get(0).getDoubleValue(index);
                    }
                };

                SingleChartData thermalZoneChartData = createSingleChartData(
                        ChartDataType.getFromIdentifier(context, tzKey.thermalZoneType),
                        mData, params);
                if (!thermalZoneChartData.getData().isEmpty()) {
                    // Colours cycle through the palette by how many charts were added since
                    // startIndex. With a palette of n colours, the (n+1)-th thermal chart reuses
                    // the first colour.
                    int numAdded = allCharts.size() - startIndex;
                    int[] chartColors = context.getResources().getIntArray(R.array.flm_chart_colors);
                    thermalZoneChartData.setColor(chartColors[numAdded % chartColors.length]);
                    allCharts.add(thermalZoneChartData);
                }
            }
        }
    }

    /**
     * Builds three charts over pass index: the score, battery level and battery temperature
     * recorded for each pass. The arrays have runCount + 1 slots. Slots that receive no value stay
     * 0, and every slot is plotted.
     */
    private static void populateDataForBatteryMultiplePasses(Context context, List<BaseChartData> allCharts, MonitoringData mData, BenchmarkRunState runState) {
        if (runState == null || mData == null) return;

        int[] scores = new int[runState.getRunCount()+1];
        int[] batteryLevel = new int[runState.getRunCount()+1];
        int[] temperature = new int[runState.getRunCount()+1];

        for (BenchmarkResult res : runState.getResults()) {
            // Only single-pass overall results fill scores, each at its own pass index. A run
            // count of 3 gives slots 0 to 3.
            if (res.getResultType().getResultBaseType().getResultLevelType() == ResultLevelType.TEST_OVERALL_SINGLE_PASS) {
                scores[res.getPassIndex()] = res.getIntValue();
            }
        }

        Map<SeriesKey, Series> seriesMap = mData.getSeriesMap();

        Series eventsSeries = seriesMap.get(EventSeriesKey.INSTANCE);
        Series batterySeries = findMatchingSeries(VariableType.BATTERY_LEVEL, seriesMap);
        Series tempSeries = findMatchingSeries(VariableType.BATTERY_TEMPERATURE, seriesMap);

        // Without both the battery and temperature series the loop is skipped, and the battery and
        // temperature charts plot only zeros.
        if (batterySeries != null && tempSeries != null) {
            int lastRepeat = -1;
            boolean wantNextSampleData = false;
            int passIndex = 0;
            for (int i = 0; i < mData.getSampleCount(); i++) {
                // This check comes before the event check on the same row, so readings are taken
                // from the first later row where both values are non-null. Example: an event with
                // repeatIndex 0 at row 10 sets the flag, and a row 11 holding "87.6" and "35.2"
                // stores 87 and 35 at passIndex 0.
                if (wantNextSampleData) {
                    String batString = batterySeries.getValue(i);
                    String tempString = tempSeries.getValue(i);
                    if (batString != null && tempString != null) {
                        // The cast to int truncates the parsed value.
                        batteryLevel[passIndex] = (int) Double.parseDouble(batString);
                        temperature[passIndex] = (int) Double.parseDouble(tempString);
                        passIndex++;
                        wantNextSampleData = false;
                    }
                }

                String eventString = eventsSeries.getValue(i);
                if (eventString != null) {
                    Event event = new Event(eventString);
                    logger.info("event @{} repeatIndex: {} lastRepeatIndex: {}", i, event.repeatIndex, lastRepeat);
                    // Only a repeat index larger than any seen before starts a new pass reading.
                    // So repeated events of the same pass, and negative indices, do not move
                    // passIndex.
                    if (event.repeatIndex >= 0 && event.repeatIndex > lastRepeat) {
                        lastRepeat = event.repeatIndex;
                        wantNextSampleData = true;
                    }
                }
            }
        }

        SingleChartData scoresData = new SingleChartData();
        scoresData.setType(ChartDataType.getFromIdentifier(context, "SCORES_PER_PASS"));
        for (int i = 0; i < scores.length; i++) {
            scoresData.addPoint(i, scores[i]);
        }
        allCharts.add(scoresData);

        SingleChartData batteryData = new SingleChartData();
        batteryData.setType(ChartDataType.getFromIdentifier(context, "BATTERY"));
        for (int i = 0; i < batteryLevel.length; i++) {
            batteryData.addPoint(i, batteryLevel[i]);
        }
        allCharts.add(batteryData);

        SingleChartData temperatureData = new SingleChartData();
        temperatureData.setType(ChartDataType.getFromIdentifier(context, "TEMPERATURE"));
        for (int i = 0; i < temperature.length; i++) {
            temperatureData.addPoint(i, temperature[i]);
        }
        allCharts.add(temperatureData);
    }

    /**
     * Emits a labelled marker at the time of each BEGIN_WORKLOAD_WORK event whose workload type
     * the product controller accepts. Rows cleared to null, and all other event types, give no
     * marker.
     */
    private static EventChartData createMarkerChartData(
            final Context context,
            MonitoringData mData,
            UiDataParameters params) {
        final EventChartData markerChartData = new EventChartData();
        markerChartData.setType(ChartDataType.getFromIdentifier(context, "MARKERS"));

        // Replaces the caller's UiDataType with the raw text events type, which later charts in
        // the caller must overwrite.
        params.UiDataType = new UiDataTypeText(UnitType.UNKNOWN,
                VariableType.EVENTS, DataVariant.RAW);

        new UiDataBuilder<String>(params, mData)
                .build(new UiDataBuilder.OutputSampleDelegate<String>() {

                    @Override
                    public boolean sample(
                            UiDataBuilder builder,
                            int index,
                            double relTimeMs,
                            String data) {

                        if (data != null) {
                            Event event = new Event(data);
                            if (event.getType() == BenchmarkEventType.BEGIN_WORKLOAD_WORK) {
                                WorkloadType type = event.getWorkloadType();
                                if (Flamenco.productCtrl().shouldAddEventMarkerForWorkloadStart(type)) {
                                    markerChartData.addStartPoint(Math2.round1000(relTimeMs),
                                            Flamenco.resProvider().getNameForWorkload(type));
                                }
                            }
                        }
                        // Returning true keeps the builder going over the remaining samples.
                        return true;
                    }
                });

        if (!DEBUG_TEST_RESULT_CHART_WITH_LARGE_BOGUS_DATA) {
            if (FORCE_OPTIMAL_DATA_AMOUNT) {
                markerChartData.forceDataAmount(OPTIMAL_MARKER_DATA_AMOUNT);
            }
        } else {
            markerChartData.forceDataAmount(LARGE_BOGUS_MARKER_DATA_AMOUNT);
        }

        return markerChartData;
    }

    /**
     * Fills one chart from three builder passes over the same variable: HIGH, then LOW, then
     * AVERAGE, each value divided by divisor. NaN samples are skipped in every pass.
     */
    private static HiloChartData createHiloChartData(
            ChartDataType type,
            MonitoringData mData,
            UiDataParameters params,
            final UnitType unit,
            final VariableType variable,
            final float divisor) {

        final HiloChartData chartData = new HiloChartData();
        chartData.setType(type);

        params.UiDataType = new UiDataTypeSimple(unit, variable, DataVariant.HIGH);
        new UiDataBuilder<Double>(params, mData)
                .build(new UiDataBuilder.OutputSampleDelegate<Double>() {
                    @Override
                    public boolean sample(
                            UiDataBuilder builder,
                            int index,
                            double relTimeMs,
                            Double data) {

                        if(!Double.isNaN(data)) {
                            // Only the HIGH pass adds points, so it fixes the x positions and the
                            // number of points.
                            chartData.addPoint(Math2.round1000(relTimeMs), data.floatValue() / divisor, 0, 0);
                        }

                        return true;
                    }
                });

        params.UiDataType = new UiDataTypeSimple(unit, variable, DataVariant.LOW);
        new UiDataBuilder<Double>(params, mData)
                .build(new UiDataBuilder.OutputSampleDelegate<Double>() {

                    // The counter is per pass and counts only non-NaN samples. The n-th such LOW
                    // value is written to the n-th slot made by the HIGH pass. So the HIGH pass
                    // must run first, and slots line up only if both variants skip the same
                    // samples.
                    AtomicInteger counter = new AtomicInteger(0);

                    @Override
                    public boolean sample(
                            UiDataBuilder builder,
                            int index,
                            double relTimeMs,
                            Double data) {

                        if (!Double.isNaN(data)) {
                            chartData.getLow().set(counter.getAndIncrement(), data.floatValue() / divisor);
                        }
                        return true;
                    }
                });


        params.UiDataType = new UiDataTypeSimple(unit, variable, DataVariant.AVERAGE);
        new UiDataBuilder<Double>(params, mData)
                .build(new UiDataBuilder.OutputSampleDelegate<Double>() {

                    // Same by-position write as the LOW pass, into the average list.
                    AtomicInteger counter = new AtomicInteger(0);

                    @Override
                    public boolean sample(
                            UiDataBuilder builder,
                            int index,
                            double relTimeMs,
                            Double data) {

                        if (!Double.isNaN(data)) {
                            chartData.getAvg().set(counter.getAndIncrement(), data.floatValue() / divisor);
                        }
                        return true;
                    }
                });

        // Trimming happens after all three passes, so high, low and average are reduced together.
        if (DEBUG_TEST_RESULT_CHART_WITH_LARGE_BOGUS_DATA) {
            chartData.forceDataAmount(LARGE_BOGUS_DATA_AMOUNT);
        } else if (FORCE_OPTIMAL_DATA_AMOUNT) {
            chartData.forceDataAmount(OPTIMAL_DATA_AMOUNT);
        }
        return chartData;
    }

    /**
     * Runs one builder pass with the UiDataType already set on params. It adds a point for each
     * non-NaN sample and then trims the chart to the configured amount.
     */
    private static SingleChartData createSingleChartData(
            ChartDataType type,
            MonitoringData mData,
            UiDataParameters params) {

        final SingleChartData chartData = new SingleChartData();
        chartData.setType(type);

        new UiDataBuilder<Double>(params, mData)
                .build(new UiDataBuilder.OutputSampleDelegate<Double>() {
                    @Override
                    public boolean sample(
                            UiDataBuilder builder,
                            int index,
                            double relTimeMs,
                            Double data) {

                        if (!Double.isNaN(data)) {
                            chartData.addPoint(Math2.round1000(relTimeMs), data.floatValue());
                        }

                        return true;
                    }
                });

        if (DEBUG_TEST_RESULT_CHART_WITH_LARGE_BOGUS_DATA) {
            chartData.forceDataAmount(LARGE_BOGUS_DATA_AMOUNT);
        } else if (FORCE_OPTIMAL_DATA_AMOUNT) {
            chartData.forceDataAmount(OPTIMAL_DATA_AMOUNT);
        }
        return chartData;
    }

    /**
     * Scans the last EVENTS series found in the map and tracks, per workload set, the last row of
     * each of its END and BEGIN events. The END row is stored in startIndex and the BEGIN row in
     * endIndex. A set with both kinds recorded keeps all its rows. When no EVENTS series exists,
     * nothing changes.
     */
    private static void handleMissingWorkloadWorkInit(MonitoringData mData) {
        Map<SeriesKey, Series> seriesMap = mData.getSeriesMap();

        class WorkloadIndexes {
            private int startIndex = -1, endIndex = -1;
        }

        Map<Object, WorkloadIndexes> tracker = new HashMap<>();
        Series eventsSeries = null;
        // The scan does not stop at a match, so with several EVENTS keys the last one in map
        // iteration order is used.
        for (SeriesKey key : seriesMap.keySet()) {
            if (key.getVariableType() == VariableType.EVENTS) {
                eventsSeries = seriesMap.get(key);
            }
        }

        if (eventsSeries != null) {
            for (int i = 0; i < eventsSeries.samples.size(); i++) {
                String eventString = eventsSeries.getValue(i);
                if (eventString != null) {
                    Event event = new Event(eventString);
                    WorkloadIndexes workloadIndexes;
                    if (event.type == BenchmarkEventType.END_WORKLOAD_WORK) {
                        // A later END event for the same set overwrites the recorded row. So only
                        // the last occurrence of each kind can be cleared below.
                        workloadIndexes = tracker.get(event.getWorkloadSet());
                        if (workloadIndexes == null) {
                            workloadIndexes = new WorkloadIndexes();
                        }
                        workloadIndexes.startIndex = i;
                        tracker.put(event.getWorkloadSet(), workloadIndexes);
                    } else if (event.type == BenchmarkEventType.BEGIN_WORKLOAD_WORK) {
                        workloadIndexes = tracker.get(event.getWorkloadSet());
                        if (workloadIndexes == null) {
                            workloadIndexes = new WorkloadIndexes();
                        }
                        workloadIndexes.endIndex = i;
                        tracker.put(event.getWorkloadSet(), workloadIndexes);
                    }
                }
            }

            // Remove events that don't have a matching start or end marker.
            for (WorkloadIndexes workloadIndexes : tracker.values()) {
                // A workload set seen with only one kind of event has that one row cleared in
                // the samples, so the other rows keep their positions.
                if ((workloadIndexes.startIndex == -1) && (workloadIndexes.endIndex > -1)) {
                    // Example: a set with a BEGIN at row 12 and no END has only endIndex set, so
                    // row 12 becomes null.
                    eventsSeries.samples.set(workloadIndexes.endIndex, null);
                } else if ((workloadIndexes.endIndex == -1) && (workloadIndexes.startIndex > -1)) {
                    eventsSeries.samples.set(workloadIndexes.startIndex, null);
                }
            }
        }
    }

    /**
     * Returns the series of the first key with the given variable type, in map iteration order, or
     * null when none matches.
     */
    public static Series findMatchingSeries(VariableType type,
                                             Map<SeriesKey, Series> seriesMap) {
        for (SeriesKey key : seriesMap.keySet()) {
            if (key.getVariableType() == type) {
                return seriesMap.get(key);
            }
        }
        return null;
    }
}
