/*
 * Story of type MULTIPLE_COMPARISON_PRECENTILE_STORY with a header as title. It holds report text,
 * the user's score, the bucket size used for the user and one DeviceDistribution per compared
 * device. Parceling writes Story fields first and then its own in a fixed order that the Parcel
 * constructor reads back. equals and hashCode extend Story's with all four fields.
 */
package com.nornetec.flamenco.model.story;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MultipleComparisonStory extends Story implements Parcelable {

	private final String report;
	private final int userScore;
	private final int bucketSizeForUser;
	/**
	 * One entry per compared device, each with its own bucket size separate from
	 * bucketSizeForUser.
	 */
	private final List<DeviceDistribution> deviceDistributions;

	public MultipleComparisonStory(String header, String report, int userScore, int bucketSizeForUser, List<DeviceDistribution> deviceDistributions) {
		super(StoryType.MULTIPLE_COMPARISON_PRECENTILE_STORY, header);
		this.report = report;
		this.userScore = userScore;
		this.bucketSizeForUser = bucketSizeForUser;
		// The list is kept by reference, not copied.
		this.deviceDistributions = deviceDistributions;
	}

	public String getReport() {
		return report;
	}

	public int getUserScore() {
		return userScore;
	}

	public int getBucketSizeForUser() {
		return bucketSizeForUser;
	}

	public List<DeviceDistribution> getDeviceDistributions() {
		return deviceDistributions;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.report);
		dest.writeInt(this.userScore);
		dest.writeInt(this.bucketSizeForUser);
		// Nested distributions are written as a typed list and rebuilt with
		// DeviceDistribution.CREATOR in the constructor.
		dest.writeTypedList(deviceDistributions);
	}

	protected MultipleComparisonStory(Parcel in) {
		super(in);
		this.report = in.readString();
		this.userScore = in.readInt();
		this.bucketSizeForUser = in.readInt();
		this.deviceDistributions = in.createTypedArrayList(DeviceDistribution.CREATOR);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		MultipleComparisonStory that = (MultipleComparisonStory) o;

		if (userScore != that.userScore) return false;
		if (bucketSizeForUser != that.bucketSizeForUser) return false;
		if (report != null ? !report.equals(that.report) : that.report != null) return false;
		// List equality depends on DeviceDistribution's equals; since that class does not override
		// it in the code shown, entries compare by identity.
		return deviceDistributions != null ? deviceDistributions.equals(that.deviceDistributions) : that.deviceDistributions == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (report != null ? report.hashCode() : 0);
		result = 31 * result + userScore;
		result = 31 * result + bucketSizeForUser;
		result = 31 * result + (deviceDistributions != null ? deviceDistributions.hashCode() : 0);
		return result;
	}

	public static final Creator<MultipleComparisonStory> CREATOR = new Creator<MultipleComparisonStory>() {
		@Override
		public MultipleComparisonStory createFromParcel(Parcel source) {
			return new MultipleComparisonStory(source);
		}

		@Override
		public MultipleComparisonStory[] newArray(int size) {
			return new MultipleComparisonStory[size];
		}
	};
}
