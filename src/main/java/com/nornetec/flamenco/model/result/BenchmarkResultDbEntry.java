/*
 * Holds one benchmark run as stored locally: a row id, the instant it was recorded, a result file
 * path, test and Android versions, a default-settings flag and the full parsed result. The
 * deprecated score getters scan the result's sub-scores for one base type. Their matching setters
 * discard their input, so those scores always come from the result. Entries cross Android
 * components as Parcelables, and writeToParcel and the Parcel constructor must handle fields in
 * the same order.
 */
package com.nornetec.flamenco.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

/**
 * Represents a benchmark result as stored in the local database.
 */

public class BenchmarkResultDbEntry implements Parcelable {

  /**
   * Sentinel entry.
   *
   */
  public final static BenchmarkResultDbEntry IRRELEVANT = new BenchmarkResultDbEntry();

  /**
   * Database row id; it stays 0 until setId is called and takes part in equals and hashCode.
   */
  private long id;

  /**
   * Formatted in the device's default zone by getLocalDateTime.
   */
  private Instant utcDate;
  private String resultFilePath;
  private String testVersion;
  private String androidVersion;
  private boolean defaultSettingsUsed;
  // The actual result in all its glory.
  private ResultJson result;

  /**
   * A new entry is stamped with the current instant; entries rebuilt from a Parcel bypass this and
   * take the written instant.
   */
  public BenchmarkResultDbEntry() {
    this.utcDate = new Instant();
  }

  public String getResultFilePath() {
    return resultFilePath;
  }

  public void setResultFilePath(String resultFilePath) {
    this.resultFilePath = resultFilePath;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setUtcDate(Instant utcDate) {
    this.utcDate = utcDate;
  }

  public Instant getUtcDate() {
    return utcDate;
  }

  /**
   * Exposed to Jackson as a display string only, computed on each call by shifting utcDate into
   * the device's default zone, e.g. 14:05 UTC on a device at UTC+2 prints a time of 16:05.
   */
  @JsonProperty
  public String getLocalDateTime() {
    DateTime date = new DateTime(utcDate, DateTimeZone.getDefault());
    return date.toString("MMM d, yyyy HH:mm");
  }

  /**
   * Discards any value given, so the display string can never alter utcDate.
   */
  @JsonIgnore
  public void setLocalDateTime(String ignored) {
    // Do nothing - the value is derived from utcDate
  }

  public String getAndroidVersion() {
    return androidVersion;
  }

  public void setAndroidVersion(String androidVersion) {
    this.androidVersion = androidVersion;
  }

  public boolean isDefaultSettingsUsed() {
    return defaultSettingsUsed;
  }

  public void setDefaultSettingsUsed(boolean defaultSettingsUsed) {
    this.defaultSettingsUsed = defaultSettingsUsed;
  }

  public void setResult(ResultJson result) {
    this.result = result;
  }

  public ResultJson getResult() {
    return result;
  }

  /**
   * Returns the first sub-score whose result type maps to baseType, narrowed to float, or 0 when
   * none matches or there are no sub-scores; result must be non-null before any derived score
   * getter is called.
   */
  private float getScoreWithBaseType(ResultBaseType baseType) {
    for (SubScoreJson subScore : result.getSubScores()) {
      if (subScore.getResultType().getResultBaseType().equals(baseType)) {
        return (float) subScore.getScore();
      }
    }
    return 0f;
  }

  @JsonIgnore
  @Deprecated
  public float getDemoFps() {
    return getScoreWithBaseType(ResultBaseType.DEMO);
  }

  /**
   * Discards its argument; getDemoFps always re-derives the value from result.
   */
  @JsonIgnore
  @Deprecated
  public void setDemoFps(float demoFps) {
    // Ignore. The value is derived from the result
  }

  @JsonIgnore
  @Deprecated
  public float getGt1Fps() {
    return getScoreWithBaseType(ResultBaseType.GT_1);
  }

  @JsonIgnore
  @Deprecated
  public void setGt1Fps(float gt1Fps) {
    // Ignore. The value is derived from the result
  }

  @JsonIgnore
  @Deprecated
  public float getGt2Fps() {
    return getScoreWithBaseType(ResultBaseType.GT_2);
  }

  @JsonIgnore
  @Deprecated
  public void setGt2Fps(float gt2Fps) {
    // Ignore. The value is derived from the result
  }

  @JsonIgnore
  @Deprecated
  public float getPhysicsFps() {
    return getScoreWithBaseType(ResultBaseType.PHYSICS_TEST);
  }

  @JsonIgnore
  @Deprecated
  public void setPhysicsFps(float physicsFps) {
    // Ignore. The value is derived from the result
  }

  @JsonIgnore
  @Deprecated
  public float getMarkScore() {
    // Looks up the sub-score of base type DM_SCORE.
    return getScoreWithBaseType(ResultBaseType.DM_SCORE);
  }

  @JsonIgnore
  @Deprecated
  public void setMarkScore(float markScore) {
    // Ignore. The value is derived from the result
  }

  @JsonIgnore
  @Deprecated
  public float getGraphicsScore() {
    return getScoreWithBaseType(ResultBaseType.GRAPHICS_SCORE);
  }

  @JsonIgnore
  @Deprecated
  public void setGraphicsScore(float graphicsScore) {
    // Ignore. The value is derived from the result
  }

  @JsonIgnore
  @Deprecated
  public float getPhysicsScore() {
    // Same lookup as the other deprecated getters, here for PHYSICS_SCORE.
    return getScoreWithBaseType(ResultBaseType.PHYSICS_SCORE);
  }

  @JsonIgnore
  @Deprecated
  public void setPhysicsScore(float physicsScore) {
    // Ignore. The value is derived from the result
  }

  public void setTestVersion(String testVersion) {
    this.testVersion = testVersion;
  }

  public String getTestVersion() {
    return testVersion;
  }

  /**
   * Compares every stored field, including id and utcDate, so entries with equal results but
   * different row ids or timestamps are not equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    BenchmarkResultDbEntry that = (BenchmarkResultDbEntry) o;

    if (defaultSettingsUsed != that.defaultSettingsUsed) {
      return false;
    }
    if (id != that.id) {
      return false;
    }
    if (androidVersion != null ? !androidVersion.equals(that.androidVersion) : that.androidVersion != null) {
      return false;
    }
    if (result != null ? !result.equals(that.result) : that.result != null) {
      return false;
    }
    if (resultFilePath != null ? !resultFilePath.equals(that.resultFilePath) : that.resultFilePath != null) {
      return false;
    }
    if (testVersion != null ? !testVersion.equals(that.testVersion) : that.testVersion != null) {
      return false;
    }
    if (utcDate != null ? !utcDate.equals(that.utcDate) : that.utcDate != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields as equals with the usual multiplier 31; the long id is folded into
    // an int by XOR of its high and low 32 bits.
    int result1 = (int) (id ^ (id >>> 32));
    result1 = 31 * result1 + (utcDate != null ? utcDate.hashCode() : 0);
    result1 = 31 * result1 + (resultFilePath != null ? resultFilePath.hashCode() : 0);
    result1 = 31 * result1 + (testVersion != null ? testVersion.hashCode() : 0);
    result1 = 31 * result1 + (androidVersion != null ? androidVersion.hashCode() : 0);
    result1 = 31 * result1 + (defaultSettingsUsed ? 1 : 0);
    result1 = 31 * result1 + (result != null ? result.hashCode() : 0);
    return result1;
  }

  @Override
  public String toString() {
    return "BenchmarkResultDbEntry{" +
        "id=" + id +
        ", utcDate=" + utcDate +
        ", resultFilePath='" + resultFilePath + '\'' +
        ", testVersion='" + testVersion + '\'' +
        ", androidVersion='" + androidVersion + '\'' +
        ", defaultSettingsUsed=" + defaultSettingsUsed +
        ", result=" + result +
        '}';
  }

  //<editor-fold desc="Parcelable">
  /*-----------------------------------------
   * PARCELABLE
   ------------------------------------------*/

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A Parcel stores values without names, so this order is the only thing the Parcel constructor
    // can rely on.
    dest.writeLong(id);
    // Instant goes through Java serialization rather than a primitive write.
    dest.writeSerializable(utcDate);
    dest.writeString(resultFilePath);
    dest.writeString(testVersion);
    dest.writeString(androidVersion);
    // The flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero byte
    // as true.
    dest.writeByte(defaultSettingsUsed ? (byte) 1 : (byte) 0);
    dest.writeParcelable(result, flags);
  }

  /**
   * Reads fields back in writing order; ResultJson's class loader lets the nested Parcelable be
   * recreated.
   */
  protected BenchmarkResultDbEntry(Parcel in) {
    id = in.readLong();
    utcDate = (Instant) in.readSerializable();
    resultFilePath = in.readString();
    testVersion = in.readString();
    androidVersion = in.readString();
    defaultSettingsUsed = in.readByte() != 0;
    result = in.readParcelable(ResultJson.class.getClassLoader());
  }

  /**
   * Android looks up this static field to rebuild entries, and arrays of them, from a Parcel.
   */
  public static final Creator<BenchmarkResultDbEntry> CREATOR = new Creator<BenchmarkResultDbEntry>() {
    @Override
    public BenchmarkResultDbEntry createFromParcel(Parcel in) {
      return new BenchmarkResultDbEntry(in);
    }

    @Override
    public BenchmarkResultDbEntry[] newArray(int size) {
      return new BenchmarkResultDbEntry[size];
    }
  };

  //</editor-fold>
}
