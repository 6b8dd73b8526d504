/*
 * Computes the graphics, physics and overall scores for a DM_ANDROID benchmark run once, in the
 * constructor, and stores them in an immutable map keyed by result type. The constructor reads the
 * preset of the run's first explicit benchmark test, fetches the three raw workload results for
 * that preset, scales and combines them, and records each score through addResult. Cancelled runs
 * and custom test types get placeholder entries with DISABLED status and a score of 0 instead. The
 * getters only look up that prebuilt map, so the contents are fixed after construction.
 */
package com.nornetec.arielle.scoreformula.impl;

import com.nornetec.arielle.model.ArielleConstants;
import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.scoreformula.ScoreFormula;
import com.google.common.collect.ImmutableMap;

final public class DmAndroidScoreFormula implements ScoreFormula {
    /**
     * Weights for the weighted harmonic mean that forms the overall score; only their ratio
     * matters, because their sum is divided back out of the result.
     */
    public static final float PHYSICS_SCORE_WEIGHT = 0.2f;
    public static final float GRAPHICS_SCORE_WEIGHT = 0.7f;
    /**
     * Multipliers applied to the raw physics result and to the harmonic mean of the two graphics
     * results before rounding.
     */
    public static final float PHYSICS_SCORE_SCALING_CONSTANT = 315.0f;
    public static final float GRAPHICS_SCORE_SCALING_CONSTANT = 230.0f;

    /**
     * Filled once by the constructor; it stays empty when the product is not DM_ANDROID and the
     * run was neither cancelled nor custom.
     */
    private final ImmutableMap<ResultType, BenchmarkResult> results;
    /**
     * Kept so that getResult can map a base type to the concrete result type that addResult used
     * as the map key.
     */
    private final TestAndPresetType testAndPresetType;

    public DmAndroidScoreFormula(BenchmarkRunState state) {
        ImmutableMap.Builder<ResultType, BenchmarkResult> builder = new ImmutableMap.Builder<ResultType, BenchmarkResult>();
        float graphicsTest1RawScore, graphicsTest2RawScore, physicsTestRawScore;
        int physicsScore, graphicsScore, iceStormScore;
        // Taken from the first explicit benchmark test; its preset decides which workloads are
        // read, and its result types become the map keys.
        testAndPresetType = state.findFirstExplicitBenchmarkTestInfoitem().getTestAndPresetType();
        // Cancellation is checked before the custom check, so a cancelled run always gets
        // placeholder results whatever its test type.
        if (state.benchmarkWasCancelled()) {
            addEmptyResults(testAndPresetType, builder);
        } else {
            // If not completed or cancelled, valid test cannot have custom TestAndPresetType
            if (testAndPresetType.isCustom()) {
                addEmptyResults(testAndPresetType, builder);
            } else {
                // Any other product adds nothing, so the map stays empty and getResult returns
                // null for every type.
                if (state.getProduct() == Product.DM_ANDROID) {
                    switch (testAndPresetType.getPreset()) {
                        case PERFORMANCE:
                            graphicsTest1RawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_GT1_PERFORMANCE,
                                    WorkloadType.ICE_STORM_GT1_PERFORMANCE);
                            graphicsTest2RawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_GT2_PERFORMANCE,
                                    WorkloadType.ICE_STORM_GT2_PERFORMANCE);
                            physicsTestRawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_PHYSICS_PERFORMANCE,
                                    WorkloadType.ICE_STORM_PHYSICS_PERFORMANCE);
                            break;
                        case EXTREME:
                            graphicsTest1RawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_GT1_EXTREME,
                                    WorkloadType.ICE_STORM_GT1_EXTREME);
                            graphicsTest2RawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_GT2_EXTREME,
                                    WorkloadType.ICE_STORM_GT2_EXTREME);
                            physicsTestRawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_PHYSICS_EXTREME,
                                    WorkloadType.ICE_STORM_PHYSICS_EXTREME);
                            break;
                        case UNLIMITED:
                            graphicsTest1RawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_GT1_UNLIMITED,
                                    WorkloadType.ICE_STORM_GT1_UNLIMITED);
                            graphicsTest2RawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_GT2_UNLIMITED,
                                    WorkloadType.ICE_STORM_GT2_UNLIMITED);
                            physicsTestRawScore = getScore(state, WorkloadSetTypeEnum.ICE_STORM_PHYSICS_UNLIMITED,
                                    WorkloadType.ICE_STORM_PHYSICS_UNLIMITED);
                            break;
                        // Presets other than the three listed abort construction with a
                        // RuntimeException.
                        default:
                            throw new RuntimeException("Something went wrong with result parsing!");
                    }
                    // Graphics combines the two tests by harmonic mean and then scales it: raw 100
                    // and 50 give 2 / (0.01 + 0.02) ≈ 66.67, and times 230 that is about 15333. A
                    // raw score of 0.0 makes its reciprocal infinite, which drives the mean and
                    // the graphics score to 0.
                    graphicsScore = Math.round(((2.0f / ((1.0f / graphicsTest1RawScore) + (1.0f / graphicsTest2RawScore))) *
                            GRAPHICS_SCORE_SCALING_CONSTANT));
                    // Physics is the raw result scaled linearly, e.g. raw 40 times 315 gives
                    // 12600.
                    physicsScore = Math.round(physicsTestRawScore * PHYSICS_SCORE_SCALING_CONSTANT);
                    // Overall is the weighted harmonic mean of the two rounded scores: with 15333
                    // and 12600 it is 0.9 / (0.7/15333 + 0.2/12600) ≈ 14628. The weights are
                    // floats, so a zero int score divides to infinity rather than throwing, and
                    // the overall score then rounds to 0.
                    iceStormScore = Math.round((GRAPHICS_SCORE_WEIGHT + PHYSICS_SCORE_WEIGHT) /
                            ((GRAPHICS_SCORE_WEIGHT / graphicsScore) + (PHYSICS_SCORE_WEIGHT / physicsScore)));
                    addResult(testAndPresetType, builder, ResultBaseType.GRAPHICS_SCORE, Status.OK,
                            graphicsScore);
                    addResult(testAndPresetType, builder, ResultBaseType.PHYSICS_SCORE, Status.OK,
                            physicsScore);
                    addResult(testAndPresetType, builder, ResultBaseType.DM_SCORE, Status.OK, iceStormScore);
                }
            }
        }
        // Guava's build rejects duplicate keys, so each result type may be added at most once.
        results = builder.build();
    }

    /**
     * Returns the primary float value of the first result for the given workload, floored at
     * 0.00001 so a zero or negative value cannot become a zero divisor; any exception during the
     * lookup leaves 0.0, which bypasses that floor.
     */
    private float getScore(BenchmarkRunState state, WorkloadSetTypeEnum workloadSetType,
            WorkloadType workloadType) {
        float result = 0.0f;
        try {
            result = Math.max(
                    0.00001f,
                    state.getFirstWorkloadResult(workloadSetType, workloadType).getPrimaryResultItem().getFloatValue());
        } catch (Exception e) {
            // A missing workload result leaves the score at 0.0
        }
        return result;
    }

    /**
     * Writes DISABLED entries with score 0 for graphics and overall, and for physics only when the
     * preset is not UNLIMITED, so an UNLIMITED placeholder map holds two entries rather than
     * three.
     */
    private void addEmptyResults(TestAndPresetType testAndPresetType,
            ImmutableMap.Builder<ResultType, BenchmarkResult> builder) {
        addResult(testAndPresetType,
                builder,
                ResultBaseType.GRAPHICS_SCORE,
                Status.DISABLED,
                0);
        if (testAndPresetType.getPreset() != Preset.UNLIMITED) {
            addResult(testAndPresetType,
                    builder,
                    ResultBaseType.PHYSICS_SCORE,
                    Status.DISABLED,
                    0);
        }
        addResult(testAndPresetType,
                builder,
                ResultBaseType.DM_SCORE,
                Status.DISABLED,
                0);
    }

    /**
     * Resolves the concrete result type for this test and base type through TestDb, and stores a
     * result under the pass index that covers all passes.
     */
    private void addResult(TestAndPresetType testAndPresetType,
            ImmutableMap.Builder<ResultType, BenchmarkResult> builder, ResultBaseType type,
            Status status, int score) {
        ResultType resultType = TestDb.getResultTypeByTestAndBaseType(testAndPresetType, type);
        builder.put(resultType, new BenchmarkResult(ArielleConstants.PASS_INDEX_OVER_ALL_PASSES, resultType, score, status));
    }

    @Override
    public BenchmarkResult getResult(ResultBaseType resultBaseType) {
        final ResultType resultType = TestDb.getResultTypeByTestAndBaseType(testAndPresetType,
                resultBaseType);
        return results.get(resultType);
    }

    @Override
    public ImmutableMap<ResultType, BenchmarkResult> getResults() {
        // The map is immutable, so handing it out directly lets callers read the scores but not
        // change them.
        return results;
    }

}
