/*
 * Immutable record of one settings validation problem: an error category, free-text detail and an
 * optional value set. It is built once and only read afterwards.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.structure.ValueSet;

public class ValidationError {

	/**
	 * The three categories callers distinguish: a bad value, a required setting that is absent,
	 * and a setting that is not recognised.
	 */
	public enum ErrorType{
		INVALID_SETTING,
		MISSING_SETTING,
		UNKNOWN_SETTING;
	};
	
	private final ErrorType errorType;
	private final String extraInformation;
	private final ValueSet valueSet;

	/**
	 * Leaves valueSet null, so getValueSet callers must handle null.
	 */
	public ValidationError(ErrorType errorType, String extraInformation) {
		this(errorType,extraInformation,null);
	}
	
	public ValidationError(ErrorType errorType, String extraInformation, ValueSet valueSet) {
		this.errorType = errorType;
		this.extraInformation = extraInformation;
		this.valueSet = valueSet;
	}

	public ValueSet getValueSet() {
		return valueSet;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public String getExtraInformation() {
		return extraInformation;
	}

	/**
	 * Prints null fields as "null" rather than failing.
	 */
	@Override
	public String toString() {
		return "ValidationError{" +
				"errorType=" + errorType +
				", extraInformation='" + extraInformation + '\'' +
				", valueSet=" + valueSet +
				'}';
	}
}
