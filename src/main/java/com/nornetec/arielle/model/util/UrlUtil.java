/*
 * Resolves a string against a base URL with java.net.URL rules and rethrows MalformedURLException
 * unchecked, naming both inputs.
 */
package com.nornetec.arielle.model.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {
    public static URL catenate(final URL baseUrl, final String addition) {
        try {
            return new URL(baseUrl, addition);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Catenating " + baseUrl + " and " + addition, e);
        }
    }
}
