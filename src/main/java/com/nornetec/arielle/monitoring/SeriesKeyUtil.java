/*
 * Turns series key names, which are '/'-separated paths optionally followed by ':' and sampling
 * text, into SeriesKey objects. Parsing runs in three layers. parseByName peels off a leading data
 * variant and wraps non-raw results in VariantSeriesKey. parseThroughRelativeTimeSeries strips a
 * RELTIMES_ prefix from the second segment and wraps the result in RelativeTimeSeriesKey.
 * parseSeriesKeyByName picks the concrete key class.
 */
package com.nornetec.arielle.monitoring;

import com.nornetec.arielle.monitoring.keys.BatterySeriesKey;
import com.nornetec.arielle.monitoring.keys.CpuCoreSeriesKey;
import com.nornetec.arielle.monitoring.keys.CpuLoadSeriesKey;
import com.nornetec.arielle.monitoring.keys.CpuSeriesKey;
import com.nornetec.arielle.monitoring.keys.EventSeriesKey;
import com.nornetec.arielle.monitoring.keys.FpsSeriesKey;
import com.nornetec.arielle.monitoring.keys.GpuSeriesKey;
import com.nornetec.arielle.monitoring.keys.LatencySeriesKey;
import com.nornetec.arielle.monitoring.keys.PowerSourceSeriesKey;
import com.nornetec.arielle.monitoring.keys.RealTimeClockSeriesKey;
import com.nornetec.arielle.monitoring.keys.RelativeTimeSeriesKey;
import com.nornetec.arielle.monitoring.keys.RootCollectorTimeSeriesKey;
import com.nornetec.arielle.monitoring.keys.RunTimeSeriesKey;
import com.nornetec.arielle.monitoring.keys.ThermalZoneSeriesKey;
import com.nornetec.arielle.monitoring.keys.TimeSeriesKey;
import com.nornetec.arielle.monitoring.keys.UndefinedKey;
import com.nornetec.arielle.monitoring.keys.UnrecognizedKey;
import com.nornetec.arielle.monitoring.keys.VariantSeriesKey;
import com.nornetec.arielle.util.StringUtils;

public class SeriesKeyUtil {

	/**
	 * Segment 0 is looked up as a DataVariant. For RAW, the whole name, first segment included,
	 * goes on unchanged. For any other variant, the segments from index 1 are rejoined with '/',
	 * parsed, and wrapped with the variant. A name containing no '/' is rejected first.
	 */
	public static SeriesKey parseByName(String seriesKeyName, SamplingInfo samplingInfo) {
		String[] segments = seriesKeyName.split("/");
		if (segments.length < 2) {
			throw new IllegalArgumentException("SeriesKey Name is invalid. " +
					"It should at least contain source id and some key separated by '/': " + seriesKeyName);
		}
		SeriesKey result;
		DataVariant dataVariant = DataVariant.findByName(segments[0]);
		if (dataVariant == DataVariant.RAW) {
			result = parseThroughRelativeTimeSeries(seriesKeyName, samplingInfo);
		} else {
			SeriesKey subKey = parseThroughRelativeTimeSeries(
					StringUtils.join("/", segments, 1),
					samplingInfo
			);
			result = new VariantSeriesKey(
					dataVariant, subKey
			);
		}
		return result;
	}

	/**
	 * Splits on every ':'. Only exactly two parts make the text after the colon the SamplingInfo;
	 * for example, 'a:b:c' keeps just 'a' and builds SamplingInfo from an empty string.
	 * String.split drops trailing empty parts, so 'a:' also yields one part.
	 */
	public static SeriesKey parseByName(String seriesKeyNameWithOptionalSamplingInfo) {
		String[] split = seriesKeyNameWithOptionalSamplingInfo.split(":");
		if (split.length == 2) {
			return parseByName(split[0], new SamplingInfo(split[1]));
		} else {
			return parseByName(split[0], new SamplingInfo(""));
		}
	}

	/**
	 * Index 1 is read without a length check, so the name needs at least two segments. For
	 * example, 'S/RELTIMES_V/0' is parsed as 'S/V/0' and then wrapped in RelativeTimeSeriesKey.
	 */
	private static SeriesKey parseThroughRelativeTimeSeries(String seriesKeyName, SamplingInfo samplingInfo) {
		SeriesKey result;
		String[] segments = seriesKeyName.split("/");
		if (segments[1].startsWith("RELTIMES_")) {
			segments[1] = segments[1].replace("RELTIMES_", "");
			String join = StringUtils.join("/", segments);
			SeriesKey subKey = parseSeriesKeyByName(join, samplingInfo);
			result = new RelativeTimeSeriesKey(subKey);
		} else {
			result = parseSeriesKeyByName(seriesKeyName, samplingInfo);
		}
		return result;
	}

	/**
	 * Segment 0 selects the data source and segment 1 the variable type. Branches are tried top to
	 * bottom and the first match decides, so their order matters.
	 */
	private static SeriesKey parseSeriesKeyByName(String seriesKeyName, SamplingInfo samplingInfo) {
		SeriesKey result;
		String[] segments = seriesKeyName.split("/");
		DataSourceType dataSourceType = DataSourceType.findByName(segments[0]);
		VariableType variableType = VariableType.findByName(segments[1]);
		// An unknown source or variable type stops here, before any branch reads segments past
		// index 1.
		if (dataSourceType == DataSourceType.UNKNOWN || variableType == VariableType.UNKNOWN) {
			result = new UnrecognizedKey(samplingInfo, seriesKeyName);
		} else if (segments.length == 4 && CpuCoreSeriesKey.VARIABLE_TYPES.contains(variableType)) {
			int cpuIndex = Integer.parseInt(segments[2]);
			int coreIndex = Integer.parseInt(segments[3]);
			result = new CpuCoreSeriesKey(samplingInfo, dataSourceType, variableType, cpuIndex, coreIndex);
		} else if (TimeSeriesKey.VARIABLE_TYPES.contains(variableType)) {
			result = new TimeSeriesKey(samplingInfo, dataSourceType, variableType);
		} else if (FpsSeriesKey.VARIABLE_TYPES.contains(variableType)) {
			result = new FpsSeriesKey(samplingInfo, dataSourceType, variableType);
		} else if (VariableType.DRAWCALLS_PER_FRAME == variableType) {
			result = new DrawCallsSeriesKey(samplingInfo, dataSourceType, variableType);
		} else if (LatencySeriesKey.VARIABLE_TYPES.contains(variableType)) {
			result = new LatencySeriesKey(samplingInfo, dataSourceType, variableType);
		} else if (GpuSeriesKey.VARIABLE_TYPES.contains(variableType)) {
			String vendor = StringUtils.join("/", segments, 2);
			result = new GpuSeriesKey(samplingInfo, dataSourceType, variableType, vendor);
		} else if (CpuSeriesKey.VARIABLE_TYPES.contains(variableType)) {
			result = new CpuSeriesKey(samplingInfo, dataSourceType, variableType);
		} else if (CpuLoadSeriesKey.VARIABLE_TYPES.contains(variableType)) {
			// No length check comes first, so this name needs an integer third segment.
			int cpuIndex = Integer.parseInt(segments[2]);
			result = new CpuLoadSeriesKey(samplingInfo, dataSourceType, variableType, cpuIndex);
		} else if (BatterySeriesKey.VARIABLE_TYPES.contains(variableType)) {
			result = new BatterySeriesKey(samplingInfo, dataSourceType, variableType);
		} else if (VariableType.THERMAL_ZONE_TEMPERATURE.equals(variableType) && segments.length > 2) {
			result = new ThermalZoneSeriesKey(segments[2], variableType, dataSourceType, samplingInfo);
		} else if (VariableType.POWER_SOURCE_TYPE.equals(variableType)) {
			result = new PowerSourceSeriesKey(samplingInfo);
		} else if (seriesKeyName.equals(RunTimeSeriesKey.INSTANCE.getNameWithoutSamplingInfo())) {
			result = RunTimeSeriesKey.INSTANCE;
		} else if (seriesKeyName.equals(EventSeriesKey.INSTANCE.getNameWithoutSamplingInfo())) {
			result = EventSeriesKey.INSTANCE;
		} else if (seriesKeyName.equals(RootCollectorTimeSeriesKey.INSTANCE.getNameWithoutSamplingInfo())) {
			result = RootCollectorTimeSeriesKey.INSTANCE;
		} else if (seriesKeyName.equals(RealTimeClockSeriesKey.INSTANCE.getNameWithoutSamplingInfo())) {
			result = RealTimeClockSeriesKey.INSTANCE;
		} else if (!seriesKeyName.contains(":")) {
			result = new UndefinedKey(seriesKeyName);
		} else {
			result = new UnrecognizedKey(samplingInfo, seriesKeyName);
		}
		return result;
	}

}
