/*
 * Scales values with a Scaling before the decimal formatting of its parent. The parent's
 * formatForUi and formatForUiWithoutSuffixUnit call formatNumberForUi, so they also apply the
 * scaling.
 */
package com.nornetec.arielle.model.types.internal;

public class ScalingDecimalFormatter extends SimpleDecimalFormatter {
    private final Scaling scaling;

    @Override
    public String formatNumberForUi(double value) {
        return super.formatNumberForUi(scaling.scaleForUi(value));
    }

    public ScalingDecimalFormatter(Unit unit, int decimals, Scaling scaling) {
        super(unit, decimals);
        this.scaling = scaling;
    }
}
