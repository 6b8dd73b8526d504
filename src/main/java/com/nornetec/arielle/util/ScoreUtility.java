/*
 * Filters, regroups, converts and rounds collections of benchmark scores, mostly keyed by
 * ResultType and returned as new immutable maps or lists. Most filters test a score's key or the
 * score against a wanted family, preset, level, base type or status. Membership in tests and
 * presets comes from TestDb, so the preset-changing and grouping results depend on that registry.
 * The rounding methods build ScoreCustomImpl copies and recurse into sub-scores at five decimals.
 * Guava's ImmutableMap builders throw when two entries share a key, so any rekeying step can fail
 * on duplicates.
 */
package com.nornetec.arielle.util;

import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.scores.ScoreCustomImpl;
import com.nornetec.arielle.model.scores.ScoreImpl;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.internal.ApiOverheadValueFormatter;
import com.nornetec.arielle.model.types.internal.ResultValueFormatters;
import com.nornetec.arielle.model.types.internal.Unit;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class ScoreUtility {

  /**
   * Unit that roundValues gives the storage bandwidth score after it converts the value.
   */
  private static final String UNIT_MBS = "MB/s";
  /**
   * A score with this unit is rounded to two decimals in round3DMarkValues before any score-type
   * check runs.
   */
  private static final String UNIT_FPS = "fps";

  /**
   * Returns the value of the first score whose name matches, scanning in list order; returns 0 on
   * an empty list or no match, so a missing score cannot be told apart from a real zero.
   */
  public static double getValue(String name, List<Score> scores) {
    for (Score score : scores) {
      if (score.getName() != null && score.getName().equals(name)) {
        return score.getValue();
      }
    }
    return 0;
  }

  /**
   * Keeps the entries whose key belongs to the given test family according to TestDb, in the
   * source map's iteration order.
   */
  public static ImmutableMap<ResultType, Score> filterByBenchmarkTest(
      Map<ResultType, Score> scores, BenchmarkTestFamily testFamilyType) {

    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, Score> key : scores.entrySet()) {
      if (TestDb.getTestFamilies(key.getKey()).contains(testFamilyType)) {
        builder.put(key);
      }
    }

    return builder.build();
  }

  /**
   * Entries are re-keyed by each score's own key, not the map key, so two kept scores with the
   * same key make build() throw.
   */
  public static ImmutableMap<ResultType, Score> filterByStatusAndRemoveSubScores(
      Map<ResultType, Score> scores, ImmutableSet<Status> statuses) {


    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, Score> key : scores.entrySet()) {
      Score score = key.getValue();
      if (statuses.contains(score.getStatus())) {
        builder.put(score.getScoreKey(), removeSubScores(score));
      }
    }

    return builder.build();
  }

  /**
   * Returns the same instance when there are no sub-scores; otherwise it builds a ScoreImpl copy
   * from the score.
   */
  private static Score removeSubScores(Score score) {
    return (score.getSubScores().size() == 0) ? score : new ScoreImpl(score.getScoreKey(), score);
  }

  /**
   * List counterpart of the map filter above; it reads the family from each score's key and keeps
   * list order and duplicates.
   */
  public static ImmutableList<Score> filterByBenchmarkTest(List<Score> scores, BenchmarkTestFamily testFamilyType) {

    ImmutableList.Builder<Score> builder = new ImmutableList.Builder<>();
    for (Score key : scores) {
      if (TestDb.getTestFamilies(key.getScoreKey()).contains(testFamilyType)) {
        builder.add(key);
      }
    }

    return builder.build();
  }

  public static ImmutableMap<ResultType, Score> filterByBenchmarkTestAndPreset(
      Map<ResultType, Score> scores,
      BenchmarkTestFamily testFamilyType,
      Preset preset) {

    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, Score> key : scores.entrySet()) {
      ResultType sk = key.getKey();
      // Presets are compared by identity, so a kept entry must be in the family and carry exactly
      // this preset.
      if (TestDb.getTestFamilies(sk).contains(testFamilyType)
          && sk.getPreset() == preset) {
        builder.put(key);
      }
    }

    return builder.build();
  }

  /**
   * Matches on the level of the map key; filterByLevels below matches on the score's own level
   * instead.
   */
  public static ImmutableMap<ResultType, Score> filterByLevel(Map<ResultType, ? extends Score> scores,
                                                              ResultLevelType level) {

    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, ? extends Score> entry : scores.entrySet()) {
      if (entry.getKey().getResultLevelType() == level) {
        builder.put(entry.getKey(), (Score) entry.getValue());
      }
    }

    return builder.build();
  }

  /**
   * Unlike filterByLevel, this tests getScoreLevel() of the value, so a score whose level differs
   * from its key's level is judged by the value.
   */
  public static ImmutableMap<ResultType, Score> filterByLevels(Map<ResultType, ? extends Score> scores,
                                                               Set<ResultLevelType> levels) {

    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, ? extends Score> entry : scores.entrySet()) {
      if (levels.contains(entry.getValue().getScoreLevel())) {
        builder.put(entry.getKey(), (Score) entry.getValue());
      }
    }

    return builder.build();
  }

  /**
   * Same level test over any collection, keeping iteration order and duplicate scores.
   */
  public static ImmutableList<Score> filterByLevels(Collection<? extends Score> scores,
                                                               Set<ResultLevelType> levels) {

    ImmutableList.Builder<Score> builder = new ImmutableList.Builder<>();
    for (Score entry : scores) {
      if (levels.contains(entry.getScoreLevel())) {
        builder.add(entry);
      }     
    }

    return builder.build();
  }
  
  /**
   * Keeps entries whose key's base type is in the set; an empty set yields an empty map.
   */
  public static ImmutableMap<ResultType, Score> filterByBaseTypes(
      ImmutableMap<ResultType, ? extends Score> baseTypeMap, ImmutableSet<ResultBaseType> baseTypes) {
    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, ? extends Score> entry : baseTypeMap.entrySet()) {
      if (baseTypes.contains(entry.getKey().getResultBaseType())) { 
        builder.put(entry);
      }     
    }

    return builder.build();
  }

  /**
   * Returns the single score of the given level, or null if there is none.
   * Throws if more than one score has that level.
   */
  public static Score findSingleScoreByLevel(Map<ResultType, ? extends Score> scores, ResultLevelType level) {
    ImmutableMap<ResultType, Score> sbyl = filterByLevel(scores, level);

    if (sbyl.size() == 0) {
      return null;
    } else if (sbyl.size() != 1) {
      throw new IllegalArgumentException("Expected 1 score of level " + level + " but got " + sbyl);
    } else {
      // Exactly one entry is left at this point, so its first value is the answer.
      return sbyl.values().iterator().next();
    }
  }

  /**
   * Returns null when no key has the base type and throws on the second match, so only zero or one
   * match is accepted.
   */
  public static Score findSingleScoreByType(Map<ResultType, Score> scores, ResultBaseType baseType) {
    Score ret = null;

    for (Entry<ResultType, Score> entry: scores.entrySet()) {
      if (entry.getKey().getResultBaseType() == baseType) {
        if (ret != null) {
          throw new IllegalArgumentException("List must contain exactly 1 score with type " + baseType);
        } else {
          ret = entry.getValue();
        }
      }
    }

    return ret;
  }

  /**
   * A missing score gives 0.0, but two matching scores still throw from findSingleScoreByType.
   */
  public static double getScoreValueByTypeOrZero(Map<ResultType, Score> scores, ResultBaseType baseType) {
    Score score = findSingleScoreByType(scores, baseType);

    if (score == null) {
      return 0.0;
    } else {
      return score.getValue();
    }
  }

  public static int getScoreValueAsIntByTypeOrZero(Map<ResultType, Score> scores, ResultBaseType baseType) {
    Score score = findSingleScoreByType(scores, baseType);

    if (score == null) {
      return 0;
    } else {
      return score.getIntValue();
    }
  }

  /**
   * Works on keys alone: null when none has the level, IllegalArgumentException when two do.
   */
  public static ResultType getSingleScoreByLevel(ImmutableCollection<ResultType> scores,
      ResultLevelType level) {
    ResultType ret = null;

    for (ResultType key: scores) {
      if (key.getResultLevelType() == level) {
        if (ret != null) {
          throw new IllegalArgumentException("List must contain exactly 1 score with level " + level);
        } else {
          ret = key;
        }
      }
    }

    return ret;
  }

  public static ImmutableMap<ResultType, Score> changePreset(TestAndPresetType test,
      Map<ResultType, ? extends Score> scoresToCopy) {

    // copies each score (without sub scores) under the result type of the given test and preset

    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, ? extends Score> entry : scoresToCopy.entrySet()) {
      Score score = entry.getValue();
      ResultType sk = entry.getKey();

      // Any score that still has sub-scores throws IllegalArgumentException and abandons the whole
      // copy.
      Preconditions.checkArgument(score.getSubScores().size() == 0);

      sk = TestDb.changePreset(test, sk);
      // If two source keys map to the same key under the new preset, build() throws on the
      // duplicate.
      builder.put(sk, new ScoreImpl(sk, score));
    }

    return builder.build();
  }

  /**
   * Custom keys come back unchanged; otherwise the first family, in TestDb order, that has a
   * custom test decides the new key, and the key is returned unchanged when none has one.
   */
  public static ResultType changePresetToCustom(ResultType scoreKey) {
    if (scoreKey.getPreset().isCustom()) {
      return scoreKey;
    }

    for (BenchmarkTestFamily applicableTest : TestDb.getTestFamilies(scoreKey)) {
      TestAndPresetType customTest = TestDb.findTest(applicableTest, Preset.CUSTOM);
      if (customTest != UnknownTestAndPresetType.UNKNOWN) {
        // The found test is first moved to the custom preset, then the key is moved onto that
        // test.
        return TestDb.changePreset(TestDb.changePreset(customTest, Preset.CUSTOM), scoreKey);
      }
    }

    return scoreKey;
  }

  public static ImmutableMap<ResultType, Score> changePresetToCustom(
      ImmutableMap<ResultType, ? extends Score> scoresToCopy) {

    // copies each score (without sub scores) under the custom preset variant of its result type

    ImmutableMap.Builder<ResultType, Score> builder = ImmutableMap.builder();
    for (Entry<ResultType, ? extends Score> entry : scoresToCopy.entrySet()) {
      Score score = entry.getValue();
      ResultType sk = entry.getKey();

      Preconditions.checkArgument(score.getSubScores().size() == 0);

      // Rekeying is delegated to TestDb.changePresetToCustom, not to the overload above.
      sk = TestDb.changePresetToCustom(sk);
      builder.put(sk, new ScoreImpl(sk, score));
    }

    return builder.build(); 

  }

  /**
   * A score whose key belongs to several tests appears in the group of each one; scores whose key
   * maps to no test appear in none.
   */
  public static <T extends Score> ImmutableMap<TestAndPresetType, ImmutableMap<ResultType, T>> groupByTestAndPresetKey(
      ImmutableMap<ResultType, T> scoreMap) {
    ArrayListMultimap<TestAndPresetType, Score> multimap = ArrayListMultimap.create();

    for (Entry<ResultType, T> sme : scoreMap.entrySet()) {
      for (TestAndPresetType tt : TestDb.getTests(sme.getKey())) {
        multimap.put(tt, sme.getValue());
      }
    }

    ImmutableMap.Builder<TestAndPresetType, ImmutableMap<ResultType, T>> builder =
        new ImmutableMap.Builder<>();

    for (TestAndPresetType tt : multimap.keySet()) {
      ImmutableMap.Builder<ResultType,Score> b = new ImmutableMap.Builder<>();
      for (Score score : multimap.get(tt)) {
        b.put(score.getScoreKey(), score);
      }
      // Each group only holds values taken from scoreMap, which are of type T, so the unchecked
      // cast matches what was put in.
      builder.put(tt, (ImmutableMap<ResultType, T>) b.build());
    }

    return builder.build();
  }
  
  /**
   * Drops only the entries whose key has exactly this base type and keeps the rest in order.
   */
  public static ImmutableMap<ResultType, Score> filterOutScoreType(ImmutableMap<ResultType, Score> baseTypeMap,
                                                                   ResultBaseType scoreTypeToFilter) {
    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, ? extends Score> entry : baseTypeMap.entrySet()) {
      if (entry.getKey().getResultBaseType() != scoreTypeToFilter) {
        builder.put(entry);
      }
    }
    
    return builder.build();
  }
  
  /**
   * First collects every test that has an OK TEST_PART score, then keeps each entry whose key
   * shares at least one test with that set; for example, a test whose only part failed loses all
   * of its scores, including its overall score.
   */
  public static ImmutableMap<ResultType, Score> filterOutTestsWithNoComponentTests(ImmutableMap<ResultType, Score> baseTypeMap) {
    
    Set<TestAndPresetType> testAndPresetsWithTests = new HashSet<TestAndPresetType>(); 
    for (Entry<ResultType, ? extends Score> entry : baseTypeMap.entrySet()) {
      if (entry.getKey().getResultLevelType() == ResultLevelType.TEST_PART && entry.getValue().getStatus() == Status.OK) {
        testAndPresetsWithTests.addAll(TestDb.getTests(entry.getKey()));
      }
    }
    
    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Entry<ResultType, ? extends Score> entry : baseTypeMap.entrySet()) {
      if (Sets.intersection(testAndPresetsWithTests, ImmutableSet.copyOf(TestDb.getTests(entry.getKey()))).size() > 0) {
        builder.put(entry);
      }
    }
    
    return builder.build();
  }

  public static ImmutableList<Score> sortByLevel(Collection<Score> scores) {
    // Nulls sort first; other scores are ordered by level and then by key, using their natural
    // ordering.
    Ordering<Score> o = new Ordering<Score>() {
      @Override
      public int compare(Score left, Score right) {
        if (left == null && right == null) {
          return 0;
        } else if (left == null) {
          return -1;
        } else if (right == null) {
          return 1;
        } else {
          return ComparisonChain.start()
              .compare(left.getScoreLevel(), right.getScoreLevel())
              .compare(left.getScoreKey(), right.getScoreKey())
              .result();
        }
      }
    };

    return o.immutableSortedCopy(scores);
  }

  /**
   * These overloads pass null decimals, which picks the precision from the value's size.
   */
  public static ImmutableList<Score> round3DMarkValues(Collection<? extends Score> scores) {
    return round3DMarkValues(scores,null);
  }
  public static ImmutableList<Score> roundValues(Collection<? extends Score> scores) {
    return roundValues(scores,null);
  }

  /**
   * Branch order matters: the draw-call formatters come first, then fps, then the whole-number
   * score types, then explicit decimals, then automatic precision.
   */
  public static ImmutableList<Score> round3DMarkValues(Collection<? extends Score> scores, Integer decimals) {
    ImmutableList.Builder<Score> builder = new ImmutableList.Builder<>();

    for (Score score : scores) {

      double value = 0.0;
      boolean integer = false;
      String unit = score.getUnit();

      ScoreCustomImpl customScore = null;

      // Formatters are compared by identity; the raw value is kept, and the UI text produced by
      // ApiOverheadValueFormatter is passed along with it.
      if (score.getScoreType().getFormatter() == (ResultValueFormatters.DRAW_CALLS_PER_FRAME_FORMATTER)) {
        customScore = new ScoreCustomImpl(0, score.getName(), score.getValue(), new ApiOverheadValueFormatter(Unit.DCPF).formatForUi(score.getValue()), unit, roundValues(score.getSubScores(),5)); 
      }
      else if (score.getScoreType().getFormatter() == (ResultValueFormatters.DRAW_CALLS_PER_SECOND_FORMATTER)) {
        customScore = new ScoreCustomImpl(0, score.getName(), score.getValue(), new ApiOverheadValueFormatter(Unit.DCPS).formatForUi(score.getValue()), unit, roundValues(score.getSubScores(),5)); 
      } else if (score.getUnit().equals(UNIT_FPS)) {
        value = roundScoreValue(score.getValue(), 2);
      } else if (score.getScoreType().equals(ResultBaseType.GRAPHICS_SCORE)
          || score.getScoreType().equals(ResultBaseType.CPU_SCORE)
          || score.getScoreType().equals(ResultBaseType.PHYSICS_SCORE)
          || score.getScoreType().equals(ResultBaseType.COMBINED_SCORE)
          || score.getScoreType().equals(ResultBaseType.DM_SCORE)) {
        value = score.getValue();
        // These score types are floored when the copy is built below, for example 1234.9 becomes
        // 1234.
        integer = true;
      } else if (decimals != null) {
        value = roundScoreValue(score.getValue(), decimals);
      } else if (Math.abs(score.getValue()) < 10) {
        value = roundScoreValue(score.getValue(), 2);
      } else {
        value = roundScoreValue(score.getValue(), 1);
      }

      if (customScore == null)
      {
        // Every copy gets id 0 and its sub-scores rounded to five decimals through roundValues,
        // recursively.
        Score value2 = (integer) ? new ScoreCustomImpl(0, score.getName(), (int)Math.floor(value), unit, roundValues(score.getSubScores(),5))
                                 : new ScoreCustomImpl(0, score.getName(), value, unit, roundValues(score.getSubScores(),5));

        builder.add(value2);
      }
      else {
        builder.add(customScore);
      }

    }

    return builder.build();
  }

  /**
   * Same automatic and explicit precision rules as round3DMarkValues, without score-type special
   * cases; it recurses into sub-scores at five decimals.
   */
  public static ImmutableList<Score> roundValues(Collection<? extends Score> scores, Integer decimals) {
    ImmutableList.Builder<Score> builder = new ImmutableList.Builder<>();

    for (Score score : scores) {

      double value = 0.0;
      String unit = score.getUnit();

      // This score is divided by 1024 squared and relabelled MB/s, for example 2097152 becomes
      // 2.0; this branch takes precedence over the decimals argument.
      if (score.getScoreKey().getJavaConstantName().equals("PCM8_STORAGE_BANDWIDTH")) {
        value = ScoreUtility.roundScoreValue(score.getValue() / (1024.0 * 1024.0), 2);
        unit = UNIT_MBS;
      } else if (decimals != null) {
        value = roundScoreValue(score.getValue(), decimals);
      } else if (Math.abs(score.getValue()) < 10) {
        value = roundScoreValue(score.getValue(), 2);
      } else {
        value = roundScoreValue(score.getValue(), 1);
      }

      builder.add(new ScoreCustomImpl(0, score.getName(), value, unit, roundValues(score.getSubScores(),5)));
    }

    return builder.build();
  }

  /**
   * Rounds value to the given number of decimal places.
   */

  public static double roundScoreValue(double value, int max_decimals) {
    // Scales, rounds to the nearest long and scales back: 3.14159 with 2 gives 314.159, then 314,
    // then 3.14.
    return Math.round(value * (Math.pow(10, max_decimals))) / (Math.pow(10, max_decimals));
  }

  public static String getFormattedTimeFromSeconds(boolean showHours, double time) {
    // With showHours true, 3725 gives 1 hour, then 125 s left, 2 minutes and 5 seconds: "1 h 02
    // min 05 s". With showHours false, minutes can exceed 59.
    int hours = (showHours) ? (int) time / 3600 : 0;
    time = time - (3600 * hours);
    int minutes = (int) time / 60;
    time = time - (60 * minutes);
    int seconds = (int) time;

    String timeStr = (hours > 0) ? hours + " h " : "";

    timeStr += (minutes > 9) ? minutes + " min " : "0" + minutes + " min ";
    timeStr += (seconds > 9) ? seconds + " s " : "0" + seconds + " s";

    return timeStr;
  }

  public static String getFormattedValue(double value) {

    // 12.6 gives "13", 3.14159 gives "3.1" and 0.5 gives "0.5"; negative values fall to the
    // five-decimal branch.
    if (value >= 10) {
      return "" + Math.round(value);
    } else if (value >= 1) {
      return "" + roundScoreValue(value, 1);
    } else {
      return "" + roundScoreValue(value, 5);
    }
  }

  /**
   * Keys come from each score; two scores with the same key make build() throw.
   */
  public static ImmutableMap<ResultType, Score> convertToMap(ImmutableList<Score> scores) {
    ImmutableMap.Builder<ResultType,Score> builder = new ImmutableMap.Builder<>();
    for (Score score : scores) {
      builder.put(score.getScoreKey(), score);
    }
    return builder.build();
  }

  public static Map<ResultType, Score> convertToMutableMap(ImmutableList<Score> scores) {
    // Sorted by ResultType's natural order; a later score with the same key replaces the earlier
    // one.
    TreeMap<ResultType,Score> retVal = new TreeMap<>();
    for (Score score : scores) {
      retVal.put(score.getScoreKey(), score);
    }
    return retVal; 
  }

  public static boolean isScoreIsSelectedToBeRun(
      ResultType scoreKey,
      ImmutableSet<TestAndPresetType> selectedTestAndPresetTypes) {
    // True when at least one test that produces this result type is among the selected tests.
    Set<TestAndPresetType> testsAndPresets = Sets.intersection(selectedTestAndPresetTypes,
        ImmutableSet.copyOf(TestDb.getTestsByResultType(scoreKey)));

    if (testsAndPresets.size() > 0) {
      return true;
    }
    return false;
  }

  public static ImmutableSet<ResultLevelType> getLevelTypes(
      ImmutableSet<ResultType> scoreKeys) {

    // Collects distinct levels in first-seen order; an empty input gives an empty set.
    ImmutableSet.Builder<ResultLevelType> builder =
        new ImmutableSet.Builder<ResultLevelType>();

    for (ResultType scoreKey : scoreKeys) {
      builder.add(scoreKey.getResultLevelType());
    }

    return builder.build();
  }
}
