package com.nornetec.flamenco.model.result;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.util.DTimeUnit;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NativeWorkloadResultMonitoringData {

  private final List<Event> events = new ArrayList<>();
  private final List<Sample> samples = new ArrayList<>();

  public List<Event> getEvents() {
    return events;
  }

  public List<Sample> getSamples() {
    return samples;
  }

  /**
   * Get all the absolute timestamps for the samples converted to the desired unit.
   * @param unit Time unit to convert the absolute timestamps.
   * @return All the absolute timestamps for the samples in the desired time unit.
   */
  public List<Double> getAbsoluteTimes(TimeUnit unit) {
    List<Double> result = new ArrayList<>();
    for (Sample sample : samples) {
      // TimeUnit.convert truncates and works on whole units, so converting to seconds drops the
      // sub-second part, for example 1999 ms becomes 1.0.
      result.add((double) unit.convert(sample.absTimeMs, TimeUnit.MILLISECONDS));
    }
    return result;
  }

  /**
   * Get all the timestamps for the samples as relative timestamps with given start time converted
   * to a given time unit.
   * @param startTimeOffset Offset to get the relative timestamp at.
   * @param unit Time unit to convert the relative timestamps.
   * @return All the relative timestamps for the samples converted to the given time unit.
   */
  public List<Double> getRelativeTimes(long startTimeOffset, DTimeUnit unit) {
    List<Double> result = new ArrayList<>();
    for (Sample sample : samples) {
      // Subtracting the offset gives time since start; for example absTimeMs 5200 with offset 5000
      // yields 200 ms.
      double relTime = sample.absTimeMs - startTimeOffset;
      if (relTime < 0) {
        // Sample lies before the start offset; use the absolute time instead.
        relTime = sample.absTimeMs;
      }
      result.add(unit.convert(relTime, DTimeUnit.MILLISECONDS));
    }
    return result;
  }

  /**
   * Get the list of FPS samples for the pass.
   * @return the list of FPS samples.
   */
  public List<Double> getFpsSamples() {
    List<Double> result = new ArrayList<>();
    for (Sample sample : samples) {
      result.add(sample.fps);
    }
    return result;
  }

  /**
   * Get the list of draw calls samples for the pass.
   * @return the list of draw calls samples.
   */
  public List<Double> getDrawCallsSamples() {
    List<Double> result = new ArrayList<>();
    for (Sample sample : samples) {
      result.add(sample.drawCalls);
    }
    return result;
  }

  /**
   * Tests if some fps samples exists and at least one of those samples are not null.
   * @return true if some samples exist and at least one value is not null
   */
  public boolean hasFpsSamples() {
    List<Double> fpsSamples = getFpsSamples();
    // Requires at least one non-null value, since individual fps entries are nullable.
    return fpsSamples.size() > 0
        && JavaUtil.any(fpsSamples, input -> input != null);
  }

  /**
   * Tests if some draw calls samples exists and at least one of those samples are not null.
   * @return true if some samples exist and at least one value is not null.
   */
  public boolean hasDrawCallsSamples() {
    List<Double> dcSamples = getDrawCallsSamples();
    // Same rule as for fps: an all-null list of draw-call samples counts as having none.
    return dcSamples.size() > 0
        && JavaUtil.any(dcSamples, input -> input != null);
  }


  /**
   * Details for an event that occurs when running a benchmark.
   */
  public static class Event implements Comparable<Event> {
    public static final String START_LOADING = "WorkloadLoadingStarted";
    public static final String END_LOADING = "WorkloadLoadingEnded";
    public static final String START_WORKLOAD = "WorkloadTestStarted";
    public static final String END_WORKLOAD = "WorkloadTestEnded";

    public final String name;
    public final long absTimestampMs;
    public final int loop;

    public Event(String name, long absTimestampMs, int loop) {
      this.name = name;
      this.absTimestampMs = absTimestampMs;
      this.loop = loop;
    }

    /**
     * Get the absolute timestamp for the Event converted to the given time unit.
     * @param unit Time unit to convert to.
     * @return The absolute timestamp for the event converted to the desired time unit.
     */
    public long getAbsTimestamp(TimeUnit unit) {
      return unit.convert(absTimestampMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Get the relative timestamp for the Event converted to the given time unit.
     * @param startTimeOffset The timestamp to get relative time from.
     * @param unit Time unit to convert to.
     * @return The relative timestamp for the event converted to the desired time unit, or the
     *     absolute one if the event lies before the offset.
     */
    public double getRelativeTimestamp(long startTimeOffset, DTimeUnit unit) {
      // A negative value means the event happened before the offset; for example 4900 with offset
      // 5000 gives -100, so the absolute time is returned instead.
      double relativeTime = absTimestampMs - startTimeOffset;
      if (relativeTime < 0) {
        // Event lies before the start offset; use the absolute time instead.
        return unit.convert(absTimestampMs, DTimeUnit.MILLISECONDS);
      } else {
        return unit.convert(relativeTime, DTimeUnit.MILLISECONDS);
      }
    }

    @Override
    public int compareTo(@NonNull Event other) {
      // Orders events by loop, then by time, then by name ignoring case, so events in one loop
      // stay together even when clocks overlap between loops.
      int result = Integer.compare(this.loop, other.loop);
      if (result == 0) {
        result = Long.compare(this.absTimestampMs, other.absTimestampMs);
        if (result == 0) {
          result = this.name.compareToIgnoreCase(other.name);
        }
        return result;
      } else {
        return result;
      }
    }
  }

  /**
   * Backend Sample data for a given timepoint.
   */
  public static class Sample implements Comparable<Sample> {
    public final int loop;
    public final long absTimeMs;
    @Nullable
    public final Double fps;
    @Nullable
    public final Double drawCalls;

    public Sample(int loop, long absTimeMs, @Nullable Double fps, @Nullable Double drawCalls) {
      this.loop = loop;
      this.absTimeMs = absTimeMs;
      this.fps = fps;
      this.drawCalls = drawCalls;
    }

    @Override
    public int compareTo(@NonNull Sample o) {
      // Only the timestamp is compared, so two samples at the same time in different loops compare
      // as equal.
      return Long.compare(this.absTimeMs, o.absTimeMs);
    }
  }
}
