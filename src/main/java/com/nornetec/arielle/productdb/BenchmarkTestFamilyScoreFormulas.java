/*
 * Holds the score formulas of one benchmark test family, keyed by test-and-preset type. Jackson
 * builds it from, and writes it back to, a JSON object whose keys are Java constant names, and
 * getFormulas serves single lookups from the resulting map.
 */
package com.nornetec.arielle.productdb;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class BenchmarkTestFamilyScoreFormulas {
    ImmutableMap<TestAndPresetType, ScoreFormulas> scoreFormulas;

    /**
     * Each JSON key is turned into a TestAndPresetType through TestDb.getTestByJavaConstantName.
     * If two keys resolve to the same type, ImmutableMap.Builder.build throws
     * IllegalArgumentException for the duplicate key, and deserialization fails.
     */
    @JsonCreator
    public BenchmarkTestFamilyScoreFormulas(Map<String, ScoreFormulas> source) {
        ImmutableMap.Builder<TestAndPresetType, ScoreFormulas> myScoreFormulasBuilder =
                ImmutableMap.builder();
        for (Map.Entry<String, ScoreFormulas> json : source.entrySet()) {
            TestAndPresetType type = TestDb.getTestByJavaConstantName(json.getKey());
            myScoreFormulasBuilder.put(type, json.getValue());
        }
        scoreFormulas = myScoreFormulasBuilder.build();
    }

    /**
     * The reverse of the constructor: each type is written back under its Java constant name, so
     * the JSON keys read in are the keys written out.
     */
    @JsonValue
    public Map<String, ScoreFormulas> toJson() {
        ImmutableMap.Builder<String, ScoreFormulas> target = ImmutableMap.builder();
        for (Map.Entry<TestAndPresetType, ScoreFormulas> testTypeSettings : scoreFormulas
                .entrySet()) {
            target.put(testTypeSettings.getKey().getJavaConstantName(),
                    testTypeSettings.getValue());
        }
        return target.build();
    }

    /**
     * There is no fallback. A type without formulas throws RuntimeException naming its Java
     * constant name, rather than returning null.
     */
    public ScoreFormulas getFormulas(TestAndPresetType testAndPresetType) {
        if (scoreFormulas.containsKey(testAndPresetType)) {
            return scoreFormulas.get(testAndPresetType);
        } else {
            throw new RuntimeException("this benchmark test family score formula repository does not"
                    + " contain formulas for " + testAndPresetType.getJavaConstantName());
        }
    }
}
