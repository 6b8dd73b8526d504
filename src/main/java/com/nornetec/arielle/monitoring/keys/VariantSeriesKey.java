/*
 * Wraps an existing series key as a derived variant of it: the name becomes the variant name, a
 * slash and the original name, and variable type, data source, sampling info and unit are copied
 * from the original at construction. The relative-time flag is read from the wrapped key on every
 * call.
 */
package com.nornetec.arielle.monitoring.keys;

import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.SeriesKey;

public class VariantSeriesKey extends AbstractSeriesKey{
    public final SeriesKey origSeriesKey;

    public VariantSeriesKey(
            DataVariant variant,
            SeriesKey origseriesKey) {
        super(
                variant.getName() + "/" + origseriesKey.getName(),
                variant,
                origseriesKey.getVariableType(),
                origseriesKey.getDataSourceType(),
                origseriesKey.getSamplingInfo(),
                origseriesKey.getSeriesUnit()
        );

        this.origSeriesKey = origseriesKey;
    }

    @Override
    public boolean isRelativeTimeKey() {
        return this.origSeriesKey.isRelativeTimeKey();
    }
}
