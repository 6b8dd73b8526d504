/*
 * Builds a displayable sentence about a user's best overall score once, at construction, and
 * carries it across Parcel boundaries. The constructor stores the best result and the optional
 * score distribution, then calls buildText, so the text stays fixed for the object's life. getText
 * and getLength only read that cached value. writeToParcel and the Parcel constructor must use the
 * same field order: result, then distribution, then text.
 */
package com.nornetec.flamenco.model.story;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.DisplayableText;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.util.FHtml;
import com.nornetec.flamenco.util.Math2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserBestPerformanceStory implements DisplayableText {

  private static final Logger logger = LoggerFactory.getLogger(UserBestPerformanceStory.class);

  /**
   * Null when no comparison data exists, and buildText then keeps the plain best-score message.
   */
  @Nullable
  private final DistributionByDeviceAndTest distribution;
  private final ResultJson userBestResultOverall;
  private final CharSequence text;

  public UserBestPerformanceStory(ResultJson userBestResultOverall, @Nullable DistributionByDeviceAndTest distribution) {
    this.userBestResultOverall = userBestResultOverall;
    this.distribution = distribution;
    // Must run after both fields are assigned, since buildText reads them.
    text = buildText();
  }

  private CharSequence buildText() {
    Context context = BaseApplication.get();
    String testName = Flamenco.resProvider().getTestName(userBestResultOverall.getTestAndPresetType());
    String message = context.getString(R.string.flm_device_user_best_message, testName, userBestResultOverall.getOverallScore());
    if (distribution != null) {
      // The better-than amount goes through Math2.clipRange with bounds 0 and 100 before the
      // threshold test. For example, 73 selects the better-than message with 73 filled in, while
      // 49 keeps the plain message.
      final int percentile = Math2.clipRange(distribution.calculateBetterThanAmountForScore(userBestResultOverall.getOverallScore()), 0, 100);
      if (percentile >= 50) {
        message = context.getString(R.string.flm_device_user_best_message_better_than, testName, userBestResultOverall.getOverallScore(), percentile);
      }
    }

    return FHtml.fromHtml(message);
  }

  @Override
  public CharSequence getText() {
    return text;
  }

  @Override
  public int getLength() {
    return text != null ? text.length() : 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.userBestResultOverall, flags);
    dest.writeParcelable(this.distribution, flags);
    TextUtils.writeToParcel(this.text, dest, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  protected UserBestPerformanceStory(Parcel in) {
    this.userBestResultOverall = in.readParcelable(ResultJson.class.getClassLoader());
    this.distribution = in.readParcelable(DistributionByDeviceAndTest.class.getClassLoader());
    // The text is restored exactly as it was written, not rebuilt, so buildText does not run on
    // this path.
    this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
  }

  public static final Parcelable.Creator<UserBestPerformanceStory> CREATOR = new Parcelable.Creator<UserBestPerformanceStory>() {
    @Override
    public UserBestPerformanceStory createFromParcel(Parcel source) {
      return new UserBestPerformanceStory(source);
    }

    @Override
    public UserBestPerformanceStory[] newArray(int size) {
      return new UserBestPerformanceStory[size];
    }
  };
}
