/*
 * Holds one immutable score: the result type it belongs to, a numeric value, a status with its
 * text, and a list of nested sub-scores. Only those five fields are serialized. Name, units, score
 * type, level and preset are read through from the result type and are ignored for JSON. Jackson
 * builds instances through the annotated five-argument constructor. Equality and hashing cover all
 * five stored fields, so two scores match only when their sub-score lists match too.
 */
package com.nornetec.arielle.model.scores;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

public class ScoreImpl implements Score{

    private final ResultType scoreKey;
    private final double value;
    private final Status status;
    private final String statusString;
    /**
     * The constructors shown never leave this null. All but the JSON one start it empty, and that
     * one copies the given collection, so later changes to the caller's collection do not reach
     * the score.
     */
    private final ImmutableList<? extends Score> subScores;

    /**
     * Placeholder score with the unknown key and status, a zero value and empty status text.
     */
    public ScoreImpl() {
        scoreKey = UnknownResultType.UNKNOWN;
        value = 0;
        status = Status.UNKNOWN;
        statusString = "";
        subScores = ImmutableList.of();
    }

    public ScoreImpl(ResultType scoreKey, double value, Status status, String statusString) {
        // Key, status and text are required here and fail fast with a NullPointerException; the
        // value is a primitive and needs no check.
        checkNotNull(status);
        checkNotNull(statusString);
        checkNotNull(scoreKey);

        this.scoreKey = scoreKey;
        this.value = value;
        this.status = status;
        this.statusString = statusString;
        subScores = ImmutableList.<Score>of();
    }

    @JsonCreator
    public ScoreImpl(@JsonProperty("scoreKey") ResultType scoreKey, @JsonProperty("value") double value, @JsonProperty("status") Status status,
            @JsonProperty("statusString") String statusString, @JsonProperty("subScores") Collection<? extends Score> subScores) {
        checkNotNull(status);
        checkNotNull(statusString);
        checkNotNull(scoreKey);

        this.scoreKey = scoreKey;
        this.value = value;
        this.status = status;
        this.statusString = statusString;
        // A JSON document without subScores arrives as null and becomes an empty list.
        if (subScores == null) {
            this.subScores = ImmutableList.of();
        } else {
            this.subScores = ImmutableList.copyOf(subScores);
        }
    }

    /**
     * Takes value, status and text from the given score under a new key; its sub-scores are not
     * carried over, so the result has an empty list.
     */
    public ScoreImpl(ResultType type, Score copy) {
        scoreKey = type;
        value = copy.getValue();
        status = copy.getStatus();
        statusString = copy.getStatusString();
        subScores = ImmutableList.of();
    }

    /**
     * Shorthand for a successful score: status OK with matching text.
     */
    public ScoreImpl(ResultType type, double value) {
        scoreKey = type;
        status = Status.OK;
        statusString = "OK";
        this.value = value;
        subScores = ImmutableList.of();
    }

    @Override @JsonIgnore
    public String getName() {
        return scoreKey.getUiName();
    }

    @Override @JsonIgnore
    public String getUnit() {
        return scoreKey.getEnglishUnit();
    }

    @Override @JsonIgnore
    public String getUnitForUi() {
        // Gives the same English unit as getUnit.
        return scoreKey.getEnglishUnit();
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override @JsonIgnore
    public int getIntValue() {
        // Narrowing truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0, and
        // values beyond the int range clamp to its limits.
        return Double.valueOf(value).intValue();
    }

    @Override
    public List<? extends Score> getSubScores() {
        return subScores;
    }

    @Override @JsonIgnore
    public ResultBaseType getScoreType() {
        return scoreKey.getResultBaseType();
    }

    @Override
    public ResultType getScoreKey() {
        return scoreKey;
    }

    @Override @JsonIgnore
    public ResultLevelType getScoreLevel() {
        return scoreKey.getResultLevelType();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getStatusString() {
        return statusString;
    }

    @Override @JsonIgnore
    public Preset getPreset() {
        return scoreKey.getPreset();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The null guards matter for scores made by the two-argument constructors, which store the
        // key without a check.
        result = prime * result + ((scoreKey == null) ? 0 : scoreKey.hashCode());
        result = prime * result + ((status == null) ? 0 : status.hashCode());
        result = prime * result + ((statusString == null) ? 0 : statusString.hashCode());
        result = prime * result + ((subScores != null) ? subScores.hashCode() : 0);
        long temp;
        // The double is folded to an int through its bit pattern, matching the bitwise comparison
        // in equals so that equal scores hash alike.
        temp = Double.doubleToLongBits(value);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ScoreImpl other = (ScoreImpl) obj;
        // Key and status are compared by reference, not with equals.
        if (scoreKey != other.scoreKey) {
            return false;
        }
        if (status != other.status) {
            return false;
        }
        if (statusString == null) {
            if (other.statusString != null) {
                return false;
            }
        } else if (!statusString.equals(other.statusString)) {
            return false;
        }
        if (subScores == null) {
            if (other.subScores != null) {
                return false;
            }
        } else if (!subScores.equals(other.subScores)) {
            return false;
        }
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 apart, unlike ==.
        if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ScoreImpl [scoreKey=" + scoreKey + ", status=" + status + ", statusString=" + statusString + ", value=" + value
                + ", subScores=" + subScores + "]";
    }
}
