/*
 * Prints a duration in seconds as hours and minutes, rounding the leftover seconds to the nearest
 * minute. The text carries its own h and min labels, so the display unit is UNITLESS.
 */
package com.nornetec.arielle.model.types.internal;

import com.nornetec.arielle.util.FormatUtil;

public class SecondsToHmFormatter implements ResultValueFormatter {

    private static final Unit unit = Unit.SECONDS;
    private static final Unit unitForUi = Unit.UNITLESS;

    public SecondsToHmFormatter() {
    }

    @Override
    public String formatForUi(double value) {
        // Rounds to whole seconds first, so 7199.6 becomes 7200 and prints as 2 h.
        final long totalSeconds = Math.round(value);
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;

        // h is built before the minute round-up below, so the hour count never absorbs a carried
        // minute: 3570 s gives 0 h, 59 min, 30 s, then 60 min is printed.
        String h = String.format("%s h", FormatUtil.toIntegerString(hours));
        // Round the remaining seconds to the nearest minute
        if (seconds >= 30) {
            minutes++;
        }
        String mins = String.format("%s min", FormatUtil.toIntegerString(minutes));

        StringBuilder sb = new StringBuilder();

        // Zero parts are left out: 3629 s prints as 1 h, and anything under 30 s gives an empty
        // string.
        if (hours > 0) {
            sb.append(h);
        }
        if (minutes > 0) {
            if (hours > 0) {
                sb.append(" ");
            }
            sb.append(mins);
        }
        return sb.toString();
    }

    @Override
    public String formatNumberForUi(double value) {
        // Returns the plain seconds value through FormatUtil, not the h/min text.
        return FormatUtil.to2DecimalString(value);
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
        return unitForUi;
    }
}
