/*
 * Immutable snapshot of a benchmark run: the FSM state, how many loops have completed and which
 * workload in the loop is current. Each mutator returns a new instance and leaves this one
 * unchanged, so callers must keep the returned value. The two private constructors copy whatever
 * the mutator does not change. Equality and hashing cover all three fields, so the no-argument
 * constructor yields a state equal to INITIAL_FSM_STATE. The two counters also encode a numeric
 * workload id and decide whether any workload has run.
 */
package com.nornetec.arielle.model;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

public class BmRunExecutionState
{
	public static final BmRunExecutionState INVALID_STATE;
	public static final BmRunExecutionState INITIAL_FSM_STATE;

	static
	{
		INVALID_STATE = new BmRunExecutionState(BmRunExecutionFsmState.UNKNOWN, 0, 0);
		INITIAL_FSM_STATE = new BmRunExecutionState(BmRunExecutionFsmState.NOT_STARTED, 0, 0);
	}

	public BmRunExecutionState()
	{
		this(BmRunExecutionFsmState.NOT_STARTED, 0, 0);
	}

	/**
	 * Creates clone with given arguments
	 */
	private BmRunExecutionState(BmRunExecutionState other, int loopingCounter, int currentWorkloadIndex)
	{
		this(other.getFsmState(), loopingCounter, currentWorkloadIndex);
	}

	private BmRunExecutionState(BmRunExecutionState previous, BmRunExecutionFsmState fsmState)
	{
		this(fsmState, previous.getLoopingCounter(), previous.getCurrentWorkloadIndex());
	}

	public BmRunExecutionState(BmRunExecutionFsmState fsmState, int loopingCounter, int currentWorkloadIndex)
	{
		this.fsmState = fsmState;
		this.loopingCounter = loopingCounter;
		this.currentWorkloadIndex = currentWorkloadIndex;
	}

	public BmRunExecutionFsmState getFsmState()
	{
		return fsmState;
	}

	public int getLoopingCounter()
	{
		return loopingCounter;
	}

	public int getCurrentWorkloadIndex()
	{
		return currentWorkloadIndex;
	}

	public int getCurrentWorkloadId()
	{
		// Packs loop and index into one id as index plus one plus loop times 1000; loop 2 and
		// index 4 give 2005.
		return getCurrentWorkloadIndex() + 1 + getLoopingCounter() * 1000;
	}

	public int getCurrentWorkloadIndexForId(final int workloadId)
	{
		// Inverts getCurrentWorkloadId by dropping the loop thousands: 2005 % 1000 - 1 = 4. This
		// round-trips only while the index stays below 999.
		return (workloadId % 1000) - 1;
	}

	public BmRunExecutionState incrementCurrentWorkloadIndex()
	{
		return new BmRunExecutionState(this, loopingCounter, currentWorkloadIndex + 1);
	}

	public BmRunExecutionState incrementLoopingCounter()
	{
		return new BmRunExecutionState(this, loopingCounter + 1, currentWorkloadIndex);
	}

	public BmRunExecutionState resetCurrentWorkloadIndex()
	{
		return new BmRunExecutionState(this, loopingCounter, 0);
	}

	public BmRunExecutionState stateTransition(BmRunExecutionFsmState fsmState)
	{
		return new BmRunExecutionState(this, fsmState);
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other) return true;
		if (!(other instanceof BmRunExecutionState)) return false;

		BmRunExecutionState that = (BmRunExecutionState) other;

		if (currentWorkloadIndex != that.currentWorkloadIndex) return false;
		if (loopingCounter != that.loopingCounter) return false;
		if (fsmState != that.fsmState) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = fsmState != null ? fsmState.hashCode() : 0;
		result = 31 * result + loopingCounter;
		result = 31 * result + currentWorkloadIndex;
		return result;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
				.add("fsmState", fsmState)
				.add("loopingCounter", loopingCounter)
				.add("currentWorkloadIndex", currentWorkloadIndex)
				.toString();
	}

	/**
	 * @deprecated Use one of the other ones
	 */
	@Deprecated
	public int getCurrentWorkloadSetIndex() {return getCurrentWorkloadIndex();}

	public boolean isFirstWorkload()
	{
		// True only at the very start, before either counter has advanced.
		return (loopingCounter <= 0 && currentWorkloadIndex <= 0);
	}

	public boolean isWorkloadsRun()
	{
		// Once either counter has moved past zero, a workload must have run. At the start it falls
		// back to the FSM state, which counts states such as WORKLOAD_RESULT_AVAILABLE or
		// WORKLOAD_ERROR as having run one.
		return !isFirstWorkload() ||
				fsmState.isWorkloadRunPreviously();
	}

	private final int currentWorkloadIndex;

	public final int loopingCounter;

	public final BmRunExecutionFsmState fsmState;
}
