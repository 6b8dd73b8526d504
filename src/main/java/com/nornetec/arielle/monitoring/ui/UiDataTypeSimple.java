/*
 * Reads a single numeric series matching on variable type, unit and data variant together,
 * returning its double value per sample. The two-argument constructor defaults the variant to RAW,
 * so derived-variant series are excluded unless a variant is passed.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

import java.util.List;

public class UiDataTypeSimple extends AbstractDataType<Double> {
    UnitType seriesUnit;
    VariableType variableType;
    private final DataVariant variant;

    public UiDataTypeSimple(UnitType seriesUnit, VariableType unitType) {
        this(seriesUnit, unitType, DataVariant.RAW);
    }

    public UiDataTypeSimple(UnitType seriesUnit, VariableType unitType, DataVariant variant) {
        this.seriesUnit = seriesUnit;
        this.variableType = unitType;
        this.variant = variant;
    }

    @Override
    protected boolean isMatch(Series value) {
        // All three are compared by reference; a series of the right variable type but another
        // unit or variant is ignored.
        return value.getVariableType() == this.variableType
                && value.getSeriesUnit() == this.seriesUnit
                && value.getDataVariant() == this.variant;
    }

    @Override
    public Double getSample(int sampleIndex, List<Series> series) {
        // Exactly one series is required, the count the base selection trims to and UiDataBuilder
        // guarantees is non-zero.
        if (series.size() != 1) {
            throw new IllegalArgumentException("Can only handle single series");
        }
        return series.get(0).getDoubleValue(sampleIndex);
    }

    @Override
    public UnitType getUnitType() {
        return this.seriesUnit;
    }

    @Override
    public VariableType getVariableType() {
        return this.variableType;
    }

    public String toString() {
        return "UiDataTypeSimple{variant=" + variant + ", seriesUnit=" + seriesUnit + ", variableType=" + variableType + "}";
    }
}
