/*
 * Implements the validator service by building a new StrictArielleModelValidator for each call,
 * whose constructor runs every check. No state is shared between calls. ensureIsValid turns a
 * result with errors into an exception.
 */
package com.nornetec.arielle.validation.impl;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.validation.ArielleModelValidatorService;
import com.nornetec.arielle.validation.model.ArielleValidationError;
import com.nornetec.arielle.validation.model.ValidationResult;

import javax.inject.Named;

@Named
public class ArielleModelValidatorServiceImpl implements ArielleModelValidatorService {

  @Override
  public ValidationResult getResult(BenchmarkRunState bmRunState) {
    return getValidator(bmRunState).getResult();
  }

  private StrictArielleModelValidator getValidator(BenchmarkRunState bmRunState) {
    return new StrictArielleModelValidator(bmRunState);
  }

  @Override
  public void ensureIsValid(BenchmarkRunState bmRunState) {
    ValidationResult result = getResult(bmRunState);
    if (result.hasErrors()) {
      // The exception carries the whole result, so a caller that catches it can read every problem
      // found.
      throw new ArielleValidationError(result, "Validation of benchmark run state failed.");
    }
  }

}
