/*
 * Builds the data for one benchmark-result card from a stored result entry and carries it across a
 * Parcel. The static factory `from` gets the test name, spec URL and score-tree settings from the
 * Flamenco controllers, then turns the helper's sub-score tree into view-model entries. Each entry
 * maps a main score to its dependency scores. The map is a LinkedHashMap, so the card shows
 * entries in insertion order: the overall entry first when the test has one, then main scores in
 * the helper's order. `writeToParcel` and the Parcel constructor must handle fields in the same
 * order.
 */
package com.nornetec.flamenco.model.result.cardinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.results.ResultDataHelper;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.SubScoreVM;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BenchmarkResultCardInfo extends BaseCardInfo implements Parcelable {

    @Nullable
    private final ResultType overallResultType;
    @NonNull
    private final TestAndPresetType testAndPresetType;
    @NonNull
    private final String name;
    @NonNull
    private final String date;
    @Nullable
    private final Double overallScore;
    @NonNull
    private final Map<SubScoreVM, List<SubScoreVM>> scoreMap;
    @Nullable
    private final DeviceJson device;
    private final boolean showDetails;
    @Nullable
    private final String tecSpecUrl;

    /**
     * The only mutable field. It starts false from the factory path but is parcelled, so a
     * recreated card keeps its expanded state.
     */
    private boolean expanded;

    private BenchmarkResultCardInfo(@NonNull TestAndPresetType testAndPresetType, @NonNull String name,
                                    @NonNull String date, @NonNull Map<SubScoreVM, List<SubScoreVM>> scoreMap,
                                    @Nullable ResultType overallResultType, @Nullable Double overallScore,
                                    @Nullable String tecSpecUrl, @Nullable DeviceJson device, boolean showDetails) {
        super(BENCH_RESULT_SCORE_DETAILS, 0);
        this.overallResultType = overallResultType;
        this.testAndPresetType = testAndPresetType;
        this.name = name;
        this.date = date;
        this.overallScore = overallScore;
        this.scoreMap = scoreMap;
        this.tecSpecUrl = tecSpecUrl;
        this.device = device;
        this.showDetails = showDetails;
        expanded = false;
    }

    /**
     * Does all lookups at build time, so the card holds plain values afterwards. The score tree is
     * built with the product, version, tree mode and minimum sub-score level for this test.
     */
    public static BenchmarkResultCardInfo from(@NonNull Context context, @NonNull BenchmarkResultDbEntry resultData,
                                               @Nullable DeviceJson device, boolean showDetails) {
        ResultJson result = resultData.getResult();
        TestAndPresetType test = result.getTestAndPresetType();

        String name = Flamenco.resProvider().getTestName(test);
        Map<SubScoreJson, List<SubScoreJson>> scoreMap = ResultDataHelper.buildSubScoreMapFromResult(
                Flamenco.productCtrl().getProduct(),
                Flamenco.productCtrl().getProductVersion(),
                resultData,
                Flamenco.productCtrl().getScoreTreeModeForTest(test),
                Flamenco.productCtrl().getMinLevelSubScoreForTest(test));

        Map<SubScoreVM, List<SubScoreVM>> scoreMapVM = new LinkedHashMap<>();

        String tecSpecUrl = Flamenco.resProvider().getTecSpecUrlForJavaConst(test);
        ResultType resultType = null;
        Double overallScore = null;

        // Tests listed without an overall score leave resultType and overallScore null.
        // getScoreFormatted then returns "" and isCapped returns false. Other tests get an overall
        // entry first, with an empty dependency list.
        if (!Flamenco.productCtrl().getTestsWithoutOverallScore().contains(test)) {
            resultType = TestDb.getResultTypeByTestAndLevel(result.getTestAndPresetType(), ResultLevelType.OVERALL);
            // Widened to a boxed Double so that null can mean the test has no overall score.
            overallScore = (double) result.getOverallScore();
            scoreMapVM.put(SubScoreVM.overallFrom(context, result), new ArrayList<>());
        }

        // Each main score is added after the overall entry in the helper map's iteration order.
        // Its dependencies are converted at DEPENDENCY level and keep their list order.
        for (Map.Entry<SubScoreJson, List<SubScoreJson>> subScoreJsonListEntry : scoreMap.entrySet()) {
            SubScoreJson mainScoreJson = subScoreJsonListEntry.getKey();
            List<SubScoreJson> dependencies = subScoreJsonListEntry.getValue();

            SubScoreVM mainScoreVM = SubScoreVM.from(mainScoreJson, SubScoreVM.Level.MAIN);

            List<SubScoreVM> dependenciesVM = new ArrayList<>();
            for (SubScoreJson dependency : dependencies) {
                dependenciesVM.add(SubScoreVM.from(dependency, SubScoreVM.Level.DEPENDENCY));
            }
            scoreMapVM.put(mainScoreVM, dependenciesVM);
        }

        String dateTime = resultData.getLocalDateTime();
        return new BenchmarkResultCardInfo(test, name, dateTime, scoreMapVM,
                resultType, overallScore, tecSpecUrl, device, showDetails);
    }

    @Nullable
    public ResultType getOverallResultType() {
        return overallResultType;
    }

    @NonNull
    public TestAndPresetType getTestAndPresetType() {
        return testAndPresetType;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getDate() {
        return date;
    }

    @Nullable
    public Double getOverallScore() {
        return overallScore;
    }

    /**
     * Returns an empty string when either the score or its result type is missing; otherwise the
     * result type's local formatter produces the text.
     */
    public CharSequence getScoreFormatted() {
        return (overallScore == null || overallResultType == null) ?
                "" : overallResultType.getFormatterLocal().format(overallScore, true);
    }

    @NonNull
    public Map<SubScoreVM, List<SubScoreVM>> getScoreMap() {
        return scoreMap;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Package-private check that delegates to JavaUtil.isTreeFlat on the view-model map.
     */
    boolean isScoreMapFlat() {
        return JavaUtil.isTreeFlat(scoreMap);
    }

    /**
     * A cap of zero or less counts as no cap, and the comparison is strict. With cap 5000, a score
     * of 5200 is capped and a score of exactly 5000 is not.
     */
    public boolean isCapped() {
        int scoreCap = Flamenco.resProvider().getScoreCapForTest(testAndPresetType.getJavaConstantName());
        return overallScore != null && scoreCap > 0 && overallScore > scoreCap;
    }

    @Nullable
    public String getTecSpecUrl() {
        return tecSpecUrl;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    @Nullable
    public DeviceJson getDevice() {
        return device;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The nullable result type is written as its constant name or a null string. The Parcel
        // constructor checks for null before looking the name up in TestDb.
        dest.writeString(overallResultType != null ? overallResultType.getJavaConstantName() : null);
        dest.writeString(testAndPresetType.getJavaConstantName());
        dest.writeString(name);
        dest.writeString(date);
        // Written as a Serializable so that a null Double comes back as null, not as a default
        // number.
        dest.writeSerializable(overallScore);

        // The map is written as a count followed by key/list pairs. Reading them back into a
        // LinkedHashMap keeps the card's entry order.
        dest.writeInt(scoreMap.size());
        for (Map.Entry<SubScoreVM, List<SubScoreVM>> subscoreTree : scoreMap.entrySet()) {
            dest.writeParcelable(subscoreTree.getKey(), 0);
            dest.writeTypedList(subscoreTree.getValue());
        }

        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeString(this.tecSpecUrl);
        dest.writeParcelable(this.device, 0);
        dest.writeByte(this.showDetails ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the write order: base fields, result type, test, name, date, score, map,
     * expanded, URL, device, showDetails. Any new field must be added at the same position on both
     * sides.
     */
    protected BenchmarkResultCardInfo(Parcel in) {
        super(in);
        String overallResultType = in.readString();
        this.overallResultType = overallResultType != null ?
                TestDb.findResultTypeByJavaConstantName(overallResultType) : null;
        this.testAndPresetType = TestDb.findTestByJavaConstantName(in.readString());
        this.name = in.readString();
        this.date = in.readString();
        this.overallScore = (Double) in.readSerializable();

        int scoreMapSize = in.readInt();
        // Sized from the written count, which is also the loop bound for reading the key/list
        // pairs.
        scoreMap = new LinkedHashMap<>(scoreMapSize);
        for (int i = 0; i < scoreMapSize; i++) {
            scoreMap.put(in.readParcelable(SubScoreVM.class.getClassLoader()), in.createTypedArrayList(SubScoreVM.CREATOR));
        }

        this.expanded = in.readByte() != 0;
        this.tecSpecUrl = in.readString();
        this.device = in.readParcelable(DeviceJson.class.getClassLoader());
        this.showDetails = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BenchmarkResultCardInfo> CREATOR = new Parcelable.Creator<BenchmarkResultCardInfo>() {
        @Override
        public BenchmarkResultCardInfo createFromParcel(Parcel source) {
            return new BenchmarkResultCardInfo(source);
        }

        @Override
        public BenchmarkResultCardInfo[] newArray(int size) {
            return new BenchmarkResultCardInfo[size];
        }
    };
}
