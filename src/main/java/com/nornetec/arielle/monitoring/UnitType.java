/*
 * Units of measurement, each with a short display label and a longer name returned by toString.
 */
package com.nornetec.arielle.monitoring;

public enum UnitType {

	UNKNOWN("Unknown", ""),
	UNITLESS("", ""),
	MHZ("Mhz", "Mhz"),
	CELSIUS("Temp", "Celsius"),
	WATTS("W", "Watts"),
	PERCENTAGE("%", "Percentage"),
	BATTERY_PERCENTAGE("%", "Percentage"),
	VOLTS("V", "Volts"),
	REVOLUTIONS_PER_MINUTE("RPM", "RevolutionsPerMinute"),
	FRAMES_PER_SECOND("FPS", "FramesPerSecond"),
	MILLISECONDS("ms", "Milliseconds"),
	SECONDS("s", "Seconds"),
	MILLIVOLTS("mV", "MILLIVOLTS"),
	DRAWCALLS_PER_FRAME("dcpf", "DrawcallsPerFrame")
	;

	public final String uiName;
	public final String name;

	UnitType(String uiName, String name) {
		this.uiName = uiName;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Only UNKNOWN and UNITLESS count as non-numeric. Every other constant is numeric, including
	 * the two percentage units that share labels.
	 */
	public boolean isNumeric() {
		return !UNKNOWN.equals(this) && !UNITLESS.equals(this);
	}
}
