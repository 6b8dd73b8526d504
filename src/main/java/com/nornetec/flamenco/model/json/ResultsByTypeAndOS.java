/*
 * Groups a list of minimal results under one test type, OS name and OS version, keyed by an id of
 * the form type::os::version. getQueryFromParameters builds that id from a parameter triple,
 * defaulting missing OS parts to "ALL". getParametersFromId splits an id back into a triple,
 * looking the test up by its constant name in TestDb. Parceling likewise stores the test type as
 * its constant name and resolves it through TestDb on read.
 */
package com.nornetec.flamenco.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.util.TripleP;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultsByTypeAndOS implements Parcelable {
    /**
     * Joins the three id parts and also serves as the split pattern, where "::" has no special
     * regex meaning.
     */
    public static final String ID_SEPARATOR = "::";
    /**
     * Shared instance from the no-arg constructor, so every field starts null.
     */
    public static final ResultsByTypeAndOS IRRELEVANT = new ResultsByTypeAndOS();

    private String id;
    private TestAndPresetType testAndPresetType;
    private String osType;
    private String osVersion;
    private List<ResultJsonMinimal> results;

    public ResultsByTypeAndOS() {
    }

    public ResultsByTypeAndOS(String id, TestAndPresetType testAndPresetType, String osType, String osVersion, List<ResultJsonMinimal> results) {
        this.id = id;
        this.testAndPresetType = testAndPresetType;
        this.osType = osType;
        this.osVersion = osVersion;
        this.results = results;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TestAndPresetType getTestAndPresetType() {
        return testAndPresetType;
    }

    public void setTestAndPresetType(TestAndPresetType testAndPresetType) {
        this.testAndPresetType = testAndPresetType;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public List<ResultJsonMinimal> getResults() {
        return results;
    }

    public void setResults(List<ResultJsonMinimal> results) {
        this.results = results;
    }

    @JsonIgnore
    public static String getQueryFromParameters(TripleP<TestAndPresetType, String, String> parameters) {
        TestAndPresetType testAndPresetType = parameters.first;
        String os = parameters.second;
        String osVersion = parameters.third;

        if (testAndPresetType == null)
            throw new IllegalArgumentException("Test cannot be null");
        if (os == null)
            os = "ALL";
        if (osVersion == null)
            osVersion = "ALL";

        return testAndPresetType.getJavaConstantName() + ID_SEPARATOR + os + ID_SEPARATOR + osVersion;
    }

    @JsonIgnore
    public TripleP<TestAndPresetType, String, String> getParametersFromId() {
        String[] split = getId().split(ID_SEPARATOR);
        if (split.length >= 3) {
            return TripleP.create(
                    TestDb.findTestByJavaConstantName(split[0]),
                    split[1],
                    split[2]);
        }

        return TripleP.empty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * testAndPresetType must be non-null here because its constant name is written in place of the
     * object. The Parcel constructor reads the fields back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.testAndPresetType.getJavaConstantName());
        dest.writeString(this.osType);
        dest.writeString(this.osVersion);
        // Each result is written through its own writeToParcel, matching createTypedArrayList with
        // ResultJsonMinimal.CREATOR on read.
        dest.writeTypedList(this.results);
    }

    protected ResultsByTypeAndOS(Parcel in) {
        this.id = in.readString();
        this.testAndPresetType = TestDb.findTestByJavaConstantName(in.readString());
        this.osType = in.readString();
        this.osVersion = in.readString();
        this.results = in.createTypedArrayList(ResultJsonMinimal.CREATOR);
    }

    public static final Parcelable.Creator<ResultsByTypeAndOS> CREATOR = new Parcelable.Creator<ResultsByTypeAndOS>() {
        @Override
        public ResultsByTypeAndOS createFromParcel(Parcel source) {
            return new ResultsByTypeAndOS(source);
        }

        @Override
        public ResultsByTypeAndOS[] newArray(int size) {
            return new ResultsByTypeAndOS[size];
        }
    };
}
