/*
 * Mutable description of one CPU: identity strings, core counts, clock limits, per-core
 * frequencies, governor and load. Name defaults to "Unknown", and the counts and stock and max
 * clock default to 0, so an unfilled instance still reads sensibly. Accessors marked @JsonIgnore
 * keep name, core counts and the stock and max clock values out of Jackson JSON, while the hertz
 * fields, strings and frequency array are serialized. clone gives a field-by-field copy.
 */
package com.nornetec.arielle.model.systeminfo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;

import javax.annotation.Nonnull;

// TODO: may need to manage cloning issues in a different manner
public class CpuData implements Cloneable
{
	private String name = "Unknown";
	private String model;
	private String subModel;
	private String architecture;
	private int logicalCoreCount = 0;
	private int physicalCoreCount = 0;
	private int stockClockFrequency = 0;
	private int maxClockFrequency = 0;
	private int maxClockFrequencyHz;
	private int minimumFrequencyHz;
	private int maximumFrequencyHz;
	private String revision;
	private int manufacturingProcessNm;
	/**
	 * Null until setCoreFrequenciesHz is called; its length fixes which core indices
	 * setCoreFrequency accepts.
	 */
	private int[] coreFrequenciesHz;
	private String scalingGovernor;
	private long loadPercentage;
	// average of frequencies in MHz over all cores
	private double avgOfCoreFrequenciesMhz;

	@JsonIgnore
	public String getName()
	{
		return name;
	}

	@JsonIgnore
	public void setName(String name)
	{
		this.name = name;
	}

	@JsonIgnore
	public int getLogicalCoreCount()
	{
		return logicalCoreCount;
	}

	@JsonIgnore
	public void setLogicalCoreCount(int logicalCoreCount)
	{
		this.logicalCoreCount = logicalCoreCount;
	}

	@JsonIgnore
	public int getStockClockFrequency()
	{
		return stockClockFrequency;
	}

	@JsonIgnore
	public void setStockClockFrequency(int stockClockFrequency)
	{
		this.stockClockFrequency = stockClockFrequency;
	}

	@JsonIgnore
	public int getMaxClockFrequency()
	{
		return maxClockFrequency;
	}

	@JsonIgnore
	public void setMaxClockFrequency(int maxClockFrequency)
	{
		this.maxClockFrequency = maxClockFrequency;
	}

	@JsonIgnore
	public int getPhysicalCoreCount()
	{
		return physicalCoreCount;
	}

	@JsonIgnore
	public void setPhysicalCoreCount(int physicalCoreCount)
	{
		this.physicalCoreCount = physicalCoreCount;
	}

	public int getMaxClockFrequencyHz()
	{
		return maxClockFrequencyHz;
	}

	public void setMaxClockFrequencyHz(int maxClockFrequencyHz)
	{
		this.maxClockFrequencyHz = maxClockFrequencyHz;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getSubModel()
	{
		return subModel;
	}

	public void setSubModel(String subModel)
	{
		this.subModel = subModel;
	}

	public String getArchitecture()
	{
		return architecture;
	}

	public void setArchitecture(String architecture)
	{
		this.architecture = architecture;
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not leak in; a null argument throws
	 * NullPointerException.
	 */
	public void setCoreFrequenciesHz(int[] frequenciesHz)
	{
		this.coreFrequenciesHz = Arrays.copyOf(frequenciesHz, frequenciesHz.length);
	}

	/**
	 * Writes into the stored array in place. It throws NullPointerException before any array has
	 * been set, and ArrayIndexOutOfBoundsException for a core outside 0..length-1, for example
	 * core 4 on a 4-entry array.
	 */
	public void setCoreFrequency(int core, int frequencyHz)
	{
		this.coreFrequenciesHz[core] = frequencyHz;
	}

	public int[] getCoreFrequenciesHz()
	{
		// Returns a copy, or null when no array has been set, so callers cannot alter the stored
		// frequencies.
		return coreFrequenciesHz == null ? null : Arrays.copyOf(coreFrequenciesHz, coreFrequenciesHz.length);
	}

	public String getRevision()
	{
		return revision;
	}

	public void setRevision(String revision)
	{
		this.revision = revision;
	}

	public int getManufacturingProcessNm()
	{
		return manufacturingProcessNm;
	}

	public void setManufacturingProcessNm(int manufacturingProcessNm)
	{
		this.manufacturingProcessNm = manufacturingProcessNm;
	}

	public int getMinimumFrequencyHz()
	{
		return minimumFrequencyHz;
	}

	public void setMinimumFrequencyHz(int minimumFrequencyHz)
	{
		this.minimumFrequencyHz = minimumFrequencyHz;
	}

	public int getMaximumFrequencyHz()
	{
		return maximumFrequencyHz;
	}

	public void setMaximumFrequencyHz(int maximumFrequencyHz)
	{
		this.maximumFrequencyHz = maximumFrequencyHz;
	}

	public String getScalingGovernor()
	{
		return scalingGovernor;
	}

	public void setScalingGovernor(String scalingGovernor)
	{
		this.scalingGovernor = scalingGovernor;
	}

	public long getLoadPercentage()
	{
		return loadPercentage;
	}

	public void setLoadPercentage(long loadPercentage)
	{
		this.loadPercentage = loadPercentage;
	}

	public double getAvgOfCoreFrequenciesMhz()
	{
		return avgOfCoreFrequenciesMhz;
	}

	public void setAvgOfCoreFrequenciesMhz(double avgOfCoreFrequenciesMhz)
	{
		this.avgOfCoreFrequenciesMhz = avgOfCoreFrequenciesMhz;
	}

	/**
	 * Object.clone copies fields as they are, so the clone and the original share one
	 * coreFrequenciesHz array, and a setCoreFrequency call on either is visible in both.
	 */
	@Nonnull
	@Override
	public CpuData clone()
	{
		try
		{
			return (CpuData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Clone supported, so CloneNotSupportedException should never happen.
			throw new RuntimeException(e);
		}
	}
}
