/*
 * Base for stories that carry a list of ResultBoxVM.ResultData entries and no title, since null is
 * always passed to Story. The list is filled either from a pair (two entries, first then second)
 * or from a copy of a given list. Parceling writes the Story fields first and then the typed list,
 * and equality adds the list to Story's type and title comparison.
 */
package com.nornetec.flamenco.model.story;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ResultBoxVM;
import com.nornetec.flamenco.util.PairP;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseResultStory extends Story implements Parcelable {

	private final ArrayList<ResultBoxVM.ResultData> resultDataList;

	public BaseResultStory(StoryType storyType, PairP<ResultBoxVM.ResultData, ResultBoxVM.ResultData> resultDataPair) {
		super(storyType, null);
		this.resultDataList = new ArrayList<>();
		this.resultDataList.add(resultDataPair.first);
		this.resultDataList.add(resultDataPair.second);
	}

	public BaseResultStory(StoryType storyType, List<ResultBoxVM.ResultData> resultDataList) {
		super(storyType, null);
		// The list is copied, so later changes to the caller's list do not reach this story.
		this.resultDataList = new ArrayList<>(resultDataList);
	}

	/**
	 * Returns the internal list itself, so changes to it alter equals and hashCode.
	 */
	public ArrayList<ResultBoxVM.ResultData> getResultDataList() {
		return resultDataList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Story fields go first, matching the Parcel constructor, which calls super(in) before
		// reading the list.
		super.writeToParcel(dest, flags);
		dest.writeTypedList(resultDataList);
	}

	protected BaseResultStory(Parcel in) {
		super(in);
		resultDataList = in.createTypedArrayList(ResultBoxVM.ResultData.CREATOR);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// super.equals covers the story type and title before the lists are compared element by
		// element.
		if (!super.equals(o)) return false;

		BaseResultStory that = (BaseResultStory) o;

		return resultDataList != null ? resultDataList.equals(that.resultDataList) : that.resultDataList == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (resultDataList != null ? resultDataList.hashCode() : 0);
		return result;
	}
}
