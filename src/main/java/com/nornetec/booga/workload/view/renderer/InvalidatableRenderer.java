package com.nornetec.booga.workload.view.renderer;

/**
 * Interface for the workload rendering methods that have OpenGL context access.
 *
 */
public interface InvalidatableRenderer {
    /**
     * Perform pending event handling when OpenGL context is active.
     */
    void pumpPendingMessages(final boolean swapBuffers);

    /**
     * Sets this renderer to exit mode.
     */
    void quit();

    /**
     * Signals this renderer there is data to be polled by calling pumpPendingMessages()
     */
    void invalidate();
}
