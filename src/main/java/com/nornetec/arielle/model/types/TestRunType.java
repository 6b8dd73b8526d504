/*
 * Test-run selection states. EXPLICIT and IMPLICIT count as selected to run and NONE and UNKNOWN
 * do not, while only EXPLICIT counts as explicitly selected.
 */
package com.nornetec.arielle.model.types;

public enum TestRunType {

  EXPLICIT(true), IMPLICIT(true), NONE(false), UNKNOWN(false);

  private final boolean selectedToRun;

  private TestRunType(boolean selectedToRun) {
    this.selectedToRun = selectedToRun;
  }

  public boolean isSelectedToRun() {
    return selectedToRun;
  }

  public boolean isExplicitlySelectedToRun() {
    return this == EXPLICIT;
  }
}
