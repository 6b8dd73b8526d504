/*
 * Snapshot of device state at a point in time: lists of CPUs, GPUs and thermal readings plus
 * memory, OS, battery and power-source parts. List setters copy their input and list getters
 * return immutable copies, while memory, os and powerSource are fixed objects that callers fill
 * through their getters. A snapshot counts as valid only once both timestamps are positive, for
 * example after updateTimestamps. accumulate folds another snapshot's battery and power-source
 * state into this one.
 */
package com.nornetec.arielle.model.systeminfo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemInfo
{
	private long utcTimestampMs; // UTC timestamp when a snapshot is taken.
	private long relativeTimestampNs; // Relative timestamp when a snapshot is taken.
	private int cpuPhysicalCoreCount = 0;
	private int cpuLogicalCoreCount = 0;
	private List<CpuData> cpus = ImmutableList.of();
	private List<GpuData> gpus = ImmutableList.of();
	private final MemoryData memory = new MemoryData();
	private final SoftwareData os = new SoftwareData();
	private BatteryData battery = new BatteryData();
	private final PowerSource powerSource = new PowerSource();
	private List<ThermalData> thermalData = ImmutableList.of();

	/**
	 * A new instance has both timestamps at 0, so isValid returns false for it.
	 */
	public static SystemInfo getInvalidInstance()
	{
		return new SystemInfo();
	}

	public ImmutableList<CpuData> getCpus()
	{
		return ImmutableList.copyOf(cpus);
	}

	public void setCpus(List<CpuData> cpus)
	{
		// Copies the list so later changes by the caller are not seen here; a null list throws
		// NullPointerException.
		this.cpus = new ArrayList<>(cpus);
	}

	public ImmutableList<GpuData> getGpus()
	{
		return ImmutableList.copyOf(gpus);
	}

	public void setGpus(List<GpuData> gpu)
	{
		this.gpus = new ArrayList<>(gpu);
	}

	public MemoryData getMemory()
	{
		return memory;
	}

	public SoftwareData getOs()
	{
		return os;
	}

	public BatteryData getBattery()
	{
		return battery;
	}

	public PowerSource getPowerSource()
	{
		return powerSource;
	}

	public ImmutableList<ThermalData> getThermalData()
	{
		return ImmutableList.copyOf(thermalData);
	}

	public void setThermalData(List<ThermalData> thermalData)
	{
		// A null argument is ignored and the current list is kept.
		if (thermalData != null)
			this.thermalData = new ArrayList<>(thermalData);
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
				.add("utcTimestampMs", utcTimestampMs)
				.add("relativeTimestampNs", relativeTimestampNs)
				.add("cpus", cpus)
				.add("gpus", gpus)
				.add("memory", memory)
				.add("os", os)
				.add("battery", battery)
				.add("powerSource", powerSource)
				.add("thermalData", thermalData)
				.toString();
	}

	public void setBattery(BatteryData battery)
	{
		// Rejects null, so getBattery and accumulate can always dereference battery.
		Preconditions.checkNotNull(battery);
		this.battery = battery;
	}

	public long getUtcTimestampMs()
	{
		return utcTimestampMs;
	}

	public void setUtcTimestampMs(long utcTimestampMs)
	{
		this.utcTimestampMs = utcTimestampMs;
	}

	public long getRelativeTimestampNs()
	{
		return relativeTimestampNs;
	}

	public void setRelativeTimestampNs(long relativeTimestampNs)
	{
		this.relativeTimestampNs = relativeTimestampNs;
	}

	@JsonIgnore
	public void updateTimestamps()
	{
		this.utcTimestampMs = System.currentTimeMillis();
		this.relativeTimestampNs = System.nanoTime();
	}

	@JsonIgnore
	public boolean isValid()
	{
		return utcTimestampMs > 0 && relativeTimestampNs > 0;
	}

	/**
	 * Hands battery.accumulate this snapshot's relativeTimestampNs as the time, not the other
	 * snapshot's.
	 */
	public void accumulate(final SystemInfo other)
	{
		battery.accumulate(other.getBattery(), relativeTimestampNs);
		powerSource.accumulate(other.getPowerSource());
	}

	@JsonIgnore
	public int getCpuLogicalCoreCount()
	{
		return cpuLogicalCoreCount;
	}

	@JsonIgnore
	public int getCpuPhysicalCoreCount()
	{
		return cpuPhysicalCoreCount;
	}

	@JsonIgnore
	public CpuData getPrimaryCpu()
	{
		// With no CPUs, each call returns a new default CpuData, so changes made to it are not
		// kept.
		if (cpus.size() == 0)
		{
			return new CpuData();
		}
		return cpus.get(0);
	}

	public void setCpuPhysicalCoreCount(int cpuPhysicalCoreCount)
	{
		this.cpuPhysicalCoreCount = cpuPhysicalCoreCount;
	}

	public void setCpuLogicalCoreCount(int cpuLogicalCoreCount)
	{
		this.cpuLogicalCoreCount = cpuLogicalCoreCount;
	}
}
