/*
 * Turns a list of test results into chart models for a score comparison card. It makes one chart
 * for the overall score when the test has one, then one chart per sub score result type. Sub
 * scores from all results are grouped by result type in first-seen order, and each sub score
 * remembers the result it came from, so its label, color and bar size come from that result. A
 * local LabelApplier picks labels, colors and value formatting by comparison mode. Each chart is
 * tagged with a ScoreDisplayLevel, which the card uses to decide what stays visible when
 * collapsed.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.comparison.ScoreComparisonMode;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.ui.components.ChartPerformanceView;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.ScoreUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreChartVM {
    private static final Logger log = LoggerFactory.getLogger(ScoreChartVM.class);

    private
    @NonNull
    final ChartPerformanceView.Data chartData;
    private
    @NonNull
    final ScoreDisplayLevel level;

    public ScoreChartVM(@NonNull ChartPerformanceView.Data chartData, @NonNull ScoreDisplayLevel level) {
        this.chartData = chartData;
        this.level = level;
    }

    public @NonNull ChartPerformanceView.Data getChartData() {
        return chartData;
    }

    public @NonNull ScoreDisplayLevel getLevel() {
        return level;
    }

    /**
     * Per-mode hooks: the first appends one label, one color resource and one size, keeping those
     * lists index-aligned with the values, and the second sets the chart's formatter and its label
     * and legend flags.
     */
    private interface LabelApplier {
        void addLabelColorAndSize(@NonNull ResultJson result, @NonNull List<String> labels, @NonNull List<Integer> colors, @NonNull List<Float> sizes);

        void addFormatter(@NonNull ResultType resultType, @NonNull ChartPerformanceView.Data data);
    }

    public static List<ScoreChartVM> buildListFromResults(@NonNull final Context context, @NonNull final List<ResultJson> results,
                                                           @NonNull final Map<String, Integer> colorResMap, @NonNull final ScoreComparisonMode mode) {
        final List<ScoreChartVM> out = new ArrayList<>();
        // Empty input gives an empty list and avoids reading the first result below.
        if (results.isEmpty()) {
            return out;
        }
        // The first result's test type is used for every result, both to find the overall result
        // type and to choose which sub score level to extract.
        TestAndPresetType apiType = results.get(0).getTestAndPresetType();
        final ResultType overallType = TestDb.getResultTypeByTestAndLevel(apiType, ResultLevelType.OVERALL);

        // For tests listed without an overall score, the overall chart is skipped and TEST_PART
        // sub scores are used in place of COMPONENT_TEST ones.
        final boolean isDisplayedOverallTest =
            !Flamenco.productCtrl().getTestsWithoutOverallScore().contains(apiType);

        // LinkedHashMap keeps result types in the order they are first met, and that order becomes
        // the order of the sub score charts.
        final Map<ResultType, List<SubScoreJson>> subScoresMap = new LinkedHashMap<>();
        // IdentityHashMap keys on object identity, so two sub scores that compare equal still map
        // to their own results.
        final Map<SubScoreJson, ResultJson> subScoreOwnerResultJson = new IdentityHashMap<>();
        for (ResultJson one : results) { // Group sub scores by result type and remember the result owning each one
            for (SubScoreJson subScoreJson : ScoreUtils.extract(one.getSubScores(),
                isDisplayedOverallTest ? ResultLevelType.COMPONENT_TEST : ResultLevelType.TEST_PART)) {
                final List<SubScoreJson> subScores = JavaUtil.computeIfAbsent(subScoresMap, subScoreJson.getResultType(), type -> new ArrayList<>());
                subScores.add(subScoreJson);

                // A result with no device info is only logged; it is still mapped here and later
                // gets an empty label and a black color in device mode.
                if(one.getResultDeviceInfo() == null) {
                    log.error("Result without device info: {}", one);
                }
                subScoreOwnerResultJson.put(subScoreJson, one);
            }
        }

        LabelApplier labelApplier = new LabelApplier() {
            @Override
            public final void addLabelColorAndSize (@NonNull ResultJson result, @NonNull List<String> labels, @NonNull List<Integer> colors, @NonNull List<Float> sizes) {
                switch (mode) {
                    case COMPARE_OS_VERSIONS: {
                        labels.add(result.getOsVersionFormatted(context.getString(R.string.flm_compare_os_version_any)));
                        // Colors are keyed by major OS version, and an unknown version falls back
                        // to black.
                        colors.add(JavaUtil.valueOrDefault(colorResMap.get(result.getOsVersionMajor()), R.color.black));
                        // The aggregate "ALL" row is drawn at 1.2 times the normal size, and every
                        // other row at 1.
                        if ("ALL".equals(result.getOsVersion())) {
                            sizes.add(1.2f);
                        } else {
                            sizes.add(1f);
                        }
                        break;
                    }
                    case COMPARE_DEVICES: {
                        final DeviceJsonMinimal deviceInfo = result.getResultDeviceInfo();
                        if (deviceInfo != null) {
                            labels.add(deviceInfo.getName());
                            // The device id is turned into a string key, so id 7 looks up "7"; a
                            // missing key gives R.color.black.
                            colors.add(JavaUtil.valueOrDefault(colorResMap.get(String.valueOf(deviceInfo.getId())), R.color.black));
                        } else {
                            labels.add("");
                            colors.add(R.color.black);
                        }
                        sizes.add(1f);
                        break;
                    }
                }
            }

            @Override public void addFormatter(@NonNull final ResultType resultType, @NonNull final ChartPerformanceView.Data data) {
                switch (mode) {
                    case COMPARE_OS_VERSIONS: {
                        // In both modes the value is printed with the result type's local
                        // formatter; the modes differ only in the label and legend flags.
                        final IValueFormatter defaultFormatter = new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                return formatValue(value).toString();
                            }

                            private CharSequence formatValue(float value) {
                                return resultType.getFormatterLocal().format(value, false);
                            }
                        };
                        data.valueFormatter = defaultFormatter;
                        // OS version mode names bars by label and shows no legend, while device
                        // mode below does the reverse.
                        data.useLabels = true;
                        data.useLegend = false;
                        break;
                    }
                    case COMPARE_DEVICES: {
                        final IValueFormatter defaultFormatter = new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                return formatValue(value).toString();
                            }

                            private CharSequence formatValue(float value) {
                                return resultType.getFormatterLocal().format(value, false);
                            }
                        };
                        data.valueFormatter = defaultFormatter;
                        data.useLabels = false;
                        data.useLegend = true;
                        break;
                    }
                }
            }
        };

        // build the overall score chart: one overall score per result
        ScoreDisplayLevel level = isDisplayedOverallTest ? ScoreDisplayLevel.SUB_MAIN : ScoreDisplayLevel.MAIN;
        // The overall chart is always MAIN, while sub score charts use level: SUB_MAIN when an
        // overall chart exists, so they sit behind the expand button, and MAIN when it does not.
        if (isDisplayedOverallTest) {
            String title = context.getString(R.string.flm_overall_score);
            final List<Float> values = new ArrayList<>();
            final List<String> labels = new ArrayList<>();
            final List<Integer> colors = new ArrayList<>();
            final List<Float> sizes = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                ResultJson one = results.get(i);
                // One bar per result, in input order, so labels, colors and sizes line up with
                // values by index.
                values.add((float) one.getOverallScore());
                labelApplier.addLabelColorAndSize(one, labels, colors, sizes);
            }
            ChartPerformanceView.Data data = new ChartPerformanceView.Data(values, labels, colors, title, sizes);
            labelApplier.addFormatter(overallType, data);
            out.add(new ScoreChartVM(data, ScoreDisplayLevel.MAIN));
        }

        // build sub scores
        for (Map.Entry<ResultType, List<SubScoreJson>> entry : subScoresMap.entrySet()) {
            // For example, results A and B that each have sub scores of types X and Y give an
            // overall chart [A, B], then chart X [A.x, B.x] and chart Y [A.y, B.y].
            final ResultType resultType = entry.getKey();
            List<SubScoreJson> subs = entry.getValue();
            final List<Float> values = new ArrayList<>();
            final List<String> labels = new ArrayList<>();
            final List<Integer> colors = new ArrayList<>();
            final List<Float> sizes = new ArrayList<>();

            for (int i = 0; i < subs.size(); i++) {
                SubScoreJson sub = subs.get(i);
                values.add((float) sub.getScore());
                // The owner lookup returns the result this sub score was extracted from, and every
                // grouped sub score was put into that map above.
                labelApplier.addLabelColorAndSize(subScoreOwnerResultJson.get(sub), labels, colors, sizes);
            }
            // The chart title comes from the result type's display name, not from the first sub
            // score.
            String title = Flamenco.resProvider().getResultName(resultType);
            ChartPerformanceView.Data data = new ChartPerformanceView.Data(values, labels, colors, title, sizes);
            labelApplier.addFormatter(resultType, data);
            out.add(new ScoreChartVM(data, level));
        }

        return out;
    }
}
