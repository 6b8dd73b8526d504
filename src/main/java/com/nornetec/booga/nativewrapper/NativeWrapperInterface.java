/*
 * Contract between Java and a native benchmark workload: view setup, player creation, per-frame
 * drawing, timeline cueing and playback, audio control, result and error reporting, and the
 * directory lookups the native code needs.
 */
package com.nornetec.booga.nativewrapper;

public interface NativeWrapperInterface {

    void setViewNativeResolution(int width, int height);

    void createPlayer(String workloadPath);

    boolean drawFrame();

    float getCurrentFps();

    float getAverageFps();

    float getPlayerTime();

    boolean requestExit();

    boolean isBdpKey();

    void runUnitTests();

    void onIdle();

    void handleDrawEvent();

    void cue(float time);

    void play(boolean palyTest);

    boolean isWorkloadFinished();

    void quit();

    void invalidate();

    void pumpPendingMessages();

    void swapBuffers();

    String getResult();

    boolean tryFileLock();

    void tearDown();

    String getErrorMessage();

    void setErrorMessage(String message);

    String getDataRootDirectory();

    String getInternalFilesDirectory();

    void loadAudio(String file);

    void playAudio(boolean playTest);

    void seekAudio(int positionMs);

    /**
     * In the shown implementation this stores the value that getAverageFps later returns.
     */
    void setResult(float result);

    void setWorkloadEvent(String workloadEvent);
}
