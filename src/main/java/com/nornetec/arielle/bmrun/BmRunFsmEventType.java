package com.nornetec.arielle.bmrun;

/**
 * Events that can drive the benchmark run FSM.
 */
public enum BmRunFsmEventType
{

    /**
     * Event used by the FSM to trigger the next transition right away, like a no-delay timer.
     */
    INTERNAL_TRANSITION,

    /**
     * The normal periodic event for polling states to check if something has happened.
     */
    POLLING_TIMER_FIRED,

    /**
     * Workload watchdog fires if the workload is taking too long.
     */
    WORKLOAD_WATCHDOG_FIRED,

    PROGRESS_SCREEN_TIMER_FIRED,

    /**
     * The workload is done and a result has been added.
     */
    WORKLOAD_RESULT_ADDED,


    BM_RUN_ACTIVITY_RESUME,

    DLC_INSTALL_DONE
}
