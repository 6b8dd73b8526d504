package com.nornetec.arielle.model;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

public enum BmRunExecutionFsmState
{
	UNKNOWN,
	NOT_STARTED,
	INITIALIZE_BENCHMARK,
	INSTALL_DLC,

	// Waiting state before workload
	WAIT_BENCHMARK_PRECONDITIONS,
	WAIT_BATTERY_CHARGING,
	WAIT_NOT_ENOUGH_BATTERY,
	CLOSE_BATTERY_WAIT_DIALOG,
	WAIT_SERVICES_AFTER_WORKLOAD,

	// Running loops
	BEFORE_FIRST_WORKLOAD,
	WILL_RUN_NEXT_WORKLOAD, // Marks that we should run the next workload
	START_WORKLOAD,
	WORKLOAD_STARTED, // also WAITING FOR WORKLOAD
	WORKLOAD_RESULT_AVAILABLE,
	WORKLOAD_ERROR,

	WAIT_PREVIOUS_WORKLOAD_CLEANUP,
	WAIT_PROGRESS_SCREEN,

	// Pass completed
	PASS_COMPLETED,

	// composing score and sending result back
	FINALIZE_BENCHMARK_RESULT,
	BENCHMARK_COMPLETED;

	private static final ImmutableSet<BmRunExecutionFsmState> IS_WORKLOAD_RUN_PREVIOUSLY;

	static
	{
		// Workload-related states reached only after preconditions passed; an immutable enum set
		// keeps the contains check cheap and ordered by declaration.
		IS_WORKLOAD_RUN_PREVIOUSLY = Sets.immutableEnumSet(WILL_RUN_NEXT_WORKLOAD,
				WAIT_SERVICES_AFTER_WORKLOAD,
				WORKLOAD_RESULT_AVAILABLE,
				WORKLOAD_ERROR);
	}

	/**
	 * This tells only the state, workloads could be run even if these aren't set.
	 * See {@link com.nornetec.arielle.model.BmRunExecutionState#isWorkloadsRun()}
	 * @return true if workloads have been run (also had passed preconditions)
	 */
	public boolean isWorkloadRunPreviously()
	{
		return IS_WORKLOAD_RUN_PREVIOUSLY.contains(this);
	}
}
