/*
 * Holds one battery reading and, through accumulate, records the clock time at which a later
 * reading's level differed from the stored one.
 */
package com.nornetec.arielle.model.systeminfo;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatteryData implements Cloneable
{
	private static final Logger logger = LoggerFactory.getLogger(BatteryData.class);

	private boolean present;
	private int level;
	private int voltage;
	private String health = "";
	private String status = "";
	private int temperature;
	private int scale;

	/**
	 * Written only by accumulate; stays 0 until a differing level is seen, and is left out of
	 * toString.
	 */
	private long batteryLevelChangeSystemNanos;

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public long getBatteryLevelChangeSystemNanos()
	{
		return batteryLevelChangeSystemNanos;
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}

	public void setVoltage(int voltage)
	{
		this.voltage = voltage;
	}

	public int getVoltage()
	{
		return voltage;
	}

	public void setHealth(String health)
	{
		this.health = health;
	}

	public String getHealth()
	{
		return health;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getStatus()
	{
		return status;
	}

	public void setTemperature(int temperature)
	{
		this.temperature = temperature;
	}

	public int getTemperature()
	{
		return temperature;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public int getScale()
	{
		return scale;
	}

	/**
	 * The shallow copy is independent of the original, since every field is a primitive or an
	 * immutable String.
	 */
	@Nonnull
	@Override
	public BatteryData clone()
	{
		try
		{
			return (BatteryData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Clone supported, so CloneNotSupportedException should never happen.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString()
	{
		return "BatteryData{" +
				"present=" + present +
				", level=" + level +
				", voltage=" + voltage +
				", health='" + health + '\'' +
				", status='" + status + '\'' +
				", temperature=" + temperature +
				", scale=" + scale +
				'}';
	}

	/**
	 * A stored level of 0 is treated as no sample yet and takes other's level, so that first call
	 * records no change. Afterwards the stored level is not updated: with 80 stored, a call where
	 * other is at 75 sets the timestamp to systemClockNanos, and each later call whose other level
	 * is not 80 overwrites it again.
	 */
	public void accumulate(final BatteryData other, final long systemClockNanos)
	{
		if (level == 0)
			// This is the first battery data sample collected
			level = other.level; // First batteryLevelChangeSystemNanos will be 0

		if (level != other.getLevel())
		{
			batteryLevelChangeSystemNanos = systemClockNanos;
			logger.info("battery level changed from {} to {} at {}ns", other.getLevel(), level, batteryLevelChangeSystemNanos);
		}
	}
}
