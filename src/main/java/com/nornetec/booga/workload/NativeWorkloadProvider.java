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

/**
 * Bridge the native workload code uses to read settings and report events, fps and monitoring
 * series back to the activity.
 */
public interface NativeWorkloadProvider<T extends NativeWrapperInterface> {

	/**
	 * Get the native wrapper interface.
	 */
	T getNativeWrapper();

	/**
	 * Get the activity instance.
	 */
	Activity getActivity();

	/**
	 * Get the workload details setting.
	 */
	String getSettingsString();

	/**
	 * Get the time this activity started.
	 */
	long getStartTimeMs();

	/**
	 * Get String setting.
	 * @param key The key of the requested setting
	 */
	String getStringSetting(SettingType key);

	/**
	 * Get setting.
	 * @param key The key of the requested setting
	 */
	Setting getSetting(SettingType key);

	/**
	 * Get boolean setting.
	 * @param key The key of the requested setting
	 */
	boolean getBooleanSetting(SettingType key);

	/**
	 * Sends a workload event.
	 * @param eventType
	 */
	void onWorkloadEvent(BenchmarkEventType eventType);

	/**
	 * send FpsData while running testrun
	 * @param fpsData
	 */
	void receiveFpsEvent(FpsData fpsData);

	/**
	 * send Fps event while running testrun
	 * Uses json object string
	 * @param fpsData Data in json object from {@link com.nornetec.arielle.model.FpsData}
	 */
	@Deprecated
	void receiveFpsEvent(String fpsData);

	/**
	 * Sends a CSV.
	 * @param key Series key
	 * @param csv A CSV
	 * @param csvRawValues Raw CSV values. These are the values that should be used in calculations.
	 */
	void addOrUpdateSeries(SeriesKey key, List<String> csv, List<String> csvRawValues);

	/**
	 * Sends raw monitoring series key and {@link RawMonitoringSeries}.
	 * @param key Series key
	 * @param rawMonitoringSeries
	 */
	void addOrUpdateRawSeries(SeriesKey key, RawMonitoringSeries rawMonitoringSeries);

	/**
	 * Writes fps into log.
	 */
	void logFpsNew();

	/**
	 * Write fps into log.
	 * Uses json object string
	 * See {@link #receiveFpsEvent(FpsData)}
	 */
	@Deprecated
	void logFps();

	/**
	 * Called when the native workload has finished running.
	 */
	void workloadFinished();
}
