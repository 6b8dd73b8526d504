/*
 * Mutable holder for a GPU's vendor and renderer strings, both null until set.
 */
package com.nornetec.arielle.model.systeminfo;

import javax.annotation.Nonnull;

public class GpuData implements Cloneable
{
	private String vendor;
	private String renderer;

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public String getVendor()
	{
		return vendor;
	}

	public void setRenderer(String renderer)
	{
		this.renderer = renderer;
	}

	public String getRenderer()
	{
		return renderer;
	}

	/**
	 * The field-by-field copy is fully independent because both fields are immutable Strings.
	 */
	@Nonnull
	@Override
	public GpuData clone()
	{
		try
		{
			return (GpuData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Clone supported, so CloneNotSupportedException should never happen.
			throw new RuntimeException(e);
		}
	}
}
