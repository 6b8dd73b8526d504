/*
 * Holds a compact view of one benchmark result: overall score, device id, device info, a
 * test/OS/version parameter triple and an optional rank. It can be filled from JSON, built from a
 * full ResultJson, or made as a placeholder for the current device. Both factories go through the
 * public setters. equals and hashCode cover all five fields, so two instances match only when
 * every value does. Parceling writes the fields in a fixed order that the Parcel constructor reads
 * back in the same order.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.util.TripleP;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra fields in the
 * input do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultJsonMinimal implements Parcelable {
    private int overallScore;

    private int deviceId;

    /**
     * Null when the result was built without device details, as the no-arg constructor leaves it.
     */
    @Nullable
    private DeviceJsonMinimal resultDeviceInfo;

    /**
     * Triple of test type, OS name and OS version; from leaves it null, while
     * mockResultForMyDevice fills it.
     */
    @Nullable
    private TripleP<TestAndPresetType, String, String> parameters;

    @Nullable
    private Integer rank; // null for unranked results

    public ResultJsonMinimal() {
    }

    /**
     * Copies score and device info from a full result and takes deviceId from that device's id. It
     * leaves parameters null and sets rank to null, so the copy counts as unranked. Throws
     * IllegalArgumentException when device info is missing, because the id cannot be read from it.
     */
    public static ResultJsonMinimal from(ResultJson resultJson) {
        if (resultJson.getResultDeviceInfo() == null)
            throw new IllegalArgumentException("Result device info is null");

        ResultJsonMinimal mockResultJson = new ResultJsonMinimal();
        mockResultJson.setDeviceId(resultJson.getResultDeviceInfo().getId());
        mockResultJson.setOverallScore(resultJson.getOverallScore());
        mockResultJson.setResultDeviceInfo(resultJson.getResultDeviceInfo());
        // The field already defaults to null; setting it here marks the copy as unranked.
        mockResultJson.setRank(null);
        return mockResultJson;
    }

    /**
     * Creates a placeholder result for my device with an overall score of -1, the given rank
     * and Android / "ALL" as parameters.
     */
    public static ResultJsonMinimal mockResultForMyDevice(
            TestAndPresetType testAndPresetType, DeviceJsonMinimal myDevice, int rank) {
        ResultJsonMinimal arielleApiResultJsonMinimal = new ResultJsonMinimal();
        arielleApiResultJsonMinimal.setOverallScore(-1);
        arielleApiResultJsonMinimal.setRank(rank);
        arielleApiResultJsonMinimal.setResultDeviceInfo(myDevice);
        arielleApiResultJsonMinimal.setParameters(TripleP.create(testAndPresetType, "Android", "ALL"));
        // myDevice must be non-null, since its id is read here; deviceId thus matches the device
        // stored above.
        arielleApiResultJsonMinimal.setDeviceId(myDevice.getId());
        return arielleApiResultJsonMinimal;
    }

    public int getOverallScore() {
        return overallScore;
    }

    public void setOverallScore(int overallScore) {
        this.overallScore = overallScore;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    @Nullable
    public DeviceJsonMinimal getResultDeviceInfo() {
        return resultDeviceInfo;
    }

    public void setResultDeviceInfo(@Nullable DeviceJsonMinimal resultDeviceInfo) {
        this.resultDeviceInfo = resultDeviceInfo;
    }

    @Nullable
    public TripleP<TestAndPresetType, String, String> getParameters() {
        return parameters;
    }

    public void setParameters(@Nullable TripleP<TestAndPresetType, String, String> parameters) {
        this.parameters = parameters;
    }

    @Nullable
    public Integer getRank() {
        return rank;
    }

    public void setRank(@Nullable Integer rank) {
        this.rank = rank;
    }

    /**
     * Compares the two ints first, then the nullable objects with a null-aware check in which two
     * nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResultJsonMinimal that = (ResultJsonMinimal)o;

        if (overallScore != that.overallScore) return false;
        if (deviceId != that.deviceId) return false;
        if (resultDeviceInfo != null ? !resultDeviceInfo.equals(that.resultDeviceInfo) : that.resultDeviceInfo != null)
            return false;
        if (parameters != null ? !parameters.equals(that.parameters) : that.parameters != null) return false;
        return rank != null ? rank.equals(that.rank) : that.rank == null;
    }

    /**
     * Combines the same five fields as equals with the usual 31 multiplier, using 0 for null
     * parts, so equal objects hash the same.
     */
    @Override
    public int hashCode() {
        int result = overallScore;
        result = 31 * result + deviceId;
        result = 31 * result + (resultDeviceInfo != null ? resultDeviceInfo.hashCode() : 0);
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor, so adding or reordering a
     * field means changing both. rank goes through writeValue, which records a type marker, so a
     * null rank survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.overallScore);
        dest.writeInt(this.deviceId);
        dest.writeParcelable(this.resultDeviceInfo, flags);
        dest.writeParcelable(this.parameters, flags);
        dest.writeValue(this.rank);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; each nested Parcelable is loaded
     * with its own class's loader.
     */
    protected ResultJsonMinimal(Parcel in) {
        this.overallScore = in.readInt();
        this.deviceId = in.readInt();
        this.resultDeviceInfo = in.readParcelable(DeviceJsonMinimal.class.getClassLoader());
        this.parameters = in.readParcelable(TripleP.class.getClassLoader());
        this.rank = (Integer)in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ResultJsonMinimal> CREATOR = new Parcelable.Creator<ResultJsonMinimal>() {
        @Override
        public ResultJsonMinimal createFromParcel(Parcel source) {
            return new ResultJsonMinimal(source);
        }

        @Override
        public ResultJsonMinimal[] newArray(int size) {
            return new ResultJsonMinimal[size];
        }
    };
}
