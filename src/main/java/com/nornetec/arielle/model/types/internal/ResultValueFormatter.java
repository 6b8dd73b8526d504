package com.nornetec.arielle.model.types.internal;

/**
 * Formatter for result values.
 */
@Deprecated
public interface ResultValueFormatter {

    /**
     * Formats the result value to a readable and printable string.
     * @param value Value to format.
     * @return Value formatted to a human readable string.
     */
    String formatForUi(double value);

    /**
     * Formats the result value to a readable and printable string, without the unit.
     * @param value Value to format.
     * @return Value formatted to a human readable string.
     */
    String formatNumberForUi(double value);

    /**
     * Formats the result value to a readable and printable string.
     * @param value Value to format.
     * @return Value formatted to a human readable string, without the unit of the values
     */
    String formatForUiWithoutSuffixUnit(double value);

    /**
     * Gets the unit in which the value should be provided when formatting.
     * @return Unit used for input values.
     */
    Unit getUnit();

    /**
     * Gets the unit used for the formatted values.
     * @return Unit used for formatted values.
     */
    Unit getUnitForUi();

}
