/*
 * Builds state-machine events for a benchmark run. Each getFsmEvent call takes a fresh snapshot of
 * execution state, settings, errors, selected workload set types, current workload, system info
 * and timings, and packs it into one BmRunFsmEvent. Subclasses supply only the BenchmarkRunState
 * and the workload event service, and every getter reads through those two. requestFreshSystemInfo
 * and isSystemInfoRefreshed share one remembered timestamp, so call the first before relying on
 * the second. getMonitoringEvent builds a monitoring Event for the current workload from the same
 * sources.
 */
package com.nornetec.flamenco.controller.benchmark;

import com.nornetec.arielle.bmrun.BmRunFsmEvent;
import com.nornetec.arielle.bmrun.BmRunFsmEventFactory;
import com.nornetec.arielle.bmrun.BmRunFsmEventType;
import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.Event;
import com.nornetec.flamenco.controller.system.IWorkloadEventService;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBmRunFsmEventFactory implements BmRunFsmEventFactory {
    protected static final Logger log = LoggerFactory.getLogger(AbstractBmRunFsmEventFactory.class);
    /**
     * Relative timestamp of the system info seen at the last requestFreshSystemInfo call. It
     * starts at 0, so before any request any positive timestamp counts as refreshed.
     */
    private long oldSiRelativeTimestampNs;

    @Override
    public BmRunFsmEvent getFsmEvent(final BmRunFsmEventType type) {
        // Argument order must match the BmRunFsmEvent constructor. Every getter runs anew here, so
        // the event reflects the run state at this moment.
        return new BmRunFsmEvent(
                type,
                getBmRunExecutionState(),
                getBmRunGlobalSettings(),
                getBmRunErrors(),
                getSelectedWorkloadSetTypes(),
                getCurrentWorkload(),
                getMaxWorkloadIndex(),
                isWorkloadCleanedUp(),
                isSystemInfoRefreshed(),
                getSystemInfo(), getCurrentNanos(), getFirstWorkloadStartNanos(),
                getLastWorkloadEndNanos());
    }

    private ImmutableSet<WorkloadSetType> getSelectedWorkloadSetTypes() {
        return getBenchmarkRunState().getSelectedWorkloadSetTypes();
    }

    protected Workload getCurrentWorkload() {
        // Looks up, in the run state, the workload at the execution state's current index.
        return getBenchmarkRunState().findByIndex(getBmRunExecutionState().getCurrentWorkloadIndex());
    }

    protected int getMaxWorkloadIndex() {
        // Gives the highest valid index: with 5 workloads this is 4, and with none it is -1.
        return getBenchmarkRunState().getWorkloadCount() - 1;
    }

    protected BmRunExecutionState getBmRunExecutionState() {
        return getBenchmarkRunState().getBmRunExecutionState();
    }

    protected ImmutableList<ConcreteSetting> getBmRunGlobalSettings() {
        return getBenchmarkRunState().getSettings();
    }

    public ImmutableList<BenchmarkRunError> getBmRunErrors() {
        return getBenchmarkRunState().getRunErrors();
    }

    public void requestFreshSystemInfo() {
        // Remembers the current snapshot's timestamp, so that isSystemInfoRefreshed turns true
        // only once a newer snapshot arrives.
        oldSiRelativeTimestampNs = getSystemInfo().getRelativeTimestampNs();
        log.info("requestFreshSystemInfo: oldSiRelativeTimestampNs: {}", oldSiRelativeTimestampNs);
    }

    protected SystemInfo getSystemInfo() {
        return getWorkloadEventService().getLatestSystemInfo();
    }

    public boolean isSystemInfoRefreshed() {
        long currentTs = getSystemInfo().getRelativeTimestampNs();
        // The comparison is strict, so an unchanged snapshot is not treated as refreshed. For
        // example, with an old timestamp of 1000, a current 1000 gives false and 1500 gives true.
        boolean result = currentTs > oldSiRelativeTimestampNs;
        log.debug("isSystemInfoRefreshed: {}, currentTs: {}, oldSiRelativeTimestampNs: {}", result, currentTs, oldSiRelativeTimestampNs);
        return result;
    }

    public Event getMonitoringEvent(final BenchmarkEventType eventType) {
        Workload currentWl = getCurrentWorkload();
        // The workload set type comes from the current workload's parent, while the set index and
        // looping counter come from the execution state.
        WorkloadSet currentWs = currentWl.getParentWorkload();
        return new Event(
                eventType,
                currentWs.getType(),
                currentWl.getType(),
                getBmRunExecutionState().getCurrentWorkloadSetIndex(),
                getBmRunExecutionState().getLoopingCounter());
    }

    private long getLastWorkloadEndNanos() {
        // Time of the most recent END_WORKLOAD_DEINIT event recorded by the event service.
        return getWorkloadEventService().getLastEventNanos(BenchmarkEventType.END_WORKLOAD_DEINIT);
    }

    protected long getCurrentNanos() {
        // System.nanoTime is monotonic but has no fixed origin, so this value only means something
        // when compared with other nanoTime readings.
        return System.nanoTime();
    }

    public long getFirstWorkloadStartNanos() {
        // Time of the earliest BEGIN_WORKLOAD_INIT event; together with getLastWorkloadEndNanos it
        // brackets the workloads of the run.
        return getWorkloadEventService().getFirstEventNanos(BenchmarkEventType.BEGIN_WORKLOAD_INIT);
    }

    protected abstract BenchmarkRunState getBenchmarkRunState();

    protected abstract IWorkloadEventService getWorkloadEventService();

    protected boolean isWorkloadCleanedUp() {
        // By default the workload is reported as cleaned up; subclasses may override this to
        // report otherwise.
        return true;
    }
}
