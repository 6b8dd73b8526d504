package com.nornetec.arielle.model.types.internal;

/**
 * Enumerates different units for results.
 */
public enum Unit {
    /**
     * Unitless value.
     */
    UNITLESS(""),

    /**
     * Point score.
     */
    POINTS("points"),

    /**
     * Frames per second (fps).
     */
    FPS("fps"),

    /**
     * 100th fraction of frames per second (fp100s).
     */
    FP100S("fp100s"),

    /**
     * 10th fraction of frames per second (fp10s).
     */
    FP10S("fp10s"),

    /**
     * Megabytes per second.
     */
    MB_S("MB/s"),

    /**
     * Draw calls per second.
     */
    DCPS("DRAW_CALLS_PER_SECOND"),

    /**
     * Draw calls per frame.
     */
    DCPF("Draw Calls/frame"),

    /**
     * Percent.
     */
    PERCENTAGE("%"),

    /**
     * Basis point.
     */
    BASIS_POINT("\u2031"),

    /**
     * Permille.
     */
    PERMILLE("\u2030"),

    /**
     * Seconds.
     */
    SECONDS("s"),

    /**
     * Bytes per second
     */
    BYTES_PER_S("Bytes/s"),

    /**
     * Transactions per second
     */
    TPS("Transactions/s"),

    /**
     * Milliseconds.
     */
    MILLISECONDS("ms"),

    /**
     * Microseconds.
     */
    MICROSECONDS("\u00b5s");

    /**
     * Some labels are not plain symbols, e.g. DCPS shows "DRAW_CALLS_PER_SECOND".
     */
    public final String englishUnit;

    Unit(String englishUnit) {
        this.englishUnit = englishUnit;
    }

    /**
     * Gets the English string used for UI.
     * @return The English string used for UI.
     */
    public String getEnglishUnit() {
        return englishUnit;
    }
}
