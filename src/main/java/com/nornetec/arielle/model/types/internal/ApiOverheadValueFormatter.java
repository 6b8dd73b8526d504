/*
 * Prints result values as whole numbers with no unit text, yet still reports its constructor unit;
 * formatForUi and formatForUiWithoutSuffixUnit both pass straight through to formatNumberForUi.
 */
package com.nornetec.arielle.model.types.internal;

public class ApiOverheadValueFormatter implements ResultValueFormatter {
    private final Unit unit;

    public ApiOverheadValueFormatter(Unit unit) {
        this.unit = unit;
    }

    @Override
    public String formatForUi(double value) {
        return formatNumberForUi(value);
    }

    @Override
    public String formatNumberForUi(double value) {
        // Math.round rounds half up to a long, so 2.5 gives 3 and -2.5 gives -2.
        return String.format("%d", Math.round(value));
    }

    @Override
    public String formatForUiWithoutSuffixUnit(double value) {
        return formatForUi(value);
    }

    @Override
    public Unit getUnit() {
        return unit;
    }

    @Override
    public Unit getUnitForUi() {
        return unit;
    }

    public String getSuffixEnglishUnit() {
        return "";
    }
}
