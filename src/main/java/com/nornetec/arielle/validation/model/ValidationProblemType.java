/*
 * Severity levels for validation problems; only ERROR makes a result report errors.
 */
package com.nornetec.arielle.validation.model;

public enum ValidationProblemType {
    INFO, WARNING, ERROR,
}
