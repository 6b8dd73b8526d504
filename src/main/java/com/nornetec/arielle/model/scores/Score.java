package com.nornetec.arielle.model.scores;

import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;

import java.util.List;

/**
 * 3DMark score key interface class.
 */
public interface Score {

    /**
     * Gets the score name.
     */
    String getName();

    /**
     * Gets the score value (numeric value, without unit information).
     */
    double getValue();

    /**
     * Gets the unit for value
     */
    String getUnit();

    String getUnitForUi();

    /**
     * Gets the score as an integer value (without unit information).
     */
    int getIntValue();

    /**
     * A score can contain nested sub-scores, which forms a tree.
     */
    List<? extends Score> getSubScores();

    /**
     * Deprecated. Implementations may still return a placeholder preset.
     */
    @Deprecated
    Preset getPreset();

    ResultBaseType getScoreType();

    ResultType getScoreKey();

    ResultLevelType getScoreLevel();

    Status getStatus();
    /**
     * A text form of the status, separate from the Status value.
     */
    String getStatusString();

}
