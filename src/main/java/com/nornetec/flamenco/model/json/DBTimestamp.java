/*
 * Holds a single long timestamp for JSON mapping, ignoring any unknown JSON properties.
 */
package com.nornetec.flamenco.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DBTimestamp {

	public long timestamp;

	public DBTimestamp() {}

	public DBTimestamp(long ts) {
		timestamp = ts;
	}
}
