/*
 * Compound result bound to a result type, serving both as the result and as its own score. Value
 * and residual are fixed at construction. Sub scores accumulate through addSubScore and leave only
 * as immutable snapshots. The descriptive getters delegate to the result type on every call, so a
 * null result type makes them throw NullPointerException, while getValue, getResidual and the
 * status methods still work. Equality and hashing include the sub score list, so adding a sub
 * score changes the hash of an instance already stored in a hash set.
 */
package com.nornetec.arielle.model.impl;

import com.nornetec.arielle.model.CompoundResult;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Compound result with a result type. It is its own score: name, unit, level and preset come from
 * the result type, the status is always OK, and sub scores can be added to it.
 */
@Deprecated
public class CompoundResultTypeImpl implements CompoundResult, Score {

    private final ResultType resultType;
    private final double value;
    private final boolean residualProvided;
    private final double residual;
    /**
     * Mutable and owned by this instance; only addSubScore and clone write to it, and callers only
     * ever see copies.
     */
    private final List<Score> subScores = new ArrayList<>();

    public CompoundResultTypeImpl(ResultType resultType, double value) {
        // No residual: the flag is false and the residual 0.
        this(resultType, value, false, 0);
    }

    public CompoundResultTypeImpl(ResultType resultType, double value, boolean residualProvided, double residual) {
        this.resultType = resultType;
        this.value = value;
        this.residualProvided = residualProvided;
        this.residual = residual;
    }

    public void addSubScore(Score score) {
        // A null score is stored, but getSubScores would then throw, since ImmutableList.copyOf
        // rejects null elements.
        subScores.add(score);
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String getUnit() {
        return resultType.getEnglishUnit();
    }

    @Override
    public String getUnitForUi() {
        return resultType.getEnglishUnitForUi();
    }

    @Override
    public double getResidual() {
        return residual;
    }

    @Override
    public boolean isResidualProvided() {
        return residualProvided;
    }

    @Override
    public Score getAsScore() {
        // Returns this object, not a copy, so sub scores added later show up through the returned
        // score.
        return this;
    }

    /**
     * The copy gets its own sub score list, so scores added to it do not reach this result.
     */
    @Override
    public CompoundResultTypeImpl clone() {
        CompoundResultTypeImpl copy = new CompoundResultTypeImpl(resultType, value, residualProvided, residual);
        // The scores themselves are shared; only the list holding them is new.
        copy.subScores.addAll(subScores);
        return copy;
    }

    @Override
    public String getName() {
        return resultType.getUiName();
    }

    @Override
    public int getIntValue() {
        // Truncates toward zero through Double.intValue: 2.9 gives 2 and -2.9 gives -2. NaN gives
        // 0, and values outside the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return Double.valueOf(value).intValue();
    }

    @Override
    public List<? extends Score> getSubScores() {
        // A fresh immutable copy per call, so callers cannot change this result's list and do not
        // see later additions.
        return ImmutableList.copyOf(subScores);
    }

    @Override
    public Preset getPreset() {
        return resultType.getPreset();
    }

    @Override
    public ResultBaseType getScoreType() {
        return resultType.getResultBaseType();
    }

    @Override
    public ResultType getScoreKey() {
        return resultType;
    }

    @Override
    public ResultLevelType getScoreLevel() {
        return resultType.getResultLevelType();
    }

    @Override
    public Status getStatus() {
        return Status.OK;
    }

    @Override
    public String getStatusString() {
        return "OK";
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(resultType, value, residualProvided, residual, subScores);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CompoundResultTypeImpl other = (CompoundResultTypeImpl) obj;
        // Result types compare by identity and doubles by bit pattern, matching hashCode's boxed
        // Double hashing.
        return resultType == other.resultType
                && Double.doubleToLongBits(value) == Double.doubleToLongBits(other.value)
                && residualProvided == other.residualProvided
                && Double.doubleToLongBits(residual) == Double.doubleToLongBits(other.residual)
                && subScores.equals(other.subScores);
    }

    @Override
    public String toString() {
        return "CompoundResultTypeImpl [resultType=" + resultType + ", value=" + value + ", residual="
                + residual + ", residualProvided=" + residualProvided + ", subScores=" + subScores + "]";
    }
}
