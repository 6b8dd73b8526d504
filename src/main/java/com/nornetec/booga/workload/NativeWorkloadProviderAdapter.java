/*
 * Implements every NativeWorkloadProvider method with an empty body or a null, 0 or false result,
 * so a subclass can override only the methods it uses.
 */
package com.nornetec.booga.workload;

import android.app.Activity;

import com.nornetec.arielle.model.FpsData;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.monitoring.BenchmarkEventType;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.booga.nativewrapper.NativeWrapperInterface;
import com.nornetec.flamenco.model.monitoring.RawMonitoringSeries;

import java.util.List;

public class NativeWorkloadProviderAdapter<T extends NativeWrapperInterface> implements NativeWorkloadProvider<T> {

    @Override
    public T getNativeWrapper() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public String getSettingsString() {
        return null;
    }

    @Override
    public long getStartTimeMs() {
        return 0;
    }

    @Override
    public String getStringSetting( SettingType key) {
        return null;
    }

    @Override
    public Setting getSetting( SettingType key) {
        // With this null, a LegacyNativeWorkloadHelper built on an unmodified adapter with
        // readFpsLogInterval true throws IllegalArgumentException for the missing
        // FPS_LOG_INTERVAL.
        return null;
    }

    @Override
    public boolean getBooleanSetting( SettingType key) {
        return false;
    }

    /**
     * Events, fps data, series and log requests sent to these empty methods are dropped, unlike in
     * the activities, which forward them to workloadEventService.
     */
    @Override
    public void onWorkloadEvent( BenchmarkEventType eventType) {

    }

    @Override
    public void receiveFpsEvent( FpsData fpsData) {

    }

    @Override
    public void receiveFpsEvent( String fpsData) {

    }

    @Override
    public void addOrUpdateSeries( SeriesKey key,  List<String> csv,  List<String> csvRawValues) {

    }

    @Override
    public void addOrUpdateRawSeries( SeriesKey key,  RawMonitoringSeries rawMonitoringSeries) {

    }

    @Override
    public void logFpsNew() {

    }

    @Override
    public void logFps() {

    }

    @Override
    public void workloadFinished() {

    }
}
