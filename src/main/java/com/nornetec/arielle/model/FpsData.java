/*
 * Immutable frame-rate sample holding an fps value, a scene time and a bdpLogged flag; the
 * no-argument form is all zeros and false.
 */
package com.nornetec.arielle.model;

public class FpsData {

    private final boolean bdpLogged;
    private final float sceneTime;
    private final float fps;

    public FpsData() {
        this(false, 0.0f, 0.0f);
    }

    public FpsData(boolean bdpLogged, float sceneTime, float fps) {
        this.bdpLogged = bdpLogged;
        this.sceneTime = sceneTime;
        this.fps = fps;
    }

    public boolean isBdpLogged() {
        return bdpLogged;
    }

    public float getFps() {
        return fps;
    }

    public float getSceneTime() {
        return sceneTime;
    }

    @Override
    public String toString() {
        // The bdpLogged flag is left out of the text.
        return "FpsData [fps=" + fps + ", sceneTime=" + sceneTime + "]";
    }

}
