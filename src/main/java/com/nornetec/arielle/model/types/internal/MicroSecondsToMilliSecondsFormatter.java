/*
 * Takes values in microseconds and prints them as milliseconds, using one shared five-decimal
 * format for every instance. The ms label is always appended.
 */
package com.nornetec.arielle.model.types.internal;

import com.nornetec.arielle.util.FormatUtil;

import java.text.DecimalFormat;

public class MicroSecondsToMilliSecondsFormatter implements ResultValueFormatter {
    private static final Unit unit = Unit.MILLISECONDS;
    /**
     * Static, so every instance of this formatter uses the same DecimalFormat object.
     */
    private static final DecimalFormat decimalFormat = FormatUtil.decimalFormat(5);

    @Override
    public String formatForUi(double value) {
        return formatNumberForUi(value) + " " + unit.getEnglishUnit();
    }

    @Override
    public String formatNumberForUi(double value) {
        // Divides by 1000 to convert, so 1500 µs becomes 1.5 before formatting.
        return decimalFormat.format(value / 1000);
    }

    @Override
    public String formatForUiWithoutSuffixUnit(double value) {
        return formatNumberForUi(value);
    }

    @Override
    public Unit getUnit() {
        return unit;
    }

    @Override
    public Unit getUnitForUi() {
        return unit;
    }
}
