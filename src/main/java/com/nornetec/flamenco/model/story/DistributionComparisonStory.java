/*
 * Story of type COMPARISON_PRECENTILE_STORY whose title is the device name. It carries a
 * test-and-preset string, report text, the user's score, a bucket size and a list of distribution
 * points. Parceling writes the Story fields first and then its own fields in a fixed order that
 * the Parcel constructor mirrors. equals and hashCode extend Story's with all five of its fields.
 */
package com.nornetec.flamenco.model.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.model.Point;

import java.util.List;

public class DistributionComparisonStory extends Story implements Parcelable {

	private final String tpt;
	private final int userScore;
	private final int bucketSize;
	private final List<Point> points;
	private final String report;

	/**
	 * The argument order differs from the field order: deviceName goes to Story as the title, and
	 * the rest are stored here.
	 */
	public DistributionComparisonStory(String tpt, String deviceName, String report, int userScore, int bucketSize, List<Point> points) {
		super(StoryType.COMPARISON_PRECENTILE_STORY, deviceName);
		this.tpt = tpt;
		this.report = report;
		this.userScore = userScore;
		this.bucketSize = bucketSize;
		// The points list is kept by reference, not copied.
		this.points = points;
	}

	public String getTpt() {
		return tpt;
	}

	public int getUserScore() {
		return userScore;
	}

	public int getBucketSize() {
		return bucketSize;
	}

	public List<Point> getPoints() {
		return points;
	}

	public String getReport() {
		return report;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order after the Story fields: tpt, report, userScore, bucketSize, points. The
		// constructor below must read in exactly this order.
		super.writeToParcel(dest, flags);
		dest.writeString(this.tpt);
		dest.writeString(this.report);
		dest.writeInt(this.userScore);
		dest.writeInt(this.bucketSize);
		dest.writeTypedList(points);
	}

	protected DistributionComparisonStory(Parcel in) {
		super(in);
		this.tpt = in.readString();
		this.report = in.readString();
		this.userScore = in.readInt();
		this.bucketSize = in.readInt();
		this.points = in.createTypedArrayList(Point.CREATOR);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Type and title are compared by Story before this class's own fields.
		if (!super.equals(o)) return false;

		DistributionComparisonStory that = (DistributionComparisonStory) o;

		if (userScore != that.userScore) return false;
		if (bucketSize != that.bucketSize) return false;
		if (tpt != null ? !tpt.equals(that.tpt) : that.tpt != null) return false;
		if (report != null ? !report.equals(that.report) : that.report != null) return false;
		return points != null ? points.equals(that.points) : that.points == null;

	}

	@Override
	public int hashCode() {
		// Each of the fields compared in equals is folded in with the usual 31 multiplier, so
		// equal stories hash alike.
		int result = super.hashCode();
		result = 31 * result + (tpt != null ? tpt.hashCode() : 0);
		result = 31 * result + (report != null ? report.hashCode() : 0);
		result = 31 * result + userScore;
		result = 31 * result + bucketSize;
		result = 31 * result + (points != null ? points.hashCode() : 0);
		return result;
	}

	public static final Creator<DistributionComparisonStory> CREATOR = new Creator<DistributionComparisonStory>() {
		@Override
		public DistributionComparisonStory createFromParcel(Parcel source) {
			return new DistributionComparisonStory(source);
		}

		@Override
		public DistributionComparisonStory[] newArray(int size) {
			return new DistributionComparisonStory[size];
		}
	};
}
