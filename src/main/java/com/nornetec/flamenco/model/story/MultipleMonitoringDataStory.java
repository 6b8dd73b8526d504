/*
 * BaseResultStory tagged MONITORING_DATA_STORY. It adds no state of its own, so parceling,
 * equality and the result list all come from the base class, and this class only fixes the story
 * type and supplies its own CREATOR.
 */
package com.nornetec.flamenco.model.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ResultBoxVM;
import com.nornetec.flamenco.util.PairP;

import java.util.List;

public class MultipleMonitoringDataStory extends BaseResultStory {

	public MultipleMonitoringDataStory(PairP<ResultBoxVM.ResultData, ResultBoxVM.ResultData> resultDataPair) {
		super(StoryType.MONITORING_DATA_STORY, resultDataPair);
	}

	public MultipleMonitoringDataStory(List<ResultBoxVM.ResultData> resultDataList) {
		super(StoryType.MONITORING_DATA_STORY, resultDataList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the base fields exist, so delegating is all that is written.
		super.writeToParcel(dest, flags);
	}

	protected MultipleMonitoringDataStory(Parcel in) {
		super(in);
	}

	/**
	 * A CREATOR of its own is needed so that unparcelling yields this subclass rather than another
	 * BaseResultStory.
	 */
	public static final Parcelable.Creator<MultipleMonitoringDataStory> CREATOR = new Parcelable.Creator<MultipleMonitoringDataStory>() {
		@Override
		public MultipleMonitoringDataStory createFromParcel(Parcel source) {
			return new MultipleMonitoringDataStory(source);
		}

		@Override
		public MultipleMonitoringDataStory[] newArray(int size) {
			return new MultipleMonitoringDataStory[size];
		}
	};
}
