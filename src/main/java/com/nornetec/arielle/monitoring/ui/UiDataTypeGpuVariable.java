/*
 * Reads one series matched by variable type alone, returning its double value at each sample, with
 * the unit taken from the variable type's single unit type.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

import java.util.List;

public class UiDataTypeGpuVariable extends AbstractDataType<Double> {
    VariableType variableType;

    public UiDataTypeGpuVariable(VariableType variableType) {
        this.variableType = variableType;
    }


    @Override
    protected boolean isMatch(Series value) {
        return value.getVariableType() == this.variableType;
    }

    @Override
    public Double getSample(int sampleIndex, List<Series> series) {
        // Exactly one series is required; the base selection trims to at most one and
        // UiDataBuilder skips empty selections, so only a list from elsewhere with zero or several
        // series throws.
        if (series.size() != 1) {
            throw new IllegalArgumentException("Can only handle single series");
        }
        return series.get(0).getDoubleValue(sampleIndex);
    }

    @Override
    public UnitType getUnitType() {
        return this.variableType.getSingleUnitType();
    }

    @Override
    public VariableType getVariableType() {
        return this.variableType;
    }

    public String toString() {
        return "UiDataTypeGpuVariable{variableType=" + variableType + "}";
    }
}
