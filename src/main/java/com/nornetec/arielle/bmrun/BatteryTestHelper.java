/*
 * Answers battery questions for the battery-test FSM using the latest event's system info and the
 * combined event and workload settings. It also records the start and end charge as benchmark
 * results in the run state. With a relative level above zero, the run stops after that many
 * percent of drain from the recorded start; otherwise it stops at an absolute level and needs an
 * absolute minimum to begin. setFsmEvent must be called before any method that reads the event, or
 * those methods throw NullPointerException.
 */
package com.nornetec.arielle.bmrun;

import com.nornetec.arielle.model.ArielleConstants;
import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.util.SettingUtil;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatteryTestHelper {
	private static final Logger logger = LoggerFactory.getLogger(BatteryTestHelper.class);

	private static final int BATTERY_TEST_STOP_LEVEL_DEFAULT = 20;
	private static final int BATTERY_TEST_RELATIVE_LEVEL_DEFAULT = 0;
	private static final int BATTERY_TEST_START_LEVEL_DEFAULT = 80;

	/**
	 * One second in nanoseconds, held as a double so the nanosecond divisions below keep their
	 * fractions.
	 */
	public static final double NANOS_IN_SEC = TimeUnit.NANOSECONDS.convert(1, TimeUnit.SECONDS);

	/**
	 * Set by the FSM before each dispatch; every battery, power and time reading comes from this
	 * event.
	 */
	private BmRunFsmEvent fsmEvent;
	private final BenchmarkRunState benchmarkRunState;
	private final boolean batteryTest;
	private final ResultType beginType;
	private final ResultType endType;

	public BatteryTestHelper(BenchmarkRunState benchmarkRunState, boolean batteryTest, ResultType beginType, ResultType endType) {
		this.benchmarkRunState = benchmarkRunState;
		this.batteryTest = batteryTest;
		this.beginType = beginType;
		this.endType = endType;
	}

	public void updateBatteryChargeAtStart() {
		// A null beginType turns recording off. The result is stored under the over-all-passes
		// index, and getBatteryChargeAtStart reads it back by beginType.
		if (beginType != null) {
			logger.info("battery level at benchmark run start {}", getBatteryLevel());
			benchmarkRunState.addResult(new BenchmarkResult(ArielleConstants.PASS_INDEX_OVER_ALL_PASSES, beginType, getBatteryLevel(), Status.OK));
		}
	}

	public int getBatteryLevel() {
		return fsmEvent.getSystemInfo().getBattery().getLevel();
	}

	public int getBatteryChargeAtStart() {
		return benchmarkRunState.getResult(beginType).getIntValue();
	}

	/**
	 * Falls back to the minimum required level when no start result exists, for example before
	 * updateBatteryChargeAtStart has stored one.
	 */
	public int getBatteryChargeAtStartOrMinReq() {
		BenchmarkResult result = benchmarkRunState.getResult(beginType);
		return (result == null) ? getMinBatteryRequired() : result.getIntValue();
	}

	public void updateBatteryChargeAtEnd() {
		if (endType != null) {
			logger.info("battery level at benchmark run end {}", getBatteryLevel());
			benchmarkRunState.addResult(new BenchmarkResult(ArielleConstants.PASS_INDEX_OVER_ALL_PASSES, endType, getBatteryLevel(), Status.OK));
		}
	}

	public boolean isBatteryTest() {
		return batteryTest;
	}

	public void setFsmEvent(BmRunFsmEvent fsmEvent) {
		this.fsmEvent = fsmEvent;
	}

	/**
	 * Rebuilt on every call from the event's settings followed by the workload settings, so each
	 * setting lookup sees the current event.
	 */
	private Collection<ConcreteSetting> getAllSettings() {
		return new ImmutableList.Builder<ConcreteSetting>()
			.addAll(fsmEvent.getSettings())
			.addAll(benchmarkRunState.getSettingsFromWorkloads())
			.build();
	}

	public int getStopLevel() {
		return SettingUtil.getIntSetting(getAllSettings(), SettingType.BATTERY_TEST_STOP_LEVEL, BATTERY_TEST_STOP_LEVEL_DEFAULT);
	}

	public int getRelativeLevel() {
		return SettingUtil.getIntSetting(getAllSettings(), SettingType.BATTERY_TEST_RELATIVE_LEVEL, BATTERY_TEST_RELATIVE_LEVEL_DEFAULT);
	}

	public int getRequiredMinStartLevelSetting() {
		return SettingUtil.getIntSetting(getAllSettings(), SettingType.BATTERY_TEST_START_LEVEL, BATTERY_TEST_START_LEVEL_DEFAULT);
	}

	/**
	 * In relative mode this is the start charge minus the relative level: start 85 with relative
	 * 10 gives a stop of 75, and with no recorded start it is 10 − 10 = 0. In absolute mode it is
	 * the stop-level setting, 20 by default.
	 */
	public int getStopBatteryLevel() {
		if (isRelativeBatteryTest()) {
			int relativeLevel = getRelativeLevel();
			return getBatteryChargeAtStartOrMinReq() - relativeLevel;
		} else {
			return getStopLevel();
		}
	}

	public boolean isBatteryTestEndConditionMet() {
		int batteryLevel = getBatteryLevel();

		int stopBatteryLevel = getStopBatteryLevel();

		// The comparison is inclusive: with a stop level of 20, a reading of exactly 20 ends the
		// test.
		boolean conditionMet = (batteryLevel <= stopBatteryLevel) ? true : false;

		logger.info("isBatteryTestEndConditionMet: conditionMet:{}, batteryLevel:{}, stopBatteryLevel:{}, getBatteryChargeAtStartOrMinReq:{}, minBatteryRequired:{}, relativeLevel:{}", conditionMet, batteryLevel, stopBatteryLevel, getBatteryChargeAtStartOrMinReq(), getMinBatteryRequired(), getRelativeLevel());
		return conditionMet;
	}

	public boolean isBatteryTooLow() {
		int batteryLevel = getBatteryLevel();
		int minBatteryRequired = getMinBatteryRequired();
		// The comparison is strict: with the default start level of 80, a reading of 80 is enough
		// and 79 is too low.
		boolean tooLow = (batteryLevel < minBatteryRequired) ? true : false;
		logger.info("isBatteryTooLow: tooLow:{}, battery level {}, minBatteryRequired:{}", tooLow, batteryLevel, minBatteryRequired);
		return tooLow;
	}

	private boolean isRelativeBatteryTest() {
		// A relative level of zero (the default) or below selects absolute mode.
		return getRelativeLevel() > 0;
	}

	public boolean isBatteryCharging() {
		// Any plugged power source counts as charging, whatever the battery level, and the warning
		// is logged on every such check.
		if (fsmEvent.getSystemInfo().getPowerSource().getType().isPlugged()) {
			logger.warn("device is charging, disconnect charger");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * In relative mode the start requirement is the relative level itself. When the start charge
	 * meets it, the relative stop level stays at or above zero.
	 */
	public int getMinBatteryRequired() {
		if (isRelativeBatteryTest()) {
			return getRelativeLevel();
		} else {
			return getRequiredMinStartLevelSetting();
		}
	}

	/**
	 * Measures the time from the first workload's start to the latest battery-level change and
	 * divides it by the percent drained since the recorded start charge. For example, a drop from
	 * 80 to 70 over 1200 s gives 120 s per percent. Because both levels are whole numbers, it
	 * returns 0.0 as a no-estimate marker until at least 2 percent have drained.
	 */
	public double getSecondsPerPercentDrain() {
		double startSeconds = fsmEvent.getFirstWorkloadStartNanos() / NANOS_IN_SEC;
		double changeSeconds = getBatteryChangeTime() / NANOS_IN_SEC;
		double secondsFromStartToChange = changeSeconds - startSeconds;

		// Unlike getBatteryChargeAtStartOrMinReq, this has no fallback when the start result is
		// missing.
		int batteryChargeAtStart = getBatteryChargeAtStart();
		int batteryLevel = getBatteryLevel();
		// NOTE: this can be any number, no need to do rounding etc.
		double percentDrainSinceStart = batteryChargeAtStart - batteryLevel;
		if (percentDrainSinceStart <= 1.0) {
			logger.debug("getSecondsPerPercentDrain: too little drain so far {}. Not making estimate.", percentDrainSinceStart);
			return 0.0;
		}

		double secondsPerPercent = secondsFromStartToChange / percentDrainSinceStart;

		logger.debug("getSecondsPerPercentDrain: {}, batteryStartTime:{}, batteryChangeTime:{}, secondsFromStartToChange:{}, batteryLevelAtStart:{}, currentBatteryLevel:{}, percentDrainSinceStart:{}",
				secondsPerPercent,
				startSeconds,
				changeSeconds,
				secondsFromStartToChange,
				batteryChargeAtStart,
				batteryLevel,
				percentDrainSinceStart);

		return secondsPerPercent;
	}

	public long getBatteryChangeTime() {
		return fsmEvent.getSystemInfo().getBattery().getBatteryLevelChangeSystemNanos();
	}

	/**
	 * Elapsed time from the last battery-level change to the event's current time; a change at 100
	 * s with a current time of 130 s gives 30 s.
	 */
	public double secondsSinceLastBatteryChange() {
		double changeSeconds = getBatteryChangeTime() / NANOS_IN_SEC;
		return (fsmEvent.getCurrentNanos() / NANOS_IN_SEC) - changeSeconds;
	}

	/**
	 * Elapsed time since the first workload started, measured against the event's current time.
	 */
	public double secondsSinceStart() {
		double startSeconds = fsmEvent.getFirstWorkloadStartNanos() / NANOS_IN_SEC;
		return (fsmEvent.getCurrentNanos() / NANOS_IN_SEC) - startSeconds;
	}
}
