/*
 * Resolves the base URL in order: the test property first, then the live property, then the
 * default. Caching is off (a time-to-live of 0) and strict JSON is on.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.types.ChopsEnvironment;

/**
 * The test content server, set by the system property {@value #TEST_BASE_URL_PROPERTY} and
 * otherwise the live one's address. Nothing is cached and JSON with unknown properties is
 * rejected.
 */
public class ChopsServiceConfigTest extends ChopsServiceConfigLive {

    public static final String TEST_BASE_URL_PROPERTY = "chops.test.baseUrl";

    public ChopsServiceConfigTest() {
        super(ChopsEnvironment.TEST,
              System.getProperty(TEST_BASE_URL_PROPERTY, System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)), 0, true);
    }
}
