/*
 * Two callbacks reporting that connectivity was gained or lost.
 */
package com.nornetec.flamenco.controller.network;

public interface NetworkStateListener {
    void onNetworkAvailable();
    void onNetworkUnavailable();
}
