/*
 * Holds the state of one step in a benchmark run: an initialization, test or result-collection
 * step. It carries display names, run and skip flags, progress, an optional score and expected
 * duration, a state Uri, and the ids of linked tasks. It is Parcelable, and writeToParcel and the
 * Parcel constructor handle the fields in the same fixed order, so a field added to one must go
 * into the other at the same position. Equality and hashing use only taskId.
 */
package com.nornetec.flamenco.ui.launcher;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LauncherTask implements Parcelable {

  /**
   * Top of the progress scale. setProgress accepts any int, so keeping progress within
   * 0..MAX_PROGRESS is up to callers.
   */
  public static final int MAX_PROGRESS = 100;

  private String taskId;
  private String taskFirstName;
  private boolean isRunFinished = false;
  private boolean isRunSkipped = false;
  private boolean isManuallySkippable = false;
  private int progress = 0;
  private Integer score;
  private TaskType taskType;
  private Uri bmRunStateUri;
  /**
   * Duplicates collapse; the getter hands out this live set, so callers change it in place.
   */
  private Set<String> linkedTasksIds = new HashSet<>();
  private String taskSecondName;
  private String taskCompleteName;
  /**
   * Null when the duration is not known.
   */
  @Nullable private Long expectedTaskDurationMs;

  /**
   * Reads fields in exactly the order that writeToParcel writes them; the three names come in
   * first, second, complete order, not in field-declaration order.
   */
  protected LauncherTask(Parcel in) {
    taskId = in.readString();
    taskFirstName = in.readString();
    taskSecondName = in.readString();
    taskCompleteName = in.readString();
    isRunFinished = in.readByte() != 0;
    isRunSkipped = in.readByte() != 0;
    isManuallySkippable = in.readByte() != 0;
    progress = in.readInt();
    int ttIdx = in.readInt();
    // -1 restores a null type. Other values are enum ordinals, so reordering TaskType changes how
    // parcels written earlier are read.
    taskType = ttIdx == -1 ? null : TaskType.values()[ttIdx];
    bmRunStateUri = in.readParcelable(Uri.class.getClassLoader());
    // writeToParcel always writes a list, which may be empty.
    linkedTasksIds = new HashSet<>(in.createStringArrayList());
    // readValue and writeValue keep null for score and for the expected duration.
    score = (Integer) in.readValue(Integer.class.getClassLoader());
    expectedTaskDurationMs = (Long) in.readValue(Long.class.getClassLoader());
  }

  public LauncherTask(String taskId,
                      String taskFirstName,
                      String taskSecondName,
                      String taskCompleteName,
                      TaskType taskType) {
    this.taskId = taskId;
    this.taskFirstName = taskFirstName;
    this.taskSecondName = taskSecondName;
    this.taskCompleteName = taskCompleteName;
    this.taskType = taskType;
    // Only TYPE_TEST tasks can be skipped manually. The flag is fixed here, and setTaskType does
    // not update it; taskType must not be null in this constructor.
    this.isManuallySkippable = taskType.equals(TaskType.TYPE_TEST);
  }

  public String getTaskId() {
    return taskId;
  }

  public String getTaskFirstName() {
    return taskFirstName;
  }

  public boolean isRunFinished() {
    return isRunFinished;
  }

  public void setRunFinished(boolean runFinished) {
    isRunFinished = runFinished;
  }

  public Integer getScore() {
    return score;
  }

  public void setScore(Integer score) {
    this.score = score;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public boolean isRunSkipped() {
    return isRunSkipped;
  }

  public void setRunSkipped(boolean runSkipped) {
    isRunSkipped = runSkipped;
  }

  public boolean isManuallySkippable() {
    return isManuallySkippable;
  }

  public TaskType getTaskType() {
    return taskType;
  }

  public void setTaskType(TaskType taskType) {
    this.taskType = taskType;
  }

  /**
   * True once the task has either finished or been skipped.
   */
  public boolean completed() {
    return isRunFinished() || isRunSkipped();
  }

  public Uri getBmRunStateUri() {
    return bmRunStateUri;
  }

  public void setBmRunStateUri(Uri bmRunStateUri) {
    this.bmRunStateUri = bmRunStateUri;
  }

  public Set<String> getLinkedTasksIds() {
    return linkedTasksIds;
  }

  public String getTaskSecondName() {
    return taskSecondName;
  }

  public void setTaskSecondName(String taskSecondName) {
    this.taskSecondName = taskSecondName;
  }

  public String getTaskCompleteName() {
    return taskCompleteName;
  }

  @Nullable
  public Long getExpectedTaskDurationMs() {
    return expectedTaskDurationMs;
  }

  public void setExpectedTaskDurationMs(@Nullable Long expectedTaskDurationMs) {
    this.expectedTaskDurationMs = expectedTaskDurationMs;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    LauncherTask that = (LauncherTask) o;

    return taskId != null ? taskId.equals(that.taskId) : that.taskId == null;
  }

  @Override
  public int hashCode() {
    return taskId != null ? taskId.hashCode() : 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(taskId);
    dest.writeString(taskFirstName);
    dest.writeString(taskSecondName);
    dest.writeString(taskCompleteName);
    dest.writeByte((byte) (isRunFinished ? 1 : 0));
    dest.writeByte((byte) (isRunSkipped ? 1 : 0));
    dest.writeByte((byte) (isManuallySkippable ? 1 : 0));
    dest.writeInt(progress);
    // -1 marks a null type for the Parcel constructor.
    dest.writeInt(taskType == null ? -1 : taskType.ordinal());
    dest.writeParcelable(bmRunStateUri, flags);
    // Copied into a list because Parcel writes string lists, not sets.
    dest.writeStringList(new ArrayList<>(linkedTasksIds));
    dest.writeValue(score);
    dest.writeValue(expectedTaskDurationMs);
  }

  @SuppressWarnings("unused")
  public static final Parcelable.Creator<LauncherTask> CREATOR =
      new Parcelable.Creator<LauncherTask>() {
        @Override
        public LauncherTask createFromParcel(Parcel in) {
          return new LauncherTask(in);
        }

        @Override
        public LauncherTask[] newArray(int size) {
          return new LauncherTask[size];
        }
      };

  /**
   * Written to parcels by ordinal, so the order of the constants matters.
   */
  public enum TaskType {
    TYPE_INIT,
    TYPE_TEST,
    TYPE_COLLECT_RESULTS
  }
}
