/*
 * Derives the Sling Shot scores for a run once, in the constructor, and keeps them in an immutable
 * map keyed by result type. Cancelled runs and custom settings get disabled zero placeholders.
 * Android runs read the first result of each of three workloads for the chosen preset and combine
 * them, while any other product ends up with an empty map. getResult maps a base type to the
 * result type for the stored test and preset before the lookup, and returns null when the map
 * lacks that key.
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

/** Computes the Sling Shot graphics, physics and overall scores for Android runs; other products get no results. */
public class ArkanScoreFormula implements ScoreFormula {


    /**
     * The two weights sum to 0.9, which is also the numerator of the overall weighted harmonic
     * mean, so they act only as relative shares.
     */
    public static final float GRAPHICS_SCORE_WEIGHT = 0.7f;
    public static final float PHYSICS_SCORE_WEIGHT = 0.2f;

    public static final float GRAPHICS_SCORE_SCALING_CONSTANT = 230f;
    public static final float PHYSICS_SCORE_SCALING_CONSTANT = 315f;

    private final ImmutableMap<ResultType, BenchmarkResult> results;

    private final TestAndPresetType testAndPresetType;

    public ArkanScoreFormula(BenchmarkRunState state) {

        ImmutableMap.Builder<ResultType, BenchmarkResult> builder = new ImmutableMap.Builder<>();
        // The test and preset taken from the first explicit test info item also drive the key
        // lookup in getResult.
        testAndPresetType = state.findFirstExplicitBenchmarkTestInfoitem().getTestAndPresetType();
        if (state.benchmarkWasCancelled()) {
            addEmptyResults(testAndPresetType, builder);
        } else if (testAndPresetType.isCustom()) {
            addEmptyResults(testAndPresetType, builder);
        } else if (state.getProduct() == Product.DM_ANDROID) {

            float graphics;
            float graphics2;
            float physics;
            // Only the four ES presets are handled; any other preset throws, and construction
            // fails.
            switch (testAndPresetType.getPreset()) {
            case ES_31:
                graphics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_31, WorkloadType.SLING_SHOT_GT1_ES_31);
                graphics2 = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_31, WorkloadType.SLING_SHOT_GT2_ES_31);
                physics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_31, WorkloadType.SLING_SHOT_PHYSICS_ES_31);
                break;
            case ES_30:
                graphics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_30, WorkloadType.SLING_SHOT_GT1_ES_30);
                graphics2 = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_30, WorkloadType.SLING_SHOT_GT2_ES_30);
                physics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_30, WorkloadType.SLING_SHOT_PHYSICS_ES_30);
                break;
            case ES_30_UNLIMITED:
                graphics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_30_UNLIMITED, WorkloadType.SLING_SHOT_GT1_ES_30_UNLIMITED);
                graphics2 = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_30_UNLIMITED, WorkloadType.SLING_SHOT_GT2_ES_30_UNLIMITED);
                physics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_30_UNLIMITED, WorkloadType.SLING_SHOT_PHYSICS_ES_30_UNLIMITED);
                break;
            case ES_31_UNLIMITED:
                graphics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT1_ES_31_UNLIMITED, WorkloadType.SLING_SHOT_GT1_ES_31_UNLIMITED);
                graphics2 = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_GT2_ES_31_UNLIMITED, WorkloadType.SLING_SHOT_GT2_ES_31_UNLIMITED);
                physics = getScore(state, WorkloadSetTypeEnum.SLING_SHOT_PHYSICS_ES_31_UNLIMITED, WorkloadType.SLING_SHOT_PHYSICS_ES_31_UNLIMITED);
                break;
            default:
                throw new RuntimeException("Something went wrong with result parsing!");
            }

            // Graphics is the harmonic mean of the two graphics tests times 230, physics is the
            // physics value times 315, and the overall score is the 0.7/0.2 weighted harmonic mean
            // of those two. For example, graphics values 40 and 60 give 2/(1/40+1/60)=48, so
            // 11040; physics 30 gives 9450; overall 0.9/(0.7/11040+0.2/9450) rounds to about
            // 10642.
            int graphicsScore = Math.round(2.0f / (1.0f / graphics + 1.0f / graphics2) * GRAPHICS_SCORE_SCALING_CONSTANT);
            int physicsScore = Math.round(physics * PHYSICS_SCORE_SCALING_CONSTANT);
            int DMScore = Math.round((GRAPHICS_SCORE_WEIGHT + PHYSICS_SCORE_WEIGHT) / (GRAPHICS_SCORE_WEIGHT / (float) graphicsScore + PHYSICS_SCORE_WEIGHT / (float) physicsScore));

            addResult(testAndPresetType, builder, ResultBaseType.GRAPHICS_SCORE, Status.OK, graphicsScore);
            addResult(testAndPresetType, builder, ResultBaseType.PHYSICS_SCORE, Status.OK, physicsScore);
            addResult(testAndPresetType, builder, ResultBaseType.DM_SCORE, Status.OK, DMScore);
        }

        results = builder.build();
    }

    private float getScore(BenchmarkRunState state, WorkloadSetTypeEnum workloadSetEnum, WorkloadType workloadType) {
        float f = 0.0f;
        // A present value is floored at 0.00001 so its reciprocal stays finite. When the result is
        // missing the zero is kept, 1/0 becomes float infinity, and both the affected sub-score
        // and the overall score come out as 0.
        try {
            f = Math.max(0.00001f, (state.getFirstWorkloadResult(workloadSetEnum, workloadType).getPrimaryResultItem().getFloatValue()));
        } catch (Exception e) {
            // a missing workload result leaves the score at zero
        }

        return f;
    }


    private void addEmptyResults(TestAndPresetType testAndPresetType, ImmutableMap.Builder<ResultType, BenchmarkResult> builder) {
        addResult(testAndPresetType, builder, ResultBaseType.GRAPHICS_SCORE, Status.DISABLED, 0);
        // The physics placeholder is left out for the UNLIMITED preset.
        if (testAndPresetType.getPreset() != Preset.UNLIMITED) {
            addResult(testAndPresetType, builder, ResultBaseType.PHYSICS_SCORE, Status.DISABLED, 0);
        }
        addResult(testAndPresetType, builder, ResultBaseType.DM_SCORE, Status.DISABLED, 0);
    }

    private void addResult(final TestAndPresetType testAndPresetType, ImmutableMap.Builder<ResultType, BenchmarkResult> builder, ResultBaseType resultBaseType,
                           Status status, int score) {
        ResultType resultType = TestDb.getResultTypeByTestAndBaseType(testAndPresetType, resultBaseType);

        // Every result is stored under the over-all-passes index; because
        // ImmutableMap.Builder.build rejects duplicate keys, each base type must map to its own
        // result type.
        builder.put(resultType, new BenchmarkResult(ArielleConstants.PASS_INDEX_OVER_ALL_PASSES, resultType, score, status));
    }

    @Override
    public BenchmarkResult getResult(ResultBaseType resultBaseType) {
        ResultType resultType = TestDb.getResultTypeByTestAndBaseType(testAndPresetType, resultBaseType);
        // Returns null when no result was built for this type, for example for products other than
        // DM_ANDROID.
        return results.get(resultType);

    }

    @Override
    public ImmutableMap<ResultType, BenchmarkResult> getResults() {
        return results;
    }
}
