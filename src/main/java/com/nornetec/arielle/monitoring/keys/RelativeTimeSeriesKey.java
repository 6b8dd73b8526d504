/*
 * Derives a relative-time companion from an existing key. Every attribute is copied from the
 * original except the name, which gets RELTIMES_ placed in front of the variable segment, and
 * isRelativeTimeKey answers true. The original key stays reachable through origSeriesKey, but
 * equality and hashing rely only on the copied fields and the derived name.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.util.StringUtils;

public class RelativeTimeSeriesKey extends AbstractSeriesKey {

    public static final String NAME_PREFIX = "RELTIMES_";

    /**
     * Not part of equals or hashCode. Wrappers of two originals of different classes that yield
     * the same six attributes therefore compare equal.
     */
    public final SeriesKey origSeriesKey;

    /**
     * A null origSeriesKey throws NullPointerException at getName before anything is stored.
     */
    public RelativeTimeSeriesKey(SeriesKey origSeriesKey) {
        super( //
                generateRelativeTimeName(origSeriesKey.getName()), //
                origSeriesKey.getDataVariant(), //
                origSeriesKey.getVariableType(), //
                origSeriesKey.getDataSourceType(), //
                origSeriesKey.getSamplingInfo(), //
                origSeriesKey.getSeriesUnit() //
        );
        this.origSeriesKey = origSeriesKey;
    }

    /**
     * Splits the name on '/' and needs at least two segments. It prefixes segment 1 when
     * DataVariant.findByName of the first segment returns RAW, and otherwise prefixes segment 2,
     * which requires a third segment. Example with a RAW result: src/var/0/3:S becomes
     * src/RELTIMES_var/0/3:S, and only that one segment changes. Names with too few segments raise
     * IllegalArgumentException.
     */
    private static String generateRelativeTimeName(String seriesKeyName) {
        String[] nameParts = seriesKeyName.split("/");
        if (nameParts.length < 2) {
            throw new IllegalArgumentException(
                    "SeriesKey Name is invalid. It should at least contain source id and some key separated by '/': " +
                            seriesKeyName);
        }

        DataVariant dataVariant = DataVariant.findByName(nameParts[0]);

        if (DataVariant.RAW.equals(dataVariant)) {
            // That e.g. CPU@1/Clock:L becomes CPU@1/RELTIMES_Clock:L

            nameParts[1] = NAME_PREFIX + nameParts[1];
        } else {
            // That e.g. FILTERED/CPU@1/Clock:L becomes FILTERED/CPU@1/RELTIMES_Clock:L

            if (nameParts.length < 3) {
                throw new IllegalArgumentException(
                        "SeriesKey Name is invalid. It should at least contain data variant, source id and some key separated by '/': " +
                                seriesKeyName);
            }
            nameParts[2] = NAME_PREFIX + nameParts[2];
        }

        // The sampling suffix after ':' was never split off, so it stays attached to its segment
        // when the parts are joined back with '/'.
        return StringUtils.join("/", nameParts);
    }

    /**
     * Marks keys built by wrapping, overriding the parent's false.
     */
    @Override
    public boolean isRelativeTimeKey() {
        return true;
    }

}
