/*
 * Carries an immutable snapshot of what an FSM needs to pick the next execution state. It holds
 * the event type, the current execution state, global settings, run errors, selected workload set
 * types, the current workload and maximum workload index, cleanup and system-info flags, and
 * nanosecond timestamps. The driver gets each instance from a BmRunFsmEventFactory and hands it
 * unchanged to the FSM.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BenchmarkRunError;
import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class BmRunFsmEvent
{
    private final long lastWorkloadEndNanos;

    private final BmRunFsmEventType type;

    private final BmRunExecutionState bmRunExecutionState;

    private final ImmutableList<ConcreteSetting> bmRunGlobalSettings;

    private final ImmutableList<BenchmarkRunError> runErrors;

    private final ImmutableSet<WorkloadSetType> workloadSetTypes;

    private final Workload currentWorkload;

    private final int maxWorkloadIndex;

    private final boolean workloadCleanedUp;

    private final boolean isSystemInfoRefreshed;

    private final long firstWorkloadStartNanos;

    private final SystemInfo systemInfo;

    private final long currentNanos;


    public BmRunFsmEvent(BmRunFsmEventType type,
        BmRunExecutionState bmRunExecutionState,
        ImmutableList<ConcreteSetting> bmRunGlobalSettings,
        ImmutableList<BenchmarkRunError> runErrors,
        ImmutableSet<WorkloadSetType> workloadSetTypes,
        Workload currentWorkload,
        int maxWorkloadIndex,
        boolean workloadCleanedUp,
        boolean isSystemInfoRefreshed,
        SystemInfo systemInfo,
        long currentNanos,
        long firstWorkloadStartNanos,
        long lastWorkloadEndNanos)
    {
        this.lastWorkloadEndNanos = lastWorkloadEndNanos;
        // Only systemInfo is checked: a null there throws NullPointerException and no event is
        // built, while other references are stored as given.
        Preconditions.checkNotNull(systemInfo);
        this.type = type;

        this.bmRunExecutionState = bmRunExecutionState;
        this.bmRunGlobalSettings = bmRunGlobalSettings;
        this.runErrors = runErrors;
        this.workloadSetTypes = workloadSetTypes;

        this.currentWorkload = currentWorkload;
        this.maxWorkloadIndex = maxWorkloadIndex;
        this.workloadCleanedUp = workloadCleanedUp;
        this.isSystemInfoRefreshed = isSystemInfoRefreshed;
        this.firstWorkloadStartNanos = firstWorkloadStartNanos;
        this.systemInfo = systemInfo;
        this.currentNanos = currentNanos;
    }


    public ImmutableSet<WorkloadSetType> getSelectedWorkloadSetTypes()
    {
        return workloadSetTypes;
    }


    public Workload getCurrentWorkload()
    {
        return currentWorkload;
    }


    public int getMaxWorkloadIndex()
    {
        return maxWorkloadIndex;
    }


    /**
     * Delegates to the execution state, so a null execution state fails here rather than in the
     * constructor.
     */
    public BmRunExecutionFsmState getFsmState()
    {
        return bmRunExecutionState.getFsmState();
    }


    public BmRunExecutionState getExecutionState()
    {
        return bmRunExecutionState;
    }


    public boolean isWorkloadCleanedUp()
    {
        return workloadCleanedUp;
    }


    public ImmutableList<ConcreteSetting> getSettings()
    {
        return bmRunGlobalSettings;
    }


    public boolean isSystemInfoRefreshed()
    {
        return isSystemInfoRefreshed;
    }


    public SystemInfo getSystemInfo()
    {
        return systemInfo;
    }


    /**
     * Prints the settings count rather than each setting, which needs a non-null settings list.
     */
    @Override
    public String toString()
    {
        // @formatter:off
        return MoreObjects.toStringHelper(this)
            .add("type", type)
            .add("bmRunExecutionState", bmRunExecutionState)
            .add("currentWorkload", currentWorkload)
            .add("maxWorkloadIndex", maxWorkloadIndex)
            .add("workloadCleanedUp", workloadCleanedUp)
            .add("isSystemInfoRefreshed", isSystemInfoRefreshed)
            .add("freshSystemInfo", systemInfo)
            .add("bmRunGlobalSettings count", bmRunGlobalSettings.size())
            .add("runErrors", runErrors)
            .add("lastWorkloadEndNanos", lastWorkloadEndNanos)
            .add("currentNanos", currentNanos)
            .toString();
        // @formatter:on
    }


    public BmRunFsmEventType getType()
    {
        return type;
    }


    /**
     * True when the error list has at least one entry; an empty list means no run error.
     */
    public boolean isRunError()
    {
        return runErrors.size() > 0;
    }


    /**
     * Looks up the current workload's result for the pass given by the execution state's looping
     * counter; a counter of 2, for example, asks for the result of pass index 2. A missing result
     * raises IllegalStateException instead of returning null.
     */
    public WorkloadResult getCurrentResult()
    {
        int currentPassIndex = getExecutionState().getLoopingCounter();
        WorkloadResult result =
            getCurrentWorkload().findResultForPassIndex(currentPassIndex);
        if (result != null)
            return result;
        else
            throw new IllegalStateException("Expected result for workload "
                + getCurrentWorkload() + " with pass index " + currentPassIndex);
    }


    public ImmutableList<BenchmarkRunError> getRunErrors()
    {
        return runErrors;
    }


    public long getLastWorkloadEndNanos()
    {
        return lastWorkloadEndNanos;
    }


    public long getCurrentNanos()
    {
        return currentNanos;
    }


    /**
     * Returns the stored long value widened to double.
     */
    public double getFirstWorkloadStartNanos()
    {
        return firstWorkloadStartNanos;
    }
}
