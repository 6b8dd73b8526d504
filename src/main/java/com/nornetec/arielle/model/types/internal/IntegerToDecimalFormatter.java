/*
 * Turns integer-coded values into decimals by dividing by a fixed divider before formatting, and
 * can label the result with a different display unit than the input unit. For example, basis
 * points divided by 100 are shown as a percentage.
 */
package com.nornetec.arielle.model.types.internal;

import com.nornetec.arielle.util.FormatUtil;

import java.text.DecimalFormat;

public class IntegerToDecimalFormatter implements ResultValueFormatter {
    private final Unit unit;
    private final Unit unitForUi;
    private final int divider;
    private final DecimalFormat decimalFormat;

    public IntegerToDecimalFormatter(Unit unit, int decimals, int divider) {
        this(unit, unit, decimals, divider);
    }

    /**
     * unit names what callers pass in; unitForUi is only used for the suffix and for getUnitForUi.
     */
    public IntegerToDecimalFormatter(Unit unit, Unit unitForUi, int decimals, int divider) {
        this.unit = unit;
        this.unitForUi = unitForUi;
        this.divider = divider;
        decimalFormat = FormatUtil.decimalFormat(decimals);
    }

    @Override
    public String formatForUi(double value) {
        // The suffix is skipped based on the input unit, while the label that is appended comes
        // from unitForUi.
        if (unit == Unit.UNITLESS) {
            return formatNumberForUi(value);
        }
        return formatNumberForUi(value) + " " + unitForUi.getEnglishUnit();
    }

    @Override
    public String formatNumberForUi(double value) {
        // value is a double, so the division is floating point: 1234 with divider 100 becomes
        // 12.34, and a divider of 0 yields infinity or NaN rather than an exception.
        return decimalFormat.format(value / divider);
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
        return unitForUi;
    }
}
