package com.nornetec.arielle.model.systeminfo;

import javax.annotation.Nonnull;

// TODO: may need to manage cloning issues in a different manner
public class MemoryData implements Cloneable
{
	/**
	 * Sizes in megabytes; a shallow clone copies them because they are primitives.
	 */
	private int totalRamMB;
	private int availableRamMB;

	public void setTotalRamMB(int totalRamMB)
	{
		this.totalRamMB = totalRamMB;
	}

	public int getTotalRamMB()
	{
		return totalRamMB;
	}

	public void setAvailableRamMB(int availableRamMB)
	{
		this.availableRamMB = availableRamMB;
	}

	public int getAvailableRamMB()
	{
		return availableRamMB;
	}

	@Nonnull
	@Override
	public MemoryData clone()
	{
		try
		{
			return (MemoryData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Clone supported, so CloneNotSupportedException should never happen.
			throw new RuntimeException(e);
		}
	}
}
