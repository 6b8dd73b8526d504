/*
 * Read-only view of a device's type, name, image URL and id.
 */
package com.nornetec.flamenco.model.json;

public interface BaseDeviceJson {
	DeviceType getType();
	String getName();
	String getImageUrl();
	int getId();
}
