/*
 * A pass result key built from a pass index and a name, where the name serves as both export and
 * UI name and the result type is always UnknownResultType.UNKNOWN. It does not override equals or
 * hashCode, so maps compare these keys by identity.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.nornetec.arielle.model.PassResultTypeKey;
import com.nornetec.arielle.model.testdbloaders.UnknownResultType;
import com.nornetec.arielle.model.types.ResultType;

public class UntypedPassResultTypeKeyImpl implements PassResultTypeKey {

  private final int pass;
  private final String name;

  public UntypedPassResultTypeKeyImpl(int pass, String name) {
    this.pass = pass;
    this.name = name;
  }

  @Override
  public String getExportName() {
    return name;
  }

  @Override
  public String getUiName() {
    return name;
  }

  @Override
  public int getPassIndex() {
    return pass;
  }

  @Override
  public ResultType getResultType() {
    return UnknownResultType.UNKNOWN;
  }
}
