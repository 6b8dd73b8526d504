/*
 * Reports, for each sample, the largest value across every series of a chosen source variable
 * type, labelled with its own variable and unit types. It replaces the base selection, taking all
 * series of that source type rather than a single match, and rejects a selection whose series
 * differ in sampling info. getSample then reduces the selected series to one maximum per sample
 * index.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.SamplingInfo;
import com.nornetec.arielle.monitoring.SamplingInfoTypeEnum;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UiDataTypeAggregateMax extends AbstractDataType<Double> {

    private final UnitType unitType;
    private final VariableType sourceVariableType;
    private final VariableType variableType;

    public UiDataTypeAggregateMax(UnitType unitType, VariableType variableType, VariableType sourceVariableType) {
        this.unitType = unitType;
        this.sourceVariableType = sourceVariableType;
        this.variableType = variableType;
    }

    public String toString() {
        return "UiDataTypeAggregateMax{unitType=" + this.unitType + ", variableType=" + this.variableType + ", sourceVariableType=" + this.sourceVariableType + "}";
    }

    public List<Series> selectSuitableSourceSeries(Map<SeriesKey, Series> seriesMap) {
        Collection<Series> series = seriesMap.values();
        List<Series> ret = new ArrayList<Series>();

        for (Series s : series) {
            // Matching is by source variable type alone; unit and data variant are not checked,
            // and the count is not limited to one.
            if (s.getVariableType() == this.sourceVariableType) {
                ret.add(s);
            }
        }

        UiDataTypeAggregateMax.EnsureSingleSamplingInfo(ret);
        return ret;
    }

    public Double getSample(int sampleIndex, List<Series> series) {
        // NaN marks no value yet and NaN samples are skipped, so values NaN, 3 and 7 give 7, while
        // an empty or all-NaN list gives NaN.
        double max = Double.NaN;

        for (Series value : series) {
            double val = value.getDoubleValue(sampleIndex);
            if (Double.isNaN(val)) {
                continue;
            }
            if (Double.isNaN(max) || max < val) {
                max = val;
            }
        }

        return max;
    }

    /**
     * An empty selection passes; otherwise every series must report an equal SamplingInfo, by its
     * equals and hashCode, or selection throws IllegalArgumentException.
     */
    private static void EnsureSingleSamplingInfo(List<Series> series) {
        if (series.size() == 0) {
            return;
        }

        Set<SamplingInfo> samplingInfo = new HashSet<SamplingInfo>();
        for (Series s : series) {
            samplingInfo.add(s.getSamplingInfo());
        }

        if (samplingInfo.size() > 1) {
            throw new IllegalArgumentException("Can't handle multiple different sampling infos " + samplingInfo.size());
        }
        else if (samplingInfo.size() == 0) {
            throw new IllegalArgumentException("No samplingInfos found");
        }
    }

    public String getName() {
        return this.variableType.getName();
    }

    public UnitType getUnitType() {
        return this.unitType;
    }

    public VariableType getVariableType() {
        return this.variableType;
    }

    public SamplingInfo getSamplingInfo() {
        // A fresh UNKNOWN sampling info, not the one shared by the selected series.
        return new SamplingInfo(SamplingInfoTypeEnum.UNKNOWN);
    }

    @Override
    protected boolean isMatch(Series value) {
        return false;
    }
}
