/*
 * Drives a battery-drain benchmark. Before the first workload it waits until the battery is at or
 * above the required level and no charger is plugged, then records the start charge. After each
 * pass it either finalizes once the stop level is reached or loops another pass from the first
 * workload. It shares one BatteryTestHelper and points it at every incoming event before dispatch,
 * so the helper reads battery and settings from that event.
 */
package com.nornetec.arielle.bmrun;

import static com.nornetec.arielle.model.BmRunExecutionFsmState.BEFORE_FIRST_WORKLOAD;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.CLOSE_BATTERY_WAIT_DIALOG;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.FINALIZE_BENCHMARK_RESULT;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_BATTERY_CHARGING;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_BENCHMARK_PRECONDITIONS;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WAIT_NOT_ENOUGH_BATTERY;
import static com.nornetec.arielle.model.BmRunExecutionFsmState.WILL_RUN_NEXT_WORKLOAD;

import com.nornetec.arielle.model.BmRunExecutionState;

public class BatteryTestFsm extends AbstractBmRunFsm {

    private final BatteryTestHelper batteryTestHelper;

    public BatteryTestFsm(BatteryTestHelper batteryTestHelper) {
        this.batteryTestHelper = batteryTestHelper;
    }

    @Override
    public BmRunExecutionState processFsmEvent(BmRunFsmEvent event) {
        // Must come before dispatch. The helper reads battery level, power source and settings
        // from its stored event; without this it would see the previous event, or none at all.
        batteryTestHelper.setFsmEvent(event);
        return super.processFsmEvent(event);
    }

    @Override
    protected BmRunExecutionState stateWaitBenchmarkPreconditions(BmRunFsmEvent event) {
        // The checks run in a fixed order. A run error ends the run, and stale system info keeps
        // waiting. Low battery is checked before charging. Only when every check passes is the
        // start charge recorded and the first workload begun.
        if (event.isRunError()) {
            return event.getExecutionState().stateTransition(FINALIZE_BENCHMARK_RESULT);
        }

        if(!event.isSystemInfoRefreshed()) {
            return event.getExecutionState();
        }

        if (batteryTestHelper.isBatteryTooLow()) {
            return event.getExecutionState().stateTransition(WAIT_NOT_ENOUGH_BATTERY);
        }

        if (batteryTestHelper.isBatteryCharging()) {
            return event.getExecutionState().stateTransition(WAIT_BATTERY_CHARGING);
        }

        batteryTestHelper.updateBatteryChargeAtStart();
        return event.getExecutionState().stateTransition(BEFORE_FIRST_WORKLOAD);
    }

    @Override
    protected BmRunExecutionState stateNoMoreWorkloadsToRun(BmRunFsmEvent event) {
        // A run error skips the battery check. When the target has not been reached, another pass
        // starts from workload index zero with the looping counter raised.
        if (event.isRunError()) {
            return event.getExecutionState().stateTransition(FINALIZE_BENCHMARK_RESULT);
        }

        if (batteryTestHelper.isBatteryTestEndConditionMet()) {
            batteryTestHelper.updateBatteryChargeAtEnd();
            return event.getExecutionState().stateTransition(FINALIZE_BENCHMARK_RESULT);
        }

        return event.getExecutionState()
                .stateTransition(WILL_RUN_NEXT_WORKLOAD)
                .incrementLoopingCounter()
                .resetCurrentWorkloadIndex();
    }

    @Override
    protected BmRunExecutionState stateWaitBatteryCharging(BmRunFsmEvent event) {
        // Stays in this waiting state while the charger remains plugged. Unplugging it or a run
        // error moves on to closing the dialog.
        if(batteryTestHelper.isBatteryCharging() && !event.isRunError()) {
            return event.getExecutionState();
        }

        return event.getExecutionState().stateTransition(CLOSE_BATTERY_WAIT_DIALOG);
    }

    @Override
    protected BmRunExecutionState stateWaitNotEnoughBattery(BmRunFsmEvent event) {
        // Keeps waiting while the battery is below the minimum; recovering above it or a run error
        // closes the dialog.
        if(batteryTestHelper.isBatteryTooLow() && !event.isRunError()) {
            return event.getExecutionState();
        }

        return event.getExecutionState().stateTransition(CLOSE_BATTERY_WAIT_DIALOG);
    }

    /**
     * Always goes back to the preconditions check, which tests battery level and charger again
     * from scratch.
     */
    @Override
    protected BmRunExecutionState stateCloseBatteryWaitDialog(BmRunFsmEvent event) {
        return event.getExecutionState().stateTransition(WAIT_BENCHMARK_PRECONDITIONS);
    }
}
