/*
 * BaseResultStory tagged ALL_COMPARISONS_STORY. It adds no fields, so the result list, parceling
 * and equality all come from the base class, and it only sets the story type and provides its own
 * CREATOR.
 */
package com.nornetec.flamenco.model.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ResultBoxVM;
import com.nornetec.flamenco.util.PairP;

import java.util.List;

public class OpenAllComparisonsStory extends BaseResultStory {

	public OpenAllComparisonsStory(PairP<ResultBoxVM.ResultData, ResultBoxVM.ResultData> resultDataPair) {
		super(StoryType.ALL_COMPARISONS_STORY, resultDataPair);
	}

	public OpenAllComparisonsStory(List<ResultBoxVM.ResultData> resultDataList) {
		super(StoryType.ALL_COMPARISONS_STORY, resultDataList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No extra fields exist, so only the base data is written.
		super.writeToParcel(dest, flags);
	}

	protected OpenAllComparisonsStory(Parcel in) {
		super(in);
	}

	/**
	 * Its own CREATOR makes unparcelling produce this subclass.
	 */
	public static final Parcelable.Creator<OpenAllComparisonsStory> CREATOR = new Parcelable.Creator<OpenAllComparisonsStory>() {
		@Override
		public OpenAllComparisonsStory createFromParcel(Parcel source) {
			return new OpenAllComparisonsStory(source);
		}

		@Override
		public OpenAllComparisonsStory[] newArray(int size) {
			return new OpenAllComparisonsStory[size];
		}
	};
}
