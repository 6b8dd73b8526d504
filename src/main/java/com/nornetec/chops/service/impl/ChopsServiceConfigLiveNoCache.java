/*
 * Keeps the live base URL but uses the LIVE_NO_CACHE environment, a cache time-to-live of 0 and
 * lenient JSON.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.types.ChopsEnvironment;

/**
 * The live content server with data that may not be cached.
 */
public class ChopsServiceConfigLiveNoCache extends ChopsServiceConfigLive {

    public ChopsServiceConfigLiveNoCache() {
        super(ChopsEnvironment.LIVE_NO_CACHE, System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL), 0, false);
    }
}
