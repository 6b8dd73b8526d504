/*
 * Builds and completes BenchmarkRunState objects for benchmark runs, picks the test and version to
 * run from launch intent extras, turns data handed back by a workload into a WorkloadResult,
 * applies score formulas, and submits result archives. buildBenchmarkRunState creates a one-test
 * state and hands it to complementBmRunState, which adds the app version, license, preferences,
 * generated ids and a license check. After a workload returns, getWorkloadResult decodes its
 * packed XML, while shouldFinalizeResult and finalizeResult decide on and compute scores on the
 * same state object. All methods are static, and the class's only fields are constants.
 */
package com.nornetec.flamenco.controller.benchmark;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.LicenseInfoImpl;
import com.nornetec.arielle.model.ApplicationInfo;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.BmRunExecutionState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Setting;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.impl.InfoItemImpl;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.BenchmarkTestKey;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.productdb.ClasspathBenchmarkTestDefRepository;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.arielle.productdb.DlcProvidedTestFlag;
import com.nornetec.arielle.util.BenchmarkRunStateBuilder;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.results.file.BenchmarkResultStorageUtil;
import com.nornetec.flamenco.model.monitoring.RawMonitoringData;
import com.nornetec.flamenco.model.result.BenchmarkResultDbEntry;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.util.SystemUtils;
import com.nornetec.flamenco.util.files.FolderUtil;
import com.google.common.base.Charsets;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BmRunStateHelper {

  public static final String TEMP_RUN_STATE_NAME = "bm_run_state.xml";

  private static final Logger logger = LoggerFactory.getLogger(BmRunStateHelper.class);

  private static final boolean DEBUG_FOLDER = true;

  /**
   * Creates a state for the current product and product version holding one explicitly run test.
   * The test version comes from the DLC-provided test definition when one exists, otherwise from a
   * default-constructed Version. The state is then completed in place, so the license check can
   * make this method throw.
   */
  public static BenchmarkRunState buildBenchmarkRunState(TestAndPresetType testType) {
    logger.info(String.format("buildBenchmarkRunState for %s and %s",
                              testType.getBenchmarkTestFamily(), testType.getPreset()));
    BenchmarkRunState bmRunState = new BenchmarkRunState(Flamenco.productCtrl().getProduct(),
                                                         Flamenco.productCtrl()
                                                                 .getProductVersion());
    DlcProvidedBenchmarkTest testDef =
        Flamenco.productCtrl().getDlcProvidedBenchmarkTest(testType);
    Version benchmarkVersion = testDef != null ? new Version(testDef.getVersion()) : new Version();
    BenchmarkTestVersion bmTest = new BenchmarkTestVersion(testType, benchmarkVersion);
    BenchmarkTestInfoItem infoItem = new BenchmarkTestInfoItem(bmTest, TestRunType.EXPLICIT);
    bmRunState.addBenchmarkTestInfoitem(infoItem);
    complementBmRunState(bmRunState);
    return bmRunState;
  }

  /**
   * Completes a state in place using app-wide controllers and preferences. License registration
   * runs before the builder and before checkLicenceForBmRun, so the final check sees any key
   * supplied in the run or its workloads. The speed-run setting is always overwritten from
   * preferences, while an existing XML output path is kept. Every call writes a fresh random run
   * id, so completing the same state twice replaces its id.
   */
  public static void complementBmRunState(BenchmarkRunState bmRunState) {
    Context context = BaseApplication.get().getApplicationContext();
    addProductVersionName(context, bmRunState);
    registerLicenceFromSettings(bmRunState);
    boolean speedRun = PrefsUtils.isSpeedRunActive();
    boolean simulationRun = PrefsUtils.isRunningDemoActive();
    ConcreteSetting setting = new ConcreteSetting(SettingType.SPEED_RUN, speedRun);
    bmRunState.setSetting(setting);
    // Only fills in the default internal result path when the caller has not set one.
    if (bmRunState.getSettingByType(SettingType.WRITE_BENCHMARK_RUN_XML_PATH) == null) {
      ConcreteSetting resultPath = new ConcreteSetting(SettingType.WRITE_BENCHMARK_RUN_XML_PATH,
                                               BenchmarkResultStorageUtil
                                                   .getInternallySavedResultAbsolutePath(context));
      bmRunState.setSetting(resultPath);
    }
    // The logical core count and the running-demo preference go to the builder, along with the
    // workload data directory from the product controller.
    int logicalCores = Runtime.getRuntime().availableProcessors();
    ClasspathBenchmarkTestDefRepository testDefRepository =
        new ClasspathBenchmarkTestDefRepository(BmRunStateHelper.class);
    BenchmarkRunStateBuilder.complementBenchmarkRunState(bmRunState, testDefRepository,
                                                         simulationRun, logicalCores,
                                                         Flamenco.productCtrl()
                                                                 .getWorkloadDataDirectory());
    // Guarantees an ApplicationInfo container for the two ids set below.
    if (bmRunState.getApplicationInfo() == null) {
      bmRunState.setApplicationInfo(new ApplicationInfo());
    }
    bmRunState.getApplicationInfo()
              .setInfo(new InfoItemImpl(InfoItemType.BENCHMARK_RUN_ID,
                                        UUID.randomUUID().toString()));
    bmRunState.getApplicationInfo()
              .setInfo(new InfoItemImpl(InfoItemType.INSTALL_ID,
                                        BaseApplication.get().getInstallId()));

    // Runs last, after all settings are in place, and throws a RuntimeException when the license
    // forbids this custom run.
    checkLicenceForBmRun(bmRunState);
  }

  /**
   * Builds a single-test state without reading preferences, licenses or app controllers. Demo mode
   * is fixed off, cores come from the runtime, and all product and directory values come from the
   * caller. No run id, install id, speed-run setting or license check is added here.
   */
  public static BenchmarkRunState buildDefaultSingleTestRunState(Product product,
                                                                Version productVersion,
                                                                TestAndPresetType testAndPresetType,
                                                                Version benchmarkVersion,
                                                                String workloadDataDirectory) {
    ClasspathBenchmarkTestDefRepository testDefRepository =
        new ClasspathBenchmarkTestDefRepository(BmRunStateHelper.class);
    boolean demoMode = false;
    int executionLogicalCores = Runtime.getRuntime().availableProcessors();
    BenchmarkTestVersion bmTest = new BenchmarkTestVersion(testAndPresetType, benchmarkVersion);
    BenchmarkTestInfoItem infoItem = new BenchmarkTestInfoItem(bmTest, TestRunType.EXPLICIT);
    BenchmarkRunState bmRunState =
        new BenchmarkRunState(product, productVersion, infoItem);

    BenchmarkRunStateBuilder.complementBenchmarkRunState(bmRunState,
                                                         testDefRepository,
                                                         demoMode, executionLogicalCores,
                                                         workloadDataDirectory);
    return bmRunState;
  }

  /** Reads test and preset type from intent. The intent can contain:
   *  BenchmarkTest: full test type key i.e. 5741745c-post17-quality
   *  BenchmarkTestType: short test type i.e. 5741745c
   *  BenchmarkTestPreset: preset short name i.e. quality
   *  The parsing ends to first match from left to right.
   *  @return type or default type for launched intent
   */
  public static TestAndPresetType readTestAndPresetTypeFromIntent(Intent argumentIntent,
                                                                  BenchmarkTestFamily defaultTestType,
                                                                  Preset defaultPreset) {
    // full test type key i.e. 5741745c-post17-quality
    String testTypeByXmlExportName =
        argumentIntent.getStringExtra("com.nornetec.android.BenchmarkTest");
    // A full key takes precedence; the short type and preset extras are then ignored even if
    // present.
    if (testTypeByXmlExportName != null) {
      return TestDb.getTestByXmlExportName(testTypeByXmlExportName);
    } else {
      String testTypeName = argumentIntent.getStringExtra("com.nornetec.android.BenchmarkTestType");
      String presetName = argumentIntent.getStringExtra("com.nornetec.android.BenchmarkTestPreset");

      // Neither short extra is present, so the defaults are used as they are.
      if (testTypeName == null && presetName == null) {
        return TestDb.getTest(defaultTestType, defaultPreset);
      } else if (testTypeName == null) {
        // preset short name i.e. quality
        for (TestAndPresetType testAndPresetType : TestDb.getTestsByFamily(defaultTestType)) {
          // Matches by suffix within the default family only. For preset extra "quality", the
          // first test whose short name ends in "-quality" wins, in the order TestDb returns them.
          if (testAndPresetType.getShortName().endsWith("-" + presetName)) {
            return testAndPresetType;
          }
        }
        // No test in the default family ends with that preset, so fall back to the defaults with a
        // warning.
        TestAndPresetType testAndPresetType = TestDb.getTest(defaultTestType, defaultPreset);
        logger.warn("could not parse preset short name {} as a benchmark test type, using default {}",
                    presetName, testAndPresetType);
        return testAndPresetType;
      } else if (presetName == null) {
        // short test type i.e. 5741745c
        String completeName = testTypeName + "-" + defaultPreset.getShortName();
        // With no preset extra, the default preset's short name completes the key; for example,
        // type "abc" and default preset "quality" give "abc-quality".
        return getTestAndPresetTypeByShortName(completeName, defaultTestType, defaultPreset);
      } else {
        // short test type i.e. 5741745c and preset short name i.e. quality
        String completeName = testTypeName + "-" + presetName;
        // Both extras are present and joined as "<type>-<preset>"; an unknown combination falls
        // back to the defaults inside the lookup.
        return getTestAndPresetTypeByShortName(completeName, defaultTestType, defaultPreset);
      }
    }
  }

  /** Reads version from intent
   * @return version or defaultVersion for launched intent
   */
  public static Version readVersionFromIntent(Intent argumentIntent, Version defaultVersion) {
    String stringVersion =
        argumentIntent.getStringExtra("com.nornetec.android.BenchmarkTestVersion");
    // A missing extra silently yields the default; only an invalid string is logged.
    if (stringVersion == null) {
      return defaultVersion;
    }
    if (!Version.isValid(stringVersion)) {
      logger.warn("could not parse {} as a benchmark test type, using default {}", stringVersion,
                  defaultVersion.toString());
      return defaultVersion;
    }
    return new Version(stringVersion);
  }

  /**
   * TestDb signals a miss with the UNKNOWN singleton, which is compared by identity, and the
   * defaults are substituted with a warning.
   */
  private static TestAndPresetType getTestAndPresetTypeByShortName(String completeName,
                                                                   BenchmarkTestFamily defaultTestType,
                                                                   Preset defaultPreset) {
    TestAndPresetType testAndPresetType = TestDb.findTestByShortName(completeName);
    if (testAndPresetType == UnknownTestAndPresetType.UNKNOWN) {
      testAndPresetType = TestDb.getTest(defaultTestType, defaultPreset);
      logger.warn("could not parse {} as a benchmark test type, using default {}", completeName,
                  testAndPresetType);
    }
    return testAndPresetType;
  }

  /**
   * Any failure reading the version name leaves APPLICATION_VERSION unset rather than failing the
   * run. A non-empty flavor is appended after a space, so version name "n" with flavor "f" becomes
   * "n f".
   */
  private static void addProductVersionName(Context context, BenchmarkRunState bmRunState) {
    String appVersion = null;
    try {
      appVersion = SystemUtils.getVersionName(context);
    } catch (Exception e) {
      // Do nothing, appVersion not added
    }
    if (appVersion != null) {
      String flavor = Flamenco.versionFlavor();
      if (!flavor.equals("")) {
        appVersion += " " + flavor;
      }
      bmRunState.getApplicationInfo()
                .setInfo(new InfoItemImpl(InfoItemType.APPLICATION_VERSION, appVersion));
    }
  }

  /**
   * Looks for a usable key first in the run-level settings, then in each workload in order, taking
   * the first non-empty one. If there is no non-empty key at either level, nothing is registered.
   * The chosen key is registered as a runtime license so the later license check sees it.
   */
  private static void registerLicenceFromSettings(BenchmarkRunState bmRunState) {
    Setting licenseKeySetting = bmRunState.getSettingByType(SettingType.LICENSE_KEY);
    if (licenseKeySetting == null || licenseKeySetting.getStringValue().equals("")) {
      boolean found = false;
      for (Workload w : bmRunState.getAllWorkloads()) {
        Setting licenseKeySetting2 = w.getSettingByType(SettingType.LICENSE_KEY);
        if (licenseKeySetting2 != null && !licenseKeySetting2.getStringValue().equals("")) {
          licenseKeySetting = licenseKeySetting2;
          found = true;
          break;
        }
      }
      // No workload had a key, so the empty run-level setting is dropped as well.
      if (!found) {
        licenseKeySetting = null;
      }
    }
    if (licenseKeySetting != null) {
      // Licence key present
      if (!licenseKeySetting.getStringValue().equals("")) {
        Flamenco.licenseController().registerRuntimeLicense(licenseKeySetting.getStringValue());
      }
    }
  }

  /**
   * Throws only when all three hold: the run is custom, the license disallows custom runs, and no
   * test in the run belongs to the exempted family or preset. The exception message carries the
   * license key string.
   */
  private static void checkLicenceForBmRun(BenchmarkRunState state) {
    LicenseInfoImpl licenseInfo = Flamenco.licenseController().getLicenseInfo();
    if (state.isCustom() && !licenseInfo.isCustomRunAllowed()
        && !bmRunStateContainsAllowedCustomTests(state)) {
      String licenceKey = licenseInfo.getLicenseKey().getKeyString();
      throw new RuntimeException("License does not allow running a custom test (key="
                                 + licenceKey + ")");
    }
  }

  /**
   * Returns true as soon as any test is of the FARANDOLE family or uses the EXPERIENCE_HMD preset;
   * a run with no tests returns false.
   */
  private static boolean bmRunStateContainsAllowedCustomTests(BenchmarkRunState state) {
    for (TestAndPresetType type : state.getTests()) {
      if (type.getBenchmarkTestFamily() == BenchmarkTestFamily.FARANDOLE
          || type.getPreset() == Preset.EXPERIENCE_HMD) {
        return true;
      }
    }

    return false;
  }

  @Nullable
  public static TestAndPresetType getTestFromRunState(BenchmarkRunState bmRunState) {
    BenchmarkTestInfoItem firstItem = bmRunState.findFirstExplicitBenchmarkTestInfoitem();

    if (firstItem == null) {
      logger.error("finalizing result failed, did not contain explicit test");
      return null;
    }
    return firstItem.getTestAndPresetType();
  }

  /**
   * True only when the product controller has a DLC-provided definition for the run's test and
   * that definition does not carry the NO_RESULT flag.
   */
  public static boolean shouldFinalizeResult(BenchmarkRunState bmRunState) {
    TestAndPresetType testType = getTestFromRunState(bmRunState);
    DlcProvidedBenchmarkTest dlcProvidedTest = Flamenco.productCtrl()
                                                       .getDlcProvidedBenchmarkTest(testType);

    return dlcProvidedTest != null &&
           !dlcProvidedTest.getFlags().contains(DlcProvidedTestFlag.NO_RESULT);
  }

  /**
   * Looks up score formulas by product, product version and the run's test, then applies them to
   * the state in place. It passes the raw monitoring map when monitoring data exists. Any
   * exception is logged and not rethrown, so callers get no signal that scores are missing.
   */
  public static void finalizeResult(BenchmarkRunState bmRunState,
                                    @Nullable RawMonitoringData rawMonitoringData) {

    Product product = Flamenco.productCtrl().getProduct();
    Version productVersion = Flamenco.productCtrl().getProductVersion();
    TestAndPresetType testType = BmRunStateHelper.getTestFromRunState(bmRunState);
    ClasspathBenchmarkTestDefRepository repositoryContainer = new ClasspathBenchmarkTestDefRepository();

    try {
      BenchmarkTestKey testKey = new BenchmarkTestKey(product, productVersion, testType);
      repositoryContainer.findScoreFormulas(testKey)
                         .applyFormulas(bmRunState,
                                        rawMonitoringData == null ? null : rawMonitoringData.getRawDataMap());

    } catch (Exception ex) {
      logger.error("unable to calculate scores", ex);
    }
  }

  /**
   * Gets packed result XML from the returned intent's byte-array extra. When no intent came back,
   * it uses the first file in tempFilesDir instead, together with a result code stored in
   * preferences. The data is then unpacked, parsed and checked against the result code. Each
   * failure becomes an ERROR_WORKLOAD_RETURN_DATA result rather than an exception, so the caller
   * always receives a WorkloadResult.
   */
  public static WorkloadResult getWorkloadResult(BmRunExecutionState newState, int resultCode,
                                                 Intent returnDataIntent, File tempFilesDir,
                                                 boolean ignoreResultCode) {
    byte[] compressedData;
    if (returnDataIntent == null) {
      File tmpFile = null;
      // listFiles() returns null when tempFilesDir is not a readable directory, which is treated
      // as having no temporary result file.
      File[] tempFiles = tempFilesDir.listFiles();
      if (tempFiles != null && tempFiles.length > 0) {
        tmpFile = tempFiles[0];
      }
      // An empty file is handled the same way as a missing one.
      if (tmpFile != null && tmpFile.length() != 0) {
        compressedData = new byte[(int)tmpFile.length()];
        try (BufferedInputStream input =
                 new BufferedInputStream(new FileInputStream(tmpFile))) {
          input.read(compressedData);
        } catch (IOException e) {
          logger.error("Error during reading temp result file", e);
        }
        // The file path carries no intent result code, so the stored pending code replaces the
        // parameter and is reset to -1 after use.
        resultCode = PrefsUtils.getPendingResultCode();
        PrefsUtils.setPendingResultCode(-1); // result code read, clear the value
      } else {
        String errMsg = "No result from workload: Returned intent is null"
                        + " and no temporary result file.";
        return reportErrorInWorkloadReturnedData(newState, errMsg);
      }
    } else {
      // When an intent did come back, the temp folder is not consulted at all.
      compressedData = returnDataIntent.getByteArrayExtra("com.nornetec.android.WorkloadResultXml");
      if (compressedData == null) {
        String errMsg = "No result from workload: Null value for bundle key.";
        return reportErrorInWorkloadReturnedData(newState, errMsg);
      }
    }
    // Null here means unpacking threw; the error message records the packed length.
    String resultXml = unpackResult(compressedData);
    if (resultXml == null) {
      String errMsg = "No result from workload: Failed to uncompress data from "
                      + "bundle key. Compressed data length: " + compressedData.length;
      return reportErrorInWorkloadReturnedData(newState, errMsg);
    }

    WorkloadResult workloadResult = extractResultFromWorkloadReturnXml(resultXml);
    if (workloadResult == null) {
      logger.error("Problematic XML that was returned from workload: " + resultXml);
      String errMsg = "No result from workload: No result element in returned XML data. "
                      + "Xml string length: " + resultXml.length();
      return reportErrorInWorkloadReturnedData(newState, errMsg);
    }

    // -1 is Android's RESULT_OK. A mismatch matters only for a result claiming OK status; a non-OK
    // status is returned whatever the code is. With ignoreResultCode set, the mismatch is only
    // logged and the parsed result is returned.
    if (resultCode != -1 /* RESULT_OK */ && workloadResult.getStatus() == Status.OK) {
      String errMsg = "Workload result data seems ok, but resultCode of the returned intent is wrong: "
                      + resultCode;
      if (!ignoreResultCode) {
        return reportErrorInWorkloadReturnedData(newState, errMsg);
      }
      logger.warn("Ignored error - " + errMsg);
    }
    return workloadResult;
  }

  /**
   * The error result is tagged with the execution state's current looping counter.
   */
  private static WorkloadResult reportErrorInWorkloadReturnedData(BmRunExecutionState newState, String errMsg) {
    logger.error(errMsg);
    int loopingCounter = newState.getLoopingCounter();

    return new WorkloadResult(loopingCounter, Status.ERROR_WORKLOAD_RETURN_DATA, errMsg);
  }

  /**
   * Unpacks the bytes with XmlUtil and decodes them as UTF-8; a RuntimeException from unpacking is
   * logged and turned into null.
   */
  private static String unpackResult(byte[] result) {
    try {
      byte[] data = XmlUtil.unpack(result);
      return new String(data, Charsets.UTF_8);
    } catch (RuntimeException e) {
      logger.error("Failed to unpack result", e);
      return null;
    }
  }

  /**
   * Parses with the run state controller's serializer. A RuntimeException is logged with the full
   * XML and returned as null, which the caller reports as a missing result element.
   */
  private static WorkloadResult extractResultFromWorkloadReturnXml(String xmlData) {
    try {
      return Flamenco.bmRunStateCtrl().getXmlResultSerializer().deserializeWorkloadResult(xmlData);
    } catch (RuntimeException e) {
      logger.error("Failed to parse xml returned from workload: " + xmlData, e);
      return null;
    }
  }

  /**
   * The file is always handed to the result service. The submit flag is true only when speed run
   * is off, the license allows default auto-submit, the product allows this test to be submitted,
   * and global debug is off.
   */
  public static BenchmarkResultDbEntry submitAndStoreResultFromZipFile(TestAndPresetType test,
                                                                       String resultZipPath) {
    final File resultFile = new File(resultZipPath);
    LicenseInfo licenseInfo = Flamenco.licenseController().getLicenseInfo();
    boolean speedRunActive = PrefsUtils.isSpeedRunActive();
    boolean testAllowedToSubmit = Flamenco.productCtrl().isTestAllowedToSubmit(test);
    boolean defaultAutoSubmitAllowed = licenseInfo.isDefaultAutoSubmitAllowed();
    boolean globalDebugFlag = BaseApplication.get().isGlobalDebug();

    logger.debug("submitting result, speedRunActive:{}, defaultAutoSubmitAllowed:{}, globalDebug:{}",
                 speedRunActive, defaultAutoSubmitAllowed,
                 globalDebugFlag);
    boolean submitResultToServer = !speedRunActive
                                   && defaultAutoSubmitAllowed
                                   && testAllowedToSubmit
                                   && !globalDebugFlag;
    return Flamenco.resultsCtrl().getResultService().submitAndStoreResult(resultFile, submitResultToServer);
  }

  /**
   * Returns the "BatteryTest" folder under external storage and creates it first when missing, so
   * each call also makes sure the folder exists.
   */
  public static String getTemporaryDataFolderForCompleteBatterTest() {
    String externalPath = Environment.getExternalStorageDirectory().getPath();
    final String dataFolderPath = externalPath + "/BatteryTest";
    File dataFolder = new File(dataFolderPath);
    FolderUtil.createFolderOrThrow(dataFolder);
    return dataFolderPath;
  }

  /**
   * Gets the path through the method above, which creates the folder, then deletes the folder with
   * all its contents. Returns false when the folder does not exist; otherwise it returns the
   * result of the delete.
   */
  public static boolean cleanTemporaryDataFolderForCompleteBatterTest() {
    String dataFolderPath = getTemporaryDataFolderForCompleteBatterTest();
    File dir = new File(dataFolderPath);
    boolean wipedOutSuccessfully = false;
    if (dir.exists()) {
      wipedOutSuccessfully = FolderUtil.deleteFolderWithAllFiles(dir);
    }
    return wipedOutSuccessfully;
  }

}
