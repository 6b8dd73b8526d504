/*
 * Mutable holder for OS version, kernel architecture and kernel version strings; each starts as an
 * empty string, so the getters return null only if a setter was given null.
 */
package com.nornetec.arielle.model.systeminfo;

import javax.annotation.Nonnull;

// TODO: may need to manage cloning issues in a different manner
public class SoftwareData implements Cloneable
{
	private String osVersion = "";
	private String kernelArchitecture = "";
	private String kernelVersion = "";

	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public void setKernelArchitecture(String kernelArchitecture)
	{
		this.kernelArchitecture = kernelArchitecture;
	}

	public String getKernelArchitecture()
	{
		return kernelArchitecture;
	}

	public void setKernelVersion(String kernelVersion)
	{
		this.kernelVersion = kernelVersion;
	}

	public String getKernelVersion()
	{
		return kernelVersion;
	}

	/**
	 * Every field is an immutable String, so the field-by-field copy shares nothing mutable with
	 * the original.
	 */
	@Nonnull
	@Override
	public SoftwareData clone()
	{
		try
		{
			return (SoftwareData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Clone supported, so CloneNotSupportedException should never happen.
			throw new RuntimeException(e);
		}
	}
}
