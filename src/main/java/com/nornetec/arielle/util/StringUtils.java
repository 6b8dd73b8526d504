package com.nornetec.arielle.util;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some useful string utilities
 */
public final class StringUtils {

	/**
	 * A quick utility function for working with collections that may be null.
	 *
	 * @return the size of the collection, or "null" if it is null.
	 */
	public static <T> String countOrNull(Collection<T> in) {
		if (in == null) {
			return "null";
		}
		return String.valueOf(in.size());
	}

	/**
	 * A quick utility function for working with strings that may be null.
	 *
	 * @return "null" if input is null, input.toString() otherwise
	 */
	public static String nullOrToString(Object in) {
		if (in == null) {
			return "null";
		}
		return in.toString();
	}


	/**
	 *
	 * @returns true if the string is non null and non empty.
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 *
	 * @returns true if the string is empty or null.
	 */
	public static boolean isEmptyOrNull(CharSequence str) {
		return str == null || str.length() == 0;
	}


	/**
	 * Join an array of strings with delim into a string
	 */
	public static String join(String delim, String parts[]) {
		return join(delim, parts, 0);
	}

	/**
	 * Throws if parts is null, because Arrays.asList needs an array.
	 */
	public static String join(String delim, String parts[], int start) {
	    return join(delim, Arrays.asList(parts), start);
	}

    public static String join(String delim, String parts[], int start, int count) {
        return join(delim, Arrays.asList(parts), start, count);
    }

	public static String join(String delim, List<String> parts) {
		return join(delim, parts, 0);
	}

	public static String join(String delim, List<String> parts, int start) {
	    // For example, 4 parts with start 1 joins elements 1 to 3.
	    return join(delim, parts, start, parts.size() - start);
	}

    /**
     * When start is at or past the end, the result is an empty string. A count larger than the
     * parts remaining after start makes parts.get throw.
     */
    public static String join(String delim, List<String> parts, int start, int count) {
        StringBuilder sb = new StringBuilder();
        if (parts.size() > start) {
            sb.append(parts.get(start));
            for (int i=start + 1; i < start + count; i++) {
                sb.append(delim);
                sb.append(parts.get(i));
            }
        }
        return sb.toString();
    }

    public static String singleLine(String in) {
        if (in == null) {
            return "";
        }
        // Each control character becomes a backslash plus a letter. The doubled escapes are needed
        // because replaceAll treats a backslash in the replacement specially.
        return in.replaceAll("\t", "\\\\t").replaceAll("\n", "\\\\n").replaceAll("\r", "\\\\r")
                .replaceAll("\f", "\\\\f").replaceAll("\b", "\\\\b");
    }

    public static String capitalizeSentences(String in) {
        if( in == null || in.isEmpty() ) {
            return in;
        }

        StringBuilder builder = new StringBuilder(in);
        boolean newSentence = true;

        // Only '.' starts a new sentence. Whitespace after it is skipped, and the next
        // non-whitespace character is uppercased.
        for( int i = 0; i < builder.length(); ++i ) {
            // Assuming that the only sentence ending character
            // we is a point. Well, formally it's not the end
            // but this is better than nothing.
            if( builder.charAt(i) == '.') {
                newSentence = true;
            } else {
                if( newSentence && !Character.isWhitespace(builder.charAt(i))) {
                    builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
                    newSentence = false;
                }
            }
        }

        return builder.toString();
    }

    

    /**
     * For example, "aa-bb-cc-dd-ee-ff-gg" becomes "aa-bb-cc-**-**-**-gg": the middle group and its
     * dashes are masked, and the length is kept.
     */
    public static String scrambleLicenseKey(String key) {
    	String scrambleKeyRegex = "(.{2,8}-.{2,8}-)(.{2,8}-)?(.{2,8}-.{2,8}-.{2,8})-.{2,8}";
    	Pattern pattern = Pattern.compile(scrambleKeyRegex);
    	Matcher matcher = pattern.matcher(key);

    	// If anything fails, the key is returned unmasked.
    	try {
	    	if (matcher.find()) {
	            int start = matcher.start(3);
	            int end = matcher.end(3);

	            String mask = Strings.repeat("*", end-start);
	            key = new StringBuilder(key).replace(start, end, mask).toString();
	    	}
        } catch(Exception ex) {
	    	// Don't do anything, just return the original value
        }

        return key;
    }

}
