/*
 * Repeats the workload list when a pass has no workloads left to run. It loops without limit when
 * looping indefinitely is set; otherwise it loops while the pass counter plus one is below the
 * fixed-pass count. Every other state is left to the base class.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BmRunExecutionFsmState;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.util.SettingUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FixedPassesLoopFsm extends AbstractBmRunFsm {
    private static final Logger logger = LoggerFactory.getLogger(FixedPassesLoopFsm.class);

    @Override
    public BmRunExecutionState stateNoMoreWorkloadsToRun(BmRunFsmEvent event) {
        int loopCount =
                SettingUtil.getIntSetting(event.getSettings(),
                                          SettingType.LOOP_BMRUN_FIXED_PASSES, 0);

        // With a count of 3, counters 0 and 1 start another pass and counter 2 stops the looping.
        // Looping again raises the counter and resets the workload index to its start.
        if (SettingUtil.getBooleanSetting(event.getSettings(), SettingType.LOOP_BMRUN_INDEFINITELY,
                                          false)
            || event.getExecutionState().getLoopingCounter() + 1 < loopCount) {
            return event.getExecutionState()
                        .stateTransition(BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD)
                        .incrementLoopingCounter()
                        .resetCurrentWorkloadIndex();
        }
        // When no more looping is due, the state is returned unchanged.
        return event.getExecutionState();
    }
}
