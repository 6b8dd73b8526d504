/*
 * Walks every sample of the monitoring data in order and decides which to report, driven by the
 * event series and the parameters. A start event of the configured type that passes the workload
 * filters opens collection, and a matching end event closes it; while open, samples whose event
 * type is kept and whose run time is not NaN go to the delegate. Time spent outside collection can
 * be contracted so reported times close up the gaps.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.Event;
import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.keys.EventSeriesKey;
import com.nornetec.arielle.monitoring.keys.RunTimeSeriesKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiDataSampleFilter {
    private final static Logger logger = LoggerFactory.getLogger(UiDataSampleFilter.class);

    public final UiDataParameters parameters;
    public final MonitoringData data;

    public UiDataSampleFilter(UiDataParameters parameters, MonitoringData data) {
        this.parameters = parameters;
        this.data = data;
    }

    public void filter(UiDataSampleDelegate delegate) {
        // Total time removed by contraction so far, subtracted from every reported time;
        // currentTime holds the run time of the last end event.
        double contractedPreviousTime = 0;
        double currentTime = 0;

        Series runTimeSeries = data.getSeriesMap().get(RunTimeSeriesKey.INSTANCE);
        Series eventSeries = data.getSeriesMap().get(EventSeriesKey.INSTANCE);

        // Without a start event type, collection is open from the first sample.
        boolean collectingSamples = parameters.EventTypeKeepStart == null;
        final int sampleCount = data.getSampleCount();
        logger.trace("filtering {} samples", sampleCount);

        for (int sampleIndex=0; sampleIndex<sampleCount; ++sampleIndex) {
            Event event = Event.EMPTY_EVENT;
            double time = runTimeSeries.getDoubleValue(sampleIndex);

            if (eventSeries != null) {
                String value = eventSeries.getValue(sampleIndex);
                if (value != null) {
                    event = new Event(value);
                }
            }

            if (parameters.EventTypeKeepStart != null) {
                if (parameters.EventTypeKeepStart == event.getType()) {
                    if (this.matchWorkloadAndSet(event)) {
                        // On a start event the gap since the last end event is shortened to
                        // minContractTime: with an end at 10, a start at 22 and minContractTime 5,
                        // delta 12 becomes 7, so all later times are reported 7 lower. A shorter
                        // gap removes nothing, and before any end event the gap counts from time
                        // 0.
                        if (parameters.contractSkippedTime && !Double.isNaN(time) && !Double.isNaN(currentTime)) {
                            double delta = time - currentTime;

                            if (delta > parameters.minContractTime) {
                                delta -= parameters.minContractTime;
                            } else if (delta < parameters.minContractTime){
                                delta = 0;
                            }
                            contractedPreviousTime += delta;
                        }
                        logger.trace("starting collection of samples");
                        collectingSamples = true;
                    }
                }
            }

            // A sample whose event type is not in EventTypesKeep is neither reported nor able to
            // end collection; a null list keeps every type.
            if (parameters.EventTypesKeep == null || parameters.EventTypesKeep.contains(event.getType())) {
                if (collectingSamples && !Double.isNaN(time)) {
                    // The start sample is reported because collection opens above, and the end
                    // sample too because collection closes only below; a false return ends the
                    // whole scan.
                    if (!delegate.sample(sampleIndex, time - contractedPreviousTime)) {
                        return;
                    }
                }

                if (parameters.EventTypeKeepEnd != null) {
                    if (parameters.EventTypeKeepEnd == event.getType() && this.matchWorkloadAndSet(event)) {
                        logger.trace("stopping collection of samples");
                        currentTime = time;
                        collectingSamples = false;
                    }
                }
            }
        }
    }

    /**
     * A null or empty Workloads or WorkloadSets list imposes no restriction; otherwise the event's
     * workload type or set must be contained in it, and both checks must pass.
     */
    private boolean matchWorkloadAndSet(Event event) {
        boolean match = true;
        if (parameters.Workloads != null && parameters.Workloads.size() != 0) {
            if (!parameters.Workloads.contains(event.getWorkloadType())) {
                match = false;
            }
        }
        if (parameters.WorkloadSets != null && parameters.WorkloadSets.size() != 0) {
            if (!parameters.WorkloadSets.contains(event.getWorkloadSet())) {
                match = false;
            }
        }

        return match;
    }

    public interface UiDataSampleDelegate {
        boolean sample(int sampleIndex, double time);
    }
}
