/*
 * Holds one reference score record for a single test: its maximum, average and cap scores, an OS
 * version and optional OS type, and result counts split into phones, tablets and others. Jackson
 * can bind it from JSON and skips unknown properties, and Android can pass it between components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. The test type travels as its Java constant name and is looked up again through
 * TestDb. ResultJson.getOverallScoreWithCapCheck uses scoreCap from such a record, fetched through
 * DeviceListMetadata, in place of the local cap for the test.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaxAndAvgReferenceScoreJson implements Parcelable {

    /**
     * Must be set before writeToParcel runs, because that method reads its constant name without a
     * null check.
     */
    @NonNull
    private TestAndPresetType testAndPresetType;

    /**
     * Maximum score for this test.
     */
    private long scoreMax;

    /**
     * Average score for this test.
     */
    private long scoreAverage;

    /**
     * Score cap. Used to override the otherwise used test specific cap when showing score.
     */
    private long scoreCap;

    @NonNull
    private String osVersion;

    @Nullable
    private String osType;
    /**
     * None of these counts is set by either constructor; they stay 0 until a setter or the Parcel
     * constructor fills them.
     */
    private int resultCount;
    private int resultCountPhones;
    private int resultCountTablet;
    private int resultCountOthers;


    /**
     * Leaves osType null and all four result counts at 0.
     */
    public MaxAndAvgReferenceScoreJson(@NonNull TestAndPresetType testAndPresetType, long scoreMax, long scoreAverage, long scoreCap, @NonNull String osVersion) {
        this.testAndPresetType = testAndPresetType;
        this.scoreMax = scoreMax;
        this.scoreAverage = scoreAverage;
        this.scoreCap = scoreCap;
        this.osVersion = osVersion;
    }

    /**
     * Lets a data binder build the object and then fill it through the setters; until then
     * references are null and numbers are 0.
     */
    public MaxAndAvgReferenceScoreJson() {
    }

    @NonNull
    public TestAndPresetType getTestAndPresetType() {
        return testAndPresetType;
    }

    public void setTestAndPresetType(@NonNull TestAndPresetType testAndPresetType) {
        this.testAndPresetType = testAndPresetType;
    }

    public long getScoreMax() {
        return scoreMax;
    }

    public void setScoreMax(long scoreMax) {
        this.scoreMax = scoreMax;
    }

    public long getScoreAverage() {
        return scoreAverage;
    }

    public void setScoreAverage(long scoreAverage) {
        this.scoreAverage = scoreAverage;
    }

    public long getScoreCap() {
        return scoreCap;
    }

    public void setScoreCap(long scoreCap) {
        this.scoreCap = scoreCap;
    }

    @NonNull
    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(@NonNull String osVersion) {
        this.osVersion = osVersion;
    }

    @Nullable
    public String getOsType() {
        return osType;
    }

    public void setOsType(@Nullable String osType) {
        this.osType = osType;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public int getResultCountPhones() {
        return resultCountPhones;
    }

    public void setResultCountPhones(int resultCountPhones) {
        this.resultCountPhones = resultCountPhones;
    }

    public int getResultCountTablet() {
        return resultCountTablet;
    }

    public void setResultCountTablet(int resultCountTablet) {
        this.resultCountTablet = resultCountTablet;
    }

    public int getResultCountOthers() {
        return resultCountOthers;
    }

    public void setResultCountOthers(int resultCountOthers) {
        this.resultCountOthers = resultCountOthers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.testAndPresetType.getJavaConstantName());
        dest.writeLong(this.scoreMax);
        dest.writeLong(this.scoreAverage);
        dest.writeLong(this.scoreCap);
        dest.writeString(this.osVersion);
        // osType may be null; Parcel.writeString records a null and readString gives it back as
        // null.
        dest.writeString(this.osType);
        dest.writeInt(this.resultCount);
        dest.writeInt(this.resultCountPhones);
        dest.writeInt(this.resultCountTablet);
        dest.writeInt(this.resultCountOthers);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: one string, three longs, two strings, four
     * ints. Adding or reordering a field means changing both methods together.
     */
    protected MaxAndAvgReferenceScoreJson(Parcel in) {
        this.testAndPresetType = TestDb.findTestByJavaConstantName(in.readString());
        this.scoreMax = in.readLong();
        this.scoreAverage = in.readLong();
        this.scoreCap = in.readLong();
        this.osVersion = in.readString();
        this.osType = in.readString();
        this.resultCount = in.readInt();
        this.resultCountPhones = in.readInt();
        this.resultCountTablet = in.readInt();
        this.resultCountOthers = in.readInt();
    }

    /**
     * The Android Parcelable contract looks up this static field by name to rebuild instances and
     * typed arrays.
     */
    public static final Creator<MaxAndAvgReferenceScoreJson> CREATOR = new Creator<MaxAndAvgReferenceScoreJson>() {
        @Override
        public MaxAndAvgReferenceScoreJson createFromParcel(Parcel source) {
            return new MaxAndAvgReferenceScoreJson(source);
        }

        @Override
        public MaxAndAvgReferenceScoreJson[] newArray(int size) {
            return new MaxAndAvgReferenceScoreJson[size];
        }
    };
}
