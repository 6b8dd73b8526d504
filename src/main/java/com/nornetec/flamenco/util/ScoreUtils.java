/*
 * Formats benchmark scores and picks sub-scores. The two deprecated formatters delegate to
 * FormatUtil, and mapResultToJson uses them to turn a stored result into a flat JSONObject of
 * strings and flags. extract keeps the sub-scores whose result level is at or below a given level.
 */
package com.nornetec.flamenco.util;

import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.util.FormatUtil;
import com.nornetec.flamenco.model.json.SubScoreJson;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreUtils {

    private static final Logger log = LoggerFactory.getLogger(ScoreUtils.class);

    private static String extractMajor(String testVersion) {
        if (testVersion == null) {
            return "";
        }

        String[] split = testVersion.split("\\.");
        if (split.length == 0) {
            return "";
        }

        return split[0];
    }

    /**
     * @deprecated Use FormatUtil.toPlainString() instead
     */
    @Deprecated
    public static String formatSubScore(double subScore) {
        return FormatUtil.toPlainString(subScore);
    }

    /**
     * @deprecated Use FormatUtil.toIntegerString() instead
     * @param v score to format
     */
    @Deprecated
    public static String formatScore(double v) {
        // Rounds to the nearest whole number first, so 1234.5 becomes 1235 and 1234.4 becomes
        // 1234.
        return FormatUtil.toIntegerString(Math.round(v));
    }

    @Deprecated
    public static JSONObject mapResultToJson(BenchmarkResultDbEntry benchmarkResultDbEntry) {
        // Overall, graphics and physics scores are rounded to whole numbers, while the FPS values
        // use plain decimal text. The id is stored as a string.
        JSONObject json = new JSONObject();
        try {
            json.put("id", String.valueOf(benchmarkResultDbEntry.getId()));
            json.put("score", formatScore(benchmarkResultDbEntry.getMarkScore()));
            json.put("graphics_score", formatScore(benchmarkResultDbEntry.getGraphicsScore()));
            json.put("physics_score", formatScore(benchmarkResultDbEntry.getPhysicsScore()));
            json.put("demo_fps", formatSubScore(benchmarkResultDbEntry.getDemoFps()));
            json.put("gt1_fps", formatSubScore(benchmarkResultDbEntry.getGt1Fps()));
            json.put("gt2_fps", formatSubScore(benchmarkResultDbEntry.getGt2Fps()));
            json.put("physics_fps", formatSubScore(benchmarkResultDbEntry.getPhysicsFps()));
            json.put("default_settings", benchmarkResultDbEntry.isDefaultSettingsUsed());
            json.put("benchmark_test", benchmarkResultDbEntry.getResult().getTestAndPresetType().getJavaConstantName());
            json.put("os", benchmarkResultDbEntry.getAndroidVersion());
            json.put("benchmark_version", benchmarkResultDbEntry.getTestVersion());
            // Makes a new formatter on each call; it uses the JVM default time zone and gives text
            // such as 05.03.2021 14:07.
            json.put("date", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(benchmarkResultDbEntry.getUtcDate()));
        } catch (Exception e) {
            log.error("Error converting result to JSON object", e);
        }
        return json;
    }

    /**
     * A null list returns null, and a null level returns the same list unchanged. Otherwise a new
     * list keeps, in their original order, the entries whose level compares at or below v.
     */
    public static List<SubScoreJson> extract(List<SubScoreJson> subScores, ResultLevelType v) {
        if (subScores == null) {
            return null;
        }
        if (v == null) {
            return subScores;
        }
        List<SubScoreJson> result = new ArrayList<>();
        for (SubScoreJson s: subScores) {
            ResultType rt = s.getResultType();
            ResultLevelType rlt = rt.getResultLevelType();
            if (rlt.compareTo(v) <= 0) {
                result.add(s);
            }
        }
        return result;
    }
}
