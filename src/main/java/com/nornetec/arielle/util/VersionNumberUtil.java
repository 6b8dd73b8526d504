/*
 * Turns version strings of up to four dot-separated parts plus an optional space-separated flavor
 * into fixed-width strings, so that plain string comparison orders them. Each part is left-padded
 * to six characters, numeric parts with "0" and the flavor with spaces. The comparison methods
 * normalize both inputs and compare the results, and the file-name helpers convert the normalized
 * form to and from an underscore-only form. Input that does not match the chosen pattern raises
 * IllegalArgumentException.
 */
package com.nornetec.arielle.util;

import com.google.common.collect.ImmutableList;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionNumberUtil {

    // Number of characters per part when normalized, not counting separators and flavor
    public static final int NORMALIZED_ZERO_COUNT = 6;
    /**
     * The space placed before the flavor, separate from the dot used between numeric parts.
     */
    private static final String FLAVOR_SEPARATOR = " ";
    private static final String FLAVOR_PADDING = " ";
    private static final String NUMBER_PADDING = "0";
    /**
     * Position of the fourth part in the normalized form: three parts of 6 characters each plus 3
     * dots gives 21.
     */
    private static final int FOURTH_PART_START_INDEX = 21;

    /**
     * The number of parts of the version number, including flavor
     */
    public static final int VERSION_NUMBER_PARTS = 5;
    /** Separator, not including flavor*/
    public static final String SEPARATOR = ".";
    /** The max length of a normalized version number, flavor included*/
    public static final int NORMALIZED_NUMBER_LENGTH =
            NORMALIZED_ZERO_COUNT * (VERSION_NUMBER_PARTS-1) + 3 * SEPARATOR.length() +
                    NORMALIZED_ZERO_COUNT + FLAVOR_SEPARATOR.length();
    /** The max length of a normalized version number, NOT including flavor*/
    public static final int NORMALIZED_NUMBER_LENGTH_NO_FLAVOR = NORMALIZED_NUMBER_LENGTH - 7;
    /**
     * Five optional groups (four parts and a flavor) of up to 5 letters or digits; surrounding
     * whitespace is allowed.
     */
    private static final String STRICT_VERSION_NUMBER_REGEX = "\\s*([\\p{Alnum}]{0,5})?"
            + "(?:\\.([\\p{Alnum}]{0,5}))?"
            + "(?:\\.([\\p{Alnum}]{0,5}))?"
            + "(?:\\.([\\p{Alnum}]{0,5}))?"
            + "(?:\\s+([\\p{Alnum}]{0,5}))?\\s*";

    /**
     * Like the strict pattern, but the first part must begin with a digit and only lower-case
     * letters are allowed; callers lower-case the input first.
     */
    public static final String STRICTER_VERSION_NUMBER_REGEX = "\\s*([0-9][0-9a-z]{0,4})?"
            + "(?:\\.([0-9a-z]{0,5}))?"
            + "(?:\\.([0-9a-z]{0,5}))?"
            + "(?:\\.([0-9a-z]{0,5}))?"
            + "(?:\\s+([0-9a-z]{0,5}))?\\s*";

    /**
     * Each part may be up to 6 characters of anything except dots and whitespace, and the first
     * part, if present, needs at least one.
     */
    public static final String LAX_VERSION_NUMBER_REGEX =
            "\\s*([^\\.\\s]{1,6})?"
                    + "(?:\\.([^\\.\\s]{0,6}))?"
                    + "(?:\\.([^\\.\\s]{0,6}))?"
                    + "(?:\\.([^\\.\\s]{0,6}))?"
                    + "(?:\\s+([^\\.\\s]{0,6}))?\\s*";

    public static final Pattern LAX_VERSION_NUMBER_PATTERN =
            Pattern.compile(LAX_VERSION_NUMBER_REGEX);

    public static final Pattern STRICT_VERSION_NUMBER_PATTERN =
            Pattern.compile(STRICT_VERSION_NUMBER_REGEX);

    public static final Pattern STRICTER_VERSION_NUMBER_PATTERN =
            Pattern.compile(STRICTER_VERSION_NUMBER_REGEX);

    // a map from part to separator that goes before the part
    public static final ImmutableList<String> SEPARATOR_PER_POSITION =
            ImmutableList.of("", SEPARATOR, SEPARATOR, SEPARATOR, FLAVOR_SEPARATOR);
    /**
     * Numeric parts are zero-padded so "9" becomes "000009" and sorts before "000010"; the flavor
     * is space-padded.
     */
    public static final ImmutableList<String> PADDING_CHAR_PER_POSITION =
            ImmutableList.of(NUMBER_PADDING, NUMBER_PADDING, NUMBER_PADDING, NUMBER_PADDING,
                    FLAVOR_PADDING);
    /**
     * Four all-zero parts with no flavor; isVersionNumber compares against it as a lower bound.
     */
    public static final String ZERO = "000000.000000.000000.000000";

    public static String normalizeVersionNumber(String version) {
        return normalizeVersionNumber(version, LAX_VERSION_NUMBER_PATTERN);
    }

    /**
     * Example: "1.2" gives "000001.000002.000000.000000" plus a space and six spaces, and every
     * dot and space becomes "_", giving 34 characters.
     */
    public static String normalizeVersionNumberToFileName(String version) {
        return normalizeVersionNumber(version, LAX_VERSION_NUMBER_PATTERN).replace(" ", "_")
                .replace(".", "_");
    }

    /**
     * Reverses the file-name form: the first 27 characters get dots back and the last 7 get
     * spaces. The final trim removes the trailing padding when there is no flavor, so that result
     * is 27 characters long rather than 34.
     */
    public static String normalizedVersionNumberFromFileName(String fileName) {
        if (fileName.length() != NORMALIZED_NUMBER_LENGTH) {
            throw new IllegalArgumentException(
                    "Version " + fileName + " is wrong length. Expected " + NORMALIZED_NUMBER_LENGTH);
        }
        String number = fileName.substring(0, NORMALIZED_NUMBER_LENGTH_NO_FLAVOR).replace("_", ".");
        String flavor =
                fileName.substring(NORMALIZED_NUMBER_LENGTH_NO_FLAVOR, NORMALIZED_NUMBER_LENGTH)
                        .replace("_", " ");
        return (number + flavor).trim();
    }

    /**
     * Lower-cases with Locale.ROOT, requires a full match, then rebuilds the parts in order. A
     * group that did not match is null and becomes all padding. A part longer than six characters,
     * which the lax pattern allows, is appended without padding, so the result would be longer
     * than usual.
     */
    private static String normalizeVersionNumber(String version, Pattern pattern) {
        if (version == null) {
            throw new IllegalArgumentException("Input does not look like version number: " + version);
        }
        String noMinusSign = version.toLowerCase(Locale.ROOT);
        Matcher matcher = pattern.matcher(noMinusSign);
        if (!matcher.matches()) {
            throw new IllegalArgumentException(
                    "Input does not look like version number: " + noMinusSign);
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < VERSION_NUMBER_PARTS; i++) {
            result.append(SEPARATOR_PER_POSITION.get(i));
            // Groups are 1-based, so position i reads group i + 1.
            padWith(result, matcher.group(i + 1), NORMALIZED_ZERO_COUNT,
                    PADDING_CHAR_PER_POSITION.get(i));
        }

        return result.toString();
    }

    /**
     * Compares two version numbers
     */
    public static boolean isGreaterThan(String versionNumber1, String versionNumber2) {
        String norm1 = normalizeVersionNumber(versionNumber1);
        String norm2 = normalizeVersionNumber(versionNumber2);
        return norm1.compareTo(norm2) > 0;
    }

    /**
     * Compares only the padded fourth parts, so earlier parts and the flavor are ignored.
     */
    public static boolean fourthComponentIsGreaterThan(String versionNumber1, String versionNumber2){
        String component1 = getFourthComponent(versionNumber1);
        String component2 = getFourthComponent(versionNumber2);

        return component1.compareTo(component2) > 0;
    }

    public static boolean fourthComponentIsGreaterThanOrEqual(String versionNumber1, String versionNumber2){
        String component1 = getFourthComponent(versionNumber1);
        String component2 = getFourthComponent(versionNumber2);

        return component1.compareTo(component2) >= 0;
    }

    /**
     * Always six characters, because a missing fourth part is normalized to "000000".
     */
    public static String getFourthComponent(String versionNumber){
        String normalizedVersion = normalizeVersionNumber(versionNumber);
        return normalizedVersion.substring(FOURTH_PART_START_INDEX,
                FOURTH_PART_START_INDEX + NORMALIZED_ZERO_COUNT);
    }

    public static boolean isGreaterThanOrEqual(String versionNumber1, String versionNumber2) {
        String norm1 = normalizeVersionNumber(versionNumber1);
        String norm2 = normalizeVersionNumber(versionNumber2);
        return norm1.compareTo(norm2) >= 0;
    }

    public static boolean isEqual(String versionNumber1, String versionNumber2) {
        String norm1 = normalizeVersionNumber(versionNumber1);
        String norm2 = normalizeVersionNumber(versionNumber2);
        return norm1.equals(norm2);
    }

    /**
     * Writes size minus length padding characters before the part; a null part produces padding
     * only.
     */
    static void padWith(StringBuilder sb, String part, int size, String padWithCharacter) {
        int partLength = part != null ? part.length() : 0;
        for (int i = 0; i < size - partLength; i++) {
            sb.append(padWithCharacter);
        }
        if (part != null) {
            sb.append(part);
        }
    }

    /**
     * Null, blank and "0" are rejected up front. Otherwise the stricter pattern decides, and a
     * failed match is turned from an exception into false.
     */
    public static boolean isVersionNumber(String value) {
        if (value == null) {
            return false;
        }
        value = value.trim();
        if (value.length() == 0 || value.equals("0")) {
            return false;
        }
        try {
            return normalizeVersionNumber(value, STRICTER_VERSION_NUMBER_PATTERN)
                    .compareTo(ZERO) >= 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
