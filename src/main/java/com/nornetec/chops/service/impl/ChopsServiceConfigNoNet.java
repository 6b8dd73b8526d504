/*
 * Keeps the live base URL so that URLs can still be built. Under NO_NET, the chunk and manifest
 * fetchers throw before any connection is opened.
 */
package com.nornetec.chops.service.impl;

import com.nornetec.chops.types.ChopsEnvironment;

/**
 * No network use: the fetchers of this environment refuse to connect, so only sideloaded content
 * can be found.
 */
public class ChopsServiceConfigNoNet extends ChopsServiceConfigLive {

    public ChopsServiceConfigNoNet() {
        super(ChopsEnvironment.NO_NET, System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL), 0, false);
    }
}
