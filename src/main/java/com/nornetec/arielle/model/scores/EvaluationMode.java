/*
 * Two evaluation modes, STRICT and LOOSE, with no behaviour attached here.
 */
package com.nornetec.arielle.model.scores;

public enum EvaluationMode {
  STRICT,
  LOOSE,
}
