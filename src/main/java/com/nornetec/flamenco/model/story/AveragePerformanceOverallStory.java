/*
 * Builds, once at construction, an HTML-formatted sentence comparing a result's overall score with
 * the average reference score for the same test and preset on the same OS type and version, and
 * holds it as displayable text. The constructor takes the OS type and version from the result into
 * a pair, then calls buildText. The pair is used both to look up the reference score and to fill
 * the message. Parceling writes the inputs, the pair and the built text, and reading restores them
 * in the same order.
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
import com.nornetec.flamenco.model.json.MaxAndAvgReferenceScoreJson;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.util.FHtml;
import com.nornetec.flamenco.util.PairP;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AveragePerformanceOverallStory implements DisplayableText {
	private static final Logger logger = LoggerFactory.getLogger(AveragePerformanceOverallStory.class);

	private final DeviceListMetadata metadata;
	private final DeviceJson myDevice;
	private final ResultJson resultJson;
	private final PairP<String, String> osTypeAndVersion;
	private final CharSequence text;

	public AveragePerformanceOverallStory(DeviceListMetadata metadata, DeviceJson device, ResultJson result) {
		this.metadata = metadata;
		this.myDevice = device;
		this.resultJson = result;
		// The result must be non-null, because it is read here before buildText runs.
		this.osTypeAndVersion = PairP.create(result.getOsType(), result.getOsVersion());
		this.text = buildText();
	}

	private CharSequence buildText() {
		Context context = BaseApplication.get();

		// Only metadata is null-checked. The device and result are dereferenced below, so they
		// must be non-null.
		if (metadata == null) {
			logger.error("Missing data in AveragePerformanceAndRankingStory");
			return "";
		}

		TestAndPresetType tpt = resultJson.getTestAndPresetType();
		String deviceName = myDevice.getName();
		// The reference score is looked up by test and preset together with the OS type and
		// version pair.
		MaxAndAvgReferenceScoreJson refScore = metadata.getReferenceScore(tpt, osTypeAndVersion);

		// Without a reference score there is no average to compare with, so the text stays empty.
		if (refScore == null) {
			logger.error("Missing refScore in AveragePerformanceAndRankingStory");
			return "";
		}

		long avgScore = refScore.getScoreAverage();
		int userScore = resultJson.getOverallScore();

		// Format arguments in order: device name, the result's overall score, the OS type (first
		// of the pair) and the average reference score.
		String formated = context.getString(R.string.flm_device_performance_overall_average_message, deviceName, userScore,
				osTypeAndVersion.first, avgScore);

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
		dest.writeParcelable(this.metadata, flags);
		dest.writeParcelable(this.myDevice, flags);
		dest.writeParcelable(this.resultJson, flags);
		// The pair is parcelled in its own right and read back directly, not recomputed from the
		// result.
		dest.writeParcelable(this.osTypeAndVersion, flags);
		TextUtils.writeToParcel(this.text, dest, flags);
	}

	protected AveragePerformanceOverallStory(Parcel in) {
		this.metadata = in.readParcelable(DeviceListMetadata.class.getClassLoader());
		this.myDevice = in.readParcelable(DeviceJson.class.getClassLoader());
		this.resultJson = in.readParcelable(ResultJson.class.getClassLoader());
		this.osTypeAndVersion = in.readParcelable(PairP.class.getClassLoader());
		// Text is restored as parcelled, so buildText is not run on the receiving side.
		this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
	}

	public static final Parcelable.Creator<AveragePerformanceOverallStory> CREATOR = new Parcelable.Creator<AveragePerformanceOverallStory>() {
		@Override
		public AveragePerformanceOverallStory createFromParcel(Parcel source) {
			return new AveragePerformanceOverallStory(source);
		}

		@Override
		public AveragePerformanceOverallStory[] newArray(int size) {
			return new AveragePerformanceOverallStory[size];
		}
	};
}
