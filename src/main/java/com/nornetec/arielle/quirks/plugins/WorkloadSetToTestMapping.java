/*
 * Resolves a workload set to the test-and-preset object it belongs to, in two steps: a fixed table
 * turns the workload set into the Java constant name of a preset, and TestDb turns that name into
 * the object. The table is built once, when the class is initialized, and never changes
 * afterwards, so every caller reads the same contents. The lookup method is static and keeps no
 * other state, so calls may come in any order. A workload set with no table entry, including a
 * null argument, yields the UNKNOWN sentinel rather than null or an exception.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.google.common.collect.ImmutableMap;

/**
 * Static-only holder whose behaviour lives in MAP and its one lookup method. A workload set enum
 * constant that has no put here resolves to UNKNOWN, so each new constant needs its own entry. The
 * values are not derived from the key names by any rule, so each entry must be written out.
 * Building rejects a duplicate key with IllegalArgumentException and a null key or value with
 * NullPointerException. Either failure happens during class initialization, which makes the first
 * use of this class fail and every later use fail as well.
 */
@Deprecated
public class WorkloadSetToTestMapping {
  /*
   * Maps each workload set to the Java constant name of the test preset it
   * belongs to; several workload sets may share one preset.
   */
  private static final ImmutableMap<WorkloadSetTypeEnum, String> MAP = new ImmutableMap
      .Builder<WorkloadSetTypeEnum, String>()
      .put(WorkloadSetTypeEnum.ICE_STORM_GT1_PERFORMANCE,
          "ICE_STORM_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_GT2_PERFORMANCE,
          "ICE_STORM_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_PHYSICS_PERFORMANCE,
          "ICE_STORM_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_DEMO_PERFORMANCE,
          "ICE_STORM_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_GT1_EXTREME, "ICE_STORM_EXTREME")
      .put(WorkloadSetTypeEnum.ICE_STORM_GT2_EXTREME, "ICE_STORM_EXTREME")
      .put(WorkloadSetTypeEnum.ICE_STORM_PHYSICS_EXTREME, "ICE_STORM_EXTREME")
      .put(WorkloadSetTypeEnum.ICE_STORM_DEMO_EXTREME, "ICE_STORM_EXTREME")
      .put(WorkloadSetTypeEnum.ICE_STORM_GT1_UNLIMITED, "ICE_STORM_UNLIMITED")
      .put(WorkloadSetTypeEnum.ICE_STORM_GT2_UNLIMITED, "ICE_STORM_UNLIMITED")
      .put(WorkloadSetTypeEnum.ICE_STORM_PHYSICS_UNLIMITED,
          "ICE_STORM_UNLIMITED")
      .put(WorkloadSetTypeEnum.ICE_STORM_DEMO_UNLIMITED,
          "ICE_STORM_UNLIMITED")
      .put(WorkloadSetTypeEnum.ICE_STORM_GT1_CUSTOM, "ICE_STORM_CUSTOM")
      .put(WorkloadSetTypeEnum.ICE_STORM_GT2_CUSTOM, "ICE_STORM_CUSTOM")
      .put(WorkloadSetTypeEnum.ICE_STORM_PHYSICS_CUSTOM,
          "ICE_STORM_CUSTOM")
      .put(WorkloadSetTypeEnum.ICE_STORM_DEMO_CUSTOM, "ICE_STORM_CUSTOM")

      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_GT1_PERFORMANCE,
          "ICE_STORM_ULTRA_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_GT2_PERFORMANCE,
          "ICE_STORM_ULTRA_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_PHYSICS_PERFORMANCE,
          "ICE_STORM_ULTRA_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_DEMO_PERFORMANCE,
          "ICE_STORM_ULTRA_PERFORMANCE")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_GT1_UNLIMITED,
          "ICE_STORM_ULTRA_UNLIMITED")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_GT2_UNLIMITED,
          "ICE_STORM_ULTRA_UNLIMITED")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_PHYSICS_UNLIMITED,
          "ICE_STORM_ULTRA_UNLIMITED")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_DEMO_UNLIMITED,
          "ICE_STORM_ULTRA_UNLIMITED")

      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_GT1_CUSTOM,
          "ICE_STORM_ULTRA_CUSTOM")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_GT2_CUSTOM,
          "ICE_STORM_ULTRA_CUSTOM")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_PHYSICS_CUSTOM,
          "ICE_STORM_ULTRA_CUSTOM")
      .put(WorkloadSetTypeEnum.ICE_STORM_ULTRA_DEMO_CUSTOM,
          "ICE_STORM_ULTRA_CUSTOM")

      .put(WorkloadSetTypeEnum.CLOUD_GATE_GT1_PERFORMANCE,
          "CLOUD_GATE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.CLOUD_GATE_GT2_PERFORMANCE,
          "CLOUD_GATE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.CLOUD_GATE_PHYSICS_PERFORMANCE,
          "CLOUD_GATE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.CLOUD_GATE_DEMO_PERFORMANCE,
          "CLOUD_GATE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.CLOUD_GATE_GT1_CUSTOM, "CLOUD_GATE_CUSTOM")
      .put(WorkloadSetTypeEnum.CLOUD_GATE_GT2_CUSTOM, "CLOUD_GATE_CUSTOM")
      .put(WorkloadSetTypeEnum.CLOUD_GATE_PHYSICS_CUSTOM,
          "CLOUD_GATE_CUSTOM")
      .put(WorkloadSetTypeEnum.CLOUD_GATE_DEMO_CUSTOM, "CLOUD_GATE_CUSTOM")

      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT1_PERFORMANCE,
          "FIRE_STRIKE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT2_PERFORMANCE,
          "FIRE_STRIKE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_PHYSICS_PERFORMANCE,
          "FIRE_STRIKE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_COMBINED_PERFORMANCE,
          "FIRE_STRIKE_PERFORMANCE")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_DEMO_PERFORMANCE,
          "FIRE_STRIKE_PERFORMANCE")

      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT1_EXTREME,
          "FIRE_STRIKE_EXTREME")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT2_EXTREME,
          "FIRE_STRIKE_EXTREME")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_PHYSICS_EXTREME,
          "FIRE_STRIKE_EXTREME")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_COMBINED_EXTREME,
          "FIRE_STRIKE_EXTREME")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_DEMO_EXTREME,
          "FIRE_STRIKE_EXTREME")

      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT1_ULTRA, "FIRE_STRIKE_ULTRA")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT2_ULTRA, "FIRE_STRIKE_ULTRA")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_PHYSICS_ULTRA,
          "FIRE_STRIKE_ULTRA")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_COMBINED_ULTRA,
          "FIRE_STRIKE_ULTRA")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_DEMO_ULTRA, "FIRE_STRIKE_ULTRA")

      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT1_CUSTOM,
          "FIRE_STRIKE_CUSTOM")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT2_CUSTOM,
          "FIRE_STRIKE_CUSTOM")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_PHYSICS_CUSTOM,
          "FIRE_STRIKE_CUSTOM")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_COMBINED_CUSTOM,
          "FIRE_STRIKE_CUSTOM")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_DEMO_CUSTOM,
          "FIRE_STRIKE_CUSTOM")

      .put(WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_30,
          "SLING_SHOT_ES_30")
      .put(WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_30,
          "SLING_SHOT_ES_30")
      .put(WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_30,
          "SLING_SHOT_ES_30")
      .put(WorkloadSetTypeEnum.SLING_SHOT_DEMO_ES_30,
          "SLING_SHOT_ES_30")

      .put(WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_31,
          "SLING_SHOT_ES_31")
      .put(WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_31,
          "SLING_SHOT_ES_31")
      .put(WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_31,
          "SLING_SHOT_ES_31")
      .put(WorkloadSetTypeEnum.SLING_SHOT_DEMO_ES_31,
          "SLING_SHOT_ES_31")

      .put(WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_30_UNLIMITED,
          "SLING_SHOT_ES_30_UNLIMITED")
      .put(WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_30_UNLIMITED,
          "SLING_SHOT_ES_30_UNLIMITED")
      .put(WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_30_UNLIMITED,
          "SLING_SHOT_ES_30_UNLIMITED")
      .put(WorkloadSetTypeEnum.SLING_SHOT_DEMO_ES_30_UNLIMITED,
          "SLING_SHOT_ES_30_UNLIMITED")

      .put(WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_31_UNLIMITED,
          "SLING_SHOT_ES_31_UNLIMITED")
      .put(WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_31_UNLIMITED,
          "SLING_SHOT_ES_31_UNLIMITED")
      .put(WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_31_UNLIMITED,
          "SLING_SHOT_ES_31_UNLIMITED")
      .put(WorkloadSetTypeEnum.SLING_SHOT_DEMO_ES_31_UNLIMITED,
          "SLING_SHOT_ES_31_UNLIMITED")

      .put(WorkloadSetTypeEnum.SLING_SHOT_GT1_DX_11,
          "SLING_SHOT_DX_11")
      .put(WorkloadSetTypeEnum.SLING_SHOT_GT2_DX_11,
          "SLING_SHOT_DX_11")
      .put(WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_DX_11,
          "SLING_SHOT_DX_11")
      .put(WorkloadSetTypeEnum.SLING_SHOT_DEMO_DX_11,
          "SLING_SHOT_DX_11")

      .put(WorkloadSetTypeEnum.SLING_SHOT_GT1_CUSTOM,
          "SLING_SHOT_CUSTOM")
      .put(WorkloadSetTypeEnum.SLING_SHOT_GT2_CUSTOM,
          "SLING_SHOT_CUSTOM")
      .put(WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_CUSTOM,
          "SLING_SHOT_CUSTOM")
      .put(WorkloadSetTypeEnum.SLING_SHOT_DEMO_CUSTOM,
          "SLING_SHOT_CUSTOM")

      .put(WorkloadSetTypeEnum.SKY_DIVER_GT1_PERFORMANCE,
          "SKY_DIVER_PERFORMANCE")
      .put(WorkloadSetTypeEnum.SKY_DIVER_GT2_PERFORMANCE,
          "SKY_DIVER_PERFORMANCE")
      .put(WorkloadSetTypeEnum.SKY_DIVER_PHYSICS_PERFORMANCE,
          "SKY_DIVER_PERFORMANCE")
      .put(WorkloadSetTypeEnum.SKY_DIVER_COMBINED_PERFORMANCE,
          "SKY_DIVER_PERFORMANCE")
      .put(WorkloadSetTypeEnum.SKY_DIVER_DEMO_PERFORMANCE,
          "SKY_DIVER_PERFORMANCE")

      .put(WorkloadSetTypeEnum.SKY_DIVER_GT1_UNLIMITED,
          "SKY_DIVER_UNLIMITED")
      .put(WorkloadSetTypeEnum.SKY_DIVER_GT2_UNLIMITED,
          "SKY_DIVER_UNLIMITED")
      .put(WorkloadSetTypeEnum.SKY_DIVER_PHYSICS_UNLIMITED,
          "SKY_DIVER_UNLIMITED")
      .put(WorkloadSetTypeEnum.SKY_DIVER_COMBINED_UNLIMITED,
          "SKY_DIVER_UNLIMITED")
      .put(WorkloadSetTypeEnum.SKY_DIVER_DEMO_UNLIMITED,
          "SKY_DIVER_UNLIMITED")

      .put(WorkloadSetTypeEnum.SKY_DIVER_GT1_CUSTOM,
          "SKY_DIVER_CUSTOM")
      .put(WorkloadSetTypeEnum.SKY_DIVER_GT2_CUSTOM,
          "SKY_DIVER_CUSTOM")
      .put(WorkloadSetTypeEnum.SKY_DIVER_PHYSICS_CUSTOM,
          "SKY_DIVER_CUSTOM")
      .put(WorkloadSetTypeEnum.SKY_DIVER_COMBINED_CUSTOM,
          "SKY_DIVER_CUSTOM")
      .put(WorkloadSetTypeEnum.SKY_DIVER_DEMO_CUSTOM,
          "SKY_DIVER_CUSTOM")

      .put(WorkloadSetTypeEnum.FARANDOLE_DX11_MULTI_THREADED_CUSTOM,
          "FARANDOLE_CUSTOM")
      .put(WorkloadSetTypeEnum.FARANDOLE_DX11_1_MULTI_THREADED_CUSTOM,
          "FARANDOLE_CUSTOM")
      .put(WorkloadSetTypeEnum.FARANDOLE_DX11_1_SINGLE_THREADED_CUSTOM,
          "FARANDOLE_CUSTOM")
      .put(WorkloadSetTypeEnum.FARANDOLE_DX11_SINGLE_THREADED_CUSTOM,
          "FARANDOLE_CUSTOM")

      .put(WorkloadSetTypeEnum.FARANDOLE_DX12_CUSTOM, "FARANDOLE_CUSTOM")
      .put(WorkloadSetTypeEnum.FARANDOLE_MANTLE_CUSTOM,
          "FARANDOLE_CUSTOM")
      .put(WorkloadSetTypeEnum.FARANDOLE_VULKAN_CUSTOM,
          "FARANDOLE_CUSTOM")

      .put(WorkloadSetTypeEnum.PCMA_VIDEO_CHAT, "PCMA_WORK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCMA_VIDEO_PLAYBACK, "PCMA_WORK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCMA_WEB_BROWSING, "PCMA_WORK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCMA_WRITING, "PCMA_WORK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCMA_PHOTO_EDITING,
          "PCMA_WORK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCMA_WORK, "PCMA_WORK_DEFAULT")
      .put(WorkloadSetTypeEnum.TIME_SPY_DEMO_PERFORMANCE,
          "TIME_SPY_PERFORMANCE")
      .put(WorkloadSetTypeEnum.TIME_SPY_GT1_PERFORMANCE,
          "TIME_SPY_PERFORMANCE")

      .put(WorkloadSetTypeEnum.TIME_SPY_GT2_PERFORMANCE,
          "TIME_SPY_PERFORMANCE")
      .put(WorkloadSetTypeEnum.TIME_SPY_CPU_TEST_PERFORMANCE,
          "TIME_SPY_PERFORMANCE")
      .put(WorkloadSetTypeEnum.TIME_SPY_DEMO_CUSTOM, "TIME_SPY_CUSTOM")
      .put(WorkloadSetTypeEnum.TIME_SPY_GT1_CUSTOM, "TIME_SPY_CUSTOM")
      .put(WorkloadSetTypeEnum.TIME_SPY_GT2_CUSTOM, "TIME_SPY_CUSTOM")
      .put(WorkloadSetTypeEnum.TIME_SPY_CPU_TEST_CUSTOM,
          "TIME_SPY_CUSTOM")
      .put(WorkloadSetTypeEnum.TIME_SPY_DEMO_EXTREME,
          "TIME_SPY_EXTREME")
      .put(WorkloadSetTypeEnum.TIME_SPY_GT1_EXTREME,
          "TIME_SPY_EXTREME")

      .put(WorkloadSetTypeEnum.TIME_SPY_GT2_EXTREME,
          "TIME_SPY_EXTREME")
      .put(WorkloadSetTypeEnum.TIME_SPY_CPU_TEST_EXTREME,
          "TIME_SPY_EXTREME")
      .put(WorkloadSetTypeEnum.VR_BENCHMARK_ORANGE_ROOM_DESKTOP,
          "VR_BENCHMARK_ORANGE_ROOM_DESKTOP")
      .put(WorkloadSetTypeEnum.VR_BENCHMARK_ORANGE_ROOM_DESKTOP_CUSTOM,
          "VR_BENCHMARK_ORANGE_ROOM_CUSTOM")

      .put(WorkloadSetTypeEnum.VR_BENCHMARK_BLUE_ROOM_DESKTOP,
          "VR_BENCHMARK_BLUE_ROOM_DESKTOP")
      .put(WorkloadSetTypeEnum.VR_BENCHMARK_BLUE_ROOM_DESKTOP_CUSTOM,
          "VR_BENCHMARK_BLUE_ROOM_CUSTOM")
      .put(WorkloadSetTypeEnum.VR_BENCHMARK_ORANGE_ROOM_HMD,
          "VR_BENCHMARK_ORANGE_ROOM_HMD")
      .put(WorkloadSetTypeEnum.VR_BENCHMARK_ORANGE_ROOM_HMD_CUSTOM,
          "VR_BENCHMARK_ORANGE_ROOM_CUSTOM")

      .put(WorkloadSetTypeEnum.VR_BENCHMARK_BLUE_ROOM_HMD,
          "VR_BENCHMARK_BLUE_ROOM_HMD")
      .put(WorkloadSetTypeEnum.VR_BENCHMARK_BLUE_ROOM_HMD_CUSTOM,
          "VR_BENCHMARK_BLUE_ROOM_CUSTOM")

      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_ORANGE_ROOM_DESKTOP,
          "VR_EXPERIENCE_ORANGE_ROOM_DESKTOP")
      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_BLUE_ROOM_DESKTOP,
          "VR_EXPERIENCE_BLUE_ROOM_DESKTOP")
      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_ORANGE_ROOM_HMD,
          "VR_EXPERIENCE_ORANGE_ROOM_HMD")
      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_BLUE_ROOM_HMD,
          "VR_EXPERIENCE_BLUE_ROOM_HMD")
      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_ORANGE_ROOM_DESKTOP_CUSTOM,
          "VR_EXPERIENCE_ORANGE_ROOM_CUSTOM")
      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_ORANGE_ROOM_HMD_CUSTOM,
          "VR_EXPERIENCE_ORANGE_ROOM_CUSTOM")
      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_BLUE_ROOM_DESKTOP_CUSTOM,
          "VR_EXPERIENCE_BLUE_ROOM_CUSTOM")
      .put(WorkloadSetTypeEnum.VR_EXPERIENCE_BLUE_ROOM_HMD_CUSTOM,
          "VR_EXPERIENCE_BLUE_ROOM_CUSTOM")
      .put(WorkloadSetTypeEnum.TIME_SPY_GT1_PERFORMANCE_STRESS_TEST,
          "TIME_SPY_PERFORMANCE_STRESS_TEST")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT1_PERFORMANCE_STRESS_TEST,
          "FIRE_STRIKE_PERFORMANCE_STRESS_TEST")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT1_EXTREME_STRESS_TEST,
          "FIRE_STRIKE_EXTREME_STRESS_TEST")
      .put(WorkloadSetTypeEnum.FIRE_STRIKE_GT1_ULTRA_STRESS_TEST,
          "FIRE_STRIKE_ULTRA_STRESS_TEST")
      .put(WorkloadSetTypeEnum.SKY_DIVER_GT1_PERFORMANCE_STRESS_TEST,
          "SKY_DIVER_PERFORMANCE_STRESS_TEST")

      .put(WorkloadSetTypeEnum.PCM10_APPS_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCM10_WEB_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCM10_CHAT_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCM10_WRITING_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCM10_SPREADSHEET_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCM10_PHOTO_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCM10_VIDEO_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.PCM10_PROGRAPHICS_DEFAULT,
          "PCM10_BENCHMARK_DEFAULT")

      .put(WorkloadSetTypeEnum.PCM10_APPS_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.PCM10_WEB_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.PCM10_CHAT_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.PCM10_WRITING_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.PCM10_SPREADSHEET_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.PCM10_PHOTO_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.PCM10_VIDEO_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.PCM10_PROGRAPHICS_CUSTOM,
          "PCM10_BENCHMARK_CUSTOM")

      .put(WorkloadSetTypeEnum.SERVERMARK_VDI_DEFAULT,
          "SERVERMARK_VDI_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.SERVERMARK_TCMEDIA_PARKJOY_DEFAULT,
          "SERVERMARK_TCMEDIA_BENCHMARK_DEFAULT")
      .put(WorkloadSetTypeEnum.SERVERMARK_TCMEDIA_DUCKSTAKEOFF_DEFAULT,
          "SERVERMARK_TCMEDIA_DUCKSTAKEOFF_DEFAULT")
      .put(WorkloadSetTypeEnum.SERVERMARK_TCMEDIA_CROWDRUN_DEFAULT,
          "SERVERMARK_TCMEDIA_CROWDRUN_DEFAULT")

      .put(WorkloadSetTypeEnum.SERVERMARK_VDI_CUSTOM,
          "SERVERMARK_VDI_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.SERVERMARK_TCMEDIA_PARKJOY_CUSTOM,
          "SERVERMARK_TCMEDIA_BENCHMARK_CUSTOM")
      .put(WorkloadSetTypeEnum.SERVERMARK_TCMEDIA_DUCKSTAKEOFF_CUSTOM,
          "SERVERMARK_TCMEDIA_DUCKSTAKEOFF_CUSTOM")
      .put(WorkloadSetTypeEnum.SERVERMARK_TCMEDIA_CROWDRUN_CUSTOM,
          "SERVERMARK_TCMEDIA_CROWDRUN_CUSTOM")

      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_PERFORMANCE,
          "VRMA_INDIGO_ROOM_PERFORMANCE")
      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM,
          "VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM")
      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_EXPERIENCE_HMD,
          "VRMA_INDIGO_ROOM_EXPERIENCE_HMD")

      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_SUST_QUICK,
          "VRMA_INDIGO_ROOM_SUST_QUICK")
      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_SUST_HOUR,
          "VRMA_INDIGO_ROOM_SUST_HOUR")
      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_SUST_DAY,
          "VRMA_INDIGO_ROOM_SUST_DAY")
      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_SUST_WEEK,
          "VRMA_INDIGO_ROOM_SUST_WEEK")
      .put(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_SUST_CUSTOM,
          "VRMA_INDIGO_ROOM_SUST_CUSTOM")

      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_PERFORMANCE,
          "VRMA_PURPLE_ROOM_PERFORMANCE")
      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM,
          "VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM")
      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_EXPERIENCE_HMD,
          "VRMA_PURPLE_ROOM_EXPERIENCE_HMD")

      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_SUST_QUICK,
          "VRMA_PURPLE_ROOM_SUST_QUICK")
      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_SUST_HOUR,
          "VRMA_PURPLE_ROOM_SUST_HOUR")
      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_SUST_DAY,
          "VRMA_PURPLE_ROOM_SUST_DAY")
      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_SUST_WEEK,
          "VRMA_PURPLE_ROOM_SUST_WEEK")
      .put(WorkloadSetTypeEnum.VRMA_PURPLE_ROOM_SUST_CUSTOM,
          "VRMA_PURPLE_ROOM_SUST_CUSTOM")

      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_PERFORMANCE,
          "VRMA_AMBER_ROOM_PERFORMANCE")
      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM,
          "VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM")
      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_EXPERIENCE_HMD,
          "VRMA_AMBER_ROOM_EXPERIENCE_HMD")

      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_SUST_QUICK,
          "VRMA_AMBER_ROOM_SUST_QUICK")
      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_SUST_HOUR,
          "VRMA_AMBER_ROOM_SUST_HOUR")
      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_SUST_DAY,
          "VRMA_AMBER_ROOM_SUST_DAY")
      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_SUST_WEEK,
          "VRMA_AMBER_ROOM_SUST_WEEK")
      .put(WorkloadSetTypeEnum.VRMA_AMBER_ROOM_SUST_CUSTOM,
          "VRMA_AMBER_ROOM_SUST_CUSTOM")

      .build();

  /**
   * Gets its result from a map lookup followed by a by-name query to TestDb. For example,
   * ICE_STORM_GT2_EXTREME finds "ICE_STORM_EXTREME" in MAP, and
   * TestDb.getTestByJavaConstantName("ICE_STORM_EXTREME") supplies the returned object. Many keys
   * share one value, so all four ICE_STORM_*_EXTREME sets return the same preset. Some mappings
   * cannot be guessed from the key name. SERVERMARK_TCMEDIA_PARKJOY_DEFAULT maps to
   * "SERVERMARK_TCMEDIA_BENCHMARK_DEFAULT", while its DUCKSTAKEOFF and CROWDRUN siblings map to
   * their own names. VR_BENCHMARK_ORANGE_ROOM_DESKTOP_CUSTOM and
   * VR_BENCHMARK_ORANGE_ROOM_HMD_CUSTOM both map to "VR_BENCHMARK_ORANGE_ROOM_CUSTOM".
   */
  public static final @Deprecated
  TestAndPresetType findTestAndPresetType(WorkloadSetType workloadSetType) {
    // The parameter is a WorkloadSetType, but the keys are WorkloadSetTypeEnum constants. This
    // compiles because containsKey takes any Object, yet it matches only when the argument equals
    // one of those enum keys. Any other WorkloadSetType falls through to UNKNOWN. A null argument
    // also falls through, because a Guava ImmutableMap reports no entry for a null key instead of
    // throwing.
    if (MAP.containsKey(workloadSetType)) {
      // get cannot return null here, because containsKey has just succeeded and the builder
      // refuses null values. The map only guarantees that the string is non-null. A value with a
      // misspelled or stale constant name is not caught when MAP is built, only when it reaches
      // getTestByJavaConstantName. What happens for a name that TestDb does not know is decided by
      // that method.
      return TestDb.getTestByJavaConstantName(MAP.get(workloadSetType));
    } else {
      // Returns the shared sentinel for every workload set without a table entry, such as an enum
      // constant added to WorkloadSetTypeEnum but never put into MAP. This branch never returns
      // null, so a caller that needs to tell a miss from a real preset must compare the result
      // with UnknownTestAndPresetType.UNKNOWN.
      return UnknownTestAndPresetType.UNKNOWN;
    }
  }

}
