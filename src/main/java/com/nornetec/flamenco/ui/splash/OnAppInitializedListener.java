/*
 * Interface with a single callback, invoked when app initialization has completed.
 */
package com.nornetec.flamenco.ui.splash;

/**
 * Told once BaseApplication has finished its full initialization and Flamenco is built. It is
 * called on the main thread.
 */
public interface OnAppInitializedListener {

    void onAppInitialized();
}
