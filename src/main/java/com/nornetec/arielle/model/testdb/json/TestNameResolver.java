/*
 * Looks up a test type by Java constant name, returning null when none matches.
 */
package com.nornetec.arielle.model.testdb.json;

import com.nornetec.arielle.model.types.TestAndPresetType;

public interface TestNameResolver {

  TestAndPresetType findTestByJavaConstantNameOrNull(final String javaConstantName);

}
