/*
 * Records whether a test type, given as a plain string, is delisted and for which OS versions. It
 * is read from JSON and carried as a Parcelable. Fields are parceled in a fixed order that the
 * Parcel constructor reads back.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TestDelistedJson implements Parcelable {
    private String testAndPresetType;
    private boolean delisted;
    private List<String> osVersions;

    public TestDelistedJson() {
    }

    public String getTestAndPresetType() {
        return testAndPresetType;
    }

    public void setTestAndPresetType(String testAndPresetType) {
        this.testAndPresetType = testAndPresetType;
    }

    public boolean isDelisted() {
        return delisted;
    }

    public void setDelisted(boolean delisted) {
        this.delisted = delisted;
    }

    public List<String> getOsVersions() {
        return osVersions;
    }

    public void setOsVersions(List<String> osVersions) {
        this.osVersions = osVersions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean is stored as a byte, 1 for true and 0 for false, and is read back as true for
     * any nonzero byte. The list is written as strings so createStringArrayList can rebuild it,
     * and a null list is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.testAndPresetType);
        dest.writeByte(this.delisted ? (byte)1 : (byte)0);
        dest.writeStringList(this.osVersions);
    }

    protected TestDelistedJson(Parcel in) {
        this.testAndPresetType = in.readString();
        this.delisted = in.readByte() != 0;
        this.osVersions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<TestDelistedJson> CREATOR = new Parcelable.Creator<TestDelistedJson>() {
        @Override
        public TestDelistedJson createFromParcel(Parcel source) {
            return new TestDelistedJson(source);
        }

        @Override
        public TestDelistedJson[] newArray(int size) {
            return new TestDelistedJson[size];
        }
    };
}
