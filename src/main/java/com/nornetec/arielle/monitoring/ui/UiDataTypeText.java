/*
 * Matches series the same way as the numeric simple type, on variable type, unit and data variant,
 * but returns each sample as the series' string value rather than a double. The two-argument
 * constructor defaults the variant to RAW.
 */
package com.nornetec.arielle.monitoring.ui;

import com.nornetec.arielle.monitoring.DataVariant;
import com.nornetec.arielle.monitoring.Series;
import com.nornetec.arielle.monitoring.UnitType;
import com.nornetec.arielle.monitoring.VariableType;

import java.util.List;

public class UiDataTypeText extends AbstractDataType<String> {
    UnitType seriesUnit;
    VariableType variableType;
    private final DataVariant variant;

    public UiDataTypeText(UnitType seriesUnit, VariableType unitType) {
        this(seriesUnit, unitType, DataVariant.RAW);
    }

    public UiDataTypeText(UnitType seriesUnit, VariableType unitType, DataVariant variant) {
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
    public String getSample(int sampleIndex, List<Series> series) {
        // Exactly one series is required; the string is returned unconverted from that series.
        if (series.size() != 1) {
            throw new IllegalArgumentException("Can only handle single series");
        }
        return series.get(0).getValue(sampleIndex);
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
        return "UiDataTypeText{variant=" + variant + ", seriesUnit=" + seriesUnit + ", variableType=" + variableType + "}";
    }
}
