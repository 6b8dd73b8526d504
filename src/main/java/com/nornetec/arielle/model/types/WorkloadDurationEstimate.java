/*
 * Pairs each workload type with a low and a high duration estimate. Every custom entry repeats the
 * numbers of its default counterpart, for example PCM10_PHOTO and PCM10_PHOTO_CUSTOM are both 4 to
 * 10.
 */
package com.nornetec.arielle.model.types;

/**
 * This enum keeps estimates of test durations as a low and a high value for a {@link
 * WorkloadType}.
 */
public enum WorkloadDurationEstimate {

  /**
   * In every entry shown, the low value does not exceed the high value. For example, PCM10_WEB is
   * 5 to 7.
   */
  PCM10_APPS(WorkloadType.PCM10_APPS_DEFAULT, 3, 5),
  PCM10_WEB(WorkloadType.PCM10_WEB_DEFAULT, 5, 7),
  PCM10_CHAT(WorkloadType.PCM10_CHAT_DEFAULT, 1, 2),
  PCM10_SPREADSHEET(WorkloadType.PCM10_SPREADSHEET_DEFAULT, 3, 5),
  PCM10_WRITING(WorkloadType.PCM10_WRITING_DEFAULT, 2, 3),
  PCM10_PHOTO(WorkloadType.PCM10_PHOTO_DEFAULT, 4, 10),
  PCM10_VIDEO(WorkloadType.PCM10_VIDEO_DEFAULT, 2, 4),
  PCM10_PROGRAPHICS(WorkloadType.PCM10_PROGRAPHICS_DEFAULT, 2, 5),
  FIRE_STRIKE_GT1_PERFORMANCE(WorkloadType.FIRE_STRIKE_GT1_PERFORMANCE, 1, 3),
  /**
   * Points to the GT2 workload type, so getType tells this entry apart from
   * FIRE_STRIKE_GT1_PERFORMANCE.
   */
  FIRE_STRIKE_GT2_PERFORMANCE(WorkloadType.FIRE_STRIKE_GT2_PERFORMANCE, 1, 3),
  FIRE_STRIKE_PHYSICS_PERFORMANCE(WorkloadType.FIRE_STRIKE_PHYSICS_PERFORMANCE, 1, 3),
  FIRE_STRIKE_COMBINED_PERFORMANCE(WorkloadType.FIRE_STRIKE_COMBINED_PERFORMANCE, 1, 3),

  /**
   * The custom block mirrors the default block entry by entry, with the same low and high values,
   * so a change to one estimate usually needs the matching change in the other block.
   */
  PCM10_APPS_CUSTOM(WorkloadType.PCM10_APPS_CUSTOM, 3, 5),
  PCM10_WEB_CUSTOM(WorkloadType.PCM10_WEB_CUSTOM, 5, 7),
  PCM10_CHAT_CUSTOM(WorkloadType.PCM10_CHAT_CUSTOM, 1, 2),
  PCM10_SPREADSHEET_CUSTOM(WorkloadType.PCM10_SPREADSHEET_CUSTOM, 3, 5),
  PCM10_WRITING_CUSTOM(WorkloadType.PCM10_WRITING_CUSTOM, 2, 3),
  PCM10_PHOTO_CUSTOM(WorkloadType.PCM10_PHOTO_CUSTOM, 4, 10),
  PCM10_VIDEO_CUSTOM(WorkloadType.PCM10_VIDEO_CUSTOM, 2, 4),
  PCM10_PROGRAPHICS_CUSTOM(WorkloadType.PCM10_PROGRAPHICS_CUSTOM, 2, 5),
  FIRE_STRIKE_GT1_CUSTOM(WorkloadType.FIRE_STRIKE_GT1_CUSTOM, 1, 3),
  /**
   * Points to the GT2 custom workload type, like the GT2 performance entry.
   */
  FIRE_STRIKE_GT2_CUSTOM(WorkloadType.FIRE_STRIKE_GT2_CUSTOM, 1, 3),
  FIRE_STRIKE_PHYSICS_CUSTOM(WorkloadType.FIRE_STRIKE_PHYSICS_CUSTOM, 1, 3),
  FIRE_STRIKE_COMBINED_CUSTOM(WorkloadType.FIRE_STRIKE_COMBINED_CUSTOM, 1, 3);

  /**
   * The estimate fields are not final, but they are assigned only in the constructor and no
   * setters exist.
   */
  private WorkloadType type;

  private int estimateLow;

  private int estimateHigh;

  /**
   * The values are stored without checking that low is less than or equal to high.
   */
  WorkloadDurationEstimate(WorkloadType type, int estimateLow, int estimateHigh) {
    this.type = type;
    this.estimateLow = estimateLow;
    this.estimateHigh = estimateHigh;
  }

  /**
   * Maps from an estimate entry to its workload type. This enum offers no lookup in the reverse
   * direction.
   */
  public WorkloadType getType() {
    return type;
  }

  public int getEstimateLow() {
    return estimateLow;
  }

  public int getEstimateHigh() {
    return estimateHigh;
  }
}
