/*
 * Produces the UI output values for one data type over one monitoring data set. build asks the
 * data type for its source series, then runs UiDataSampleFilter over the samples and, for each
 * sample the filter passes, reads the value from those series and hands it with its contracted
 * time to the caller's delegate. The getters forward to the data type held in the parameters.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.MonitoringData;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiDataBuilder<T> {
    private final static Logger logger = LoggerFactory.getLogger(UiDataBuilder.class);

    public final UiDataParameters<T> parameters;
    public final MonitoringData data;

    public UiDataBuilder(UiDataParameters parameters, MonitoringData data) {
        this.parameters = parameters;
        this.data = data;
    }

    public void build(final OutputSampleDelegate<T> output) {
        final List<Series> selectedSeries = parameters.UiDataType.selectSuitableSourceSeries(data.getSeriesMap());

        logger.trace("Found {} out of {} series that match required UiDataType {}", selectedSeries.size(), data.getSeriesMap().size(), parameters.UiDataType);

        // With no matching series the filter never runs and the output delegate is never called; a
        // false return from the output delegate is passed back to the filter, which stops the scan
        // at that sample.
        if (selectedSeries.size() > 0) {
            UiDataSampleFilter filter = new UiDataSampleFilter(this.parameters, this.data);
            filter.filter(new UiDataSampleFilter.UiDataSampleDelegate() {
                public boolean sample(int sampleIndex, double time) {
                    T value = parameters.UiDataType.getSample(sampleIndex, selectedSeries);
                    return output.sample(UiDataBuilder.this, sampleIndex, time, value);
                }
            });
        }
    }

    public VariableType getVariableType() {
        return parameters.UiDataType.getVariableType();
    }

    public UnitType getUnitType() {
        return parameters.UiDataType.getUnitType();
    }

    public UiDataType getUiDataType() {
        return this.parameters.UiDataType;
    }

    public interface OutputSampleDelegate<T> {
        boolean sample(UiDataBuilder builder, int sampleIndex, double time, T value);
    }
}
