/*
 * Parcelable holder for one device's score distribution: its name, id, bucket size and list of
 * points. MultipleComparisonStory parcels a list of these. writeToParcel and the Parcel
 * constructor handle the four fields in the same fixed order: name, id, bucket size, points.
 */
package com.nornetec.flamenco.model.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.model.Point;

import java.util.List;

public class DeviceDistribution implements Parcelable {

	private final String deviceName;
	private final int deviceId;
	private final int bucketSize;
	private final List<Point> points;

	public DeviceDistribution(String deviceName, int deviceId, int bucketSize, List<Point> points) {
		this.deviceName = deviceName;
		this.deviceId = deviceId;
		this.bucketSize = bucketSize;
		// The points list is stored as given, not copied.
		this.points = points;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public int getBucketSize() {
		return bucketSize;
	}

	public List<Point> getPoints() {
		return points;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deviceName);
		dest.writeInt(this.deviceId);
		dest.writeInt(this.bucketSize);
		// The points are written as a typed list and read back with Point.CREATOR, so Point must
		// stay Parcelable.
		dest.writeTypedList(points);
	}

	protected DeviceDistribution(Parcel in) {
		this.deviceName = in.readString();
		this.deviceId = in.readInt();
		this.bucketSize = in.readInt();
		this.points = in.createTypedArrayList(Point.CREATOR);
	}

	public static final Creator<DeviceDistribution> CREATOR = new Creator<DeviceDistribution>() {
		@Override
		public DeviceDistribution createFromParcel(Parcel source) {
			return new DeviceDistribution(source);
		}

		@Override
		public DeviceDistribution[] newArray(int size) {
			return new DeviceDistribution[size];
		}
	};
}
