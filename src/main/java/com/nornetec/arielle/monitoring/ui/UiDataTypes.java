/*
 * Builds, for one product, an ordered immutable list of UiDataType entries that each pair a unit
 * with a monitored variable type, and answers lookups against that list. The constructor picks
 * exactly one build method by product, and that method assigns UI_DATA_TYPES once; getBy and
 * getVariableTypes only read it afterwards. Products without a case fail at construction, so every
 * constructed instance has a list. The VRMark, Android and PCMark desktop lists end with one GPU
 * entry per GpuSeriesKey.VARIABLE_TYPES.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;
import com.nornetec.arielle.monitoring.keys.GpuSeriesKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class UiDataTypes {

    /**
     * Assigned only by the build method chosen in the constructor and never changed after that. It
     * is not final because the assignment happens inside helper methods. List order matters,
     * because getBy returns the first entry whose variable type matches.
     */
    private ImmutableList<UiDataType> UI_DATA_TYPES;

    public UiDataTypes(Product product) {
        // Grouped case labels share one list, so PCMARK_8, PCMARK_E and PCMARK_10 all get the
        // PCMark desktop list. Any product without a case throws, so a new Product constant needs
        // a case here before it can be monitored. A null product throws NullPointerException,
        // because Java cannot switch on a null enum.
        switch (product) {
            case PCMARK_8:
            case PCMARK_E:
            case PCMARK_10:
                buildForPcMarkDesktop();
                break;
            case PCM_ANDROID:
            case DM_ANDROID:
            case VRM_ANDROID:
                buildForAndroid();
                break;
            case DM:
                buildFor3dMarkDesktop();
                break;
            case VRMARK:
                buildForVrMark();
                break;
            case VRMARK_LATENCY:
                buildForVrMarkLatency();
                break;
            case SERVERMARK:
                buildForServermarkDesktop();
                break;
            default:
                throw new RuntimeException("not prepared for " + product.name());
        }
    }

    /**
     * The Servermark list is empty, so getBy throws for every variable type and getVariableTypes
     * returns an empty set.
     */
    private void buildForServermarkDesktop() {
        UI_DATA_TYPES = ImmutableList.<UiDataType>builder()
                .build();
    }

    /**
     * Nine fixed entries, with no GPU series entries appended. Each UiDataTypeAggregateMax names
     * two variable types: CPU temperature and frequency are paired with per-core types, and the
     * GPU temperature, clock and load entries repeat the same type twice.
     */
    private void buildFor3dMarkDesktop() {
        ImmutableList.Builder<UiDataType> builder = ImmutableList.builder();
        builder.add(new UiDataTypeAggregateMax(
                        UnitType.CELSIUS,
                        VariableType.CPU_TEMPERATURE,
                        VariableType.PROCESSOR_CORE_TEMPERATURE),
                new UiDataTypeAggregateMax(
                        UnitType.CELSIUS,
                        VariableType.GPU_TEMPERATURE,
                        VariableType.GPU_TEMPERATURE),
                new UiDataTypeAggregateMax(
                        UnitType.MHZ,
                        VariableType.CPU_FREQUENCY,
                        VariableType.PROCESSOR_CORE_CLOCK_FREQUENCY),
                new UiDataTypeSimple(UnitType.WATTS, VariableType.CPU_POWER_CONSUMPTION),
                new UiDataTypeAggregateMax(
                        UnitType.MHZ,
                        VariableType.GPU_CORE_CLOCK,
                        VariableType.GPU_CORE_CLOCK),
                new UiDataTypeAggregateMax(
                        UnitType.PERCENTAGE,
                        VariableType.GPU_LOAD,
                        VariableType.GPU_LOAD),

                new UiDataTypeSimple(UnitType.FRAMES_PER_SECOND, VariableType.FRAMES_PER_SECOND),
                new UiDataTypeSimple(UnitType.FRAMES_PER_SECOND,
                        VariableType.FRAMES_PER_SECOND_AVG_PER_LOOP),

                new UiDataTypeAggregateMax(
                        UnitType.PERCENTAGE,
                        VariableType.CPU_LOAD,
                        VariableType.CPU_LOAD)
        );

        UI_DATA_TYPES = builder
                .build();
    }

    /**
     * Seventeen fixed entries come first. Thirteen are three-argument UiDataTypeSimple entries
     * with DataVariant.RAW, covering timings, frame rates, dropped frames and millivolt signals.
     * The CPU temperature, frequency, power and load entries follow, built the same way as on
     * desktop. After these, one entry is added per GPU series variable type.
     */
    private void buildForVrMark() {
        ImmutableList.Builder<UiDataType> builder = ImmutableList.builder();
        builder.add(new UiDataTypeSimple(
                        UnitType.SECONDS,
                        VariableType.GPU_TIME,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.SECONDS,
                        VariableType.CPU_TIME,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.FRAMES_PER_SECOND,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.FRAMES_PER_SECOND_TARGET,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.APPLICATION_DROPPED_FRAMES,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.COMPOSITOR_DROPPED_FRAMES,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.EMULATED_FRAMES_PER_SECOND,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.MILLIVOLTS,
                        VariableType.RENDER_CALL_SIGNAL,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.MILLIVOLTS,
                        VariableType.DISPLAY_BRIGHTNESS,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.MILLIVOLTS,
                        VariableType.SERIAL_SIGNAL,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.FRAMES_PER_SECOND_OCULUS_MIN,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.FRAMES_PER_SECOND_OCULUS_RECOMMENDED,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.FRAMES_PER_SECOND,
                        VariableType.FRAMES_PER_SECOND_HTC_VIVE_RECOMMENDED,
                        DataVariant.RAW),
                new UiDataTypeAggregateMax(
                        UnitType.CELSIUS,
                        VariableType.CPU_TEMPERATURE,
                        VariableType.PROCESSOR_CORE_TEMPERATURE),
                new UiDataTypeAggregateMax(
                        UnitType.MHZ,
                        VariableType.CPU_FREQUENCY,
                        VariableType.PROCESSOR_CORE_CLOCK_FREQUENCY),
                new UiDataTypeSimple(UnitType.WATTS, VariableType.CPU_POWER_CONSUMPTION),
                new UiDataTypeAggregateMax(
                        UnitType.PERCENTAGE,
                        VariableType.CPU_LOAD,
                        VariableType.CPU_LOAD));

        // The GPU entries are appended after the fixed ones. If a GPU series type also appears
        // earlier in the list, getBy returns the earlier entry.
        for (VariableType variableType : GpuSeriesKey.VARIABLE_TYPES) {
            builder.add(new UiDataTypeGpuVariable(variableType));
        }

        UI_DATA_TYPES = builder
                .build();
    }

    /**
     * The latency list holds only three raw millivolt signals and no GPU series entries.
     */
    private void buildForVrMarkLatency() {
        ImmutableList.Builder<UiDataType> builder = ImmutableList.builder();
        builder.add(new UiDataTypeSimple(
                        UnitType.MILLIVOLTS,
                        VariableType.MOTION_SIGNAL,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.MILLIVOLTS,
                        VariableType.DISPLAY_BRIGHTNESS,
                        DataVariant.RAW),
                new UiDataTypeSimple(
                        UnitType.MILLIVOLTS,
                        VariableType.SERIAL_SIGNAL,
                        DataVariant.RAW));

        UI_DATA_TYPES = builder
                .build();
    }

    /**
     * Five fixed entries, then the GPU series entries. CPU load here is a UiDataTypeSimple with
     * DataVariant.AVERAGE, not the aggregate-max form used on desktop. Draw calls per frame are
     * the only fixed entry kept raw.
     */
    private void buildForAndroid() {

        ImmutableList.Builder<UiDataType> builder = ImmutableList.builder();

        builder.add(
                new UiDataTypeSimple(
                        UnitType.BATTERY_PERCENTAGE,
                        VariableType.BATTERY_LEVEL,
                        DataVariant.AVERAGE),
                new UiDataTypeSimple(
                        UnitType.CELSIUS,
                        VariableType.BATTERY_TEMPERATURE,
                        DataVariant.AVERAGE),
                new UiDataTypeSimple(
                        UnitType.CELSIUS,
                        VariableType.THERMAL_ZONE_TEMPERATURE,
                        DataVariant.AVERAGE),

                new UiDataTypeSimple(
                        UnitType.PERCENTAGE,
                        VariableType.CPU_LOAD,
                        DataVariant.AVERAGE),
                new UiDataTypeSimple(
                        UnitType.DRAWCALLS_PER_FRAME,
                        VariableType.DRAWCALLS_PER_FRAME,
                        DataVariant.RAW)
        );

        for (VariableType variableType : GpuSeriesKey.VARIABLE_TYPES) {
            builder.add(new UiDataTypeGpuVariable(variableType));
        }

        UI_DATA_TYPES = builder
                .build();
    }

    /**
     * Six fixed entries, then the GPU series entries. The simple entries use the two-argument
     * constructor, with no DataVariant given.
     */
    private void buildForPcMarkDesktop() {
        ImmutableList.Builder<UiDataType> builder = ImmutableList.builder();
        builder.add(
                new UiDataTypeAggregateMax(
                        UnitType.MHZ,
                        VariableType.CPU_FREQUENCY,
                        VariableType.PROCESSOR_CORE_CLOCK_FREQUENCY),
                new UiDataTypeAggregateMax(
                        UnitType.CELSIUS,
                        VariableType.CPU_TEMPERATURE,
                        VariableType.PROCESSOR_CORE_TEMPERATURE),
                new UiDataTypeSimple(UnitType.FRAMES_PER_SECOND, VariableType.FRAMES_PER_SECOND),
                new UiDataTypeSimple(UnitType.FRAMES_PER_SECOND,
                        VariableType.FRAMES_PER_SECOND_TARGET),
                new UiDataTypeSimple(UnitType.WATTS, VariableType.CPU_POWER_CONSUMPTION),
                new UiDataTypeSimple(UnitType.BATTERY_PERCENTAGE, VariableType.BATTERY_LEVEL)
        );

        for (VariableType variableType : GpuSeriesKey.VARIABLE_TYPES) {
            builder.add(new UiDataTypeGpuVariable(variableType));
        }

        UI_DATA_TYPES = builder
                .build();
    }

    /**
     * Scans the list in order and compares with ==, returning the first match. When nothing
     * matches it throws IllegalArgumentException and puts the whole list in the message; this
     * always happens for Servermark.
     */
    public UiDataType getBy(VariableType variableType) {
        for (UiDataType uiDataType : UI_DATA_TYPES) {
            if (uiDataType.getVariableType() == variableType) {
                return uiDataType;
            }
        }

        throw new IllegalArgumentException(
                "No monitoring UiDataType for VariableType " + variableType + " "
                        + UI_DATA_TYPES);
    }

    /**
     * Builds a new set on each call. ImmutableSet drops repeated variable types and keeps the
     * order in which each type first appears in the list.
     */
    public ImmutableSet<VariableType> getVariableTypes() {
        ImmutableSet.Builder<VariableType> builder = ImmutableSet.builder();
        for (UiDataType dataType : UI_DATA_TYPES) {
            builder.add(dataType.getVariableType());
        }
        return builder.build();
    }
}
