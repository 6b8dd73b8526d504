/*
 * An immutable score for one result type. It covers either a single pass or all passes, the latter
 * when passIndex equals PASS_INDEX_OVER_ALL_PASSES. Jackson builds it through the annotated
 * five-argument constructor. The shorter constructors fill status UNKNOWN and residual NaN, and
 * NaN is what isResidualProvided treats as "no residual". The Score methods derive name, unit,
 * preset, base type and level type from the ResultType, and a result never has sub-scores.
 */
package com.nornetec.arielle.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class BenchmarkResult implements Score {

  private final int passIndex;
  private final ResultType resultType;
  private final double value;
  private final Status status;
  private final double residual;

  public BenchmarkResult() {
    // The residual here is 0.0, not NaN, so a default-built result reports isResidualProvided as
    // true.
    this(ArielleConstants.PASS_INDEX_OVER_ALL_PASSES, UnknownResultType.UNKNOWN, 0.0, Status.UNKNOWN,
        0.0);
  }

  @JsonCreator
  public BenchmarkResult(@JsonProperty("passIndex") int passIndex,
                         @JsonProperty("resultType") ResultType resultType,
                         @JsonProperty("value") double value,
                         @JsonProperty("status") Status status,
                         @JsonProperty("residual") double residual) {
    this.passIndex = passIndex;
    this.resultType = resultType;
    this.value = value;
    this.status = status;
    this.residual = residual;
  }

  public BenchmarkResult(int passIndex, ResultType resultType) {
    // Value defaults to zero.
    this(passIndex, resultType, 0, Status.UNKNOWN, Double.NaN);
  }


  public BenchmarkResult(int passIndex, ResultType resultType, double value) {
    this(passIndex, resultType, value, Status.UNKNOWN, Double.NaN);
  }

  public BenchmarkResult(int passIndex, ResultType resultType, double value, Status status) {
    this(passIndex, resultType, value, status, Double.NaN);
  }

  public ResultType getResultType() {
    return resultType;
  }

  @Override
  public Status getStatus() {
    return status;
  }

  @Override
  @JsonIgnore
  public int getIntValue() {
    // Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
    return (int) Math.round(value);
  }

  public int getPassIndex() {
    return passIndex;
  }

  @Override
  public double getValue() {
    return value;
  }

  public double getResidual() {
    return residual;
  }

  @JsonIgnore
  public boolean isResidualProvided() {
    // Only NaN counts as absent; any other value, including 0.0, counts as provided.
    return !Double.isNaN(residual);
  }

  @JsonIgnore
  @Override
  public String getStatusString() {
    return status.getName();
  }

  @JsonIgnore
  @Override
  public ResultType getScoreKey() {
    return resultType;
  }

  @Override
  @JsonIgnore
  public ResultBaseType getScoreType() {
    return resultType.getResultBaseType();
  }

  @Override
  @JsonIgnore
  public ResultLevelType getScoreLevel() {
    return resultType.getResultLevelType();
  }

  @JsonIgnore
  @Override
  public String getName() {
    return resultType.getUiName();
  }

  @JsonIgnore
  @Override
  public Preset getPreset() {
    return resultType.getPreset();
  }

  @Override
  @JsonIgnore
  public String getUnit() {
    return resultType.getEnglishUnit();
  }

  @JsonIgnore
  @Override
  public String getUnitForUi() {
    return resultType.getEnglishUnitForUi();
  }

  @Override
  @JsonIgnore
  public List<? extends Score> getSubScores() {
    return ImmutableList.of();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    // doubleToLongBits makes every NaN residual hash alike; the 64 bits are folded into an int by
    // XOR-ing the high half into the low half.
    temp = Double.doubleToLongBits(residual);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + (status == null ? 0 : status.hashCode());
    result = prime * result + (resultType != null ? resultType.hashCode() : 0);
    // The value is rounded before hashing, so results whose values are equal always hash alike.
    result = prime * result + (int) Math.round(value);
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
    // Uses instanceof, so a subclass instance can compare equal; passIndex is not compared, so
    // results differing only in pass index are equal.
    if (!(obj instanceof BenchmarkResult)) {
      return false;
    }
    BenchmarkResult other = (BenchmarkResult) obj;
    // Bit comparison treats NaN as equal to NaN but 0.0 as different from -0.0.
    if (Double.doubleToLongBits(residual) != Double.doubleToLongBits(other.residual)) {
      return false;
    }
    if (status != other.status) {
      return false;
    }
    if (resultType != other.resultType) {
      return false;
    }
    // Plain == comparison, so a NaN value never equals another result.
    if (value != other.value) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("BenchmarkResult [");
    builder.append("resultType=");
    builder.append(resultType);
    builder.append(", status=");
    builder.append(status);
    builder.append(", value=");
    builder.append(value);
    builder.append(", residual=");
    builder.append(residual);
    builder.append("]");
    return builder.toString();
  }

  public boolean isOverAllPasses() {
    // Compares against the marker constant, so any non-negative index means a single pass.
    return passIndex == ArielleConstants.PASS_INDEX_OVER_ALL_PASSES;
  }
}
