/*
 * Extends BaseDistribution with the test it belongs to, mapped from the JSON field id, and parcels
 * that test after the base fields.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;

public class DistributionByTest extends BaseDistribution {

	/** Constant placeholder instance */
	public static final DistributionByTest IRRELEVANT = new DistributionByTest();
	@JsonProperty("id")
	private TestAndPresetType testAndPresetType;

	public DistributionByTest() {
	}

	public TestAndPresetType getTestAndPresetType() {
		return testAndPresetType;
	}

	public void setTestAndPresetType(final TestAndPresetType testAndPresetType) {
		this.testAndPresetType = testAndPresetType;
	}

	public static final Parcelable.Creator<DistributionByTest> CREATOR =
			new Parcelable.Creator<DistributionByTest>() {
				@Override
				public DistributionByTest createFromParcel(final Parcel in) {
					return new DistributionByTest(in);
				}

				@Override
				public DistributionByTest[] newArray(final int size) {
					return new DistributionByTest[size];
				}
			};

	@Override
	public int describeContents() {return 0;}

	/**
	 * Base fields go first, then the test's Java constant name; the parcel constructor reads in
	 * the same order and looks the test up in TestDb, so testAndPresetType must be non-null when
	 * this is called.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(testAndPresetType.getJavaConstantName());
	}

	protected DistributionByTest(final Parcel in) {
		super(in);
		testAndPresetType = TestDb.findTestByJavaConstantName(in.readString());
	}
}
