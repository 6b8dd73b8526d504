package com.nornetec.arielle.model.systeminfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Current power source plus the highest one seen across accumulated samples.
 */
public class PowerSource
{
	/**
	 * Log messages appear under the PowerSourceType logger name.
	 */
	private static final Logger log = LoggerFactory.getLogger(PowerSourceType.class);

	/**
	 * Power source at the time of the snapshot
	 */
	private PowerSourceType type = PowerSourceType.UNKNOWN;
	/**
	 * Max detected power source over accumulated samples
	 */
	private PowerSourceType maxDetectedType = PowerSourceType.UNKNOWN;

	/**
	 * Simple processor to select only the maximum power source over series of samples.
	 */
	public void accumulate(PowerSource other)
	{
		// Takes the other sample's max, not its current type, so a max carried in from earlier
		// samples persists.
		PowerSourceType otherType = other.getMaxDetectedType();
		PowerSourceType newMaxType = PowerSourceType.max(otherType, maxDetectedType);
		// A message is logged only when this object's max outranks the other's.
		if (newMaxType != otherType)
			log.info("Max detected power source type changed from {} to {}", otherType, newMaxType);
		maxDetectedType = newMaxType;
	}

	/**
	 * Resets the max detected power source value to current power source value
	 */
	public void resetMaxDetectedType()
	{
		// Resetting drops all accumulated history; the next accumulate starts from the current
		// type.
		if (maxDetectedType != type)
			log.info("Max detected power source type reset from {} to {}", maxDetectedType, type);
		maxDetectedType = type;
	}

	public void setType(PowerSourceType type)
	{
		this.type = type;
	}

	public PowerSourceType getType()
	{
		return type;
	}

	public PowerSourceType getMaxDetectedType()
	{
		return maxDetectedType;
	}

	public void setMaxDetectedType(PowerSourceType maxDetectedType)
	{
		this.maxDetectedType = maxDetectedType;
	}

	@Override
	public String toString()
	{
		return "PowerSource{" +
				"type=" + type +
				", maxDetectedType=" + maxDetectedType +
				'}';
	}
}
