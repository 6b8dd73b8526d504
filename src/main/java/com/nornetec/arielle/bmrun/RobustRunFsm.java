/*
 * Handles a workload error by ignoring it: it records no error and either completes the pass or
 * moves to the next workload. The choice uses the same index comparison as
 * `CommonBenchmarkRunFsm`.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.nornetec.arielle.model.BmRunExecutionState;

public class RobustRunFsm extends AbstractBmRunFsm {
    @Override
    protected BmRunExecutionState stateWorkloadError(BmRunFsmEvent event) {
        log.info("Robust running mode is on so ignoring previous error.");
        // Example: with a maximum index of 4, index 4 gives PASS_COMPLETED, while index 1 gives
        // WILL_RUN_NEXT_WORKLOAD with the index raised to 2.
        if (event.getExecutionState().getCurrentWorkloadIndex() == event.getMaxWorkloadIndex()) {
            return event.getExecutionState().stateTransition(BmRunExecutionFsmState.PASS_COMPLETED);
        }
        else {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD)
                        .incrementCurrentWorkloadIndex();
        }

    }
}
