/*
 * Immutable key pairing a workload type with a result position. ResultTypeMapping uses it both as
 * the multimap key and as the JSON key object read through the constructor. Equality and hashing
 * cover both fields, so a key built at lookup time matches one loaded from JSON when both parts
 * agree.
 */
package com.nornetec.arielle.quirks.plugins;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultPosition;
import com.nornetec.arielle.model.types.WorkloadType;

final class ResultTypeMappingKey {

  private final WorkloadType workloadType;
  private final ResultPosition resultPosition;

  @JsonCreator
  public ResultTypeMappingKey(@JsonProperty("workloadType") final WorkloadType workloadType,
                              @JsonProperty("resultPosition") final ResultPosition resultPosition) {
    this.workloadType = workloadType;
    this.resultPosition = resultPosition;
  }

  @Override
  public String toString() {
    return "[" + workloadType + ", " + resultPosition + "]";
  }

  public WorkloadType getWorkloadType() {
    return workloadType;
  }

  public ResultPosition getResultPosition() {
    return resultPosition;
  }

  /**
   * The preset is derived from the workload type rather than stored, so it is excluded from JSON,
   * and it needs a non-null workloadType.
   */
  @JsonIgnore
  public Preset getPreset() {
    return workloadType.getPreset();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((resultPosition == null) ? 0 : resultPosition.hashCode());
    result = prime * result + ((workloadType == null) ? 0 : workloadType.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final ResultTypeMappingKey other = (ResultTypeMappingKey) obj;
    // Fields are compared by reference, while hashCode tolerates null in either field.
    if (resultPosition != other.resultPosition) return false;
    if (workloadType != other.workloadType) return false;
    return true;
  }
}
