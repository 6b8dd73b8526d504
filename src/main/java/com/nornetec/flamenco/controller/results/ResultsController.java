/*
 * Gives the rest of the app one place to reach stored benchmark results. The constructor builds a
 * ResultServiceImpl for the current product and runs its legacy database conversion. After that,
 * the service and the battery processor are handed out through getters. Overall-result formatters
 * are cached per test, score caps come from integer app resources, and linked-run id groups are
 * kept in preferences and used to group stored results. The two methods that return a Single read
 * all stored results through Flamenco.resultsCtrl() when subscribed, and reduce them either to
 * per-test best scores or to a plain list.
 */
package com.nornetec.flamenco.controller.results;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.providers.ProductVersionProvider;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultsController {
    /**
     * Suffix appended to a test's Java constant name to form the name of its integer score-cap
     * resource.
     */
    private static final String SCORE_CAP_TAG = "_score_cap";
    private final ResultService resultService;
    private final TotalBatteryBenchmarkProcessor totalBatteryBenchmarkProcessor;
    /**
     * Filled lazily by getFormatterForOverallResultInTest. A test without an overall result type,
     * or whose formatter is null, never gets a usable entry, so its TestDb lookup repeats on every
     * call.
     */
    private final HashMap<TestAndPresetType, ResultFormatterLocal> formatterCache = new HashMap<>();

    public ResultsController(@NonNull Context context, @NonNull ProductVersionProvider productVersionProvider, @NonNull TotalBatteryBenchmarkProcessor totalBatteryBenchmarkProcessor, @NonNull MyDeviceInfo myDeviceInfo) {
        Product product = productVersionProvider.getArielleProductVersionKey().getProduct();
        resultService = new ResultServiceImpl(context, product);
        // Conversion runs synchronously inside the constructor, so legacy data is migrated before
        // any caller can get the service.
        resultService.convertLegacyDatabases(myDeviceInfo);
        this.totalBatteryBenchmarkProcessor = totalBatteryBenchmarkProcessor;
    }

    public ResultService getResultService() {
        return resultService;
    }

    public TotalBatteryBenchmarkProcessor getTotalBatteryBenchmarkProcessor() {
        return totalBatteryBenchmarkProcessor;
    }

    //Formatters are cached per test
    @Nullable
    public ResultFormatterLocal getFormatterForOverallResultInTest(TestAndPresetType testAndPresetType) {
        ResultFormatterLocal formatter = formatterCache.get(testAndPresetType);
        if (formatter == null) {
            ResultType overallResultType = TestDb.findResultTypeByTestAndLevel(testAndPresetType, ResultLevelType.OVERALL);
            if (overallResultType != null) {
                formatter = overallResultType.getFormatterLocal();
                formatterCache.put(testAndPresetType, formatter);
            } else {
                return null;
            }
        }
        return formatter;
    }

    public int getScoreCapForTest(@NonNull TestAndPresetType test) {
        return getScoreCapForTest(test.getJavaConstantName());
    }

    public int getScoreCapForTest(String javaName) {
        // Looks up an integer resource named after the Java constant plus "_score_cap"; for a name
        // "X" that is "X_score_cap". Resources.getIdentifier returns 0 when no such resource
        // exists, so an empty name, a null name and a missing resource all yield 0.
        if (StringUtils.isEmptyOrNull(javaName)) {
            return 0;
        }
        final BaseApplication app = BaseApplication.get();
        final Resources res = app.getResources();

        final int id = res.getIdentifier(javaName + SCORE_CAP_TAG, "integer", app.getPackageName());
        if (id > 0) {
            return res.getInteger(id);
        }
        return 0;
    }

    /**
     * Updates linked results in prefs.
     *
     * @param resultingBenchmarkId Resulting benchmark {@link BenchmarkResultDbEntry#getId()}
     * @param linkedRunsIds        ids of the linked runs
     */
    public void updateLinkedResultIds(String resultingBenchmarkId, ArrayList<Long> linkedRunsIds) {
        PrefsUtils.setLinkedRunIds(resultingBenchmarkId, linkedRunsIds);
    }

    /**
     * @return List of linked IDs {@link List<Long>}
     */
    public List<List<Long>> getAllLinkedResultIds() {
        return PrefsUtils.getAllLinkedRunsIds();
    }

    /**
     * Aggregates linked results into nested lists of {@link BenchmarkResultDbEntry}
     */
    public List<List<BenchmarkResultDbEntry>> aggregateLinkedUserResults(List<BenchmarkResultDbEntry> userResults) {
        // Ids of results already placed in a group are collected here, so a later member of the
        // same link set is skipped. Example: results with ids 1, 2, 3 and stored links [[1, 3]]
        // give [[1, 3], [2]]. A linked id with no entry in userResults is simply left out of its
        // group.
        List<Long> aggregatedMainIds = new ArrayList<>();
        List<List<Long>> allLinkedRunIds = Flamenco.resultsCtrl().getAllLinkedResultIds();

        List<List<BenchmarkResultDbEntry>> result = new ArrayList<>();

        for (BenchmarkResultDbEntry userResult : userResults) {
            if (aggregatedMainIds.contains(userResult.getId())) {
                //This is subItem and was already added to result
                continue;
            }

            final List<Long> linkList = findLinkedIds(userResult, allLinkedRunIds);
            final List<BenchmarkResultDbEntry> linkedResults = new ArrayList<>();

            for (BenchmarkResultDbEntry userResult2 : userResults) {
                // The link set always contains userResult's own id, so every group holds at least
                // that entry plus every other entry of userResults whose id is in the set.
                if (linkList.contains(userResult2.getId())) {
                    aggregatedMainIds.add(userResult2.getId());
                    linkedResults.add(userResult2);
                }
            }
            result.add(linkedResults);
        }

        //Sort results in each sublist with newest being last
        for (List<BenchmarkResultDbEntry> linkedResults : result) {
            Collections.sort(linkedResults, (r1, r2) -> r1.getUtcDate().compareTo(r2.getUtcDate()));
        }

        return result;
    }

    /**
     * Returns the first stored link set containing the result's id, or a one-element list with
     * just that id when the result was never linked.
     */
    private List<Long> findLinkedIds(BenchmarkResultDbEntry userResult, List<List<Long>> allLinkedRunIds) {
        for (List<Long> linkedIds : allLinkedRunIds) {
            if (linkedIds.contains(userResult.getId())) {
                return linkedIds;
            }
        }
        return Collections.singletonList(userResult.getId());
    }

    public Single<Map<ResultTypeForPerformance, ResultJson>> getBestUserScores(TestAndPresetType test) {
        // fromCallable defers reading the stored results until subscription, and errors thrown by
        // the service reach the subscriber.
        return Single.fromCallable(() -> Flamenco.resultsCtrl().getResultService().getResults())
          .flatMapObservable(Observable::fromIterable)
          .filter(result -> result.getResult() != null && test.equals(result.getResult().getTestAndPresetType()))
          .toList()
          .map(results -> {
              Map<ResultTypeForPerformance, ResultJson> resultMap = new HashMap<>();
              if (results.isEmpty()) {
                  return resultMap;
              }
              // Sorts by overall score, highest first, so index 0 is the best overall run. The
              // same list is then re-sorted for graphics and again for physics, and each map entry
              // takes whatever is first after its own sort. Example: overall scores 900 and 1000
              // put the 1000 run under OVERALL, while GRAPHICS goes to the 900 run if its graphics
              // sub-score is higher.
              Collections.sort(results, (r1, r2) -> Integer.compare(r2.getResult().getOverallScore(), r1.getResult().getOverallScore()));
              resultMap.put(ResultTypeForPerformance.OVERALL, results.get(0).getResult());
              sortScoresForSubscoreBaseType(results, ResultBaseType.GRAPHICS_SCORE);
              resultMap.put(ResultTypeForPerformance.GRAPHICS, results.get(0).getResult());
              sortScoresForSubscoreBaseType(results, ResultBaseType.PHYSICS_SCORE);
              resultMap.put(ResultTypeForPerformance.PHYSICS, results.get(0).getResult());

              return resultMap;
          });
    }

    public Single<List<ResultJson>> getUserResults() {
        // Drops stored entries whose parsed result is null and emits the remaining ResultJson
        // objects as one list, in the order the service returned them.
        return Single.fromCallable(() -> Flamenco.resultsCtrl().getResultService().getResults())
          .flatMapObservable(Observable::fromIterable)
          .filter(result -> result.getResult() != null)
          .map(BenchmarkResultDbEntry::getResult)
          .toList();
    }

    private void sortScoresForSubscoreBaseType(List<BenchmarkResultDbEntry> results, ResultBaseType resultBaseType) {
        // Orders by the sub-score of the given base type, highest first. It takes r1's first
        // sub-score of that base type and compares it with r2's sub-score of the exact same result
        // type. If r1 has no such sub-score, or r2 lacks that type, the pair counts as equal and
        // keeps its order, since Collections.sort is stable.
        Collections.sort(results, (r1, r2) -> {
            for (SubScoreJson subScore : r1.getResult().getSubScores()) {
                if (subScore.getResultType().getResultBaseType().equals(resultBaseType)) {
                    for (SubScoreJson subScore2 : r2.getResult().getSubScores()) {
                        if (subScore2.getResultType().equals(subScore.getResultType())) {
                            return Double.compare(subScore2.getScore(), subScore.getScore());
                        }
                    }
                }
            }

            return 0;
        });
    }

    public enum ResultTypeForPerformance {OVERALL, GRAPHICS, PHYSICS}
}
