package com.nornetec.arielle.util;

import com.google.common.base.Splitter;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WordUtils {

    /**
     * Splits before each whitespace character and between whitespace and a following alphanumeric.
     * Each resulting piece then begins with either whitespace or a word.
     */
    private static final String WORD_SEPARATOR_REGEX = "(?=[\\p{Space}])|((?<=\\p{Space})(?=\\p{Alnum}))";
    private static final Pattern WORD_SEPARATOR_PATTERN = Pattern.compile(WORD_SEPARATOR_REGEX);

    /**
     * It matches before upper case, i.e. "this is also A word, also BCDword, A, AaBb"
     * splits by the regexp to "this is also ", "A word, also ", "B", "C", "Dword, ", "A, ", "Aa", "Bb".
     */
    private static final String CAMEL_CASE_SEPARATOR_REGEX = "(?=\\p{javaUpperCase})";
    private static final Pattern CAMEL_CASE_SEPARATOR_PATTERN = Pattern.compile(
            CAMEL_CASE_SEPARATOR_REGEX);
    private static final Splitter CAMEL_CASE_SPLITTER =  Splitter.on(CAMEL_CASE_SEPARATOR_PATTERN);


    /**
     * Capitalizes the first character of a string and leaves the rest unchanged.
     */
    public static String capitalize(String str) {
        // Throws on null. An empty string is returned unchanged.
        if( str.length() == 0 )
            return str;

        String first = str.substring(0,1);
        String rest = str.substring(1);
        return first.toUpperCase(Locale.ROOT) + rest;
    }

    /**
     * Capitalizes all words of a string.
     *
     * Word separator is defined as a space character followed by a alphanumeric character.
     */
    public static String capitalizeWords(String string) {
        StringBuilder sb = new StringBuilder();
        int startPos = 0;

        Matcher m = WORD_SEPARATOR_PATTERN.matcher(string);

        while (m.find()) {
            // Each piece from startPos to the next split is capitalized. A piece that begins with
            // whitespace is left unchanged, because uppercasing a space has no effect.
            int nextPos = m.toMatchResult().start();
            sb.append(capitalize(string.substring(startPos, nextPos)));
            startPos = nextPos;
        }

        return sb.append(capitalize(string.substring(startPos, string.length()))).toString();
    }

    /**
     * Splits camelCaseNames to individual words (ie. setting name to setting description)
     *
     * Splits: "camelCase" to "camel Case"
     * 		   "numbersVerison2 / _A / 34" to "numbers Verison2 / _ A / 34"
     *
     * Does not split: "snake_cases", "hyphen-cases", "alluppercase"
     */
    public static String camelCaseToWords(String string) {
    		StringBuilder sb = new StringBuilder();
    		int counter = 0;
    		for (String s: CAMEL_CASE_SPLITTER.split(string)) {
    			if (counter > 0) {
    				sb.append(" ");
    			}
    			// Trimming removes spaces that already stood before an uppercase letter, so "a B"
    			// does not become "a  B".
    			sb.append(s.trim());
    			counter++;
    		}
    		return sb.toString();
    }

}
