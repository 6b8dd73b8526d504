/*
 * Maps Android plugged ids to power-source kinds and orders them by that id, so max prefers
 * wireless over USB over AC over battery over unknown.
 */
package com.nornetec.arielle.model.systeminfo;

public enum PowerSourceType
{
	UNKNOWN(-100),
	BATTERY(0),
	PLUGGED_AC(1),
	PLUGGED_USB(2),
	PLUGGED_WIRELESS(4);

	private final int androidId;

	PowerSourceType(int androidId)
	{
		this.androidId = androidId;
	}

	public static PowerSourceType fromAndroidPluggedId(int androidId)
	{
		for (PowerSourceType type : values())
		{
			if (type.androidId == androidId)
				return type;
		}
		// Any id with no matching constant is read as running on battery.
		return BATTERY;
	}

	public int getAndroidId()
	{
		return androidId;
	}

	public static PowerSourceType max(PowerSourceType a, PowerSourceType b)
	{
		if (a == null) return b;
		if (b == null) return a;
		// Simply get the maximum android id
		return (a.getAndroidId() > b.getAndroidId()) ? a : b;
	}

	public boolean isPlugged()
	{
		return getAndroidId() > BATTERY.getAndroidId();
	}
}
