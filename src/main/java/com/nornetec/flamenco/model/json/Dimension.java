/*
 * Immutable pair of pixel sizes that Jackson fills from the width and height JSON properties
 * through the annotated constructor, and that Android can copy across components through a Parcel.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Width and height of the display in pixels.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dimension implements Parcelable {

    private final int width;
    private final int height;

    @JsonCreator
    public Dimension(@JsonProperty("width") int width, @JsonProperty("height") int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "Dimension{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes width then height; the Parcel constructor reads them back in that same order, so the
     * two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * CREATOR rebuilds instances through this constructor from the output of writeToParcel.
     */
    protected Dimension(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Android looks up this static field to recreate Dimension objects and arrays from a Parcel.
     */
    public static final Creator<Dimension> CREATOR = new Creator<Dimension>() {
        @Override
        public Dimension createFromParcel(Parcel source) {
            return new Dimension(source);
        }

        @Override
        public Dimension[] newArray(int size) {
            return new Dimension[size];
        }
    };
}
