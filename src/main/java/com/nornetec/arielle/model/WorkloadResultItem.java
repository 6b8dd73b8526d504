/*
 * Shared read side of typed and custom result items: the value in double and float precision,
 * unit, quantity and result type, plus conversion into a Score for scoring code.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.types.ResultType;

/**
 * One measured value of a workload result. Typed items carry a result type from TestDb; custom
 * items carry their own quantity and unit and report UnknownResultType.UNKNOWN as their type.
 */
public interface WorkloadResultItem {

    double getValue();

    float getFloatValue();

    String getUnit();

    String getQuantity();

    ResultType getResultType();

    Score getAsScore();
}
