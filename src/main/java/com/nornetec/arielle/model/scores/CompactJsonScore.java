/*
 * Holds a score as just a result type and a number, for compact JSON through Jackson. Building one
 * from a Score checks the score first: it rejects an UNKNOWN result type, any status but OK, and a
 * non-empty sub-score list. Because only such scores get in, getFullBlownScore can rebuild a
 * ScoreImpl with OK status and "OK" as its message. The @JsonCreator constructor skips these
 * checks.
 */
package com.nornetec.arielle.model.scores;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

public class CompactJsonScore {
  private final ResultType scoreKey;
  private final double value;

  /**
   * The no-argument form defaults to UNKNOWN and 0.
   */
  public CompactJsonScore() {
    scoreKey = UnknownResultType.UNKNOWN;
    value = 0;
  }

  public CompactJsonScore(Score score) {
    ensureCompactJsonScoreCompatible(score);
    this.scoreKey = score.getScoreKey();
    this.value = score.getValue();
  }

  /**
   * Scores are converted in the collection's iteration order. The first incompatible score throws,
   * and then no list is returned.
   */
  public static ImmutableList<CompactJsonScore> convertFromFullBlownScores(Collection<Score> scores) {
    ImmutableList.Builder<CompactJsonScore> listBuilder = ImmutableList.builder();
    for (Score score : scores) {
      listBuilder.add(new CompactJsonScore(score));
    }
    return listBuilder.build();

  }

  private void ensureCompactJsonScoreCompatible(Score score) {
    if (score.getScoreKey() == UnknownResultType.UNKNOWN) {
      throw new RuntimeException("Only scores with specified result types can be converted to CompactJsonScore (not UNKNOWN) "+score);
    }
    if (score.getStatus() != Status.OK) {
      throw new RuntimeException("Only scores with OK status can be converted to CompactJsonScore: "+score);
    }
    final List<? extends Score> subScores = score.getSubScores();
    // A null sub-score list counts the same as an empty one.
    if (subScores != null && subScores.size()>0) {
      throw new RuntimeException("Only scores with no subscores can be converted to CompactJsonScore"+score);
    }

  }

  /**
   * Kept out of JSON, so only scoreKey and value are written.
   */
  @JsonIgnore
  public ScoreImpl getFullBlownScore() {
    return new ScoreImpl(getScoreKey(), getValue(), Status.OK, "OK");
  }

  @JsonCreator
  public CompactJsonScore(@JsonProperty("scoreKey") ResultType scoreKey, @JsonProperty("value") double value) {
    this.scoreKey = scoreKey;
    this.value = value;
  }

  public double getValue() {
    return value;
  }

  public ResultType getScoreKey() {
    return scoreKey;
  }
}
