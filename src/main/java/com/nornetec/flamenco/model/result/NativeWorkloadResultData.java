/*
 * Collects raw per-loop values from a native workload run in a mutable list handed out by its
 * getter; each Result sorts by type name, then loop.
 */
package com.nornetec.flamenco.model.result;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class NativeWorkloadResultData {

  private final List<Result> results = new ArrayList<>();

  public List<Result> getResults() {
    return results;
  }

  /**
   * A raw result from a run.
   */
  public static class Result implements Comparable<Result> {
    public final int loop;
    public final String unit;
    public final String resultType;
    public final Double resultValue;

    public Result(int loop, String unit, String resultType, Double resultValue) {
      this.loop = loop;
      this.unit = unit;
      this.resultType = resultType;
      this.resultValue = resultValue;
    }

    @Override
    public int compareTo(@NonNull Result o) {
      // Type names compare case-insensitively, so "fps" and "FPS" group together, and ties fall
      // back to loop order.
      int result = this.resultType.compareToIgnoreCase(o.resultType);
      if (result == 0) {
        return Long.compare(this.loop, o.loop);
      } else {
        return result;
      }
    }
  }
}
