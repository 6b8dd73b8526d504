/*
 * Builds, once at construction, an HTML-formatted sentence that tells what share of other results
 * for the same test and preset, on the same device type, this device's result beats, and exposes
 * it as displayable text that survives a Parcel. The constructor stores the metadata, device and
 * result and then calls buildText, caching the result in text. getText and getLength only read
 * that cache. Parceling writes the three inputs and the finished text, and the Parcel constructor
 * reads them back in the same order without rebuilding.
 */
package com.nornetec.flamenco.model.story;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.DisplayableText;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.util.FHtml;
import com.nornetec.flamenco.util.Math2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AveragePerformanceAndRankingStory implements DisplayableText {
	private static final Logger logger = LoggerFactory.getLogger(AveragePerformanceAndRankingStory.class);
	private final DeviceListMetadata metadata;
	private final DeviceJson myDevice;
	private final ResultJson resultJson;
	private final CharSequence text;

	public AveragePerformanceAndRankingStory(DeviceListMetadata metadata, DeviceJson device, ResultJson myResult) {
		this.metadata = metadata;
		this.myDevice = device;
		this.resultJson = myResult;
		this.text = buildText();
	}

	/**
	 * The context is fetched before the null checks because it is only needed to resolve the
	 * localized message resources below.
	 */
	private CharSequence buildText() {
		Context context = BaseApplication.get();

		// Any missing input gives empty text, so getLength then returns 0.
		if (metadata == null || myDevice == null || resultJson == null) {
			logger.error("Missing data in AveragePerformanceAndRankingStory");
			return "";
		}

		TestAndPresetType testAndPresetType = resultJson.getTestAndPresetType();
		int numberInCategory = metadata.getResultCount(testAndPresetType, myDevice.getType());

		// With no results in the category there is nothing to rank against, so the story stays
		// empty.
		if (numberInCategory == 0) {
			return "";
		}

		// A rank larger than the category count is treated as 0 rather than used as is.
		int myRank = resultJson.getRankInCategory() <= numberInCategory ? resultJson.getRankInCategory() : 0;
		int betterThanPercentage;

		// Rank 1, or a category of one, gives 100 directly, which also avoids dividing by
		// numberInCategory - 1 = 0 below.
		if (myRank == 1 || numberInCategory == 1) {
			// maximum percent
			betterThanPercentage = 100;
		}
		else {
			// share of the other results in the category ranked below this one, floored and clipped to 0..100
			float percent = (1f - (myRank - 1f) / (numberInCategory - 1f)) * 100f;
			// Example: rank 3 of 5 gives (1 - 2/4) * 100 = 50, and rank 5 of 5 gives 0.
			betterThanPercentage = Math2.clipRange((int) Math.floor(percent), 0, 100);
		}

		String formated;
		// The device type only chooses the phone, tablet or generic wording, and every branch
		// passes the device name and percentage as format arguments.
		switch (myDevice.getType()) {
			case PHONE:
				formated = context.getString(R.string.flm_device_market_performance_against_average_phones_message, myDevice.getName(), betterThanPercentage);
				break;
			case TABLET:
				formated = context.getString(R.string.flm_device_market_performance_against_average_tablets_message, myDevice.getName(), betterThanPercentage);
				break;
			default:
				formated = context.getString(R.string.flm_device_market_performance_against_average_others_message, myDevice.getName(),
						betterThanPercentage);
				break;
		}

		return FHtml.fromHtml(formated);
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	public int getLength() {
		return this.text != null ? this.text.length() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the reads in the Parcel constructor: metadata, device, result,
		// then text.
		dest.writeParcelable(this.metadata, flags);
		dest.writeParcelable(this.myDevice, flags);
		dest.writeParcelable(this.resultJson, flags);
		// TextUtils parcels the CharSequence with its spans, so the styled HTML text comes back
		// without calling buildText again.
		TextUtils.writeToParcel(this.text, dest, flags);
	}

	protected AveragePerformanceAndRankingStory(Parcel in) {
		this.metadata = in.readParcelable(DeviceListMetadata.class.getClassLoader());
		this.myDevice = in.readParcelable(DeviceJson.class.getClassLoader());
		this.resultJson = in.readParcelable(ResultJson.class.getClassLoader());
		this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
	}

	public static final Parcelable.Creator<AveragePerformanceAndRankingStory> CREATOR = new Parcelable.Creator<AveragePerformanceAndRankingStory>() {
		@Override
		public AveragePerformanceAndRankingStory createFromParcel(Parcel source) {
			return new AveragePerformanceAndRankingStory(source);
		}

		@Override
		public AveragePerformanceAndRankingStory[] newArray(int size) {
			return new AveragePerformanceAndRankingStory[size];
		}
	};
}
