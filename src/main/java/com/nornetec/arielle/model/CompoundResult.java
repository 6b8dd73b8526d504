/*
 * Deprecated cloneable result: a value with unit, an optional residual, and a Score view.
 */
package com.nornetec.arielle.model;

import com.nornetec.arielle.model.scores.Score;

@Deprecated
public interface CompoundResult extends Cloneable {

    double getValue();

    String getUnit();

    double getResidual();

    boolean isResidualProvided();

    Score getAsScore();

    CompoundResult clone();
}
