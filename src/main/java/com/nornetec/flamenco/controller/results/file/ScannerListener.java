/*
 * Callback interface with one method, called when a scan has finished.
 */
package com.nornetec.flamenco.controller.results.file;

public interface ScannerListener {

    public void scanningFinished();
}
