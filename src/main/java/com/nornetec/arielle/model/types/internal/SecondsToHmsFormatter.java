/*
 * Prints a duration in seconds as hours, minutes and optional seconds, leaving out zero parts and
 * joining the remaining parts with single spaces. With showSeconds false the seconds remainder is
 * dropped, not rounded.
 */
package com.nornetec.arielle.model.types.internal;

import com.nornetec.arielle.util.FormatUtil;

public class SecondsToHmsFormatter implements ResultValueFormatter {

    private static final Unit unit = Unit.SECONDS;
    private static final Unit unitForUi = Unit.UNITLESS;
    /**
     * Set only by the constructor.
     */
    private boolean showSeconds;

    public SecondsToHmsFormatter(boolean showSeconds) {
        this.showSeconds = showSeconds;
    }

    @Override
    public String formatForUi(double value) {
        // Rounds to whole seconds, then splits by integer division: 3725 gives 1 h, 2 min, 5 s.
        final long totalSeconds = Math.round(value);
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;

        // All three parts are formatted up front; the checks below decide which are appended.
        String h = String.format("%s h", FormatUtil.toIntegerString(hours));
        String mins = String.format("%s min", FormatUtil.toIntegerString(minutes));
        String secs = String.format("%s s", FormatUtil.toIntegerString(seconds));


        StringBuilder sb = new StringBuilder();

        // Zero minutes are skipped, so 3605 with seconds shown prints 1 h 5 s.
        if (hours > 0) {
            sb.append(h);
        }
        if (minutes > 0) {
            if (hours > 0) {
                sb.append(" ");
            }
            sb.append(mins);
        }

        // Seconds are also shown when nothing else would be
        if (showSeconds && (seconds > 0 || (hours == 0 && minutes == 0))) {
            // A space is needed only if hours or minutes were already appended.
            if (hours > 0 || minutes > 0) {
                sb.append(" ");
            }
            sb.append(secs);
        }
        return sb.toString();
    }

    @Override
    public String formatNumberForUi(double value) {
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
