/*
 * Base for UI data types that pick their source series with a per-series predicate:
 * selectSuitableSourceSeries scans the map's values, keeps those isMatch accepts, and trims the
 * result to at most one series.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.SeriesKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDataType<T> implements UiDataType<T> {
    private final static Logger logger = LoggerFactory.getLogger(AbstractDataType.class);

    @Override
    public List<Series> selectSuitableSourceSeries(Map<SeriesKey, Series> seriesMap) {
        Collection<Series> series = seriesMap.values();
        List<Series> ret = new ArrayList<Series>();

        for (Series value : series) {
            if (isMatch(value)) {
                ret.add(value);
            }
        }

        // When several series match, only the first in the map's iteration order survives, so
        // which one is kept depends on the map implementation; the warning records the conflict.
        if (ret.size() > 1) {
            logger.warn("More than one series matching series " + getUnitType() + " and " + getVariableType() + ". Using only the first, ignoring rest.");
            List<Series> filtered = new ArrayList<Series>();
            filtered.add(ret.get(0));
            ret = filtered;
        }

        return ret;
    }

    protected abstract boolean isMatch(Series value);
}
