/*
 * Maps each ChopsEnvironment value to a newly built service config; the instance method only
 * delegates to the static one, so both give the same result.
 */
package com.nornetec.chops.util;

import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.service.impl.ChopsServiceConfigLive;
import com.nornetec.chops.service.impl.ChopsServiceConfigLiveNoCache;
import com.nornetec.chops.service.impl.ChopsServiceConfigNoNet;
import com.nornetec.chops.service.impl.ChopsServiceConfigTest;
import com.nornetec.chops.types.ChopsEnvironment;

public class ChopsServiceConfigFactory {

    public ChopsServiceConfig makeChopsServiceConfig(ChopsEnvironment env) {
        return getChopsServiceConfig(env);
    }

    public static ChopsServiceConfig getChopsServiceConfig(ChopsEnvironment env) {
        // DEV and TEST both get a test config, and every call builds a fresh object. A null env
        // throws NullPointerException at the switch, and default covers any enum constant not
        // listed here.
        switch(env) {
            case LIVE:
                return new ChopsServiceConfigLive();

            case LIVE_NO_CACHE:
                return new ChopsServiceConfigLiveNoCache();

            case DEV:
                return new ChopsServiceConfigTest();

            case TEST:
                return new ChopsServiceConfigTest();

            case NO_NET:
                return new ChopsServiceConfigNoNet();

            default:
                throw new IllegalArgumentException("Unknown environment " + env);
        }
    }

}
