/*
 * Holds the validated BenchmarkRunState together with its problems grouped by severity; callers
 * check for any ERROR entry or fetch the problems of one type.
 */
package com.nornetec.arielle.validation.model;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;

public class ValidationResult {

    private final BenchmarkRunState validatedModel;
    private final ImmutableMultimap<ValidationProblemType, ValidationProblem> problems;

    public ValidationResult(BenchmarkRunState validatedModel, ImmutableMultimap<ValidationProblemType, ValidationProblem> problems) {
        this.validatedModel = validatedModel;
        this.problems = problems;
    }

    /**
     * True when at least one ERROR problem was recorded; WARNING and INFO entries do not count.
     */
    public boolean hasErrors() {
        return problems.containsKey(ValidationProblemType.ERROR);
    }

    public BenchmarkRunState getValidatedModel() {
        return validatedModel;
    }

    /**
     * ImmutableMultimap.get returns an empty collection, never null, when no problem of that type
     * exists.
     */
    public ImmutableCollection<ValidationProblem> getProblems(ValidationProblemType type) {
        return problems.get(type);
    }

    @Override
    public String toString() {
        return "ValidationResult [problems=" + problems + "]";
    }
}
