/*
 * Holds a score histogram as Point buckets with one shared bucket width, mapped from JSON and
 * passed through Parcels. calculateBetterThanAmountForScore walks the buckets in sorted order and
 * adds up the amounts lying below a given score to produce a percentage.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.flamenco.model.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseDistribution implements Parcelable {
	private List<Point> values = new ArrayList<>();
	private int bucketSize;

	public List<Point> getValues() {
		return this.values;
	}

	public void setValues(List<Point> values) {
		this.values = values;
	}

	public int getBucketSize() {
		return this.bucketSize;
	}

	public void setBucketSize(int bucketSize) {
		this.bucketSize = bucketSize;
	}

	public boolean isEmpty() {
		return this.values.isEmpty();
	}

	public boolean isSingle() {
		return this.values.size() == 1;
	}

	public int calculateBetterThanAmountForScore(float score) {
		// With more than two points the first and last are left out. Sorting the subList reorders
		// that range inside values itself.
		List<Point> wipValues = (this.values.size() > 2) ? this.values.subList(1, this.values.size() - 1) : this.values;
		Collections.sort(wipValues);

		float sumOfValues = 0.0f;
		for (int i = 0; i < wipValues.size(); i++) {
			Point entry = wipValues.get(i);
			// Each point is the centre of a bucket bucketSize wide; for example, score 20 with
			// bucketSize 10 spans 15 up to 25.
			float bucketStartScore = entry.getScore() - (this.bucketSize / 2.0f);
			float bucketEndScore = entry.getScore() + (this.bucketSize / 2.0f);

			// Only these two early returns yield exactly 0 or 100; every other path is clamped
			// below. Example: bucketSize 10, sorted points 10 (amount 0.4) and 20 (amount 0.6),
			// score 17. The bucket from 5 to 15 lies fully below 17, adding 0.4. 17 falls inside
			// 15 to 25, adding (17−15)/10 × 0.6 = 0.12. The total 0.52 returns 52.
			if (i == 0 && score <= bucketStartScore)
				return 0;
			else if (i == wipValues.size() - 1 && score >= bucketEndScore)
				return 100;
			else if (score < bucketStartScore)
				break;
			else if (score >= bucketStartScore && score < bucketEndScore) {
				sumOfValues+=((score - bucketStartScore) / this.bucketSize) * entry.getAmount();
				break;
			} else
				sumOfValues += entry.getAmount();
		}

		// Sums at or above 0.995 report 99, and sums at or below 0.005 report 1.
		if (sumOfValues >= 0.995f)
			sumOfValues = 0.99f;

		if (sumOfValues <= 0.005f)
			sumOfValues = 0.01f;

		return Math.round(sumOfValues * 100);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads the list and then the bucket size, matching this order.
		dest.writeTypedList(values);
		dest.writeInt(this.bucketSize);
	}

	public BaseDistribution() {
	}

	protected BaseDistribution(Parcel in) {
		this.values = in.createTypedArrayList(Point.CREATOR);
		this.bucketSize = in.readInt();
	}

	public static final Parcelable.Creator<BaseDistribution> CREATOR = new Parcelable.Creator<BaseDistribution>() {
		@Override
		public BaseDistribution createFromParcel(Parcel source) {
			return new BaseDistribution(source);
		}

		@Override
		public BaseDistribution[] newArray(int size) {
			return new BaseDistribution[size];
		}
	};
}
