/*
 * Runs a native workload in the standard workload activity through a LegacyNativeWorkloadHelper
 * made in onCreate. Native code reports through the provider methods: fps and series go to
 * workloadEventService, events to onEvent and settings to getSettingByType. The helper does the
 * frame counting and fps logging, and through buildWorkloadResult it parses the native result xml.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An activity where the actual workload is run in native code without the full control of the activity life cycle.
 */

public abstract class NativeWorkloadInterfaceActivity<T extends NativeWrapperInterface> extends BaseWorkloadActivity
        implements NativeWorkloadProvider<T> {

	private static final Logger logger = LoggerFactory.getLogger(NativeWorkloadInterfaceActivity.class);

	private LegacyNativeWorkloadHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because this overridable method is called here, a subclass override runs after
		// super.onCreate but before the rest of the subclass's own onCreate body.
		helper = provideNativeWorkloadHelper();
	}

	/**
	 * Override this if workload needs to change parsing behaviour.
	 */
	protected LegacyNativeWorkloadHelper provideNativeWorkloadHelper() {
		// true makes the helper read FPS_LOG_INTERVAL and throw IllegalArgumentException if that
		// setting is absent.
		return new LegacyNativeWorkloadHelper(this, true);
	}

	@Override
	public void startRunningWorkload() {
		helper.onStartRunningWorkload();
	}

	@Override
	protected void sendBeginWorkloadWorkEvent() {
		// Do nothing
	}

	@Override
	public WorkloadResult buildWorkloadResult() {
		return helper.buildWorkloadResult();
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
	public void addOrUpdateRawSeries(SeriesKey key, RawMonitoringSeries rawMonitoringSeries) {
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
}
