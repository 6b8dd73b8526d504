/*
 * Pairs a result type with a numeric sub-score, built from a map of Score objects via listOf and
 * carried as a Parcelable. The result type is parceled by its constant name and restored through
 * TestDb, so both directions depend on that lookup.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.collect.ImmutableList;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubScoreJson implements Parcelable {
    private ResultType resultType;
    private double score;

    public SubScoreJson() {
    }

    public SubScoreJson(ResultType resultType, double score) {
        this.resultType = resultType;
        this.score = score;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "SubScoreJson{" +
                "resultType=" + resultType +
                ", score=" + score +
                '}';
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. This
     * keeps equals consistent with hashCode's use of the raw bits.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubScoreJson that = (SubScoreJson)o;

        if (Double.compare(that.score, score) != 0) return false;
        return resultType == that.resultType;
    }

    /**
     * Folds the 64-bit pattern of score into an int by XOR-ing its high and low halves, then mixes
     * in resultType with the 31 multiplier.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = resultType != null ? resultType.hashCode() : 0;
        temp = Double.doubleToLongBits(score);
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Builds one entry per map value in the map's iteration order, taking the type from each
     * Score's own key rather than the map key. An empty map gives an empty list.
     */
    public static ImmutableList<SubScoreJson> listOf(Map<ResultType, Score> scoreKeyScoreMap) {
        ImmutableList.Builder<SubScoreJson> builder = ImmutableList.builder();
        for (Score score : scoreKeyScoreMap.values()) {
            builder.add(new SubScoreJson(score.getScoreKey(), score.getValue()));
        }
        return builder.build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * resultType must be non-null, since only its constant name is written. The Parcel constructor
     * reads the name and score back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultType.getJavaConstantName());
        dest.writeDouble(this.score);
    }

    protected SubScoreJson(Parcel in) {
        this.resultType = TestDb.findResultTypeByJavaConstantName(in.readString());
        this.score = in.readDouble();
    }

    public static final Parcelable.Creator<SubScoreJson> CREATOR = new Parcelable.Creator<SubScoreJson>() {
        @Override
        public SubScoreJson createFromParcel(Parcel source) {
            return new SubScoreJson(source);
        }

        @Override
        public SubScoreJson[] newArray(int size) {
            return new SubScoreJson[size];
        }
    };
}
