/*
 * Kinds of value a setting can hold, reported by getValuePrototype.
 */
package com.nornetec.arielle.model.structure;

/**
 * Identifies a ValuePrototype
 *
 */
public enum ValuePrototype {
  BOOLEAN,
  INTEGER,
  FLOAT,
  TEXT,
  OBJECT;
}
