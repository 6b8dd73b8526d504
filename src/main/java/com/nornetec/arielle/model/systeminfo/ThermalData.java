/*
 * Immutable pair of a sensor type string and its temperature; Jackson ignores unknown JSON
 * properties when reading it.
 */
package com.nornetec.arielle.model.systeminfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThermalData
{
	private final String type;
	/**
	 * A boxed Double, so a reading may be absent as null.
	 */
	private final Double temperature;

	public ThermalData(String type, Double temperature)
	{
		this.type = type;
		this.temperature = temperature;
	}

	public String getType()
	{
		return type;
	}

	public Double getTemperature()
	{
		return temperature;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
				.add("type", type)
				.add("temperature", temperature)
				.toString();
	}
}
