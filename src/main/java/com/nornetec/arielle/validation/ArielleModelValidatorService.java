/*
 * Declares validation of a BenchmarkRunState, one method returning a ValidationResult and one
 * returning nothing.
 */
package com.nornetec.arielle.validation;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.validation.model.ValidationResult;

public interface ArielleModelValidatorService {

  public ValidationResult getResult(BenchmarkRunState bmRunState);

  public void ensureIsValid(BenchmarkRunState bmRunState);

}
