/*
 * Extends BaseDistribution with an id, a test and a device id, tying one distribution to a device
 * and a test; Jackson reads it from JSON while ignoring unknown fields, and it is parceled on top
 * of the base fields.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributionByDeviceAndTest extends BaseDistribution {

	private String id;
	private TestAndPresetType test;
	private int deviceId;

	public DistributionByDeviceAndTest() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public TestAndPresetType getTest() {
		return test;
	}

	public void setTest(TestAndPresetType test) {
		this.test = test;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/** Constant placeholder instance */
	public static final DistributionByDeviceAndTest IRRELEVANT = new DistributionByDeviceAndTest();

	@Override public int describeContents() { return 0; }

	/**
	 * The base class writes its fields first and the parcel constructor reads them first through
	 * super(in), so the subclass fields follow in a fixed order; the test is written by its Java
	 * constant name, so test must be set before parceling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(test.getJavaConstantName());
		dest.writeInt(this.deviceId);
	}

	protected DistributionByDeviceAndTest(Parcel in) {
		super(in);
		this.id = in.readString();
		// Resolves the test from its constant name through TestDb.
		test = TestDb.findTestByJavaConstantName(in.readString());
		this.deviceId = in.readInt();
	}

	public static final Parcelable.Creator<DistributionByDeviceAndTest> CREATOR =
			new Parcelable.Creator<DistributionByDeviceAndTest>() {
				@Override public DistributionByDeviceAndTest createFromParcel(final Parcel in) {
					return new DistributionByDeviceAndTest(in);
				}

				@Override public DistributionByDeviceAndTest[] newArray(final int size) {
					return new DistributionByDeviceAndTest[size];
				}
			};
}
