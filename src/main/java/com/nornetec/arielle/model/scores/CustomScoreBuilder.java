/*
 * Mutable builder for a tree of custom scores, where each node holds an id, name, value, unit and
 * child builders. build() walks the tree recursively and turns each node into a ScoreCustomImpl
 * with an immutable list of built children. setValue rejects NaN and infinite values, but the
 * constructors do not check the value. equals and hashCode cover every field, including the child
 * list, so both recurse through the whole tree.
 */
package com.nornetec.arielle.model.scores;

import com.nornetec.arielle.model.types.ResultBaseType;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Internal class for building custom scores
 *
 */
public class CustomScoreBuilder {

  /**
   * Stays 0 when the no-argument constructor is used and setId is never called.
   */
  private int id;
  private String name;
  private double value;
  private String unit;
  private ArrayList<CustomScoreBuilder> subScores;

  public CustomScoreBuilder() {
    this.name = "";
    this.unit = "";
    this.subScores = new ArrayList<CustomScoreBuilder>();
  }

  public CustomScoreBuilder(int id, String name, double value, String unit) {
    this.id = id;
    this.name = name;
    this.unit = unit;
    this.value = value;
    this.subScores = new ArrayList<CustomScoreBuilder>();
  }

  /**
   * Recursion goes as deep as the tree. Each call creates new objects, so building twice gives
   * separate instances.
   */
  public ScoreCustomImpl build() {
    return new ScoreCustomImpl(this.id, this.name, this.value, this.unit, buildList(this.subScores));
  }

  /**
   * Keeps the input's iteration order and types the result as plain Score.
   */
  public static ImmutableList<Score> buildList(Collection<CustomScoreBuilder> list) {
    ImmutableList.Builder<Score> b = new ImmutableList.Builder<Score>();
    for (CustomScoreBuilder scb : list) {
      b.add(scb.build());
    }
    return b.build();
  }

  /**
   * Same as buildList, but typed as ScoreCustomImpl for callers that need the concrete type.
   */
  public static ImmutableList<ScoreCustomImpl> buildCustomList(Collection<CustomScoreBuilder> list) {
    ImmutableList.Builder<ScoreCustomImpl> b = new ImmutableList.Builder<ScoreCustomImpl>();
    for (CustomScoreBuilder scb : list) {
      b.add(scb.build());
    }
    return b.build();
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUnit() {
    return this.unit;
  }

  public void setUnit(String unit) {
  	this.unit = unit;
  }

  public double getValue() {
    return (this.value);
  }

  public void setValue(double value) {
    if (Double.isNaN(value)) {
      throw new IllegalArgumentException("CustomScoreBuilder (" + this.name + ") value can't be NaN");
    } else if (Double.isInfinite(value)) {
      throw new IllegalArgumentException("CustomScoreBuilder (" + this.name + ") value can't be infinite");
    }
    this.value = value;
  }

  /**
   * A null argument is ignored without error.
   */
  public void addSubScore(CustomScoreBuilder scoreB) {
    if (scoreB != null) {
      this.subScores.add(scoreB);
    }
  }

  /**
   * Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
   */
  public int getIntValue() {
    return Double.valueOf(value).intValue();
  }

  /**
   * Returns the live list, so changes to it show up in later build() calls.
   */
  public List<CustomScoreBuilder> getSubScores()
  {
    return subScores;
  }

  /**
   * Copies the argument, so later changes to the caller's list do not reach this builder. A null
   * argument throws NullPointerException.
   */
  public void setSubScores(List<CustomScoreBuilder> subScores) {
    this.subScores = new ArrayList<CustomScoreBuilder>(subScores);
  }

  @Override
  public String toString() {
  	return "[id=" + id + ", name=" + this.name + ", value=" + this.value + ", unit=" + this.unit + "]";
  }

  /**
   * Always UNKNOWN, whatever the node holds.
   */
  public ResultBaseType getScoreType() {
  	return ResultBaseType.UNKNOWN;
  }
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + id;
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + ((subScores == null) ? 0 : subScores.hashCode());
    result = prime * result + ((unit == null) ? 0 : unit.hashCode());
    long temp;
    // Folds the 64-bit pattern into an int by XOR-ing its two halves, consistent with the bit
    // comparison in equals.
    temp = Double.doubleToLongBits(value);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    CustomScoreBuilder other = (CustomScoreBuilder) obj;
    if (id != other.id)
      return false;
    if (name == null) {
      if (other.name != null)
        return false;
    } else if (!name.equals(other.name))
      return false;
    if (subScores == null) {
      if (other.subScores != null)
        return false;
    } else if (!subScores.equals(other.subScores))
      return false;
    if (unit == null) {
      if (other.unit != null)
        return false;
    } else if (!unit.equals(other.unit))
      return false;
    // Compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0.
    if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
      return false;
    return true;
  }
 }
