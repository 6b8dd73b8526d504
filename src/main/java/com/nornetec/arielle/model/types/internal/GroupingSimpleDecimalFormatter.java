/*
 * Formats result values with a fixed number of decimals, space-grouped thousands and a point as
 * decimal mark, then appends the unit's English label unless the unit is UNITLESS. The
 * DecimalFormat is configured once in the constructor and reused by every format call.
 */
package com.nornetec.arielle.model.types.internal;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class GroupingSimpleDecimalFormatter implements ResultValueFormatter {
    private final Unit unit;
    private final DecimalFormat decimalFormat;

    public GroupingSimpleDecimalFormatter(Unit unit,
                                          int decimals) {
        this.unit = unit;
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        dfs.setGroupingSeparator(' ');
        dfs.setDecimalSeparator('.');
        // The pattern groups digits by three, so with decimals 2 the value 1234567.891 prints as 1
        // 234 567.89.
        DecimalFormat fmt = new DecimalFormat("###,###,###,###", dfs);
        fmt.setMaximumFractionDigits(decimals);
        // Equal minimum and maximum fraction digits keep trailing zeros: 5 with decimals 2 prints
        // as 5.00.
        fmt.setMinimumFractionDigits(decimals);
        // Keeps a leading zero, so 0.25 with decimals 2 prints as 0.25 rather than .25.
        fmt.setMinimumIntegerDigits(1);
        fmt.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat = fmt;
    }

    @Override
    public String formatForUi(double value) {
        // UNITLESS has an empty label, so skipping the suffix avoids a trailing space.
        if (unit == Unit.UNITLESS) {
            return formatNumberForUi(value);
        }
        return formatNumberForUi(value) + " " + unit.getEnglishUnit();
    }

    @Override
    public String formatNumberForUi(double value) {
        return decimalFormat.format(value);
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
