/*
 * Lists benchmark presets, each with a numeric id, a display name and a short name, and converts
 * between them. JSON uses the short name: serialization writes it, except that DEFAULT, whose
 * short name is empty, is written as "D", and deserialization reads "D" back as DEFAULT. Lookups
 * scan the constants in declaration order, so where ids or short names repeat, the earlier
 * constant wins. Strict parsing throws on an unknown short name, while the lenient parsers fall
 * back to DEFAULT.
 */
package com.nornetec.arielle.model.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;

/**
 * NOTE: Short name is more than single character in new presets!
 */
public enum Preset {
    UNKNOWN(0, "Unknown", "*"),

    ENTRY(1, "Entry", "E"),
    PERFORMANCE(2, "Performance", "P"),
    HIGH(3, "High", "H"),
    EXTREME(4, "Extreme", "X"),
    UNLIMITED(5, "Unlimited", "U"),
    ENTRY_UNLIMITED(7, "Entry Unlimited", "Y"),
    ULTRA(6, "Ultra", "R"),
    ES_30_HDR(11, "Open GL ES 3.0 HDR", "I"),
    ES_31_HDR(12, "Open GL ES 3.1 HDR", "J"),
    ES_30_HDR_UNLIMITED(13, "Open GL ES 3.0 HDR Unlimited", "K"),
    ES_31_HDR_UNLIMITED(14, "Open GL ES 3.1 HDR Unlimited", "L"),
    ES_30(15, "Open GL ES 3.0", "M"),
    ES_31(16, "Open GL ES 3.1", "N"),
    ES_30_UNLIMITED(17, "Open GL ES 3.0 Unlimited", "V"),
    ES_31_UNLIMITED(18, "Open GL ES 3.1 Unlimited", "W"),
    METAL(19,"Metal", "F"),
    METAL_UNLIMITED(20,"Metal Unlimited", "G"),
    CONVENTIONAL(21, "Conventional", "O"),
    ACCELERATED(22, "Accelerated", "A"),
    VULKAN(23,"Vulkan", "B"),
    /**
     * Shares short name "H" with HIGH, which is declared earlier, so any lookup by "H" returns
     * HIGH.
     */
    VULKAN_UNLIMITED(24,"Vulkan Unlimited", "H"),
    DX_11(25,"DirectX 11", "Z"),
    DX_11_UNLIMITED(26,"DirectX 11 Unlimited", "S"),
    DESKTOP(202, "Desktop", "DE"),
    HMD(203,"HMD", "HMD"),
    EXPERIENCE_DESKTOP(204,"Experience Desktop", "EXPD"),
    /**
     * Shares id 204 with EXPERIENCE_DESKTOP, so getPreset(204) returns EXPERIENCE_DESKTOP.
     */
    EXPERIENCE_HMD(204,"Experience HMD", "EXPH"),
    STRESS(205,"Stress", "STR"),
    SUST_QUICK(206, "Sustainability Quick", "SUSTQUICK"),
    SUST_HOUR(207, "Sustainability Hour", "SUSTHOUR"),
    SUST_DAY(208, "Sustainability Day", "SUSTDAY"),
    SUST_WEEK(209, "Sustainability Week", "SUSTWEEK"),

    BATTERY_COMPLETE_DISCHARGE(301, "Battery Complete Discharge", "BCD"),

    LEVEL_1(666, "Level 1", "L1"),
    LEVEL_2(667, "Level 2", "L2"),

    CUSTOM(99, "Custom", "C"),
    PCMARK(999, "PCMARK", "PCMARK"),

    ESSENTIALS(100, "Essentials", "Essentials"),
    PRODUCTIVITY(101, "Productivity", "Productivity"),
    DCC(102, "Digital Content Creation", "DCC"),
    GAMING(103, "Gaming", "Gaming"),

    /**
     * Has id 0 like UNKNOWN, so getPreset(0) returns UNKNOWN; getPreset reaches DEFAULT only as
     * the fallback for ids that match nothing.
     */
    DEFAULT(0, "Default", "");



    public final static ImmutableSet<Preset> DEFAULT_CUSTOM = ImmutableSet.of(DEFAULT, CUSTOM);

    public final static ImmutableSet<Preset> ACC_CONV_CUSTOM = ImmutableSet.of(ACCELERATED, CONVENTIONAL, CUSTOM);

    public final static ImmutableSet<Preset> ACC_CONV = ImmutableSet.of(ACCELERATED, CONVENTIONAL);

    public final static ImmutableSet<Preset> DEFAULT_ONLY_SET = ImmutableSet.of(DEFAULT);

    public final static ImmutableSet<Preset> UNKNOWN_ONLY_SET = ImmutableSet.of(DEFAULT);

    private final static ImmutableSet<Preset> CUSTOM_PRESETS = ImmutableSet.of(UNKNOWN, CUSTOM, EXPERIENCE_DESKTOP, EXPERIENCE_HMD);

    private final int id;
    private final String name;
    private final String shortName;

    Preset(int id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }

    public int getId() {
        return id;
    }

    public String getName(){
        return name;
    }

    public String getSensibleNameOrEmpty() {
        switch(this){
            case CUSTOM:
            case UNKNOWN:
            case DEFAULT:
                return "";
            default:
                return name;
        }
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * DEFAULT's short name is empty, which would serialize as an empty JSON string; writing "D"
     * instead gives it a value that getPresetByShortName maps back to DEFAULT.
     */
    @JsonValue
    public String getShortNameOrDefaultD() {
        if(this == DEFAULT) {
            return "D";
        } else {
            return shortName;
        }
    }

    /**
     * Used by JSON deserialization with the stored short name. "D" is tested first because no
     * constant has that short name. A null s throws NullPointerException from s.equals, and an
     * unmatched string throws IllegalArgumentException, so bad input fails instead of silently
     * becoming DEFAULT.
     */
    @JsonCreator
    public static Preset getPresetByShortName(String s) {
        if(s.equals("D")) {
            return DEFAULT;
        }
        for(Preset preset : values()) {
            if(preset.getShortName().equals(s)) {
                return preset;
            }
        }
        throw new IllegalArgumentException("Failed to parse Preset short name: " + s);
    }

    /**
     * Lenient counterpart for plain strings: null, empty and unmatched input all give DEFAULT, and
     * "D" also ends up as DEFAULT through the final fallback. The early return means s is never
     * null inside the loop.
     */
    public static Preset tryParseByShortNameOrDefault(String s) {
        if(Strings.isNullOrEmpty(s)) {
            return DEFAULT;
        }
        for(Preset preset : values()) {
            if(s.equals(preset.shortName)) {
                return preset;
            }
        }

        return DEFAULT;
    }

    /**
     * Ids that match no constant, such as 10, give DEFAULT rather than an error.
     */
    public static Preset getPreset(int i) {
        for(Preset preset : values()) {
            if(i == preset.getId()) {
                return preset;
            }
        }

        return DEFAULT;
    }

    /**
     * DEFAULT is not in CUSTOM_PRESETS, so DEFAULT.isCustom() is false even though DEFAULT is a
     * member of DEFAULT_CUSTOM.
     */
    public boolean isCustom() {
        return CUSTOM_PRESETS.contains(this);
    }
}
