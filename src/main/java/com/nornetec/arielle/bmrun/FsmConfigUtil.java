/*
 * Builds the ordered list of state machines for a benchmark run from the run's settings. Optional
 * machines come first in a fixed order (robust run, battery test, looping), and
 * `CommonBenchmarkRunFsm` is always added last. Battery tests cannot be combined with either
 * looping setting.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.util.BenchmarkRunUtil;

import java.util.ArrayList;
import java.util.List;

public class FsmConfigUtil {
    public static List<BmRunFsm> getConfiguredFsmChain(BenchmarkRunState bmRunState,
                                                       BatteryTestHelper helper) {
        boolean isRobustRunningOn =
                bmRunState.getBooleanSetting(SettingType.ROBUST_RUN, false);

        // A fixed-pass count of 1 or less means a single pass, so it does not count as looping.
        boolean isLoopingFixedPass = bmRunState.getIntSetting(
                SettingType.LOOP_BMRUN_FIXED_PASSES, 0) > 1;

        boolean isLoopIndefinitely = bmRunState.getBooleanSetting(
                SettingType.LOOP_BMRUN_INDEFINITELY, false);

        boolean isBatteryTest = BenchmarkRunUtil.isBatteryTestSelected(bmRunState);
        // Rejected with `IllegalArgumentException` before any machine is created.
        if (isBatteryTest) {
            if (isLoopingFixedPass) {
                throw new IllegalArgumentException(
                        "Can't run battery test with setting "
                        + SettingType.LOOP_BMRUN_FIXED_PASSES.getName()
                        + " having greater than one value.");
            }
            if (isLoopIndefinitely) {
                throw new IllegalArgumentException(
                        "Can't run battery test with setting "
                        + SettingType.LOOP_BMRUN_INDEFINITELY.getName()
                        + " being used.");
            }
        }

        List<BmRunFsm> fsmChain = new ArrayList<>();

        if (isRobustRunningOn) {
            fsmChain.add(new RobustRunFsm());
        }
        if (isBatteryTest) {
            fsmChain.add(new BatteryTestFsm(helper));
        }
        // One `FixedPassesLoopFsm` serves both looping modes, because it reads both settings
        // itself.
        if (isLoopingFixedPass || isLoopIndefinitely) {
            fsmChain.add(new FixedPassesLoopFsm());
        }
        fsmChain.add(new CommonBenchmarkRunFsm(bmRunState));
        return fsmChain;
    }
}
