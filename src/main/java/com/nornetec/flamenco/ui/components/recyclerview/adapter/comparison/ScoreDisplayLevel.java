/*
 * Chart tiers: MAIN charts always show, and SUB_MAIN charts show only when expanded.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

public enum ScoreDisplayLevel {
  MAIN,
  SUB_MAIN
}
