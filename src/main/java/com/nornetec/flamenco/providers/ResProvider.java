/*
 * Base for mapping test, result and workload types to Android resources and display text.
 * Subclasses supply the abstract lookups, while this class resolves resource names to ids at
 * runtime through Resources.getIdentifier in the app's own package. The String overloads at the
 * end turn a Java constant name into a test or result type through TestDb and then hand it to the
 * abstract typed lookup, so each subclass needs to implement only the typed form.
 */
package com.nornetec.flamenco.providers;

import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResProvider {

  /**
   * Shared by all subclasses; the logger is named after ResProvider rather than the concrete
   * class.
   */
  protected static final Logger logger = LoggerFactory.getLogger(ResProvider.class);
  /**
   * Stores the application context, so a provider that outlives an Activity does not keep that
   * Activity alive.
   */
  protected final Context ctx;
  /**
   * Cached once because every name-to-id lookup searches this package.
   */
  private final String PACKAGE_NAME;

  protected ResProvider(Context context) {
    ctx = context.getApplicationContext();
    PACKAGE_NAME = ctx.getPackageName();
  }

  /**
   * Resources.getIdentifier returns 0 when no resource has that name, so callers should check for
   * 0 before calling getString with the result.
   */
  @StringRes protected int getStringResId(String stringIdentifier) {
    stringIdentifier = normalizeIdentifier(stringIdentifier);
    return ctx.getResources().getIdentifier(stringIdentifier, "string", PACKAGE_NAME);
  }

  @ColorRes protected int getColorResId(String colorIdentifier) {
    colorIdentifier = normalizeIdentifier(colorIdentifier);
    return ctx.getResources().getIdentifier(colorIdentifier, "color", PACKAGE_NAME);
  }

  /**
   * Resource names cannot contain hyphens, so "score-main" is looked up as "score_main"; null
   * passes through unchanged.
   */
  private String normalizeIdentifier(String idString) {
    return idString == null ? null : idString.replace('-', '_');
  }

  @BoolRes protected int getBooleanResId(String boolIdentifier) {
    boolIdentifier = normalizeIdentifier(boolIdentifier);
    return ctx.getResources().getIdentifier(boolIdentifier, "bool", PACKAGE_NAME);
  }

  @IntegerRes protected int getIntegerResId(String intIdentifier) {
    intIdentifier = normalizeIdentifier(intIdentifier);
    return ctx.getResources().getIdentifier(intIdentifier, "integer", PACKAGE_NAME);
  }

  protected String getString(@StringRes int stringIdentifier) {
    return ctx.getString(stringIdentifier);
  }

  protected int getInteger(@IntegerRes int intIdentifier) {
    return ctx.getResources().getInteger(intIdentifier);
  }

  protected boolean getBoolean(@BoolRes int boolIdentifier) {
    return ctx.getResources().getBoolean(boolIdentifier);
  }

  protected String[] getStringArray(@ArrayRes int arrIdentifier) {
    return ctx.getResources().getStringArray(arrIdentifier);
  }

  @DrawableRes
  public abstract int getImageForTestGroup(List<String> groupType);

  public abstract String getTitleForTestGroup(List<String> groupType);

  public abstract String getNameForWorkload(WorkloadType workloadType);

  public abstract boolean getDefaultSelectionStatusForTest(String code);

  /**
   * Strips every occurrence of "Unlimited" and trims the ends, so "X Unlimited" becomes "X"; a
   * null argument throws.
   */
  public String correctAPINameFromDuplicate(String APIName) {
    return APIName.replace("Unlimited", "").trim();
  }

  public abstract String getTestWithAPIName(TestAndPresetType test);

  /**
   * Resolves the family and preset pair to a test through TestDb, then uses the subclass's typed
   * lookup.
   */
  public String getTestWithAPIName(BenchmarkTestFamily family, Preset preset) {
    TestAndPresetType test = TestDb.findTest(family, preset);
    return getTestWithAPIName(test);
  }

  /**
   * Builds the color name from the OS type, so "Android" looks up "flm_color_android" and returns
   * 0 if that color is not defined; lowercasing uses the default locale.
   */
  public int getColorResForOSType(String OSType) {
    return getColorResId("flm_color_" + OSType.toLowerCase());
  }

  public abstract String getResultName(ResultType resultType);

  public abstract String getResultGroupName(String resultGroupType);

  public abstract String getTestName(TestAndPresetType test);

  public abstract String getTecSpecUrlForJavaConst(TestAndPresetType test);

  public abstract String getUIDlcName(String DlcName);

  public abstract String getAdditionalInfoForResultType(ResultType resultType);

  @IntRange(from = 0) public abstract int getScoreCapForTest(String testType);

  /**
   * The result type found by TestDb is passed on unchecked, so how an unknown name is handled
   * depends on the subclass's getResultName.
   */
  public String getResultName(String javaConstantResultType) {
    ResultType resultType = TestDb.findResultTypeByJavaConstantName(javaConstantResultType);
    return getResultName(resultType);
  }

  public String getTestName(String javaConstantTestType) {
    TestAndPresetType test = TestDb.findTestByJavaConstantName(javaConstantTestType);
    return getTestName(test);
  }

  /**
   * Same delegation pattern as getTestName, through the typed getTestWithAPIName.
   */
  public String getTestWithAPIName(String testJavaConst) {
    TestAndPresetType test = TestDb.findTestByJavaConstantName(testJavaConst);
    return getTestWithAPIName(test);
  }
}
