/*
 * Catalogue of measured quantities, each with a display label, a name, and one unit. The name is
 * what appears as the second segment of a series key name. findByName maps a parsed segment back
 * to a constant and falls back to UNKNOWN. toString returns that same name, so constants print in
 * key-name form.
 */
package com.nornetec.arielle.monitoring;

import com.google.common.collect.ImmutableList;

public enum VariableType {

	/**
	 * findByName returns this constant when nothing matches. It is built with the two-argument
	 * constructor, so its unit is UnitType.UNKNOWN.
	 */
	UNKNOWN("Unknown", ""),

	PROCESSOR_CORE_CLOCK_FREQUENCY("Core Clock", "ProcessorCoreClockFrequency", UnitType.MHZ),
	PROCESSOR_CORE_TEMPERATURE("Core Temperature", "ProcessorCoreTemperature", UnitType.CELSIUS),
	CPU_POWER_CONSUMPTION("CPU Power Consumption", "AllProcessorsPowerConsumption", UnitType.WATTS),
	CPU_FREQUENCY("CPU Frequency", "CpuFrequency", UnitType.MHZ),
	TICK_COUNT("Tick count", "TickCount", UnitType.MHZ),
	MULTIMEDIA_TIME("Multimedia time", "MultimediaTime", UnitType.SECONDS),
	QPF_FREQUENCY("QPF frequency", "QPFFrequency", UnitType.MHZ),
	QPF_COUNTER("QPF counter", "QPFCounter", UnitType.MHZ),

	CPU_TEMPERATURE("CPU Temperature", "CpuTemperature", UnitType.CELSIUS),

	GPU_CORE_CLOCK("GPU Clock", "GpuCoreClock", UnitType.MHZ),
	GPU_MEMORY_CLOCK("GPU Ram Clock", "GpuMemoryClock", UnitType.MHZ),
	GPU_TEMPERATURE("GPU temp", "GpuTemperature", UnitType.CELSIUS),
	GPU_LOAD("GPU Usage", "GpuLoad", UnitType.PERCENTAGE),
	VGA_POWER_CONSUMPTION("VGA Power Consumption", "VgaPowerConsumption", UnitType.WATTS),
	VGA_VDDC("VGA VDDC", "VgaVDDC", UnitType.VOLTS),
	VGA_FAN_SPEED_RPM("VGA Fan Speed RPM", "VgaFanSpeedRPM", UnitType.REVOLUTIONS_PER_MINUTE),
	VGA_FAN_SPEED_PERCENT("VGA Fan Speed %", "VgaFanSpeedPercent", UnitType.PERCENTAGE),
	GPU_SHADER_FREQUENCY("GPU Shader Clock", "GpuShaderFrequency", UnitType.MHZ),

	/**
	 * These names contain spaces. Key names are split only on '/' and ':', so they still parse as
	 * a single segment.
	 */
	RENDER_CALL_SIGNAL("Render Call Signal","Render Call Signal" , UnitType.MILLIVOLTS),
	MOTION_SIGNAL("Motion Signal", "Motion Signal", UnitType.MILLIVOLTS),
	DISPLAY_BRIGHTNESS("Display Brightness", "Display Brightness", UnitType.MILLIVOLTS),
	SERIAL_SIGNAL("Serial Signal", "Serial Signal", UnitType.MILLIVOLTS),

	EVENTS("Events", "Events"),

	CPU_TIME("CPU Time", "CpuTime", UnitType.SECONDS),
	GPU_TIME("GPU Time", "GpuTime", UnitType.SECONDS),
	/**
	 * These three constants share the display label "Time", so only their names tell them apart.
	 */
	RUN_TIME_SECONDS("Time", "RunTimeSeconds"),
	TIME("Time", "Time"),
	REAL_TIME_CLOCK("Time", "RTC"),

	FRAMES_PER_SECOND("FPS", "FramesPerSecond", UnitType.FRAMES_PER_SECOND),
	FRAMES_PER_SECOND_TARGET("FPS target", "FramesPerSecondTarget", UnitType.FRAMES_PER_SECOND),

	FRAMES_PER_SECOND_OCULUS_MIN(
			"Minimum spec", "FramesPerSecondOculusMin", UnitType.FRAMES_PER_SECOND
	),
	FRAMES_PER_SECOND_OCULUS_RECOMMENDED(
			"Oculus recommended spec", "FramesPerSecondOculusRecommended", UnitType.FRAMES_PER_SECOND
	),
	FRAMES_PER_SECOND_HTC_VIVE_RECOMMENDED(
			"HTC Vive recommended spec", "FramesPerSecondHtcViveRecommended", UnitType.FRAMES_PER_SECOND
	),
	FRAMES_PER_SECOND_AVG_PER_LOOP(
			"FPS avg per loop", "FramesPerSecondAvgPerLoop", UnitType.FRAMES_PER_SECOND
	),
	EMULATED_FRAMES_PER_SECOND("Emulated FPS", "EmulatedFramesPerSecond", UnitType.FRAMES_PER_SECOND),

	/**
	 * Both constants carry the same display label and differ only in name.
	 */
	APPLICATION_DROPPED_FRAMES("Application dropped frames", "appDroppedFrames", UnitType.FRAMES_PER_SECOND),
	COMPOSITOR_DROPPED_FRAMES("Application dropped frames", "compositorDroppedFrames", UnitType.FRAMES_PER_SECOND),

	// Battery
	BATTERY_LEVEL("Battery Level", "ChargePercentage", UnitType.BATTERY_PERCENTAGE),

	CPU_LOAD("Cpu Load", "CpuLoad", UnitType.PERCENTAGE),

	BATTERY_TEMPERATURE("Battery Temperature", "BatTemp", UnitType.CELSIUS),
	POWER_SOURCE_TYPE("Power Source Type", "PowSrcType", UnitType.UNITLESS),
	THERMAL_ZONE_TEMPERATURE("Thermal Zone Temperature", "ThermalZoneTemp", UnitType.CELSIUS),
	DRAWCALLS_PER_FRAME("Drawcalls per frame", "DrawCallsPerFrame", UnitType.DRAWCALLS_PER_FRAME)
	;

	/**
	 * The three head-mounted-display FPS target constants, in fixed order, held in an immutable
	 * list.
	 */
	public static final ImmutableList<VariableType> VRMarkHmdTargets = ImmutableList.of(
			VariableType.FRAMES_PER_SECOND_OCULUS_MIN,
			VariableType.FRAMES_PER_SECOND_OCULUS_RECOMMENDED,
			VariableType.FRAMES_PER_SECOND_HTC_VIVE_RECOMMENDED
	);

	private final String uiName;
	private final String name;
	/**
	 * This is UnitType.UNKNOWN for every constant declared through the two-argument constructor.
	 */
	private final UnitType singleUnitType;

	private VariableType(String uiName, String name) {
		this(uiName, name, UnitType.UNKNOWN);
	}

	private VariableType(String uiName, String name, UnitType singleUnitType) {
		this.uiName = uiName;
		this.name = name;
		this.singleUnitType = singleUnitType;
	}

	public String getName() {
		return name;
	}

	public String getUiName() {
		return uiName;
	}

	public UnitType getSingleUnitType() {
		return singleUnitType;
	}

	/**
	 * Scans values() in declaration order and compares the name field, not the display label, with
	 * a case-sensitive equals. The first match wins. A null argument never equals a name, so it
	 * yields UNKNOWN.
	 */
	public static VariableType findByName(String name) {
		for (VariableType variableType : VariableType.values()) {
			if (variableType.name.equals(name)) {
				return variableType;
			}
		}
		return VariableType.UNKNOWN;
	}

	/**
	 * Returns the key-name form rather than the display label, which is why constants concatenated
	 * into strings match what findByName accepts.
	 */
	@Override
	public String toString() {
		return name;
	}
}
