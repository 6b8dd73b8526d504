package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.results.formatter.SimpleResultFormatter;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;

import java.util.List;
import java.util.Map;

/**
 * View model for a result box, holding a main result and optionally a paired one. The pair's
 * second element is ResultData.IRRELEVANT, or null, when there is no pairing.
 */
public class ResultBoxVM {

    @NonNull
    private final PairP<ResultData, ResultData> dataPair;
    private final Long resultId;
    @Nullable
    private final Long pairedResultId;
    private final String testTitle, testSubtitle;
    @Nullable
    private final String testNamePaired;
    private final TestAndPresetType tpt;
    @Nullable
    private final TestAndPresetType tptPaired;

    private int resultScoreCap;
    private int resultPairedScoreCap;

    private BenchmarkResultDbEntry result;
    @Nullable
    private BenchmarkResultDbEntry resultPaired;

    private Map<SubScoreJson, List<SubScoreJson>> resultSubscoreMap;
    @Nullable
    private Map<SubScoreJson, List<SubScoreJson>> resultPairedSubscoreMap;

    public ResultBoxVM(@NonNull ResultData rd) {
        this(PairP.create(rd, ResultData.IRRELEVANT));
    }

    /**
     * constructor
     *
     * @param dataPair {@link PairP} containing
     *                 {@link PairP#first} result data for the main test
     *                 {@link PairP#second} result data for the paired test
     */
    public ResultBoxVM(@NonNull PairP<ResultData, ResultData> dataPair) {
        this.dataPair = dataPair;

        //METADATA
        this.resultId = this.dataPair.first.resultId;
        // getTestByJavaConstantName is used for the main test and findTestByJavaConstantName for
        // the paired one. A null paired type leaves the paired name as null and the paired cap at
        // 0.
        this.tpt = TestDb.getTestByJavaConstantName(this.dataPair.first.tpt);
        this.testTitle = Flamenco.resProvider().getTestName(tpt);
        this.testSubtitle = Flamenco.resProvider().getTestName(tpt);
        // The main cap is looked up by type, while the paired cap is looked up by constant name.
        this.resultScoreCap = Flamenco.resultsCtrl().getScoreCapForTest(tpt);

        this.pairedResultId =
                !isIrrelevantValue(this.dataPair.second) ? this.dataPair.second.resultId : null;
        this.tptPaired = !isIrrelevantValue(this.dataPair.second) ?
                TestDb.findTestByJavaConstantName(this.dataPair.second.tpt) : null;

        this.testNamePaired = tptPaired != null ? Flamenco.resProvider().getTestName(tptPaired) :
                null;
        this.resultPairedScoreCap = tptPaired != null ? Flamenco.resultsCtrl()
                .getScoreCapForTest(tptPaired.getJavaConstantName()) : 0;
    }

    //used to check if the data is missing or marked as irrelevant
    private boolean isIrrelevantValue(ResultData data) {
        return data == null || data == ResultData.IRRELEVANT;
    }

    /**
     * function used to bind the result values to the viewModel when the result has arrived from
     * the asynchronous operation NOTE: the subscoreMap needs to be populated, otherwise provide
     * an empty map, in order for the view model to be considered ready. If the result or the map
     * is null the previously bound map is kept
     *
     * @param result benchmarkResultDbEntry
     */
    public void bindResult(BenchmarkResultDbEntry result,
            final Map<SubScoreJson, List<SubScoreJson>> resultSubscoreMap) {
        this.result = result;
        if (result == null || resultSubscoreMap == null) {
            return;
        }
        this.resultSubscoreMap = resultSubscoreMap;
    }

    /**
     * Unlike bindResult, this overwrites both fields unconditionally, including with null.
     */
    public void bindResultPaired(@Nullable BenchmarkResultDbEntry resultPaired,
            @Nullable Map<SubScoreJson, List<SubScoreJson>> resultPairedSubscoreMap) {
        this.resultPaired = resultPaired;
        this.resultPairedSubscoreMap = resultPairedSubscoreMap;
    }

    public Long getResultId() {
        return resultId;
    }

    @Nullable
    public Long getPairedResultId() {
        return pairedResultId;
    }

    public TestAndPresetType getTestAndPresetType() {
        return tpt;
    }

    @Nullable
    public TestAndPresetType getTestAndPresetTypePaired() {
        return tptPaired;
    }

    /**
     * if the paired result is not provided it will be considered ready only the first result
     *
     * @return if the result were bound and are ready for display
     */
    public boolean isReady() {
        return result != null && resultSubscoreMap != null && (isIrrelevantValue(dataPair
                .second) || (resultPaired != null && resultPairedSubscoreMap != null));
    }

    /**
     * @return if the tree map of the main result is flat
     */
    public boolean isResultSubscoreMapFlat() {
        // A missing map counts as flat.
        return resultSubscoreMap == null || JavaUtil.isTreeFlat(resultSubscoreMap);
    }

    /**
     * @return if the tree map of the pair result is flat
     */
    public boolean isResultPairedSubscoreMapFlat() {
        return resultPairedSubscoreMap == null || JavaUtil.isTreeFlat(resultPairedSubscoreMap);
    }

    public String getTestTitle() {
        return testTitle;
    }

    public String getTestSubtitle() {
        return testSubtitle;
    }

    @Nullable
    public String getTestNamePaired() {
        return testNamePaired;
    }

    public BenchmarkResultDbEntry getResult() {
        return result;
    }

    public int getResultScoreCap() {
        return resultScoreCap;
    }

    public int getResultPairedScoreCap() {
        return resultPairedScoreCap;
    }

    @Nullable
    public BenchmarkResultDbEntry getResultPaired() {
        return resultPaired;
    }

    public Map<SubScoreJson, List<SubScoreJson>> getResultSubscoreMap() {
        return resultSubscoreMap;
    }

    @Nullable
    public Map<SubScoreJson, List<SubScoreJson>> getResultPairedSubscoreMap() {
        return resultPairedSubscoreMap;
    }

    public PairP<ResultData, ResultData> getTPTPair() {
        return dataPair;
    }

    public boolean showOverallScore() {
        JavaUtil.checkNotNull(tpt, "TestAndPresetType is null");
        return !Flamenco.productCtrl().getTestsWithoutOverallScore().contains(tpt);
    }

    public CharSequence formatOverallScore(int overallScore) {
        return getOverallScoreFormatter().format(overallScore, true);
    }

    /**
     * @return if the circularProgressView should be shown
     */
    public boolean showScoreCircularProgress() {
        return getOverallScoreFormatter() instanceof SimpleResultFormatter;
    }

    /**
     * @param overallScore score of the result
     * @return if the score should be animated
     */
    public boolean shouldAnimateScore(int overallScore) {
        // Zero and negative scores are never animated, whatever the formatter allows.
        return getOverallScoreFormatter().isValueAnimatable(overallScore) && overallScore > 0;

    }

    private ResultFormatterLocal getOverallScoreFormatter() {
        return Flamenco.resultsCtrl().getFormatterForOverallResultInTest(tpt);
    }

    /**
     * wrapper over resultId and TestAndPresetType
     */
    public static class ResultData implements Parcelable {
        /**
         * Sentinel compared by identity in isIrrelevantValue. An equal ResultData with null fields
         * that was created separately, for example one rebuilt from a Parcel, is not treated as
         * irrelevant.
         */
        public static final ResultData IRRELEVANT = new ResultData();


        public final String tpt;
        public final Long resultId;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tpt);
            // writeValue and readValue preserve a null resultId. The read order must match the
            // write order: tpt first, then resultId.
            dest.writeValue(this.resultId);
        }

        public ResultData(String tpt, Long resultId) {
            this.tpt = tpt;
            this.resultId = resultId;
        }

        //used to indicate that this is not a relevant result and should be treated as such
        public ResultData() {
            tpt = null;
            resultId = null;
        }

        protected ResultData(Parcel in) {
            this.tpt = in.readString();
            this.resultId = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Creator<ResultData> CREATOR = new Creator<ResultData>() {
            @Override
            public ResultData createFromParcel(Parcel source) {
                return new ResultData(source);
            }

            @Override
            public ResultData[] newArray(int size) {
                return new ResultData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ResultData that = (ResultData) o;

            if (tpt != null ? !tpt.equals(that.tpt) : that.tpt != null) {
                return false;
            }
            return resultId != null ? resultId.equals(that.resultId) : that.resultId == null;

        }

        @Override
        public int hashCode() {
            int result = tpt != null ? tpt.hashCode() : 0;
            result = 31 * result + (resultId != null ? resultId.hashCode() : 0);
            return result;
        }
    }
}
