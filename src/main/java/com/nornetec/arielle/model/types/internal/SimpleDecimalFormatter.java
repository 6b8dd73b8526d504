/*
 * Formats result values through FormatUtil's decimal format for the given decimal count and
 * appends the unit's English label unless the unit is UNITLESS. The other two formatting methods
 * go through formatNumberForUi, so a subclass can transform values by overriding just that method.
 */
package com.nornetec.arielle.model.types.internal;

import com.nornetec.arielle.util.FormatUtil;

import java.text.DecimalFormat;

public class SimpleDecimalFormatter implements ResultValueFormatter {
    private final Unit unit;
    private final DecimalFormat decimalFormat;

    public SimpleDecimalFormatter(Unit unit, int decimals) {
        this.unit = unit;
        decimalFormat = FormatUtil.decimalFormat(decimals);
    }

    @Override
    public String formatForUi(double value) {
        // UNITLESS has an empty label; appending it would leave a trailing space.
        if (unit == Unit.UNITLESS) {
            return formatNumberForUi(value);
        }
        return formatNumberForUi(value) + " " + unit.getEnglishUnit();
    }

    @Override
    public String formatNumberForUi(double value) {
        // Overridden by ScalingDecimalFormatter, which scales value before calling this.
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
