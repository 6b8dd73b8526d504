/*
 * Static float and double helpers that pick the operand with the smaller or larger magnitude,
 * clamp a value into a range and round to one, two or three decimal places.
 */
package com.nornetec.flamenco.util;

public class Math2
{

    public static float minAbs(float a, float b)
    {
        // On equal magnitudes lessAbs is false, so b wins: minAbs(-2, 2) gives 2.
        return lessAbs(a, b) ? a : b;
    }

    public static double minAbs(double a, double b)
    {
        return lessAbs(a, b) ? a : b;
    }

    public static float maxAbs(float a, float b)
    {
        // On a tie a is kept: maxAbs(-2, 2) gives -2.
        return lessAbs(a, b) ? b : a;
    }

    public static double maxAbs(double a, double b)
    {
        return lessAbs(a, b) ? b : a;
    }

    private static boolean lessAbs(float a, float b)
    {
        return Math.abs(a) < Math.abs(b);
    }

    private static boolean lessAbs(double a, double b)
    {
        return Math.abs(a) < Math.abs(b);
    }

    public static int clipRange(int input, int min, int max)
    {
        // Swapped bounds are reordered, so clipRange(15, 10, 0) clamps to 0..10 and gives 10.
        if(min > max)
        {
            return clipRange(input, max, min);
        }

        return Math.min(Math.max(input, min), max);
    }

    public static float clipRange(float input, float min, float max)
    {
        if(min > max)
        {
            return clipRange(input, max, min);
        }

        return Math.min(Math.max(input, min), max);
    }

    public static float round10(double d)
    {
        // Rounding runs in float precision: 1.26 becomes 12.6, rounds to 13, then divides back to
        // 1.3.
        return Math.round((float) d * 10.0f) / 10.0f;
    }

    public static float round100(double d)
    {
        return Math.round((float) d * 100.0f) / 100.0f;
    }

    public static float round1000(double d)
    {
        return Math.round((float) d * 1000.0f) / 1000.0f;
    }
}
