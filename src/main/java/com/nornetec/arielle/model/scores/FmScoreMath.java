/*
 * Static numeric helpers take plain doubles, often as varargs, and wrap each result in an
 * FmTemporaryVariable. The element-wise transforms instead return an FmArrayVariable holding one
 * temporary per input. Scalar results mostly use 1 and 0 for true and false and NaN for empty
 * input, though some methods return 0 or -1 instead. Several aggregates share private helpers:
 * splitToSeries cuts the input at -1 markers for the per-series methods, and allEqualValues
 * short-circuits average, median and geomean. The staged physics scores all run through
 * arrayStagedPhysicsScore, and no state is kept between calls apart from a logger.
 */
package com.nornetec.arielle.model.scores;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FmScoreMath
{
    /**
     * Only geomean writes to this logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(FmScoreMath.class);

    /**
     * All members are static, so the private constructor stops instances from being created.
     */
    private FmScoreMath()
    {
    }

    /**
     * @deprecated Use threeStagePhysicsScore() instead.
     */
    @Deprecated
    public static FmVariable stagedPhysicsScore(double value1, double value2, double value3, double value1Weight, double value2Weight, double value3Weight, double value1MaxLimit, double value2MaxLimit)
    {
        return threeStagePhysicsScore(value1, value2, value3, value1Weight, value2Weight, value3Weight, value1MaxLimit, value2MaxLimit);
    }

    /**
     * bMaxLimit becomes maxLimitBeforeLast and cMaxLimit becomes lastMaxLimit of
     * arrayStagedPhysicsScore, so the limit for a is never used.
     */
    public static FmVariable threeStagePhysicsScore(double a, double b, double c, double aWeight, double bWeight, double cWeight, double bMaxLimit,
            double cMaxLimit)
    {
        final double[] values = {a, b, c};
        final double[] weights = {aWeight, bWeight, cWeight};
        return arrayStagedPhysicsScore(values, weights, bMaxLimit, cMaxLimit);
    }

    public static FmVariable fourStagePhysicsScore(double a, double b, double c, double d, double aWeight, double bWeight, double cWeight, double dWeight,
            double cMaxLimit, double dMaxLimit)
    {
        final double[] values = {a, b, c, d};
        final double[] weights = {aWeight, bWeight, cWeight, dWeight};
        return arrayStagedPhysicsScore(values, weights, cMaxLimit, dMaxLimit);
    }

    /**
     * Walks the stages in order, blending each weighted value with the weighted value of the stage
     * before. It stops at the first value below maxLimitBeforeLast or at the last stage. For
     * example, values {50,40,30}, weights {1,2,3} and limits 20 and 60 give 50, then
     * 50*0.25+80*0.75=72.5, then 80*0.5+90*0.5=85. weights must be at least as long as values, and
     * empty input yields 0.
     */
    public static FmVariable arrayStagedPhysicsScore(double[] values, double[] weights, double maxLimitBeforeLast, double lastMaxLimit)
    {
        double result = 0;
        double previousValue = 0;
        double previousValueWeighted = 0;

        for (int i = 0; i < values.length; i++) {
            final boolean isLast = i == values.length - 1;
            final boolean isFirst = i == 0;
            double value = values[i];
            final double weightedValue = weights[i] * value;
            // A NaN at any stage throws away whatever the earlier stages produced and yields 0.
            if (Double.isNaN(value)) {
                result = 0;
                break;
            }
            double weightModifier;
            // The first stage has no predecessor, so it counts fully at its own weight.
            if (isFirst) {
                weightModifier = 0;
            } else {
                // Once a stage is reached, the previous value is at least maxLimitBeforeLast. With
                // lastMaxLimit above maxLimitBeforeLast the modifier therefore stays in [0,1], and
                // it shrinks toward 0 as the previous value nears lastMaxLimit.
                weightModifier = Math.max(0, (lastMaxLimit - previousValue) / (lastMaxLimit - maxLimitBeforeLast));
            }
            result = previousValueWeighted * weightModifier + (1 - weightModifier) * weightedValue;

            // A value under maxLimitBeforeLast ends the walk, so later stages never contribute to
            // the result.
            boolean backModeOn = value < maxLimitBeforeLast;
            if (backModeOn || isLast) {
                break;
            } else {
                previousValue = value;
                previousValueWeighted = weightedValue;
            }
        }

        return new FmTemporaryVariable(result);
    }

    public static FmVariable slingShotPhysicsScore(double physicsScore, double physicsAverageFps, double stresstestFt, double sceneBFrames)
    {
        // The three constants are passed in the weight positions of threeStageScore, with 3.26 as
        // the weight of the second value, and sceneBFrames is the cap.
        final double weightA = 1.0;
        final double stabilityLimit = 3.26;
        final double weightB = 10.6;
        return threeStageScore(physicsScore, physicsAverageFps, stresstestFt, weightA, stabilityLimit, weightB, sceneBFrames);
    }

    public static FmVariable slingShotPhysicsScore(double physicsScore, double physicsAverageFps, double stresstestFt)
    {
        /*
         * score1: physics score, physics average fps, stresstest_FT
         */
        final double weightA = 1.0;
        final double stabilityLimit = 3.26;
        final double weightB = 10.6;
        // -999.90 is not positive, so threeStageScore applies no upper cap and only clamps
        // negatives to 0.
        return threeStageScore(physicsScore, physicsAverageFps, stresstestFt, weightA, stabilityLimit, weightB, -999.90);
    }

    public static FmVariable threeStageScore(double a, double b, double c, double aWeight, double bWeight, double cWeight)
    {
        return threeStageScore(a, b, c, aWeight, bWeight, cWeight, -999.90);
    }

    /**
     * Sums weight times value with negatives clamped to 0, and a positive lowerLimit also caps
     * each value from above. For example, values {5,2,-1} with weights {1,3.26,10.6} give
     * 5+6.52+0=11.52 with no cap, and 3+6.52+0=9.52 with lowerLimit 3.
     */
    public static FmVariable threeStageScore(double a, double b, double c, double aWeight, double bWeight, double cWeight, double lowerLimit)
    {
        double score = 0;
        double fullAverageLimitFalse = lowerLimit;
        double[] values = {a, b, c};
        double[] weights = {aWeight, bWeight, cWeight};

        int idx = 0;
        for (double f : values) {
            score = score
                    + (fullAverageLimitFalse > 0 ? weights[idx] * Math.max(0, Math.min(fullAverageLimitFalse, values[idx])) : weights[idx] * Math.max(0, values[idx]));
            idx = idx + 1;
        }
        return new FmTemporaryVariable(score);
    }

    /**
     * Element-wise reciprocal: 60 fps becomes about 0.0167, and 0 becomes Infinity under double
     * division.
     */
    public static FmVariable fpsToFt(double... values)
    {
        final ImmutableList.Builder<FmVariable> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < values.length; i++) {
            final double fps = values[i];
            final double ft = 1/fps;
            builder.add(new FmTemporaryVariable(ft));
        }
        return new FmArrayVariable(builder.build());
    }

    /**
     * The offset is added before taking the reciprocal, so ft 0.016 with offset 0.004 gives
     * 1/0.02=50.
     */
    public static FmVariable ftToFps(double forcedFtOffset, double... values)
    {
        final ImmutableList.Builder<FmVariable> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < values.length; i++) {
            final double ft = values[i];
            final double fps = 1/(ft + forcedFtOffset);
            builder.add(new FmTemporaryVariable(fps));
        }
        return new FmArrayVariable(builder.build());
    }

    public static FmVariable capValues(double min, double max, double... values)
    {
        final ImmutableList.Builder<FmVariable> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < values.length; i++) {
            final double value = values[i];
            // min is applied last, so if min exceeds max every element comes out as min.
            final double capped = Math.max(Math.min(value, max), min);
            builder.add(new FmTemporaryVariable(capped));
        }
        return new FmArrayVariable(builder.build());
    }

    public static FmVariable ceilValues(double... values)
    {
        final ImmutableList.Builder<FmVariable> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < values.length; i++) {
            final double value = values[i];
            builder.add(new FmTemporaryVariable(Math.ceil(value)));
        }
        return new FmArrayVariable(builder.build());
    }

    /**
     * Returns 0 as soon as some value is below x by more than 1e-05, so, as in isGreaterOrEqual,
     * values equal to x count. Empty input gives 0.
     */
    public static FmVariable areAllGreaterOrEqual(double x, double... values)
    {
        for (int i = 0; i < values.length; i++) {
            if (values[i] + 1e-05 < x) {
                return new FmTemporaryVariable(0);
            }
        }
        return new FmTemporaryVariable(values.length > 0 ? 1 : 0);
    }

    /**
     * Uses exact ==, unlike the 1e-05 tolerance of areAllGreaterOrEqual. A NaN x or element
     * therefore never matches and yields 0, and empty input also yields 0.
     */
    public static FmVariable areAllEqual(double x, double... values)
    {
        for (int i = 0; i < values.length; i++) {
            if (!(x == values[i])) {
                return new FmTemporaryVariable(0);
            }
        }
        return new FmTemporaryVariable(values.length > 0 ? 1 : 0);
    }

    // number of series separated by -1
    public static FmVariable countLoopPass(double... values)
    {
        // Traced through splitToSeries: {1,2,-1,3} gives 2, {1,-1} gives 1, {-1,2} gives 2 because
        // of a leading empty series, and empty input gives 1.
        List<List<Double>> series = splitToSeries(values, -1.0);
        return new FmTemporaryVariable(series.size());
    }

    /**
     * Accepts equal neighbours, so {3,3,1} gives 1. Comparisons with NaN are false, so a NaN never
     * causes a 0.
     */
    public static FmVariable areMonotonicDec(double... values)
    {
        if (values.length == 0) {
            return new FmTemporaryVariable(0);
        } else if (values.length == 1) {
            return new FmTemporaryVariable(1);
        } else {
            for (int i = 1; i < values.length; i++) {
                if (values[i] > values[i - 1]) {
                    return new FmTemporaryVariable(0);
                }
            }
            return new FmTemporaryVariable(1);
        }
    }

    /**
     * Mirror of areMonotonicDec: equal neighbours pass, and NaN never fails the check.
     */
    public static FmVariable areMonotonicInc(double... values)
    {
        if (values.length == 0) {
            return new FmTemporaryVariable(0);
        } else if (values.length == 1) {
            return new FmTemporaryVariable(1);
        } else {
            for (int i = 1; i < values.length; i++) {
                if (values[i] < values[i - 1]) {
                    return new FmTemporaryVariable(0);
                }
            }
            return new FmTemporaryVariable(1);
        }
    }

    public static FmVariable isGreaterOrEqual(double value, double anotherValue)
    {
        // The 1e-05 slack lets 0.999995 count as greater or equal to 1.
        return new FmTemporaryVariable(value + 1e-05 >= anotherValue ? 1 : 0);
    }

    public static FmVariable round(double value)
    {
        // Math.round rounds halves up, so -2.5 gives -2 and 2.5 gives 3, and the result is stored
        // as a long.
        return new FmTemporaryVariable(Math.round(value));
    }

    public static FmVariable floor(double value)
    {
        return new FmTemporaryVariable(Math.floor(value));
    }

    public static FmVariable ceil(double value)
    {
        return new FmTemporaryVariable(Math.ceil(value));
    }

    // one parameter min -> just return parameter
    public static FmVariable min(double... values)
    {
        // Empty input gives NaN. Math.min propagates NaN, so one NaN element makes the result NaN,
        // unlike minOf.
        if (values.length == 0) {
            return new FmTemporaryVariable(Double.NaN);
        } else {
            double ret = values[0];
            for (int i = 1; i < values.length; i++) {
                ret = Math.min(ret, values[i]);
            }
            return new FmTemporaryVariable(ret);
        }

    }

    public static FmVariable zeroIfNaN(double value)
    {
        return Double.isNaN(value) ? new FmTemporaryVariable(0) : new FmTemporaryVariable(value);
    }

    public static FmVariable max(double... values)
    {
        if (values.length == 0) {
            return new FmTemporaryVariable(Double.NaN);
        } else {
            double ret = values[0];
            for (int i = 1; i < values.length; i++) {
                ret = Math.max(ret, values[i]);
            }
            return new FmTemporaryVariable(ret);
        }
    }

    public static FmVariable interval(double a, double b)
    {
        return new FmTemporaryVariable(Math.abs(a - b));
    }


    /**
     * Counts every element, including NaN.
     */
    public static FmVariable count(double... values)
    {
        return new FmTemporaryVariable(values.length);
    }

    public static FmVariable countNotNaN(double... values)
    {

        int count = 0;
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                count++;
            }
        }

        return new FmTemporaryVariable(count);
    }

    /**
     * NaN < value is false, so NaN elements are never counted here either.
     */
    public static FmVariable countValuesUnder(double value, double... values)
    {
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] < value) {
                count++;
            }
        }

        return new FmTemporaryVariable(count);
    }

    public static FmVariable countValuesUnderNotNaN(double value, double... values)
    {
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            double currentElement = values[i];
            if (!Double.isNaN(currentElement) && currentElement < value) {
                count++;
            }
        }

        return new FmTemporaryVariable(count);
    }

    // compares against the last value, 20.0 if there are none
    public static FmVariable checkPassStressTest(double value, double limit, int expectedLoops, double... values)
    {
        // Only the final element of values matters. With values {18,19,20}, expectedLoops 20,
        // value 0.9 and limit 1 the result is 1. The int expectedLoops is widened and compared
        // exactly.
        double last = 20.0;
        for (int i = 0; i < values.length; i++) {
            last = values[i];
        }
        return new FmTemporaryVariable(value <= limit && expectedLoops == last ? 1 : 0);
    }

    // compares against the last value, 20.0 if there are none
    public static FmVariable stabilityValue(double score, int expectedLoops, double... physicsFt)
    {
        double last = 20.0;
        for (int i = 0; i < physicsFt.length; i++) {
            last = physicsFt[i];
        }
        // score passes through only when the last frame-time element exactly equals expectedLoops,
        // otherwise 0.
        if (expectedLoops == last) {
            return new FmTemporaryVariable(score);
        }
        return new FmTemporaryVariable(0);
    }

    // NaN values are ignored
    public static FmVariable maxOf(double... values)
    {
        // ret stays NaN until the first non-NaN value seeds it, so all-NaN or empty input yields
        // NaN.
        double ret = Double.NaN;
        for (double value : values) {
            if (!Double.isNaN(value)) {
                if (Double.isNaN(ret)) {
                    ret = value;
                } else {
                    ret = Math.max(ret, value);
                }
            }
        }
        return new FmTemporaryVariable(ret);
    }

    // NaN values are ignored
    public static FmVariable minOf(double... values)
    {
        double ret = Double.NaN;
        for (double value : values) {
            if (!Double.isNaN(value)) {
                if (Double.isNaN(ret)) {
                    ret = value;
                } else {
                    ret = Math.min(ret, value);
                }
            }
        }
        return new FmTemporaryVariable(ret);
    }

    /**
     * Empty input gives NaN rather than 0, and any NaN element makes the sum NaN.
     */
    public static FmVariable sum(double... values)
    {
        if (values.length == 0) {
            return new FmTemporaryVariable(Double.NaN);
        }

        double sum = 0.0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        return new FmTemporaryVariable(sum);
    }

    public static FmVariable reciprocalOrZero(double number)
    {
        // -0.0 == 0 is also true, so negative zero gives 0 as well.
        if (number == 0) {
            return new FmTemporaryVariable(0);
        }
        return new FmTemporaryVariable(1.0 / number);
    }

    /**
     * Computes exp of the mean of the natural logs, so {2,8} gives exp((ln2+ln8)/2)=4. Any zero
     * makes the log -Infinity and the result 0, and any negative value makes it NaN.
     */
    public static FmVariable geomean(double... values)
    {
        if (values.length == 0)
        {
            return new FmTemporaryVariable(Double.NaN);
        }

        if (values.length == 1 && values[0] >= 0) {
            return new FmTemporaryVariable(values[0]);
        }

        // Equal non-negative inputs return the first value itself, without the log and exp round
        // trip.
        if (allGreaterOrEqual(values, 0.0) && allEqualValues(values)) {
            return new FmTemporaryVariable(values[0]);
        } else {
            int size = values.length;
            double logSum = 0.0;
            for (double d : values) {
                logSum += Math.log(d);
            }
            final double result = Math.exp(logSum / size);
            // Logs at info level on every call that reaches the general case.
            logger.info("geomean over {} is {}", values, result);
            return new FmTemporaryVariable(result);
        }
    }

    //    x[end]=0.0 or NaN -> geomean without that
    public static FmVariable geomean_ignoreLastElementsIfZero(double... values)
    {
        // At most one trailing element is dropped, so {4,9,0} gives geomean {4,9}=6, while {4,0,0}
        // keeps a zero and gives 0. Empty input stays empty and gives NaN.
        int newLength = values.length;
        if (newLength > 0 && (values[newLength - 1] == 0 || Double.isNaN(values[newLength - 1]))) {
            newLength--;
        }
        double[] newValues = new double[newLength];
        for (int i = 0; i < newLength; i++) {
            newValues[i] = values[i];
        }
        return geomean(newValues);
    }

    public static FmVariable average(double... values)
    {
        if (values.length == 0) {
            return new FmTemporaryVariable(Double.NaN);
        }
        // The shortcut returns values[0] whenever no element differs from it by more than 1e-06.
        // NaN differences are never greater, so {5,NaN} returns 5 while {NaN,5} returns NaN.
        if (allEqualValues(values)) {
            return new FmTemporaryVariable(values[0]);
        }
        double sum = 0;
        double count = 0;
        for (double val : values) {
            // NaN and infinite elements are left out of both the sum and the count. If every
            // element is left out, the result is NaN.
            if (!Double.isNaN(val) && !Double.isInfinite(val)) {
                sum += val;
                count++;
            }
        }
        if (count == 0) {
            return new FmTemporaryVariable(Double.NaN);
        } else {
            return new FmTemporaryVariable(sum / count);
        }
    }

    /**
     * Even sizes average the two middle elements of the sorted copy, so {7,1,5,3} sorts to
     * {1,3,5,7} and gives (3+5)/2=4. Odd sizes take the single middle element.
     */
    public static FmVariable median(double... values)
    {
        if (values.length == 0) {
            return new FmTemporaryVariable(Double.NaN);
        }
        if (allEqualValues(values)) {
            return new FmTemporaryVariable(values[0]);
        }
        List<Double> sortedValues = convertToListAndSort(values);
        int size = sortedValues.size();
        int size2 = (int) ((double) size / 2);

        double med;
        if (size % 2 == 0) {
            med = (sortedValues.get(size2 - 1) + sortedValues.get(size2)) / 2f;
        } else {
            med = sortedValues.get(size2);
        }
        return new FmTemporaryVariable(med);
    }

    /**
     * Picks the sorted element at index floor(size*percentile/100), so 25 over 10 values gives
     * index 2, the third smallest. Below 100 the index stays under size, and the ends are handled
     * explicitly.
     */
    public static FmVariable takeNthWithPercent(double percentile, double... array)
    {
        if (array.length == 0) {
            return new FmTemporaryVariable(Double.NaN);
        }

        List<Double> sortedValues = convertToListAndSort(array);

        if (percentile <= 0.0) {
            return new FmTemporaryVariable(sortedValues.get(0));
        } else if (percentile >= 100.0) {
            return new FmTemporaryVariable(sortedValues.get(sortedValues.size() - 1));
        } else {
            double res = sortedValues.get((int) (sortedValues.size() * percentile / 100.0));
            return new FmTemporaryVariable(res);
        }
    }

    /**
     * Sample standard deviation dividing by n-1: {2,4,4,4,5,5,7,9} has mean 5 and squared
     * deviations summing to 32, giving sqrt(32/7)≈2.14. The mean comes from average, which skips
     * NaN and infinite values, but the deviation loop does not.
     */
    public static FmVariable standardDeviation(double... values)
    {
        if (values.length <= 1) // Standard Deviation is not defined for a single element
        {
            return new FmTemporaryVariable(Double.NaN);

        } else {
            double avg = average(values).doubleValue();
            double deltaSquaredSum = 0;
            for (double val : values) {
                double delta = (val - avg);
                deltaSquaredSum += Math.pow(delta, 2);
            }
            double deltaSquaredDivided = deltaSquaredSum / (values.length - 1);
            double std = Math.sqrt(deltaSquaredDivided);
            return new FmTemporaryVariable(std);
        }
    }

    /**
     * Returns a new mutable ArrayList of boxed values. Double ordering places NaN after every
     * number.
     */
    public static List<Double> convertToListAndSort(double... array)
    {
        List<Double> sortedValues = new ArrayList<>();

        for (double d : array) {
            sortedValues.add(d);
        }

        Collections.sort(sortedValues);
        return sortedValues;
    }

    /**
     * Mean absolute deviation from expected: 10 against {8,13} gives (2+3)/2=2.5. Null or empty
     * input gives 0.
     */
    public static FmVariable absoluteError(double expected, double... measured)
    {
        if (measured == null || measured.length < 1) {
            return new FmTemporaryVariable(0);
        }

        double sumError = 0.0;

        int valueCount = measured.length;

        for (double m : measured) {
            sumError += Math.abs(m - expected);
        }

        return new FmTemporaryVariable(sumError / valueCount);
    }

    /**
     * testScore survives only if every value is non-zero and not NaN. Null or empty values give 0.
     */
    public static FmVariable zeroIfAnyZero(double testScore, double... values)
    {
        if (values == null || values.length < 1) {
            return new FmTemporaryVariable(0);
        }

        for (double d : values) {
            if (d == 0) {
                return new FmTemporaryVariable(0);
            }
            if (Double.isNaN(d)) {
                return new FmTemporaryVariable(0);
            }
        }
        return new FmTemporaryVariable(testScore);
    }

    public static FmVariable averageZero(double... values)
    {
        FmVariable avgVar = average(values);
        // If the average is NaN, return zero instead.
        if (Double.isNaN(avgVar.doubleValue())) {
            return new FmTemporaryVariable(0);
        }
        return avgVar;
    }

    public static FmVariable fpsPassLevel(double actualFps, double minPassFps, double optimalFps, double placeholder)
    {
        // optimalFps is checked first, so a value at or above it returns 2 even if minPassFps is
        // higher. NaN fails both checks and gives 0.
        if (actualFps >= optimalFps) {
            return new FmTemporaryVariable(2);
        } else if (actualFps >= minPassFps) {
            return new FmTemporaryVariable(1);
        } else {
            return new FmTemporaryVariable(0);
        }
    }

    public static FmVariable remove_last_element(double... values)
    {
        ImmutableList.Builder<FmVariable> builder = new ImmutableList.Builder<>();
        // The loop bound is length-1, so one or zero elements give an empty array.
        for (int i = 0; i < values.length - 1; i++) {
            builder.add(new FmTemporaryVariable(values[i]));
        }
        return new FmArrayVariable(builder.build());
    }

    /**
     * Averages each non-empty -1-separated series and compares those averages with the mean of all
     * values pooled. For {1,3,-1,5} the series averages are 2 and 5, the pooled mean is 9/3=3, and
     * the result is sqrt((2-3)^2+(5-3)^2)=sqrt(5)≈2.24. The squared differences are summed and not
     * divided.
     */
    public static FmVariable varOfAvg(double... values)
    {
        List<List<Double>> series = splitToSeries(values, -1);
        // List to average for each series
        ImmutableList.Builder<Double> toAverageBuilder = ImmutableList.builder();

        // result in NaN if no values
        double n = 0;
        double sum = 0;
        double mean = 0;
        double result = 0;

        for (List<Double> serieOfValues : series) {
            if (!serieOfValues.isEmpty()) {
                double rowSum = 0;
                for (Double a : serieOfValues) {
                    rowSum += a;
                }
                n += serieOfValues.size();

                sum += rowSum;

                // average of this series
                double rowAvg = rowSum / serieOfValues.size();
                toAverageBuilder.add(rowAvg);
            }
        }

        // With no values n is 0, so this is 0/0=NaN, and the next line also makes result NaN.
        mean = sum / n;

        result = (n != 0) ? 0 : Double.NaN;

        //calculate deviation with avg of each track.
        for (double avgRow : toAverageBuilder.build()) {
            double tmp = avgRow - mean;
            result += tmp * tmp;
        }

        return new FmTemporaryVariable(Math.sqrt(result));
    }

    /**
     * Returns the smallest series average, so {1,3,-1,5} gives 2. Empty series are skipped, and
     * NaN means no series had values.
     */
    public static FmVariable minOfAvg(double... values)
    {
        List<List<Double>> series = splitToSeries(values, -1);

        double min = Double.NaN;

        for (List<Double> serieOfValues : series) {
            if (!serieOfValues.isEmpty()) {
                double rowSum = 0;
                for (Double a : serieOfValues) {
                    rowSum += a;
                }
                int n = serieOfValues.size();
                double average = rowSum / n;
                if (average < min || Double.isNaN(min)) {
                    min = average;
                }
            }
        }

        return new FmTemporaryVariable(min);
    }

    /**
     * Returns the largest series average, so {1,3,-1,5} gives 5, and NaN means no series had
     * values.
     */
    public static FmVariable maxOfAvg(double... values)
    {
        List<List<Double>> series = splitToSeries(values, -1);

        double max = Double.NaN;

        for (List<Double> serieOfValues : series) {
            if (!serieOfValues.isEmpty()) {
                double rowSum = 0;
                for (Double a : serieOfValues) {
                    rowSum += a;
                }
                int n = serieOfValues.size();
                double average = rowSum / n;
                if (average > max || Double.isNaN(max)) {
                    max = average;
                }
            }
        }

        return new FmTemporaryVariable(max);
    }

    /**
     * Each value equal to operator closes the current series, and the builder is nulled so a
     * trailing separator adds no empty series. A leading separator does add an empty series, and
     * empty input yields one empty series. NaN never equals the separator.
     */
    private static List<List<Double>> splitToSeries(double[] values, double operator)
    {
        ImmutableList.Builder<List<Double>> seriesBuilder = ImmutableList.builder();
        ImmutableList.Builder<Double> serieOfValuesBuilder = ImmutableList.builder();

        for (double value : values) {
            if (value == operator) {
                seriesBuilder.add(serieOfValuesBuilder.build());
                serieOfValuesBuilder = null;
            } else {
                if (serieOfValuesBuilder == null) {
                    serieOfValuesBuilder = ImmutableList.builder();
                }
                serieOfValuesBuilder.add(value);
            }
        }
        if (serieOfValuesBuilder != null) {
            seriesBuilder.add(serieOfValuesBuilder.build());
        }

        return seriesBuilder.build();
    }

    /**
     * Empty input gives 1, because allGreater finds nothing at or below 0.
     */
    public static FmVariable and(double... values)
    {
        if (allGreater(values, 0)) {
            return new FmTemporaryVariable(1);
        } else {
            return new FmTemporaryVariable(0);
        }
    }

    /**
     * Empty input gives 0, because anyGreater finds nothing above 0.
     */
    public static FmVariable or(double... values)
    {
        if (anyGreater(values, 0)) {
            return new FmTemporaryVariable(1);
        } else {
            return new FmTemporaryVariable(0);
        }
    }

    public static FmVariable estimateBatteryLife(double[] batteryUsageTicks, double[] batteryUsagePercentage)
    {
        // Battery life ==
        // 100 /
        // [percentage of battery drained in x seconds/minutes/hours] *
        // [total seconds/minutes/hours]

        if (batteryUsageTicks.length == 0 || batteryUsagePercentage.length == 0 || batteryUsageTicks.length != batteryUsagePercentage.length) {
            return new FmTemporaryVariable(-1);
        }

        // Only the first and last samples are used. Ticks {0,30} with percentages {100,85} give
        // drain 15 and 100/15*30=200.
        double poweredMinutes = batteryUsageTicks[batteryUsageTicks.length - 1] - batteryUsageTicks[0];

        double percentageDrain = batteryUsagePercentage[0] - batteryUsagePercentage[batteryUsagePercentage.length - 1];

        if (percentageDrain == 0 || poweredMinutes == 0) {
            return new FmTemporaryVariable(-1);
        }

        double batteryLife = 100 / percentageDrain * poweredMinutes;

        return new FmTemporaryVariable(Math.round(batteryLife));
    }

    public static FmVariable accuracyEstimateBatteryLife(double[] batteryUsageTicks, double[] batteryUsagePercentage)
    {
        if (batteryUsageTicks.length == 0 || batteryUsagePercentage.length == 0 || batteryUsageTicks.length != batteryUsagePercentage.length) {
            return new FmTemporaryVariable(-1);
        }

        double poweredMinutes = batteryUsageTicks[batteryUsageTicks.length - 1] - batteryUsageTicks[0];

        double percentageDrain = batteryUsagePercentage[0] - batteryUsagePercentage[batteryUsagePercentage.length - 1];

        if (percentageDrain == 0 || poweredMinutes == 0) {
            return new FmTemporaryVariable(-1);
        }

        // NOTE: This is different from estimateBatteryLife()
        double batteryLife = (percentageDrain + 10) / 20;

        return new FmTemporaryVariable(Math.round(batteryLife));
    }

    /**
     * Elements are compared with the first one within 1e-06, so empty and single-element arrays
     * count as all equal.
     */
    private static boolean allEqualValues(double[] values)
    {
        // TODO: current implementation does not check whether all values are numbers or just NaN
        for (int i = 1; i < values.length; i++) {
            if (Math.abs(values[i] - values[0]) > 1e-06) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty arrays return true.
     */
    private static boolean allGreaterOrEqual(double[] values, double bound)
    {
        // TODO: current implementation does not check whether all values are numbers or just NaN
        for (int i = 0; i < values.length; i++) {
            if (values[i] < bound) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty arrays return true, which is why and() of nothing is 1.
     */
    private static boolean allGreater(double[] values, double bound)
    {
        // TODO: current implementation does not check whether all values are numbers or just NaN
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= bound) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyGreater(double[] values, double bound)
    {
        // TODO: current implementation does not check whether all values are numbers or just NaN
        for (int i = 0; i < values.length; i++) {
            if (values[i] > bound) {
                return true;
            }
        }
        return false;
    }
}
