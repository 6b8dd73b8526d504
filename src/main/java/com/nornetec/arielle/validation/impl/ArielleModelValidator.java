/*
 * Declares a validator that yields a ValidationResult without taking arguments.
 */
package com.nornetec.arielle.validation.impl;

import com.nornetec.arielle.validation.model.ValidationResult;

public interface ArielleModelValidator {

  public ValidationResult getResult();

}
