/*
 * Converts raw values to display scale by multiplying and then dividing by per-constant factors.
 * Both constants use a 1024-based divisor.
 */
package com.nornetec.arielle.model.types.internal;

public enum Scaling {
    BYTES_TO_MBS(1024 * 1024, 1),
    BYTES_TO_KBS(1024, 1);

    private final long divideToPresentation;
    private final long multiplyToPresentation;

    Scaling(long divideToPresentation, long multiplyToPresentation) {
        this.divideToPresentation = divideToPresentation;
        this.multiplyToPresentation = multiplyToPresentation;
    }

    public double scaleForUi(double value) {
        // value is a double, so the arithmetic is floating point: BYTES_TO_KBS turns 2048 into
        // 2.0, and 1536 into 1.5.
        return value * this.multiplyToPresentation / divideToPresentation;
    }
}
