/*
 * Holds a per-pass formula and a list of whole-run formulas, which applyDirectoryToRelativePaths
 * treats as file paths. applyFormulas hands them, with the current run and the per-pass results,
 * to a new ScoreEvaluator in STRICT mode. The pass formula starts as null and the whole-run list
 * starts empty.
 */
package com.nornetec.arielle.productdb;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.scores.EvaluationMode;
import com.nornetec.arielle.model.scores.ScoreEvaluator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class ScoreFormulas {

  private String passFormula;
  private ImmutableList<String> wholeRunFormulas = ImmutableList.of();

  public String getPassFormula() {
    return passFormula;
  }

  public void setPassFormula(String passFormula) {
    this.passFormula = passFormula;
  }

  public ImmutableList<String> getWholeRunFormulas() {
    return wholeRunFormulas;
  }

  /**
   * ImmutableList.copyOf copies the array, so later changes to the array have no effect. It throws
   * NullPointerException if any element is null.
   */
  public void setWholeRunFormulas(String[] formulas) {
    wholeRunFormulas = ImmutableList.copyOf(formulas);
  }

  /**
   * A fresh evaluator is built on every call, so no evaluator state carries over between runs.
   */
  public void applyFormulas(BenchmarkRunState currentRun, ImmutableMap<String,ImmutableList<Double>> passResults) {
    String passFormula = getPassFormula();
    ImmutableList<String> wholeRunFormulas = getWholeRunFormulas();

    ScoreEvaluator scoreEvaluator = new ScoreEvaluator(EvaluationMode.STRICT);
    scoreEvaluator.evaluate(currentRun, ScoreFormulas.class, passFormula, wholeRunFormulas, passResults);
  }

  @Override
  public String toString() {
    return "ScoreFormulas{" +
        "passFormula='" + passFormula + '\'' +
        ", wholeRunFormulas=" + wholeRunFormulas +
        '}';
  }

  /**
   * Each relative path is prefixed with the directory and "/". For example, directory "scores"
   * with "pass.json" gives "scores/pass.json", while "/abs/pass.json" and a null passFormula stay
   * as they are. The list order is preserved. Calling this twice prefixes twice, giving
   * "scores/scores/pass.json".
   */
  public void applyDirectoryToRelativePaths(String directory) {

    if(isRelative(passFormula)) {
      passFormula = directory + "/" + passFormula;
    }

    ImmutableList.Builder<String> builder = ImmutableList.builder();
    for (int i = 0; i < wholeRunFormulas.size(); i++) {
      String path = wholeRunFormulas.get(i);
      if(isRelative(path)) {
        path = directory + "/" + path;
        builder.add(path);
      } else {
        builder.add(path);
      }
    }
    wholeRunFormulas = builder.build();

  }

  /**
   * A path counts as relative only when it is non-null and does not start with "/".
   */
  private boolean isRelative(String path) {
    if(path != null && !path.startsWith("/")) {
      return true;
    }
    return false;
  }
}
