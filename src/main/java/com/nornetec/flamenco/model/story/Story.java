/*
 * Abstract parcelable base holding a story type and an optional title. Subclasses call
 * super.writeToParcel first and super(in) first in their Parcel constructors, so these two fields
 * always lead the parcel.
 */
package com.nornetec.flamenco.model.story;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public abstract class Story implements Parcelable {

	private final StoryType storyType;
	@Nullable
	private final String title;

	public Story(StoryType storyType, @Nullable String title) {
		this.storyType = storyType;
		this.title = title;
	}

	public StoryType getStoryType() {
		return storyType;
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass check means stories of different subclasses are never equal, even with the
		// same type and title.
		if (o == null || getClass() != o.getClass()) return false;

		Story story = (Story) o;

		if (storyType != story.storyType) return false;
		return title != null ? title.equals(story.title) : story.title == null;

	}

	@Override
	public int hashCode() {
		int result = storyType != null ? storyType.hashCode() : 0;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The type is stored as its ordinal, with -1 for null, so reordering StoryType constants
		// changes how parcelled values are read back.
		dest.writeInt(this.storyType == null ? -1 : this.storyType.ordinal());
		dest.writeString(this.title);
	}

	protected Story(Parcel in) {
		int tmpStoryType = in.readInt();
		// -1 becomes null again, and any other value indexes StoryType.values().
		this.storyType = tmpStoryType == -1 ? null : StoryType.values()[tmpStoryType];
		this.title = in.readString();
	}
}
