/*
 * One named set of setting values, as read by Jackson; the map is copied into an immutable map, so
 * later changes to the map passed in do not reach it.
 */
package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * A named set of setting values that a DLC offers for a test, read from one of the files that
 * the test's "curatedSettings" list names: {"name": "...", "settings": {"SETTING_TYPE": value, ...}}.
 */
public class CuratedSettings {
	private final String name;
	private final ImmutableMap<String, Object> settings;

	@JsonCreator
	public CuratedSettings(@JsonProperty("name") String name,
			@JsonProperty("settings") Map<String, Object> settings) {
		this.name = name;
		// A missing map becomes empty; ImmutableMap.copyOf throws on a null key or value, so a
		// JSON null setting value fails construction.
		this.settings = settings == null ? ImmutableMap.<String, Object>of() : ImmutableMap.copyOf(settings);
	}

	public String getName() {
		return name;
	}

	/**
	 * Setting values by setting type constant name.
	 */
	public ImmutableMap<String, Object> getSettings() {
		return settings;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CuratedSettings that = (CuratedSettings) o;
		// Equality covers the name and every setting value; the map's order does not count.
		return Objects.equal(name, that.name) && settings.equals(that.settings);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name, settings);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("name", name)
				.add("settings", settings)
				.toString();
	}
}
