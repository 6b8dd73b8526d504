/*
 * A variable that holds an ordered list of element variables. Arithmetic with a non-array operand
 * applies the operation to each element through that element's own method. The results are wrapped
 * in a new FmArrayVariable that records this array and the operand as its dependencies. An array
 * operand is rejected with UnsupportedOperationException. getCallParameters flattens the elements
 * into a list of doubles.
 */
package com.nornetec.arielle.model.scores;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of {@link FmVariable} objects. 
 *
 */
public class FmArrayVariable extends FmVariable {

  private final ImmutableList<? extends FmVariable> numbers;
  
  public FmArrayVariable(ImmutableList<? extends FmVariable> numbers) {
    super(null);
    this.numbers = numbers;
  }

  /**
   * Unions the dependencies held by the superclass with every element, so the elements themselves
   * count as dependencies.
   */
  @Override
  public ImmutableSet<FmVariable> getDependencies() {
    return new ImmutableSet.Builder<FmVariable>().addAll(super.getDependencies()).addAll(numbers).build();
  }
  
  /**
   * Example: an array of 1 and 2 multiplied by 3 becomes a new array of 3 and 6, each from the
   * element's multiply.
   */
  @Override
  public FmVariable multiply(FmVariable value) {
    if (value.isArray()) {
      throw new UnsupportedOperationException();
    }
    List<FmVariable> newVariables = new ArrayList<FmVariable>();
    for (FmVariable variable : numbers) {
      newVariables.add(variable.multiply(value));
    }
    FmVariable newVariable = new FmArrayVariable(ImmutableList.copyOf(newVariables));
    // Records both inputs on the result, not on this array or its elements.
    newVariable.addDependency(this, value);
    return newVariable;
  }
  
  /**
   * Same pattern as multiply, dividing each element by the operand.
   */
  @Override
  public FmVariable divide(FmVariable value) {
    if (value.isArray()) {
      throw new UnsupportedOperationException();
    }
    List<FmVariable> newVariables = new ArrayList<FmVariable>();
    for (FmVariable variable : numbers) {
      newVariables.add(variable.divide(value));
    }
    FmVariable newVariable = new FmArrayVariable(ImmutableList.copyOf(newVariables));
    newVariable.addDependency(this, value);
    return newVariable;
  }
  
  /**
   * Same pattern, adding the operand to each element.
   */
  @Override
  public FmVariable add(FmVariable value) {
    if (value.isArray()) {
      throw new UnsupportedOperationException();
    }
    List<FmVariable> newVariables = new ArrayList<FmVariable>();
    for (FmVariable variable : numbers) {
      newVariables.add(variable.add(value));
    }
    FmVariable newVariable = new FmArrayVariable(ImmutableList.copyOf(newVariables));
    newVariable.addDependency(this, value);
    return newVariable;
  }
  
  /**
   * Same pattern, subtracting the operand from each element.
   */
  @Override
  public FmVariable subtract(FmVariable value) {
    if (value.isArray()) {
      throw new UnsupportedOperationException();
    }
    List<FmVariable> newVariables = new ArrayList<FmVariable>();
    for (FmVariable variable : numbers) {
      newVariables.add(variable.subtract(value));
    }
    FmVariable newVariable = new FmArrayVariable(ImmutableList.copyOf(newVariables));
    newVariable.addDependency(this, value);
    return newVariable;
  }
  
  /**
   * Same pattern, raising each element to the operand.
   */
  @Override
  public FmVariable exponent(FmVariable value) {
    if (value.isArray()) {
      throw new UnsupportedOperationException();
    }
    List<FmVariable> newVariables = new ArrayList<FmVariable>();
    for (FmVariable variable : numbers) {
      newVariables.add(variable.exponent(value));
    }
    FmVariable newVariable = new FmArrayVariable(ImmutableList.copyOf(newVariables));
    newVariable.addDependency(this, value);
    return newVariable;
  }

  public ImmutableList<? extends FmVariable> getNumbers() {
    return numbers;
  }
  
  /**
   * Converts each element with doubleValue, keeping order. An empty array gives an empty list.
   */
  @Override
  public ImmutableList<? extends Number> getCallParameters() {
    ImmutableList.Builder<Double> callParameters = ImmutableList.builder();
    for (FmVariable number : numbers) {
      callParameters.add(number.doubleValue());
    }
    return callParameters.build();
  }
  
  @Override
  public String toString() {
    return numbers.toString();
  }

  /**
   * The arithmetic methods check this on their operand to refuse array-by-array operations.
   */
  @Override
  public boolean isArray() {
    return true;
  }

}
