/*
 * Shared formatter instances, one per kind of result value, created once when the class loads so
 * callers reuse them instead of building their own. Each constant pairs an input unit with a
 * decimal count, plus a divider, scaling or display mode where values need converting.
 */
package com.nornetec.arielle.model.types.internal;

public class ResultValueFormatters {
    public static final ResultValueFormatter FPS_FORMATTER = new GroupingSimpleDecimalFormatter(Unit.FPS, 2);
    /**
     * Grouped version: thousands are separated by spaces and no unit is printed.
     */
    public static final ResultValueFormatter SCORE_FORMATTER = new GroupingSimpleDecimalFormatter(Unit.UNITLESS, 0);
    /**
     * Same zero-decimal unitless score, but through FormatUtil's format instead of the
     * space-grouping one.
     */
    public static final ResultValueFormatter SCORE_FORMATTER_NO_SPACES = new SimpleDecimalFormatter(Unit.UNITLESS, 0);
    public static final ResultValueFormatter POINTS_FORMATTER = new SimpleDecimalFormatter(Unit.POINTS, 0);
    public static final ResultValueFormatter MB_S_FORMATTER = new SimpleDecimalFormatter(Unit.MB_S, 2);
    public static final ResultValueFormatter TPS_FORMATTER = new SimpleDecimalFormatter(Unit.TPS, 2);
    /**
     * Both draw-call formatters print rounded integers with no unit label, even though they carry
     * DCPS or DCPF.
     */
    public static final ResultValueFormatter DRAW_CALLS_PER_SECOND_FORMATTER = new ApiOverheadValueFormatter(Unit.DCPS);
    public static final ResultValueFormatter DRAW_CALLS_PER_FRAME_FORMATTER = new ApiOverheadValueFormatter(Unit.DCPF);
    public static final ResultValueFormatter SECONDS_NO_DECIMALS_FORMATTER = new SimpleDecimalFormatter(Unit.SECONDS, 0);
    public static final ResultValueFormatter SECONDS_FORMATTER = new SimpleDecimalFormatter(Unit.SECONDS, 3);
    public static final ResultValueFormatter MILLISECONDS_FORMATTER = new SimpleDecimalFormatter(Unit.MILLISECONDS, 1);
    public static final ResultValueFormatter SECONDS_5DEC_FORMATTER = new SimpleDecimalFormatter(Unit.SECONDS, 5);
    public static final ResultValueFormatter MILLISECONDS_5DEC_FORMATTER = new SimpleDecimalFormatter(Unit.MILLISECONDS, 5);
    public static final ResultValueFormatter MICROSECONDS_5DEC_FORMATTER = new SimpleDecimalFormatter(Unit.MICROSECONDS, 5);
    /**
     * Input in basis points is divided by 100 and labeled %, so 4567 becomes 45.67 before
     * formatting.
     */
    public static final ResultValueFormatter VRMARK_PERCENTAGE_2DEC_FORMATTER = new IntegerToDecimalFormatter(Unit.BASIS_POINT, Unit.PERCENTAGE, 2, 100);
    /**
     * Input in hundredths of a frame per second: 6025 is divided by 100 to 60.25 and labeled fps.
     */
    public static final ResultValueFormatter VRMARK_FPS_2DEC_FORMATTER = new IntegerToDecimalFormatter(Unit.FP100S, Unit.FPS, 2, 100);
    /**
     * Input in permille is divided by 10 and labeled %, so 853 becomes 85.3.
     */
    public static final ResultValueFormatter STRESS_TEST_PERCENTAGE_1DEC_FORMATTER = new IntegerToDecimalFormatter(Unit.PERMILLE, Unit.PERCENTAGE, 1, 10);
    public static final ResultValueFormatter BYTES_PER_S_FORMATTER = new SimpleDecimalFormatter(Unit.BYTES_PER_S, 0);
    public static final ResultValueFormatter PERCENTAGE_FORMATTER = new SimpleDecimalFormatter(Unit.PERCENTAGE, 1);
    /**
     * Prints seconds as text such as 1 h 2 min 5 s.
     */
    public static final ResultValueFormatter SECONDS_TO_HOUR_MINUTE_SECOND_FORMATTER = new SecondsToHmsFormatter(true);
    /**
     * Same h/min text with the seconds part dropped.
     */
    public static final ResultValueFormatter SECONDS_TO_HOUR_MINUTE = new SecondsToHmsFormatter(false);
    /**
     * Input in bytes per second is divided by 1024 * 1024, so 5242880 becomes 5.0 before the
     * two-decimal format and the MB/s label.
     */
    public static final ResultValueFormatter BYTES_PER_S_AS_MB_S_FORMATTER = new ScalingDecimalFormatter(Unit.MB_S, 2, Scaling.BYTES_TO_MBS);
    public static final ResultValueFormatter ANDROID_SUBSCORE_FORMATTER = new SimpleDecimalFormatter(Unit.UNITLESS, 2);
}
