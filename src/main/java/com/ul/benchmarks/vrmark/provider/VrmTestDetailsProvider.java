/*
 * Supplies the VR benchmark's fixed answers to the shared test-details questions: the default
 * test, which tests may be submitted, how scores are grouped and shown, and timing values. Almost
 * every method returns a constant. The only real decisions are the submit check over family and
 * preset and the single test filter built for device lists. No state is kept, so the methods can
 * be called in any order.
 */
package com.ul.benchmarks.vrmark.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.Pair;
import com.nornetec.flamenco.controller.results.ResultDataHelper;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.providers.TestDetailsProvider;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.ul.benchmarks.vrmark.R;

import java.util.List;
import java.util.Map;

/**
 * Various data that changes depending on the benchmark.
 */
public class VrmTestDetailsProvider extends TestDetailsProvider {

    @NonNull
    @Override
    public Boolean isVulkanCompatible() {
        return false;
  }

    @NonNull
    @Override
    public TestAndPresetType getDefaultTestAndPresetType(Context context) {
        // The default is the Amber room family at the performance preset, whatever context is
        // passed.
        return TestDb.findTest(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.PERFORMANCE);
    }

    @NonNull
    @Override
    public Map<String, String> getTestPairs(Context context) {
        // The map is empty, so no test is paired with another.
        return ImmutableBiMap.of();
    }

    @NonNull
    @Override
    public ImmutableList<TestAndPresetType> getTestsWithoutOverallScores(Context context) {
        return ImmutableList.of();
    }

    @Override
    public boolean hasDemo() {
        return false;
    }

    @NonNull
    @Override
    public String getResultTypeGroupingKey(ResultType resultType) {
        // The key is the name of the base type, so result types that share a base type fall into
        // one group.
        return resultType.getResultBaseType().name();
    }

    @NonNull
    @Override
    public Pair<List<TestFilterWithApi>, Integer> createTestFilters(DeviceListMetadata metadata) {
        final ImmutableList.Builder<TestFilterWithApi> builder = ImmutableList.builder();

        // This is the only filter: the Amber room family, limited to the performance preset. Its
        // two trailing flags are passed to the base-class helper as false and true.
        builder.add(buildTestFilter(
                "VRMA_AMBER_ROOM_PERF",
                metadata, BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF,
		ImmutableList.of(Preset.PERFORMANCE),
		R.string.VRMA_AMBER_ROOM_name, false, true
         ));

        return Pair.create(builder.build(), 0);
    }

    @Override
    public boolean shouldAddEventMarkerForWorkloadStart(WorkloadType workloadType) {
        return true;
  }

    @Override
    public ResultDataHelper.ScoreTreeMode getScoreTreeModeForTest(TestAndPresetType testAndPresetType) {
        // Every test gets flat subscores, whichever test is passed.
        return ResultDataHelper.ScoreTreeMode.FLAT_SUBSCORES;
  }

    @Override
    public ResultLevelType getMinLevelSubScoreForTest(TestAndPresetType testAndPresetType) {
        // Every test uses the same minimum sub-score level, taken from the shared constant.
        return ProviderConstUtils.MIN_RESULT_LEVEL;
    }

    @Override
    public boolean isTestAllowedToSubmit(TestAndPresetType testAndPresetType) {
        // Because && binds tighter than ||, the check below reads (Amber room and PERFORMANCE) or
        // (Purple sustained and SUST_QUICK). For example, Amber room with SUST_QUICK gives false.
        final BenchmarkTestFamily family = testAndPresetType.getBenchmarkTestFamily();
        final Preset preset = testAndPresetType.getPreset();

        return family.equals(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF) &&
                preset.equals(Preset.PERFORMANCE) ||

                family.equals(BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST) &&
                preset.equals(Preset.SUST_QUICK);
    }

    @Override
    public boolean collectThermalData() {
        return true;
    }

    @Override
    public boolean requiresVulkan(TestAndPresetType testAndPresetType) {
        return false;
    }

    @Override
    public boolean requiresCompatibilityCheck() {
        return true;
    }

    @Override
    public boolean requiresScreenCalibration() {
        return false;
    }

    @Override
    @Nullable
    public ResultType getBatteryTestBeginType() {
        // Neither a battery begin type nor an end type is defined; both getters return null, so
        // callers must handle null.
        return null;
    }

    @Override
    @Nullable
    public ResultType getBatteryTestEndType() {
        return null;
    }

    @Override
    public int getPollingBufferSize() {
        return 1;
    }

    @Override
    public int getPollingDelay() {
        // The polling delay is 1000 ms.
        final int ONE_SECOND = 1000;  // In milliseconds
        return ONE_SECOND;
    }

    @Override
    public int getResultProcessingDelayMs() {
        // Result processing waits 2 * 1000 = 2000 ms.
        return 2 * 1000;
}
}
