/*
 * Holds per-product data for a device (a product name, a rating and a list of test delistings),
 * filled by Jackson with unknown JSON fields ignored and passed between Android components as a
 * Parcelable.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceProductDataJson implements Parcelable {

	private String product;
	private float rating;
	private List<TestDelistedJson> testDelistings;

	public DeviceProductDataJson() {
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public void setTestDelistings(List<TestDelistedJson> testDelistings) {
		this.testDelistings = testDelistings;
	}

	public List<TestDelistedJson> getTestDelistings() {
		return testDelistings;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes product, rating and delistings in the order the parcel constructor reads them;
	 * changing one side without the other misaligns every later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.product);
		dest.writeFloat(this.rating);
		dest.writeTypedList(this.testDelistings);
	}

	protected DeviceProductDataJson(Parcel in) {
		this.product = in.readString();
		this.rating = in.readFloat();
		// Rebuilds the delistings with TestDelistedJson.CREATOR, matching writeTypedList.
		this.testDelistings = in.createTypedArrayList(TestDelistedJson.CREATOR);
	}

	public static final Parcelable.Creator<DeviceProductDataJson> CREATOR = new Parcelable.Creator<DeviceProductDataJson>() {
		@Override
		public DeviceProductDataJson createFromParcel(Parcel source) {
			return new DeviceProductDataJson(source);
		}

		@Override
		public DeviceProductDataJson[] newArray(int size) {
			return new DeviceProductDataJson[size];
		}
	};
}
