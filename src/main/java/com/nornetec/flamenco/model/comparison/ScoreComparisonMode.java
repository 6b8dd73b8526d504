/*
 * Picks whether a score comparison spans devices or OS versions.
 */
package com.nornetec.flamenco.model.comparison;

public enum ScoreComparisonMode
{
    COMPARE_DEVICES,

    COMPARE_OS_VERSIONS,
}
