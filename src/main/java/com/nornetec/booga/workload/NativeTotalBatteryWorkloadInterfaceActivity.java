/*
 * Runs a native workload inside the battery-test activity base while switching off the helper's
 * fps logging and result parsing. onCreate builds a private helper that skips the FPS_LOG_INTERVAL
 * lookup. startRunningWorkload, logFps and logFpsNew go to that helper, so the two log calls do
 * nothing. Fps data and monitoring series from native code go straight to workloadEventService,
 * and events and settings go to the base class's onEvent and getSettingByType.
 */
package com.nornetec.booga.workload;

import android.app.Activity;
import android.os.Bundle;

import com.nornetec.arielle.model.FpsData;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.booga.nativewrapper.NativeWrapperInterface;
import com.nornetec.booga.workload.helper.LegacyNativeWorkloadHelper;
import com.nornetec.flamenco.model.monitoring.RawMonitoringSeries;

import java.util.List;

/**
 * An activity where the actual workload is run in native code without the full control of the activity life cycle.
 * Also, extends the class from the TBT-series 
 */

public abstract class NativeTotalBatteryWorkloadInterfaceActivity<T extends NativeWrapperInterface> extends BaseTotalBatteryWorkloadActivity
        implements NativeWorkloadProvider<T> {

    /**
     * Set in onCreate, so startRunningWorkload and the log calls need onCreate to have run first.
     */
    private NativeTotalBatteryWorkloadHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new NativeTotalBatteryWorkloadHelper(this);
    }

    @Override
    public void startRunningWorkload() {
        helper.onStartRunningWorkload();
    }

    @Override
    public void receiveFpsEvent(FpsData fpsData) {
        workloadEventService.receiveFpsEvent(fpsData);
    }

    @Override
    public void receiveFpsEvent(String fpsDataJson) {
        workloadEventService.receiveFpsEvent(fpsDataJson);
    }

    @Override
    public void addOrUpdateSeries(SeriesKey key, List<String> csv, List<String> csvRawValues) {
        workloadEventService.addSeries(key, csv, csvRawValues);
    }

    @Override
    public void addOrUpdateRawSeries(SeriesKey key,RawMonitoringSeries rawMonitoringSeries) {
        workloadEventService.addRawSeries(key, rawMonitoringSeries);
    }

    @Override
    public Setting getSetting(SettingType key) {
        return getSettingByType(key);
    }

    @Override
    public void onWorkloadEvent(BenchmarkEventType eventType) {
        onEvent(eventType);
    }

    @Override
    public void logFpsNew() {
        helper.logFpsNew();
    }

    @Override
    @Deprecated
    public void logFps() {
        helper.logFps();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public long getStartTimeMs() {
        // The start time is always reported as 0.
        return 0;
    }

    @Override
    public void workloadFinished() {
    }

    /**
     * Legacy helper that neither logs fps nor parses the result xml.
     */
    private static class NativeTotalBatteryWorkloadHelper extends LegacyNativeWorkloadHelper {

        NativeTotalBatteryWorkloadHelper(final NativeWorkloadProvider nativeWorkloadProvider) {
            // Passing false leaves bdpFpsLogInterval at 0, so this activity works without an
            // FPS_LOG_INTERVAL setting.
            super(nativeWorkloadProvider, false);
        }

        /**
         * With parsing a no-op, buildWorkloadResult on this helper returns its WorkloadResult(1,
         * Status.OK) with no items from the xml and no fallback fps.
         */
        protected void parseWorkloadXml(final String result, final WorkloadResult workloadResult) {
            // the result is ignored
        }

        /**
         * Both log overrides are empty, so frameCount never advances and this helper never sends
         * BEGIN_WORKLOAD_WORK.
         */
        @Override
        public void logFps() {
        }

        @Override
        public void logFpsNew() {
        }
    }
}
