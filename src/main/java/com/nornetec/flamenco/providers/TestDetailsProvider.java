/*
 * Abstract per-product test configuration, plus shared code that builds a test filter for one test
 * family. buildTestFilter first collects, for each preset, the matching test and its OS data from
 * the device-list metadata (DataByTest). It then groups that data by OS type into
 * OSTypeWithAPIAndVersions entries and takes the largest reference score cap. When metadata is
 * null, every test gets empty OS lists, so no OS aggregates are built and the cap stays 0.
 */
package com.nornetec.flamenco.providers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.util.Pair;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.results.ResultDataHelper;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.MaxAndAvgReferenceScoreJson;
import com.nornetec.flamenco.model.product.OSTypeWithAPIAndVersions;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.util.PairP;
import com.google.common.collect.ImmutableList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TestDetailsProvider {

  public abstract @NonNull String getResultTypeGroupingKey(final ResultType resultType);

  public abstract boolean collectThermalData();

  public abstract ResultDataHelper.ScoreTreeMode getScoreTreeModeForTest(TestAndPresetType test);

  public abstract ResultLevelType getMinLevelSubScoreForTest(TestAndPresetType test);

  public abstract int getResultProcessingDelayMs();

  public abstract boolean requiresVulkan(final TestAndPresetType test);

  public abstract @NonNull Boolean isVulkanCompatible();

  public abstract int getPollingBufferSize();

  public abstract int getPollingDelay();

  public abstract @NonNull TestAndPresetType getDefaultTestAndPresetType(Context ctx);

  public abstract boolean shouldAddEventMarkerForWorkloadStart(WorkloadType workloadType);

  public abstract @NonNull Map<String, String> getTestPairs(Context ctx);

  public abstract boolean hasDemo();

  public abstract @NonNull ImmutableList<TestAndPresetType> getTestsWithoutOverallScores(
      Context ctx);

  public abstract @Nullable ResultType getBatteryTestBeginType();

  public abstract @Nullable ResultType getBatteryTestEndType();

  public abstract boolean isTestAllowedToSubmit(final TestAndPresetType test);

  public abstract boolean requiresCompatibilityCheck();

  public abstract boolean requiresScreenCalibration();

  @NonNull public abstract Pair<List<TestFilterWithApi>, Integer> createTestFilters(
      DeviceListMetadata metadata);

  /**
   * Holds one test with its OS type and version pairs and its OS type names taken from the
   * metadata; both lists are empty when there is no metadata.
   */
  private static class DataByTest {
    final TestAndPresetType test;
    final ArrayList<PairP<String, String>> osList;
    final ArrayList<String> osTypes;
    DataByTest(TestAndPresetType test, final ArrayList<PairP<String, String>> osList, final ArrayList<String> osTypes) {
      this.test = test;
      this.osList = osList;
      this.osTypes = osTypes;
    }

    /**
     * Produces one entry per preset in the given order, with duplicate presets giving duplicate
     * entries; each test comes from TestDb.findTest with the family.
     */
    static List<DataByTest> getDataList(@Nullable DeviceListMetadata reference, final BenchmarkTestFamily family, final List<Preset> presets) {
      final List<DataByTest> dataList = new ArrayList<>();
      for (final Preset preset : presets) {
        final TestAndPresetType t = TestDb.findTest(family, preset);
        if (reference == null) {
          // No metadata - no OS data for the test
          dataList.add(new DataByTest(t, new ArrayList<PairP<String, String>>(), new ArrayList<String>()));
        } else {
          final ArrayList<PairP<String, String>> osTypesAndVersions = reference.getOSTypesAndVersions(t);
          final ArrayList<String> osTypes = reference.getOSTypes(t);
          dataList.add(new DataByTest(t, osTypesAndVersions, osTypes));
        }
      }
      return dataList;
    }

    /**
     * Merges the OS types of all tests, removes duplicates and sorts them with the product's OS
     * type comparator. For example, tests with [Android, iOS] and [Android] give [Android, iOS] in
     * comparator order. blockingGet does not wait on other threads here, because fromIterable
     * emits synchronously.
     */
    static List<String> getAllOsTypes(final List<DataByTest> dataList) {
      return Observable.fromIterable(dataList)
          .flatMapIterable(t -> t.osTypes)
          .distinct()
          .sorted(Flamenco.productCtrl().getOSTypeComparator())
          .toList()
          .blockingGet();
    }
  }

  /**
   * Builds one filter for a test family; the score cap is the largest reference cap found across
   * all tests and OS version pairs.
   */
  protected TestFilterWithApi buildTestFilter(String name, @Nullable DeviceListMetadata reference, final BenchmarkTestFamily family, final List<Preset> presets, @StringRes int groupTitleTextId, final boolean compareScores, final boolean isFiltered) {
    final List<DataByTest> dataList = DataByTest.getDataList(reference, family, presets);
    // specs is built before the cap loop and does not depend on it.
    final List<OSTypeWithAPIAndVersions> specs = buildAggregates(reference, family, dataList);

    // Needs the application instance to be set up already, because the title text is read from it.
    final String title = BaseApplication.get().getString(groupTitleTextId);

    long maxScoreCap = 0;
    if (reference != null) {
      // Starts at 0 so the first reference score found replaces it; if no reference
      // score exists, the cap stays 0.
      maxScoreCap = 0;
      // Checks every OS type and version pair of every test, so caps found for different presets
      // and OS versions all compete for the maximum.
      for (final DataByTest group : dataList) {
        for (final PairP<String, String> versions : group.osList) {
          final MaxAndAvgReferenceScoreJson referenceScore =
              reference.getReferenceScore(group.test, versions);
          // Missing reference scores are skipped.
          if (referenceScore != null && referenceScore.getScoreCap() > maxScoreCap) {
            maxScoreCap = referenceScore.getScoreCap();
          }
        }
      }
    }
    return new TestFilterWithApi(name, family, specs, title, compareScores, isFiltered, maxScoreCap);
  }

  /**
   * Builds one aggregate for each distinct OS type. Each aggregate holds the presets whose tests
   * report that OS type, plus a map from each test's Java constant name to its OS versions for
   * that type.
   */
  private List<OSTypeWithAPIAndVersions> buildAggregates(@Nullable final DeviceListMetadata reference, final BenchmarkTestFamily family, final List<DataByTest> dataList) {
    final List<OSTypeWithAPIAndVersions> aggregatedList = new ArrayList<>();
    for (final String osType : DataByTest.getAllOsTypes(dataList)) {
      final List<Preset> presetsForOsType = new ArrayList<>();
      final Map<String, List<String>> selectedMap = new HashMap<>();
      for (final DataByTest testOsVersions : dataList) {
        final TestAndPresetType test = testOsVersions.test;
        // Tests without this OS type are left out of both the preset list and the map. For
        // example, with tests A [Android, iOS] and B [Android], the iOS aggregate holds only A's
        // preset.
        if (testOsVersions.osTypes.contains(osType)) {
          presetsForOsType.add(test.getPreset());
          if (reference == null) {
            // No metadata - no OS versions for the test
            selectedMap.put(test.getJavaConstantName(), new ArrayList<String>());
          } else {
            final List<String> selectedOsVersions = reference.getOSVersions(test, osType);
            selectedMap.put(test.getJavaConstantName(), selectedOsVersions);
          }
        }
      }
      // Each entry is added in the sorted OS-type order from getAllOsTypes, so the aggregate list
      // follows the comparator.
      aggregatedList.add(new OSTypeWithAPIAndVersions(family, osType,
          presetsForOsType, true,
          selectedMap));
    }
    return aggregatedList;
  }
}
