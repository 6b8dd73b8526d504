/*
 * Immutable copy of a Score for JSON output, built either from another score, with its sub-scores
 * copied recursively, or as an error placeholder for a result type. Both constructors strip the
 * superficial preset from the key through SuperficialPresetUtil. Getters marked JsonIgnore stay
 * out of serialization, so Jackson writes the score key, value and sub-scores; the other getters
 * derive from the result type or the status.
 */
package com.nornetec.arielle.model.scores;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.SuperficialPresetUtil;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ScoreFrontendJsonImpl implements Score {

  private final ResultType resultType;

  private final double value;

  private final Status status;

  private final ImmutableList<ScoreFrontendJsonImpl> subScores;

  /**
   * Sub-scores are copied through copyOf, so the whole tree becomes instances of this class.
   */
  public ScoreFrontendJsonImpl(final Score score){
    this.resultType = SuperficialPresetUtil.withSuperficialPresetRemoved(score.getScoreKey());
    this.value = score.getValue();
    this.status = score.getStatus();
    this.subScores = copyOf(score.getSubScores());
  }

  /**
   * Placeholder for a missing result: value 0.0, status ERROR and no sub-scores.
   */
  public ScoreFrontendJsonImpl(final ResultType resultType) {
    this.resultType = SuperficialPresetUtil.withSuperficialPresetRemoved(resultType);
    this.value = 0.0D;
    this.status = Status.ERROR;
    this.subScores = ImmutableList.of();
  }

  /**
   * Keeps the source order; an empty collection gives an empty list.
   */
  public static ImmutableList<ScoreFrontendJsonImpl> copyOf(final Collection<? extends Score> scores) {
    final ImmutableList.Builder<ScoreFrontendJsonImpl> builder = new ImmutableList.Builder<>();
    for (Score score : scores) {
      builder.add(new ScoreFrontendJsonImpl(score));
    }
    return builder.build();
  }

  @Override
  @JsonIgnore
  public Status getStatus() {
    return this.status;
  }

  @Override
  @JsonIgnore
  public String getStatusString() {
    return this.status.name();
  }

  @Override
  public ResultType getScoreKey() {
    return this.resultType;
  }

  @Override
  @JsonIgnore
  public ResultBaseType getScoreType() {
    return this.resultType.getResultBaseType();
  }

  @Override
  @JsonIgnore
  public ResultLevelType getScoreLevel() {
    return this.resultType.getResultLevelType();
  }

  @Override
  @JsonIgnore
  public Preset getPreset() {
    return this.resultType.getPreset();
  }

  @Override
  @JsonIgnore
  public String getName() {
    return this.resultType.getUiName();
  }

  @Override
  @JsonIgnore
  public String getUnit() {
    return this.resultType.getEnglishUnit();
  }

  @Override
  @JsonIgnore
  public String getUnitForUi() {
    return this.resultType.getEnglishUnitForUi();
  }

  @Override
  public double getValue() {
    return this.value;
  }

  @Override
  @JsonIgnore
  public int getIntValue() {
    // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0.
    return Double.valueOf(this.value).intValue();
  }

  @Override
  public ImmutableList<? extends Score> getSubScores() {
    return this.subScores;
  }

  @Override
  public String toString() {
    return "[" + this.resultType + ", " + this.value + ", " + this.status + ", " + this.subScores + "]";
  }

  /**
   * Formats the value with the base type's formatter and is left out of JSON output.
   */
  @JsonIgnore
  public String getFormattedValue() {
    return this.resultType.getResultBaseType().getFormatter().formatForUi(getValue());
  }
}
