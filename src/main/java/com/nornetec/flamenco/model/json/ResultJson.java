/*
 * Represents one benchmark result: an overall score, a list of sub scores, the test type, an OS
 * version and type, two ranks and optional info about the device that produced it. It can be bound
 * from JSON, and the static factory of builds it from a finished BenchmarkRunState. That factory
 * collects workload result items and run scores into sub scores, keeping out unknown types and
 * overall or single-pass levels, and reads the overall score on its own.
 * getOverallScoreWithCapCheck limits the overall score with a reference cap from
 * DeviceListMetadata or a local cap for the test. The instance moves through a Parcel in a fixed
 * field order.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadResultItem;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.util.PairP;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultJson implements Parcelable {

    public final static Logger log = LoggerFactory.getLogger(ResultJson.class);

    /**
     * Placeholder instance, mapped to null by {@link #nullIrrelevant(ResultJson)}.
     */
    public static final ResultJson IRRELEVANT = new ResultJson();

    /**
     * Compares by reference, so only the IRRELEVANT object itself becomes null. A different
     * ResultJson that is equal to it by equals is returned unchanged.
     */
    @Nullable
    public static ResultJson nullIrrelevant(@Nullable ResultJson json) {
        if (json == IRRELEVANT) {
            return null;
        }
        return json;
    }

    /**
     * Sub scores whose base type is in this list are dropped by acceptedSubScore.
     */
    private static final List<ResultBaseType> excludedSubScoresBaseTypes = Arrays.asList(
            ResultBaseType.UNKNOWN);

    /**
     * Result types at these levels are kept out of subScores. of() stores the overall value in
     * overallScore instead.
     */
    private static final List<ResultLevelType> excludedSubscoreLevels = Arrays.asList(
            ResultLevelType.UNKNOWN,
            ResultLevelType.OVERALL,
            ResultLevelType.TEST_OVERALL_SINGLE_PASS,
            ResultLevelType.COMPONENT_TEST_SINGLE_PASS
    );

    /**
     * Overall score of the result.
     */
    private int overallScore;

    /**
     * Sub scores of the result.
     */
    private List<SubScoreJson> subScores = new ArrayList<>();

    private TestAndPresetType testAndPresetType;

    /**
     * Os version identifier, "ALL" for all versions.
     */
    private String osVersion;

    private String osType;

    /**
     * Ranking position in the category.
     */
    private int rankInCategory;

    /**
     * Ranking position overall.
     */
    private int rankOverall;

    @Nullable
    private DeviceJsonMinimal resultDeviceInfo;

    public ResultJson() {
    }

    public ResultJson(final int overallScore, final TestAndPresetType testAndPresetType, final String osVersion, final String osType) {
        this.overallScore = overallScore;
        this.testAndPresetType = testAndPresetType;
        this.osVersion = osVersion;
        this.osType = osType;
    }

    public ResultJson(final int overallScore, final List<SubScoreJson> subScores, final TestAndPresetType testAndPresetType, final String osVersion, final String osType) {
        this.overallScore = overallScore;
        this.subScores = subScores;
        this.testAndPresetType = testAndPresetType;
        this.osVersion = osVersion;
        this.osType = osType;
    }

    public int getOverallScore() {
        return overallScore;
    }

    public void setOverallScore(int overallScore) {
        this.overallScore = overallScore;
    }

    public List<SubScoreJson> getSubScores() {
        return subScores;
    }

    public void setSubScores(List<SubScoreJson> subScores) {
        this.subScores = subScores;
    }

    public TestAndPresetType getTestAndPresetType() {
        return testAndPresetType;
    }

    public void setTestAndPresetType(TestAndPresetType testAndPresetAndTestType) {
        this.testAndPresetType = testAndPresetAndTestType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(final String osType) {
        this.osType = osType;
    }

    /**
     * Returns null when osVersion is null, the given label when it is exactly "ALL", and the raw
     * version otherwise. Example: "ALL" with the label "All versions" returns "All versions",
     * while "9" returns "9".
     */
    public String getOsVersionFormatted(String allVersionsLabel) {
        if (osVersion == null) {
            return null;
        }
        if (osVersion.equals("ALL")) {
            return allVersionsLabel;
        }
        return osVersion;
    }

    /**
     * Returns the text before the first dot, so "8.1.0" gives "8". Null gives null and an empty
     * string gives "".
     */
    public String getOsVersionMajor() {
        if (osVersion == null) {
            return null;
        }
        if (osVersion.isEmpty()) {
            return "";
        }
        try {
            // split takes a regex, and a bare dot would match every character and leave no parts.
            // Input made only of dots, such as ".", gives an empty array, so index 0 throws; the
            // catch logs this and returns "".
            return osVersion.split("\\.")[0]; // arrgh, we need to escape this regexp
        } catch (Exception e) {
            log.error("Error during getOsVersionMajor", e);
            return "";
        }
    }

    @Nullable
    public DeviceJsonMinimal getResultDeviceInfo() {
        return resultDeviceInfo;
    }

    public void setResultDeviceInfo(@Nullable DeviceJsonMinimal resultDeviceInfo) {
        this.resultDeviceInfo = resultDeviceInfo;
    }

    public int getRankInCategory() {
        return rankInCategory;
    }

    public void setRankInCategory(int rankInCategory) {
        this.rankInCategory = rankInCategory;
    }

    public int getRankOverall() {
        return rankOverall;
    }

    public void setRankOverall(int rankOverall) {
        this.rankOverall = rankOverall;
    }

    @JsonIgnore
    public ResultType getOverallResultType() {
        return TestDb.findResultTypeByTestAndLevel(testAndPresetType, ResultLevelType.OVERALL);
    }

    /**
     * Compares every field, including ranks and device info, so two results with the same scores
     * but different ranks are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ResultJson that = (ResultJson) o;

        if (overallScore != that.overallScore) return false;
        if (rankInCategory != that.rankInCategory) return false;
        if (rankOverall != that.rankOverall) return false;
        if (subScores != null ? !subScores.equals(that.subScores) : that.subScores != null) return false;
        if (testAndPresetType != null ? !testAndPresetType.equals(that.testAndPresetType) : that.testAndPresetType != null)
            return false;
        if (osVersion != null ? !osVersion.equals(that.osVersion) : that.osVersion != null) return false;
        if (osType != null ? !osType.equals(that.osType) : that.osType != null) return false;
        return resultDeviceInfo != null ? resultDeviceInfo.equals(that.resultDeviceInfo) : that.resultDeviceInfo == null;

    }

    /**
     * Combines the same fields that equals compares, keeping equal objects at equal hash codes.
     */
    @Override
    public int hashCode() {
        int result = overallScore;
        result = 31 * result + (subScores != null ? subScores.hashCode() : 0);
        result = 31 * result + (testAndPresetType != null ? testAndPresetType.hashCode() : 0);
        result = 31 * result + (osVersion != null ? osVersion.hashCode() : 0);
        result = 31 * result + (osType != null ? osType.hashCode() : 0);
        result = 31 * result + rankInCategory;
        result = 31 * result + rankOverall;
        result = 31 * result + (resultDeviceInfo != null ? resultDeviceInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResultJson{" +
                "overallScore=" + overallScore +
                ", subScores=" + subScores +
                ", testAndPresetType=" + testAndPresetType +
                ", osVersion='" + osVersion + '\'' +
                ", rankInCategory=" + rankInCategory +
                ", rankOverall=" + rankOverall +
                ", resultDeviceInfo=" + resultDeviceInfo +
                '}';
    }

    /**
     * Checks the overall result type first and returns overallScore. Otherwise it returns the
     * first sub score with a matching type, or null if none matches. Example: with overallScore
     * 5000, asking for the overall type returns 5000.0.
     */
    @Nullable
    public Float getScoreForResultType(@NonNull ResultType resultType) {
        if (resultType.equals(this.getOverallResultType())) {
            return (float) this.overallScore;
        }
        for (SubScoreJson ssj : this.getSubScores()) {
            if (ssj.getResultType().equals(resultType)) {
                return (float) ssj.getScore();
            }
        }
        return null;
    }

    /**
     * Accepts a type only when neither its base type nor its level is in the exclusion lists
     * above.
     */
    private static boolean acceptedSubScore(ResultType resultType) {
        return !excludedSubScoresBaseTypes.contains(resultType.getResultBaseType()) &&
                !excludedSubscoreLevels.contains(resultType.getResultLevelType());
    }

    /**
     * Fills a map in three passes: primary items, then secondary items, then the run's own scores.
     * A later put for the same ResultType replaces an earlier one, so run scores win over workload
     * items. The version argument becomes osVersion, and osType is fixed to "Android".
     */
    public static ResultJson of(final TestAndPresetType testAndPresetType, final BenchmarkRunState br, final String version) {
        final ImmutableMap<ResultType, Score> scores = br.getScoresForPassIndex(-1);
        // subscores
        final Map<ResultType, Score> subScores = new HashMap<>();

        // primary and secondary result items
        for (final Workload wl : br.getAllWorkloads()) {
            for (final WorkloadResult wr : wl.getResults()) {
                // Workload results with no primary item are skipped, and secondary items are still
                // considered.
                if (wr.getPrimaryResultItem() != null) {
                    ResultType resultType = wr.getPrimaryResultItem().getResultType();
                    if (acceptedSubScore(resultType)) {
                        subScores.put(wr.getPrimaryResultItem().getResultType(), wr.getPrimaryResultItem().getAsScore());
                    }
                }
                // A null secondary list is skipped rather than iterated.
                if (wr.getSecondaryResultItems() != null) {
                    for (final WorkloadResultItem wr2 : wr.getSecondaryResultItems()) {
                        ResultType resultType = wr2.getResultType();
                        if (acceptedSubScore(resultType)) {
                            subScores.put(resultType, wr2.getAsScore());
                        }
                    }
                }
            }
        }

        // extra scores (may override above if matching)
        for (final Map.Entry<ResultType, Score> entry : scores.entrySet()) {
            if (acceptedSubScore(entry.getKey())) {
                subScores.put(entry.getKey(), entry.getValue());
            }
        }

        final ImmutableList<SubScoreJson> sso = SubScoreJson.listOf(subScores);
        Score overallScore;
        // Both a failing lookup and a missing map entry leave overallScore null.
        try {
            // this can be null
            overallScore = scores.get(TestDb
                    .getResultTypeByTestAndLevel(testAndPresetType, ResultLevelType.OVERALL));
        } catch (Exception e) {
            overallScore = null;
        }
        // A missing overall score is stored as 0.
        return new ResultJson(overallScore == null ? 0 : overallScore.getIntValue(), sso, testAndPresetType, version, "Android");
    }

    /**
     * Returns overall score capped by the reference score cap if available, otherwise by the local cap for the test.
     */
    public int getOverallScoreWithCapCheck(@Nullable final DeviceListMetadata deviceListMetadata) {
        // Scores of 0 or less are returned unchanged without looking up any cap.
        if (this.overallScore > 0) {
            // The reference is looked up by test and by the pair of osType and osVersion; with no
            // metadata, no reference is used.
            final MaxAndAvgReferenceScoreJson reference = deviceListMetadata != null ? deviceListMetadata.getReferenceScore(testAndPresetType, PairP.create(osType, osVersion)) : null;
            // local cap for the test, used when there is no reference
            long cap = Flamenco.resProvider().getScoreCapForTest(this.testAndPresetType.getJavaConstantName());
            // A found reference replaces the local cap even when its cap is 0, and a cap of 0
            // means no limit. Example: overall 12000 with reference cap 10000 returns 10000; with
            // reference cap 0 it returns 12000.
            if (reference != null) {
                cap = reference.getScoreCap();
            }
            if (cap > 0 && this.overallScore > cap) {
                // The cast is only reached when cap is below overallScore, which is an int, so the
                // value fits.
                return (int) cap;
            }
        }
        return this.overallScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.overallScore);
        // Sub scores are written without class names, and the constructor rebuilds them with
        // SubScoreJson.CREATOR.
        dest.writeTypedList(this.subScores);
        // testAndPresetType must be non-null here, because its constant name is read directly.
        dest.writeString(this.testAndPresetType.getJavaConstantName());
        dest.writeString(this.osVersion);
        dest.writeString(this.osType);
        dest.writeInt(this.rankInCategory);
        dest.writeInt(this.rankOverall);
        // resultDeviceInfo may be null; writeParcelable and readParcelable carry the null through.
        dest.writeParcelable(this.resultDeviceInfo, flags);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, so the two methods must change
     * together.
     */
    protected ResultJson(Parcel in) {
        this.overallScore = in.readInt();
        this.subScores = in.createTypedArrayList(SubScoreJson.CREATOR);
        this.testAndPresetType = TestDb.findTestByJavaConstantName(in.readString());
        this.osVersion = in.readString();
        this.osType = in.readString();
        this.rankInCategory = in.readInt();
        this.rankOverall = in.readInt();
        this.resultDeviceInfo = in.readParcelable(DeviceJsonMinimal.class.getClassLoader());
    }

    public static final Creator<ResultJson> CREATOR = new Creator<ResultJson>() {
        @Override
        public ResultJson createFromParcel(Parcel source) {
            return new ResultJson(source);
        }

        @Override
        public ResultJson[] newArray(int size) {
            return new ResultJson[size];
        }
    };
}
