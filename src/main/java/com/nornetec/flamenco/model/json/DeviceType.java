/*
 * Device categories that DeviceListMetadata uses to pick per-category result counts.
 */
package com.nornetec.flamenco.model.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum DeviceType {
	PHONE, TABLET, OTHER, UNKNOWN;
}
