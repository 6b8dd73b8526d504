/*
 * Catalogues every kind of benchmark result the model knows and attaches to each constant how its
 * value is shown and exported, which result level it belongs to, which hardware subsystems it
 * targets, and whether and in which direction values of that kind are ranked. Each constant goes
 * through one of two constructors; the four-argument one marks the type as unsortable, and
 * getComparator turns that flag and the sort direction into one of two shared comparator instances
 * or null. Two static enum sets are read by isUniqueInSingleTest and isCustomPresetRequired.
 * getHumanFriendlyName derives a display label purely from the constant's name.
 */
package com.nornetec.arielle.model.types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nornetec.arielle.model.types.internal.ResultValueFormatter;
import com.nornetec.arielle.model.util.ODataValue;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

import static com.nornetec.arielle.model.types.ResultTargetSubsystem.ALL;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.CPU;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.CPU_AND_GPU;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.CPU_ONLY;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.DISPLAY_ONLY;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.GPU;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.GPU_CPU_STORAGE;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.GPU_ONLY;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.NONE;
import static com.nornetec.arielle.model.types.ResultTargetSubsystem.STORAGE;
import static com.nornetec.arielle.model.types.internal.ResultValueFormatters.*;
import static com.google.common.base.Preconditions.checkNotNull;

public enum ResultBaseType {

    // score
    UNKNOWN(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, ImmutableSet.of()),
    /**
     * Score entries share one pattern: SCORE_FORMATTER for display, SCORE_FORMATTER_NO_SPACES for
     * export, and true for descendingOrder, so getComparator ranks higher scores first. A
     * _FOR_PASS twin differs only in carrying the single-pass variant of the level.
     */
    DM_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, CPU_AND_GPU),
    DM_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_OVERALL_SINGLE_PASS, CPU_AND_GPU),
    GRAPHICS_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, GPU_ONLY),
    GRAPHICS_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, GPU_ONLY),
    PHYSICS_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, CPU_ONLY),
    PHYSICS_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_ONLY),
    CPU_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, CPU_ONLY),
    CPU_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_ONLY),
    /**
     * The subsystem set is built inline with ImmutableSet.of rather than taken from a shared
     * constant. The set is still immutable, so callers of getScoreTargetSubsystems cannot change
     * it.
     */
    PCMARK_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_OVERALL_SINGLE_PASS, ImmutableSet.of(CPU, GPU, STORAGE)),
    PCMARK(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, ImmutableSet.of(CPU, GPU, STORAGE)),

    COMBINED_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, CPU_AND_GPU),
    COMBINED_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_AND_GPU),
    SM2_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, ImmutableSet.of(GPU, CPU)),
    SM3_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, ImmutableSet.of(GPU, CPU)),

    //fps
    GT_1(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_ONLY),
    /**
     * Frame-rate entries reuse FPS_FORMATTER for both display and export, and pass true, so higher
     * frame rates sort first.
     */
    GT_2(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_ONLY),
    GT_3(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_ONLY),
    GT_4(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_ONLY),
    CPU_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU_TEST_1(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU_TEST_2(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU_TEST_TIME(MILLISECONDS_FORMATTER, MILLISECONDS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    PHYSICS_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    PHYSICS0_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    PHYSICS1_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    PHYSICS2_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    PHYSICS3_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU0_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU1_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU2_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU3_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    COMBINED_TEST(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_AND_GPU),
    /**
     * DEMO and GAME_SCORE, like UNKNOWN, target an empty subsystem set, so any loop over
     * getScoreTargetSubsystems for them runs zero times.
     */
    DEMO(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, ImmutableSet.of()),
    GAME_SCORE(POINTS_FORMATTER, POINTS_FORMATTER, true, ResultLevelType.TEST_PART, ImmutableSet.of()),
    /**
     * Display and export formatters differ here. The value is shown with the draw-calls formatter
     * but exported through SCORE_FORMATTER_NO_SPACES.
     */
    DRAW_CALLS_PER_SECOND_SCORE(DRAW_CALLS_PER_SECOND_FORMATTER, SCORE_FORMATTER_NO_SPACES, true,
            ResultLevelType.TEST_PART, CPU_AND_GPU),
    /**
     * Unlike DRAW_CALLS_PER_SECOND_SCORE, this entry sits at TEST_PART_COMPLEMENTARY rather than
     * TEST_PART, although both use the same export formatter.
     */
    DRAW_CALLS_PER_FRAME_SCORE(DRAW_CALLS_PER_FRAME_FORMATTER, SCORE_FORMATTER_NO_SPACES, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, CPU_AND_GPU),
    FINAL_FPS_SCORE(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_SECONDARY, CPU_AND_GPU),

    // work
    WORK_OVERALL(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    HOME_OVERALL(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    CREATIVE_OVERALL(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    ADOBE_CREATIVE_SUITE_OVERALL(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    OFFICE_OVERALL(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    STORAGE_OVERALL(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_OVERALL(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.COMPLEMENTARY_OVERALL, GPU_CPU_STORAGE),
    /**
     * The three battery entries use the four-argument constructor, so noSorting is true and
     * getComparator returns null for them.
     */
    BATTERY_CHARGE_AT_BEGIN(PERCENTAGE_FORMATTER, PERCENTAGE_FORMATTER,
            ResultLevelType.COMPLEMENTARY, GPU_CPU_STORAGE),
    BATTERY_CHARGE_AT_END(PERCENTAGE_FORMATTER, PERCENTAGE_FORMATTER,
            ResultLevelType.COMPLEMENTARY, GPU_CPU_STORAGE),
    BATTERY_CONSUMPTION(PERCENTAGE_FORMATTER, PERCENTAGE_FORMATTER,
            ResultLevelType.COMPLEMENTARY, GPU_CPU_STORAGE),
    /**
     * Durations are shown in hour-minute-second form but exported as whole seconds. The
     * four-argument constructor also leaves these two duration types unranked.
     */
    BENCHMARK_DURATION(SECONDS_TO_HOUR_MINUTE_SECOND_FORMATTER, SECONDS_NO_DECIMALS_FORMATTER,
            ResultLevelType.COMPLEMENTARY, GPU_CPU_STORAGE),
    BENCHMARK_DURATION_COMPONENT(SECONDS_TO_HOUR_MINUTE_SECOND_FORMATTER, SECONDS_NO_DECIMALS_FORMATTER,
            ResultLevelType.COMPONENT_TEST, GPU_CPU_STORAGE),
    /**
     * ESTIMATED_BATTERY_LIFE has the same formatters as the duration entries but passes true, so
     * unlike them it is sortable, with longer estimates first.
     */
    ESTIMATED_BATTERY_LIFE(SECONDS_TO_HOUR_MINUTE_SECOND_FORMATTER, SECONDS_NO_DECIMALS_FORMATTER,
            true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),

    /**
     * Timed workloads pass false, so getComparator returns the ascending comparator and shorter
     * times rank first. For example, 12.5 and 9.0 seconds come out as 9.0, then 12.5.
     */
    THE_WEB_JUNGLE_PIN(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    THE_WEB_AMAZONIA(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    WRITING(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, ImmutableSet.of(CPU, GPU,
            STORAGE)),
    VIDEO_TO_GO_720P(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_TO_GO_1080P(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    MUSIC_TO_GO(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, ImmutableSet.of(CPU, GPU,
            STORAGE)),
    CASUAL_GAMING(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    INTERACTIVE_PHOTO_EDITING(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    BATCH_PHOTO_EDITING(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    BATCH_VIDEO_EDITING1(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    BATCH_VIDEO_EDITING2(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    /**
     * The value is displayed with the fps formatter but exported with the five-decimal seconds
     * formatter. Both formatters receive the same number, so changing one does not affect the
     * other output.
     */
    MAINSTREAM_GAMING1(FPS_FORMATTER, SECONDS_5DEC_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    MAINSTREAM_GAMING2(FPS_FORMATTER, SECONDS_5DEC_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_CHAT_VIDEO_PLAYBACK1(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_CHAT_VIDEO_ENCODING(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_GROUP_CHAT_VIDEO_ENCODING(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK1(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK2(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OPENCL_VIDEO_GROUP_CHAT_VIDEO_PLAYBACK3(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OPENCL_VIDEO_GROUP_CHAT_VIDEO_ENCODING(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),

    // storage
    STORAGE_WORLD_OF_WARCRAFT(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_BATTLEFIELD3(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_ADOBE_PHOTOSHOP_LIGHT(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_ADOBE_PHOTOSHOP_HEAVY(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_ADOBE_INDESIGN(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_ADOBE_AFTER_EFFECTS(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_ADOBE_ILLUSTRATOR(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_MICROSOFT_WORD(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_MICROSOFT_EXCEL(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_MICROSOFT_POWER_POINT(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_WORLD_OF_WARCRAFT(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_BATTLEFIELD3(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_ADOBE_PHOTOSHOP_LIGHT(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_ADOBE_PHOTOSHOP_HEAVY(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_ADOBE_INDESIGN(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_ADOBE_AFTER_EFFECTS(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_ADOBE_ILLUSTRATOR(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_MICROSOFT_WORD(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_MICROSOFT_EXCEL(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    STORAGE_BANDWIDTH_MICROSOFT_POWER_POINT(BYTES_PER_S_AS_MB_S_FORMATTER, BYTES_PER_S_AS_MB_S_FORMATTER, true,
            ResultLevelType.TEST_PART_COMPLEMENTARY, GPU_CPU_STORAGE),
    PHOTOSHOP_LIGHT(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    PHOTOSHOP_HEAVY(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    INDESIGN(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    AFTER_EFFECTS(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    ILLUSTRATOR(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OFFICE_WORD(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OFFICE_EXCEL(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OFFICE_POWER_POINT(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    LIBRE_OFFICE_CALC(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    ADVANCED_PHOTO_EDITING1(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    ADVANCED_PHOTO_EDITING2(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_EDITING4K1(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    VIDEO_EDITING4K2(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),

    /**
     * Throughput entries target the ALL subsystem constant instead of GPU_CPU_STORAGE, and pass
     * true, so larger throughput ranks first.
     */
    STORAGE_THROUGHPUT(MB_S_FORMATTER, MB_S_FORMATTER, true, ResultLevelType.TEST_SECONDARY, ALL),
    STORAGE_DATABASE_THROUGHPUT(TPS_FORMATTER, TPS_FORMATTER, true, ResultLevelType.TEST_SECONDARY, ALL),
    OPENCL_PHOTO_EDITING(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OPENCL_VIDEO_CHAT_VIDEO_PLAYBACK(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    OPENCL_VIDEO_CHAT_VIDEO_ENCODING(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    EXPANDED_STORAGE_ADAPTIVITY(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    EXPANDED_STORAGE_CONSISTENCY(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),

    // Generic parts
    TIME(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_SECONDARY, GPU_CPU_STORAGE),
    FPS(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_SECONDARY, GPU_CPU_STORAGE),
    SUBTEST_PRIMARY_RESULT(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    COMPUTER_VISION_SUBSCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_SECONDARY, GPU_CPU_STORAGE),
    SUBTEST_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, GPU_CPU_STORAGE),
    SUBTEST_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, GPU_CPU_STORAGE),

    // Stress test
    STRESS_TEST_PASS(SCORE_FORMATTER_NO_SPACES, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, ALL),
    /**
     * The stability percentage uses one formatter for both display and export and targets the GPU
     * only.
     */
    STRESS_TEST_FPS_STABILITY(STRESS_TEST_PERCENTAGE_1DEC_FORMATTER, STRESS_TEST_PERCENTAGE_1DEC_FORMATTER, true,
            ResultLevelType.COMPONENT_TEST, GPU_ONLY),
    /**
     * STRESS_TEST_LOOP_DONE targets NONE, the only entry here that uses that subsystem constant.
     */
    STRESS_TEST_LOOP_DONE(SCORE_FORMATTER_NO_SPACES, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, NONE),
    STRESS_TEST_GPU_TEMP_AVG_HIGH(SCORE_FORMATTER, SCORE_FORMATTER, true, ResultLevelType.COMPONENT_TEST, GPU_ONLY),
    STRESS_TEST_GPU_TEMP_AVG_LOW(SCORE_FORMATTER, SCORE_FORMATTER, true, ResultLevelType.COMPONENT_TEST, GPU_ONLY),

    IN_DEVELOPMENT(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_SECONDARY, GPU_CPU_STORAGE),
    /**
     * QUIRKS_HACK_OVERALL and QUIRKS_HACK are exactly the two constants for which isQuirksHack
     * returns true. The overall one ranks higher first, the timed part lower first.
     */
    QUIRKS_HACK_OVERALL(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    QUIRKS_HACK(SECONDS_5DEC_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),

    /**
     * The _UNKNOWN_PRESET entries copy the formatters, level and subsystems of their counterparts,
     * but they are absent from CUSTOM_PRESET_REQUIRED, so isCustomPresetRequired returns false for
     * them.
     */
    CPU_TEST_1_UNKNOWN_PRESET(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU_TEST_2_UNKNOWN_PRESET(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),
    CPU_SCORE_UNKNOWN_PRESET(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, CPU_ONLY),
    PHYSICS_SCORE_UNKNOWN_PRESET(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST,
            CPU_ONLY),
    PHYSICS_TEST_UNKNOWN_PRESET(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, CPU_ONLY),


    //VirtualReality
    VRM_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, CPU_AND_GPU),
    VRM_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_OVERALL_SINGLE_PASS, CPU_AND_GPU),
    VRM_SUB_SCORE(VRMARK_PERCENTAGE_2DEC_FORMATTER, VRMARK_PERCENTAGE_2DEC_FORMATTER, true,
            ResultLevelType.COMPONENT_TEST, CPU_AND_GPU),
    VRM_SUB_SCORE_FOR_PASS(VRMARK_PERCENTAGE_2DEC_FORMATTER, VRMARK_PERCENTAGE_2DEC_FORMATTER, true,
            ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_AND_GPU),
    /**
     * The VRM_PASSED entries pass false, so unlike the neighbouring scores they rank ascending.
     */
    VRM_PASSED(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, false, ResultLevelType.COMPONENT_TEST, CPU_AND_GPU),
    VRM_PASSED_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, false, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_AND_GPU),
    FPS_AVERAGE(VRMARK_FPS_2DEC_FORMATTER, VRMARK_FPS_2DEC_FORMATTER, true, ResultLevelType.COMPONENT_TEST, CPU_AND_GPU),
    FPS_AVERAGE_FOR_PASS(VRMARK_FPS_2DEC_FORMATTER, VRMARK_FPS_2DEC_FORMATTER, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_AND_GPU),
    TARGET_FPS(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),
    TARGET_FPS_FOR_PASS(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, DISPLAY_ONLY),
    /**
     * Both FPS_FIDELITY entries use the four-argument constructor, making them the unsortable
     * members of the VR group.
     */
    FPS_FIDELITY(VRMARK_PERCENTAGE_2DEC_FORMATTER, VRMARK_PERCENTAGE_2DEC_FORMATTER, ResultLevelType.COMPONENT_TEST, CPU_AND_GPU),
    FPS_FIDELITY_FOR_PASS(VRMARK_PERCENTAGE_2DEC_FORMATTER, VRMARK_PERCENTAGE_2DEC_FORMATTER, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_AND_GPU),
    /**
     * Frames under target rank ascending (false), while FRAMES_AT_TARGET below ranks descending
     * (true). Fewer misses and more hits both come first.
     */
    FRAMES_UNDER_TARGET(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, false, ResultLevelType.COMPONENT_TEST, GPU_ONLY),
    FRAMES_UNDER_TARGET_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, false, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, GPU_ONLY),
    FRAMES_AT_TARGET(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, GPU_ONLY),
    FRAMES_AT_TARGET_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, GPU_ONLY),

    //vrma
    VRMA_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, CPU_AND_GPU),
    VRMA_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_OVERALL_SINGLE_PASS, CPU_AND_GPU),
    VRMA_FPS_AVERAGE(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.COMPONENT_TEST, CPU_AND_GPU),
    VRMA_FPS_AVERAGE_FOR_PASS(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, CPU_AND_GPU),
    VRMA_SUST_TEST_PERC_PASSED(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, CPU_AND_GPU),
    VRMA_BATTERY_ESTIMATE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPLEMENTARY, CPU_AND_GPU),
    VRMA_BATTERY_ESTIMATE_ACCURACY(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPLEMENTARY, CPU_AND_GPU),
    VRMA_TEST_PART(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_PART_COMPLEMENTARY, CPU_AND_GPU),
    VRMA_COMPLEMENTARY_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_PART_COMPLEMENTARY, CPU_AND_GPU),


    AVERAGE_FPS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPLEMENTARY, CPU_AND_GPU),
    DROPPED_FRAMES(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPLEMENTARY, CPU_AND_GPU),
    APP_DROPPED_FRAMES(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPLEMENTARY, CPU_AND_GPU),
    COMPOSITOR_DROPPED_FRAMES(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPLEMENTARY, CPU_AND_GPU),

    //display tests
    LATENCY_OVERALL_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.OVERALL, DISPLAY_ONLY),
    LATENCY_OVERALL_SCORE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_OVERALL_SINGLE_PASS, DISPLAY_ONLY),
    /**
     * Latency values pass false, so lower latency ranks first. The component score is shown and
     * exported in milliseconds, unlike the overall latency score.
     */
    LATENCY_COMPONENT_SCORE(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),
    LATENCY_COMPONENT_SCORE_FOR_PASS(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, DISPLAY_ONLY),
    LATENCY_MICROSECONDS(MICROSECONDS_5DEC_FORMATTER, MICROSECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, DISPLAY_ONLY),
    LATENCY_MILLISECONDS(MILLISECONDS_5DEC_FORMATTER, MILLISECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, DISPLAY_ONLY),

    //pcmark 10
    PCM10_WORKLOADSET_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),
    /**
     * PCM10_WORKLOAD_SCORE and PCM10_WORKLOADSET_SCORE are both listed in
     * NOT_UNIQUE_INSIDE_SINGLE_TEST, so a single test may carry several values of each.
     */
    PCM10_WORKLOAD_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.TEST_SECONDARY, DISPLAY_ONLY),
    /**
     * Displayed through SECONDS_FORMATTER but exported with five decimals, so exported text can
     * hold more precision than the display.
     */
    TIME_SECONDS(SECONDS_FORMATTER, SECONDS_5DEC_FORMATTER, false, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),
    FPS_PART(FPS_FORMATTER, FPS_FORMATTER, true, ResultLevelType.TEST_PART, GPU_CPU_STORAGE),

    //Battery Life test
    PCM10_BATTERYLIFE_RUNTIME(SECONDS_TO_HOUR_MINUTE, SECONDS_TO_HOUR_MINUTE, ResultLevelType.OVERALL, GPU_CPU_STORAGE),
    /**
     * The runtime entries in this group use the four-argument constructor and are therefore
     * unsortable. The performance and pass-count entries stay sortable.
     */
    PCM10_BATTERYLIFE_WORKLOAD_RUNTIME(SECONDS_TO_HOUR_MINUTE, SECONDS_TO_HOUR_MINUTE, ResultLevelType.TEST_SECONDARY, GPU_CPU_STORAGE),
    PCM10_BATTERYLIFE_PERFORMANCE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, GPU_CPU_STORAGE),
    /**
     * The single-pass performance entry builds its subsystem set inline as CPU, GPU and STORAGE,
     * while the entry above uses GPU_CPU_STORAGE.
     */
    PCM10_BATTERYLIFE_PERFORMANCE_FOR_PASS(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST_SINGLE_PASS, ImmutableSet.of(CPU, GPU, STORAGE)),
    PCM10_BATTERYLIFE_PASS_COUNT(SCORE_FORMATTER, SCORE_FORMATTER, true, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),
    PCM10_BATTERYLIFE_LEVEL(PERCENTAGE_FORMATTER, PERCENTAGE_FORMATTER, true, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),
    PCM10_BATTERYLIFE_BENCHMARK_RUNTIME(SECONDS_TO_HOUR_MINUTE, SECONDS_TO_HOUR_MINUTE, ResultLevelType.TEST_SECONDARY, GPU_CPU_STORAGE),

    //ServerMark
    SERVERMARK_CLIENTS_COUNT(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),
    SERVERMARK_PCMARK_SCORE(SCORE_FORMATTER, SCORE_FORMATTER_NO_SPACES, true, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),
    /**
     * STANDARD_DEVIATION is shown and exported as a percentage and ranked descending like the
     * other ServerMark entries.
     */
    STANDARD_DEVIATION(PERCENTAGE_FORMATTER, PERCENTAGE_FORMATTER, true, ResultLevelType.COMPONENT_TEST, DISPLAY_ONLY),


    /**
     * The semicolon closes the constant list. Inserting a constant anywhere but the end shifts
     * ordinal() for every later constant, which also changes the iteration order of the enum sets
     * below.
     */
    ;

    /**
     * Types listed here may occur more than once within a single test. isUniqueInSingleTest
     * returns the negation of membership. An enum set is used because these static fields are
     * initialised after all constants exist, so the constants can safely be referenced here.
     */
    private static final ImmutableSet<ResultBaseType> NOT_UNIQUE_INSIDE_SINGLE_TEST = Sets.immutableEnumSet(
            ResultBaseType.FPS,
            ResultBaseType.TIME,
            ResultBaseType.DRAW_CALLS_PER_FRAME_SCORE,
            ResultBaseType.DRAW_CALLS_PER_SECOND_SCORE,
            ResultBaseType.FINAL_FPS_SCORE,
            ResultBaseType.IN_DEVELOPMENT,
            ResultBaseType.SUBTEST_SCORE_FOR_PASS,
            ResultBaseType.QUIRKS_HACK,
            ResultBaseType.SUBTEST_PRIMARY_RESULT,
            ResultBaseType.SUBTEST_SCORE,
            ResultBaseType.LATENCY_MILLISECONDS,
            ResultBaseType.TIME_SECONDS,
            ResultBaseType.PCM10_WORKLOAD_SCORE,
            ResultBaseType.PCM10_WORKLOADSET_SCORE,
            ResultBaseType.PCMARK,
            ResultBaseType.TARGET_FPS,
            ResultBaseType.TARGET_FPS_FOR_PASS
    );

    /**
     * Membership in this set is the whole of isCustomPresetRequired. A new type that needs a
     * preset must be added here explicitly, because nothing in the constructors sets this flag.
     */
    private static final ImmutableSet<ResultBaseType> CUSTOM_PRESET_REQUIRED = Sets.immutableEnumSet(
            DM_SCORE,
            DM_SCORE_FOR_PASS,
            GRAPHICS_SCORE,
            GRAPHICS_SCORE_FOR_PASS,
            PHYSICS_SCORE,
            PHYSICS_SCORE_FOR_PASS,
            CPU_SCORE,
            CPU_SCORE_FOR_PASS,
            PCMARK_FOR_PASS,
            PCMARK,
            COMBINED_SCORE,
            SM2_SCORE,
            SM3_SCORE,
            GT_1,
            GT_2,
            GT_3,
            GT_4,
            CPU_TEST,
            CPU_TEST_1,
            CPU_TEST_2,
            PHYSICS_TEST,
            PHYSICS0_TEST,
            PHYSICS1_TEST,
            PHYSICS2_TEST,
            PHYSICS3_TEST,
            CPU0_TEST,
            CPU1_TEST,
            CPU2_TEST,
            CPU3_TEST,
            COMBINED_TEST,
            DEMO,
            GAME_SCORE,
            WORK_OVERALL,
            HOME_OVERALL,
            CREATIVE_OVERALL,
            ADOBE_CREATIVE_SUITE_OVERALL,
            OFFICE_OVERALL,
            STORAGE_OVERALL,
            STORAGE_BANDWIDTH_OVERALL,
            DRAW_CALLS_PER_SECOND_SCORE,
            FINAL_FPS_SCORE,
            ESTIMATED_BATTERY_LIFE
    );

    /**
     * Both comparators are raw-typed singletons shared by every constant. The flag passed is
     * ascendingOrder, so DESCENDING_ORDER_COMPARATOR is built with false.
     */
    private static final ResultComparator ASCENDING_ORDER_COMPARATOR = new ResultComparator<>(true);
    private static final ResultComparator DESCENDING_ORDER_COMPARATOR = new ResultComparator<>(false);

    /**
     * Formatter used for display, returned by getFormatter. It may differ from exportFormatter, as
     * MAINSTREAM_GAMING1 shows.
     */
    private final ResultValueFormatter valueFormatter;
    private final ResultValueFormatter exportFormatter;
    /**
     * Backs both getScoreLevel and getResultLevelType, so the two always agree.
     */
    private final ResultLevelType resultLevelType;
    private final ImmutableSet<ResultTargetSubsystem> resultTargetSubsystem;
    /**
     * Only meaningful when noSorting is false. The four-argument constructor pins it to false.
     */
    private final boolean descendingOrder;
    /**
     * True only for constants built with the four-argument constructor. When set, it makes
     * getComparator return null.
     */
    private final boolean noSorting;

    /**
     * Sortable constructor. The descendingOrder argument picks between the two shared comparators
     * in getComparator.
     */
    private ResultBaseType(
            ResultValueFormatter valueFormatter,
            ResultValueFormatter exportFormatter,
            boolean descendingOrder,
            ResultLevelType resultLevelType,
            ImmutableSet<ResultTargetSubsystem> resultTargetSubsystem) {
        // Guava's checkNotNull throws NullPointerException. Because this runs while the enum class
        // initialises, one null argument in any constant makes the whole enum fail to load.
        checkNotNull(valueFormatter);
        checkNotNull(exportFormatter);
        checkNotNull(resultLevelType);
        checkNotNull(resultTargetSubsystem);
        this.valueFormatter = valueFormatter;
        this.exportFormatter = exportFormatter;
        this.resultLevelType = resultLevelType;
        this.resultTargetSubsystem = resultTargetSubsystem;
        this.descendingOrder = descendingOrder;
        // Every type built here can be ranked, so getComparator never returns null for it.
        this.noSorting = false;
    }

    // Result types built with this constructor are not sortable
    private ResultBaseType(
            ResultValueFormatter valueFormatter,
            ResultValueFormatter exportFormatter,
            ResultLevelType resultLevelType,
            ImmutableSet<ResultTargetSubsystem> resultTargetSubsystem) {
        checkNotNull(valueFormatter);
        checkNotNull(exportFormatter);
        checkNotNull(resultLevelType);
        checkNotNull(resultTargetSubsystem);
        this.valueFormatter = valueFormatter;
        this.exportFormatter = exportFormatter;
        this.resultLevelType = resultLevelType;
        this.resultTargetSubsystem = resultTargetSubsystem;
        // descendingOrder is set only to satisfy final-field assignment; getComparator returns
        // null before ever reading it when noSorting is true.
        this.descendingOrder = false;
        this.noSorting = true;
    }

    /**
     * Returns the set passed at construction, which may be empty, as for UNKNOWN, DEMO and
     * GAME_SCORE.
     */
    public ImmutableSet<ResultTargetSubsystem> getScoreTargetSubsystems() {
        return resultTargetSubsystem;
    }

    /**
     * Returns the same field as getResultLevelType, so callers can use either.
     */
    public ResultLevelType getScoreLevel() {
        return resultLevelType;
    }

    /**
     * Membership test on NOT_UNIQUE_INSIDE_SINGLE_TEST. For example, FPS gives false, while
     * DM_SCORE gives true.
     */
    public boolean isUniqueInSingleTest() {
        return !NOT_UNIQUE_INSIDE_SINGLE_TEST.contains(this);
    }

    /**
     * Display formatter. For export output, use getExportFormatter instead.
     */
    public ResultValueFormatter getFormatter() {
        return valueFormatter;
    }

    public ResultValueFormatter getExportFormatter() {
        return exportFormatter;
    }

    public ResultLevelType getResultLevelType() {
        return resultLevelType;
    }

    /**
     * Identity comparison is enough, since enum constants are singletons.
     */
    public boolean isQuirksHack() {
        return (this == QUIRKS_HACK || this == QUIRKS_HACK_OVERALL);
    }

    /**
     * Callers must handle null. Otherwise they get one of the two shared instances, chosen by
     * descendingOrder, so sortable types with the same direction return the identical comparator
     * object.
     */
    public Comparator<Number> getComparator() {
        // Set only by the four-argument constructor, for example for BATTERY_CONSUMPTION and
        // FPS_FIDELITY.
        if (noSorting) {
            return null;
        }

        // With descending order, compare(10, 20) evaluates 20.compareTo(10), which is positive, so
        // 20 sorts before 10.
        if (descendingOrder) {
            return DESCENDING_ORDER_COMPARATOR;
        } else {
            return ASCENDING_ORDER_COMPARATOR;
        }
    }

    /**
     * Looks the constant up in CUSTOM_PRESET_REQUIRED. For example, GT_1 gives true, while
     * CPU_TEST_1_UNKNOWN_PRESET gives false.
     */
    public boolean isCustomPresetRequired() {
        return CUSTOM_PRESET_REQUIRED.contains(this);
    }

    /**
     * Jackson's JsonIgnore keeps the label out of JSON output. The label is built fresh on every
     * call and is never stored.
     */
    @JsonIgnore
    @ODataValue
    public String getHumanFriendlyName() {
        StringBuilder builder = new StringBuilder();
        // Each underscore-separated word becomes title case, and words are joined by single
        // spaces. For example, VIDEO_TO_GO_720P becomes "Video To Go 720p", and PHYSICS0_TEST
        // becomes "Physics0 Test".
        for (String s : this.name().split("_")) {
            // A space goes in only once something has been written, so the label never starts with
            // a space.
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // The length checks guard substring against empty segments. A one-letter segment gets
            // only its capital; Locale.ENGLISH keeps the case mapping independent of the default
            // locale.
            if (s.length() > 0) {
                builder.append(s.substring(0, 1).toUpperCase(Locale.ENGLISH));
            }
            if (s.length() > 1) {
                builder.append(s.substring(1).toLowerCase(Locale.ENGLISH));
            }
        }
        return builder.toString();
    }

    /**
     * Compares by the arguments' own compareTo, optionally reversed. Since T is bound to
     * Comparable, the two values passed must be mutually comparable, such as two Double values.
     * Serializable lets comparators be serialised together with whatever holds them.
     */
    static class ResultComparator<T extends Comparable<T>> implements Comparator<T>, Serializable {

        /**
         * True for natural order, smallest first. False reverses it, largest first.
         */
        private final boolean ascendingOrder;

        public ResultComparator(boolean ascendingOrder) {
            this.ascendingOrder = ascendingOrder;
        }

        @Override
        public int compare(T first, T second) {
            if (ascendingOrder) {
                // Ascending: compare(3, 7) returns a negative value, so 3 comes first.
                return first.compareTo(second);
            } else {
                // Swapping the operands reverses the order without negating the result, which
                // avoids overflow when compareTo returns Integer.MIN_VALUE.
                return second.compareTo(first);
            }
        }
    }
}
