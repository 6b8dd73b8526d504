/*
 * Turns one parsed result package into a BenchmarkResult that holds display-ready name/value
 * lists, formatted scores and run details. extractBenchmarkResult fills the hardware sections from
 * mobile system info if it is present, otherwise from the desktop SystemInfo XML model. It then
 * takes the header, overall score, per-pass scores and run details from the BenchmarkRunState. The
 * private helpers render memory module strings, count logical processors, and list OpenCL devices
 * for accelerated runs. getOpenClDevicesForTests and getTestDeviceAndHeader both find the first
 * explicitly run test in the same way, so the header and the device list refer to the same test.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import static com.nornetec.arielle.benchmarkresult.impl.ExportConstants.OPENCL_11_HEADER;
import static com.nornetec.arielle.benchmarkresult.impl.ExportConstants.OPENCL_12_HEADER;

import com.nornetec.arielle.benchmarkresult.BenchmarkResult;
import com.nornetec.arielle.benchmarkresult.BenchmarkResultService;
import com.nornetec.arielle.model.ApplicationInfo;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.InfoItem;
import com.nornetec.arielle.model.PassResultTypeKey;
import com.nornetec.arielle.model.PassResultTypeKeyImpl;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.si.CoreXmlModel;
import com.nornetec.arielle.model.si.CpuIdInfoXmlModel;
import com.nornetec.arielle.model.si.CpuIdMotherboardXmlModel;
import com.nornetec.arielle.model.si.CpuIdProcessorXmlModel;
import com.nornetec.arielle.model.si.CpuIdSpdModuleXmlModel;
import com.nornetec.arielle.model.si.GpuXmlModel;
import com.nornetec.arielle.model.si.GpuzInfoXmlModel;
import com.nornetec.arielle.model.si.OperatingSystemInfoXmlModel;
import com.nornetec.arielle.model.si.SystemInfoXmlModel;
import com.nornetec.arielle.model.systeminfo.CpuData;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.InfoItemType;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.internal.ResultValueFormatter;
import com.nornetec.arielle.model.types.internal.SimpleDecimalFormatter;
import com.nornetec.arielle.model.types.internal.Unit;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.nornetec.arielle.util.DateUtils;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BenchmarkResultServiceImpl implements BenchmarkResultService {

  private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);

  /**
   * Shared across calls and used only for custom results. It formats to 5 decimals as UNITLESS, so
   * the unit shown comes from the Score itself and not from the formatter.
   */
  private static final SimpleDecimalFormatter simple5DecimalFormatter = new SimpleDecimalFormatter(Unit.UNITLESS, 5);


  /**
   * Builds the result in a fixed order: hardware info, header and overall score, user name and
   * description, per-pass scores, run details, settings, then OpenCL devices. The run state is
   * used without a null check, so a package without one fails. The settings in config decide which
   * tests, result levels and formatting are used, and whether unknown scores are included.
   */
  @Override
  public BenchmarkResult extractBenchmarkResult(ResultPackageAsModels resultPackageAsModels, BenchmarkResultConfig config) {
    SystemInfoXmlModel systemInfo = resultPackageAsModels.getSystemInfoModel();
    MobileSystemInfo mobileSystemInfo = resultPackageAsModels.getMobileSystemInfo();
    BenchmarkRunState brs = resultPackageAsModels.getBenchmarkRunState();

    BenchmarkResultImpl benchmarkResult = new BenchmarkResultImpl();
    benchmarkResult.setSourceId(resultPackageAsModels.getSourceId());

    // Mobile info takes precedence, and the desktop XML model is read only when no mobile info
    // exists. If both are null, no title, GPU, CPU, general info or system info is set, but the
    // run-state sections are still filled.
    if (mobileSystemInfo != null) {
      benchmarkResult.setMobileSystemInfo(mobileSystemInfo);
    } else if (systemInfo != null) {

      final SystemInfo si = new SystemInfo();
      benchmarkResult.setSystemInfo(si);

      GpuzInfoXmlModel gpuzInfo = systemInfo.getGpuZInfo();

      // The title and the GPU field use only the first GPU's card name, while the GPU info list
      // further down covers every GPU.
      final String gpuName = gpuzInfo.getFirstGpu().getCardName();

      CpuIdInfoXmlModel cpuIdInfo = systemInfo.getCpuIdInfo();
      CpuIdProcessorXmlModel processor = cpuIdInfo.getFirstProcessor();
      String processorName = processor.getProcessorSpecification();

      CpuIdMotherboardXmlModel motherboard = cpuIdInfo.getMotherboard();
      // Vendor and model are joined with one space, and the result is reused for the title and the
      // Motherboard row.
      String motherboardName = motherboard.getMainboardVendor() + " " + motherboard.getMainboardModel();

      // For GPU "G", CPU "C" and board "V M", this gives "G video card benchmark result - C,V M",
      // with no space after the comma.
      final String benchmarkResultTitle = gpuName + " video card benchmark result - " + processorName + "," + motherboardName;

      benchmarkResult.setTitle(benchmarkResultTitle);
      si.setCpuLogicalCoreCount(cpuIdInfo.getLogicalCoreCount());
      si.setCpuPhysicalCoreCount(cpuIdInfo.getPhysicalCoreCount());

      benchmarkResult.setGpu(gpuName);
      benchmarkResult.setCpu(processorName);


      // One CpuData per processor in the CPU-ID model, kept in model order.
      final ImmutableList.Builder<CpuData> cpuDatas = new ImmutableList.Builder<>();
      cpuIdInfo.getProcessors().forEach(item -> {
        CpuData cpuData = new CpuData();
        cpuData.setName(item.getProcessorSpecification());
        cpuData.setStockClockFrequency(item.getStockClockFrequency());

        // Starts at 0, so a processor that has no cores reports a max clock of 0. Otherwise it is
        // the highest core clock, e.g. cores at 3600 and 4200 give 4200.
        int maxClockFrequency = 0;
        for (CoreXmlModel coreXmlModel : item.getCores()) {
          maxClockFrequency = Math.max(maxClockFrequency, coreXmlModel.getCoreClockFrequency());
        }
        cpuData.setMaxClockFrequency(maxClockFrequency);
        cpuData.setPhysicalCoreCount(item.getCoreCount());
        cpuData.setLogicalCoreCount(item.getThreadCount());

        cpuDatas.add(cpuData);
      });
      si.setCpus(cpuDatas.build());

      ImmutableList.Builder<FormattedNameValueObject> gpuResultInfos = ImmutableList.builder();

      // GPU entries are labelled "#1", "#2" and so on, in the order the GPU-Z model lists them.
      int index = 1;
      for (GpuXmlModel gpu : gpuzInfo.getGpus()) {
        ImmutableList.Builder<FormattedNameValue> fields = ImmutableList.builder();
        fields.add(new FormattedNameValue("Graphics Card", gpu.getCardName()));
        fields.add(new FormattedNameValue("Vendor", gpu.getVendorName()));
        fields.add(new FormattedNameValue("Dedicated Graphics Memory", gpu.getMemSize() + " MB"));
        fields.add(new FormattedNameValue("Core Clock", gpu.getClockGpu() + " MHz"));
        fields.add(new FormattedNameValue("Memory Bus Clock", gpu.getClockMem() + " MHz"));
        fields.add(new FormattedNameValue("Driver Version", gpu.getDriverVer()));

        FormattedNameValueObject gpuInfo = new FormattedNameValueObject("#" + index, fields.build());
        gpuResultInfos.add(gpuInfo);
        index++;
      }

      benchmarkResult.setGpuInfo(gpuResultInfos.build());


      ImmutableList.Builder<FormattedNameValue> cpuResultInfosBuilder = ImmutableList.builder();
      cpuResultInfosBuilder.add(new FormattedNameValue("Processor", processorName));
      cpuResultInfosBuilder.add(new FormattedNameValue("Reported Stock Core Clock", processor.getStockClockFrequency() + " MHz"));
      // The physical figure is the number of processors and the logical figure is the sum of all
      // core thread counts. One processor with 4 cores of 2 threads each shows "1 / 8".
      cpuResultInfosBuilder.add(new FormattedNameValue("Physical / Logical processors", cpuIdInfo.getProcessors().size() + " / " + countLogicalProcessors(cpuIdInfo)));
      cpuResultInfosBuilder.add(new FormattedNameValue("# of cores", "" + processor.getCoreCount()));
      cpuResultInfosBuilder.add(new FormattedNameValue("Package", processor.getProcessorPackage()));

      benchmarkResult.setCpuInfo(cpuResultInfosBuilder.build());

      ImmutableList.Builder<FormattedNameValue> generalInfosBuilder = ImmutableList.builder();
      final OperatingSystemInfoXmlModel opeartingSystemInfo = systemInfo.getOperatingSystemInfo();
      generalInfosBuilder.add(
          new FormattedNameValue("Operating System",
              opeartingSystemInfo.getName() + " " + opeartingSystemInfo.getWindowsEnvironment()));
      generalInfosBuilder.add(new FormattedNameValue("Motherboard", motherboardName));
      ImmutableList.Builder<FormattedNameValue> memoryModulesBuilder = ImmutableList.builder();
      // Sums the module sizes, which are assumed to be in MB. Two modules of "8192" give "16384
      // MB". A size that is not an integer makes Integer.parseInt throw, which aborts the whole
      // extraction.
      int totalMemory = 0;
      int i = 1;
      for (CpuIdSpdModuleXmlModel spdModule : cpuIdInfo.getSpdInfo().getSpdModules()) {
        totalMemory += Integer.parseInt(spdModule.getModuleSize());
        memoryModulesBuilder.add(new FormattedNameValue("Memory " + i, renderCpuModuleString(cpuIdInfo, spdModule)));
        i += 1;
      }
      // The total is the row value, and each module string is a child row numbered from "Memory
      // 1".
      generalInfosBuilder.add(new FormattedNameValue("Memory", totalMemory + " MB", memoryModulesBuilder.build()));
      generalInfosBuilder.add(new FormattedNameValue("System Drive Model", systemInfo.getSystemDrive().getName()));
      generalInfosBuilder.add(new FormattedNameValue("Resolution", String.format("%s x %s px", systemInfo.getOperatingSystemInfo().getDesktopWidth(), systemInfo.getOperatingSystemInfo().getDesktopHeight())));

      benchmarkResult.setGeneralInfo(generalInfosBuilder.build());
    }
    // The first explicitly selected test decides the header, the overall score and the Test
    // Version row. The run must have at least one such test, because the returned item is
    // dereferenced without a check.
    TestAndPresetType trueResultTestAndPresetType = brs.findFirstExplicitBenchmarkTestInfoitem().getTestAndPresetType();
    benchmarkResult.setHeader(trueResultTestAndPresetType.getUiName());

    ResultType rt = TestDb.findResultTypeByTestAndLevel(trueResultTestAndPresetType, ResultLevelType.OVERALL);
    // A lookup that finds no overall result type for this test has the constant name "UNKNOWN",
    // and in that case no score is set.
    if (!rt.getJavaConstantName().equals("UNKNOWN")) {
      Score score = brs.getResult(rt);
      benchmarkResult.setScore(score);
    }

    ApplicationInfo applicationInfo = brs.getApplicationInfo();

    InfoItem name = applicationInfo.getInfoItem(InfoItemType.USERSETTING_NAME);
    // A missing user setting becomes an empty string rather than null, and the same rule applies
    // to the description.
    benchmarkResult.setName(name != null ? name.getValue() : "");

    InfoItem description = applicationInfo.getInfoItem(InfoItemType.USERSETTING_DESCRIPTION);
    benchmarkResult.setDescription(description != null ? description.getValue() : "");

    ImmutableMap.Builder<PassResultTypeKey, FormattedNameValueUnit> scores =
        ImmutableMap.builder();
    
    // Collects every result type that per-pass scores are allowed to use. A type is allowed when
    // it belongs to an accepted test and its level is listed in config.getLevelTypes().
    final ImmutableSet.Builder<ResultType> allowedResultTypesBuilder = ImmutableSet.builder();
    Collection<BenchmarkTestInfoItem> testInfoItems = brs.getBenchmarkTestInfoItems();
    for (BenchmarkTestInfoItem bti : testInfoItems) {
      boolean runAsPartOfScenario = !bti.isExplicitlySelectedToRun();

      // When the config accepts only explicitly run tests, result types from tests that ran only
      // as part of a scenario are left out.
      if (config.isAcceptOnlyExplicitlyRunTests() && runAsPartOfScenario) {
        continue;
      }
      Collection<ResultType> rts = TestDb.findResultTypes(bti.getTestAndPresetType());
      for (ResultType drt : rts) {
        if (config.getLevelTypes().contains(drt.getResultLevelType())) {
          allowedResultTypesBuilder.add(drt);
        }
      }
    }
    final ImmutableSet<ResultType> allowedResultTypes = allowedResultTypesBuilder.build();

    // Covers pass indexes from -1 up to and including getRunCount(). With a run count of 3, the
    // loop queries passes -1, 0, 1, 2 and 3, five in all.
    for (int currentPass = -1; currentPass <= brs.getRunCount(); currentPass++) {
      Map<ResultType, Score> scoresByResultType = brs.getScoresForPassIndex(currentPass);

      for (Map.Entry<ResultType, Score> resultTypeScoreEntry : scoresByResultType.entrySet()) {
        ResultType resultType = resultTypeScoreEntry.getKey();
        // Typed scores whose result type was not collected above are dropped.
        if (!allowedResultTypes.contains(resultType)) {
          continue;
        }

        Score score = resultTypeScoreEntry.getValue();
        // XML export chooses the result type's export formatter instead of its UI formatter. In
        // both cases the number is formatted without its unit, and the English unit name is stored
        // separately.
        ResultValueFormatter formatter = config.isXmlExportFormatting() ?
          resultType.getXmlExportFormatter() : resultType.getFormatter();
        String formattedValue = formatter.formatForUiWithoutSuffixUnit(score.getValue());
        String unit = formatter.getUnitForUi().getEnglishUnit();
        // Keys combine the pass index with the result type, so the same result type can appear
        // once for each pass.
        PassResultTypeKey key = new PassResultTypeKeyImpl(currentPass, resultType);
        FormattedNameValueUnit fnvu = new FormattedNameValueUnit(resultType.getUiName(), formattedValue, unit);
        scores.put(key, fnvu);
      }

      // Custom results are not checked against the allowed set. They are keyed by pass and score
      // name instead of by result type.
      if (config.isUnknownScoresIncluded()) {
        Collection<Workload> workloads = brs.getAllWorkloads();

        for (Workload workload : workloads) {
          List<Score> customResults = workload.findCustomResults(currentPass);
          for (Score score : customResults) {
            FormattedNameValueUnit formattedResult = new FormattedNameValueUnit(score.getName(),
              simple5DecimalFormatter.formatForUiWithoutSuffixUnit(score.getValue()), score.getUnit());
            UntypedPassResultTypeKeyImpl key = new UntypedPassResultTypeKeyImpl(currentPass, score.getName());
            scores.put(key, formattedResult);
          }
        }
      }
    }
    // Guava's builder throws on build() if two entries were put under equal keys, for example two
    // custom results with the same name in one pass, provided the key classes treat them as equal.
    benchmarkResult.setScores(scores.build());


    ImmutableList.Builder<FormattedNameValue> resultDetails = ImmutableList.builder();
    // The SystemInfo Version row appears only for a desktop model that reports itself as valid.
    if (systemInfo != null && systemInfo.isValid()) {
      resultDetails.add(new FormattedNameValue("SystemInfo Version", systemInfo.getVersion().toString()));
    }

    // The UI Version row is always present and is empty when the version info item is missing.
    InfoItem version = applicationInfo.getInfoItem(InfoItemType.APPLICATION_VERSION);
    if (version != null) {
      resultDetails.add(new FormattedNameValue("UI Version", version.getValue()));
    } else {
      resultDetails.add(new FormattedNameValue("UI Version", ""));
    }
    // Looks up the same test that produced the header. Its version must exist, because it is
    // dereferenced without a check.
    BenchmarkTestInfoItem bt = brs.getBenchmarkTestInfoItem(trueResultTestAndPresetType);
    resultDetails.add(new FormattedNameValue("Test Version", bt.getBenchmarkTestVersion().getVersion().toString()));
    final InfoItem finishTimeInfo = applicationInfo.getInfoItem(InfoItemType.BENCHMARK_FINISH_TIME);
    if (finishTimeInfo == null) {
      resultDetails.add(new FormattedNameValue("Date", ""));
    } else {
      // The finish time is parsed with Joda's default ISO parser. A value in any other format
      // throws and aborts the extraction.
      final DateTime dateTime = DateTime.parse(finishTimeInfo.getValue());
      resultDetails.add(new FormattedNameValue("Date", DateUtils.nornetecDateFormat(dateTime, Locale.ENGLISH)));
    }

    InfoItem benchmarkRunId = applicationInfo.getInfoItem(InfoItemType.BENCHMARK_RUN_ID);
    // Falls back to RESULT_ID when there is no BENCHMARK_RUN_ID.
    if (benchmarkRunId == null) {
      benchmarkRunId = applicationInfo.getInfoItem(InfoItemType.RESULT_ID);
    }
    // If neither id exists, a warning is logged, no Id row is added and the run id stays unset.
    if (benchmarkRunId == null) {
      log.warn("Benchmark result does not have benchmark_run_id GUID!");
    } else {
      resultDetails.add(new FormattedNameValue("Id", benchmarkRunId.getValue()));
      benchmarkResult.setBenchmarkRunId(benchmarkRunId.getValue());
    }

    benchmarkResult.setResultDetails(resultDetails.build());

    ImmutableList.Builder<FormattedNameValue> settings = ImmutableList.builder();
    settings.add(new FormattedNameValue("Default settings used", brs.isDefaultSettings() ? "Yes" : "No"));

    benchmarkResult.setSettings(settings.build());

    benchmarkResult.setOpenCLs(getOpenClDevicesForTests(brs));

    return benchmarkResult;
  }

  /**
   * Renders a line such as "Maker 8192MB DDR3 (800MHz 11-11-11-28-1T) 1600MHz 12800MB/s". The
   * timing and clock parts come from the shared memory info, so every module line shows the same
   * figures there. A module type that is not an integer makes parseInt throw, while a null module
   * type leaves the type part empty.
   */
  private String renderCpuModuleString(final CpuIdInfoXmlModel cpuIdInfo, final CpuIdSpdModuleXmlModel spdModule) {
    String htmlCpuModuleTypeString = "";
    if (spdModule.getModuleType() != null) {
      switch (Integer.parseInt(spdModule.getModuleType())) {
        case 0:
          htmlCpuModuleTypeString = "UNKNOWN";
          break;
        case 1:
          htmlCpuModuleTypeString = "SPM";
          break;
        case 2:
          htmlCpuModuleTypeString = "RDRAM";
          break;
        case 3:
          htmlCpuModuleTypeString = "EDO";
          break;
        case 4:
          htmlCpuModuleTypeString = "FPM";
          break;
        case 5:
          htmlCpuModuleTypeString = "SDRAM";
          break;
        case 6:
          htmlCpuModuleTypeString = "DDR";
          break;
        case 7:
          htmlCpuModuleTypeString = "DDR2";
          break;
        case 8:
          htmlCpuModuleTypeString = "DDR2";
          break;
        case 9:
          htmlCpuModuleTypeString = "DDR3";
          break;
        // Code 0, and any code outside 1 to 9, both give "UNKNOWN".
        default:
          htmlCpuModuleTypeString = "UNKNOWN";
      }
    }
    // The CAS latency is parsed as a double and truncated, so "11.0" or "11.5" becomes 11. The
    // other four timings are inserted unchanged, and the command rate gets a "T" suffix.
    final String htmlMemoryCasLatencyCompressedString = String.format("%s-%s-%s-%s-%sT", (int) Double.parseDouble(
        cpuIdInfo.getMemory().getCasLatency()), cpuIdInfo.getMemory().getRasToCasDelay(),
        cpuIdInfo.getMemory().getRasPrecharge(), cpuIdInfo.getMemory().getTras(), cpuIdInfo.getMemory().getCommandRate());

    return String.format("%s %sMB %s (%sMHz %s) %sMHz %sMB/s", spdModule.getManufacturer(),
        spdModule.getModuleSize(), htmlCpuModuleTypeString, cpuIdInfo.getMemory().getClockFrequency(),
        htmlMemoryCasLatencyCompressedString, spdModule.getMarketingFrequency(), spdModule.getMaxTransferRate());
  }

  /**
   * Counts hardware threads across all cores of all processors and returns the sum as a string. It
   * returns "0" when there are no processors.
   */
  private static String countLogicalProcessors(CpuIdInfoXmlModel cpuIdInfo) {
    int ret = 0;
    for (CpuIdProcessorXmlModel processor : cpuIdInfo.getProcessors()) {
      for (CoreXmlModel core : processor.getCores()) {
        ret += core.getThreadCount();
      }
    }
    return String.valueOf(ret);
  }

  /**
   * Device rows are produced only when the first explicit test uses the ACCELERATED preset.
   * Otherwise the list is empty.
   */
  private static List<FormattedNameValue> getOpenClDevicesForTests(final BenchmarkRunState brs) {
    final TestAndPresetType benchmarkTrueResult = brs.findFirstExplicitBenchmarkTestInfoitem().getTestAndPresetType();
    final ImmutableList.Builder<FormattedNameValue> fnvList = ImmutableList.builder();
    if (Preset.ACCELERATED == benchmarkTrueResult.getPreset()) {

      for (WorkloadSet set : brs.getSets()) {
        // Element 0 holds the device name and element 1 holds the header suffix, which is appended
        // to the set's UI name to form the row label.
        String[] test = getTestDeviceAndHeader(set.getType(), brs);
        // some workloadsets does not have device worth mentioning (non-opencl workloads). So let's check
        if (StringUtils.isNotEmpty(test[0])) {
          fnvList.add(new FormattedNameValue(set.getType().getUiName() + test[1], test[0]));
        }
      }
    }

    return fnvList.build();
  }

  /**
   * Maps a workload set type to the info item that names its OpenCL device and to the matching
   * OpenCL 1.1 or 1.2 header. Both elements stay null for a set type that no branch matches. Both
   * advanced photo editing sets read the same info item, and so does PCM8 batch video editing 2.
   */
  private static String[] getTestDeviceAndHeader(WorkloadSetType wst, final BenchmarkRunState brs) {
    String testNumber = null;
    String header = null;
    ApplicationInfo info = brs.getApplicationInfo();

    // A missing info item makes getValue() throw before header is assigned. The exception is
    // logged as a warning, and both elements then stay null, so the caller lists no row for that
    // set.
    try {
      if (WorkloadSetTypeEnum.PCM85_LIBRE_OFFICE_CALC_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.LIBREOFFICE_CALC_OPENCL_11_DEVICE_NAME).getValue();
        header = OPENCL_11_HEADER;
      } else if (WorkloadSetTypeEnum.PCM85_VIDEO_CHAT_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOCHAT2_OPENCL_11_DEVICE_NAME).getValue();
        header = OPENCL_11_HEADER;
      } else if (WorkloadSetTypeEnum.PCM85_VIDEO_GROUP_CHAT_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOGROUPCHAT2_OPENCL_11_DEVICE_NAME).getValue();
        header = OPENCL_11_HEADER;
      } else if (WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING1_ACCELERATED == wst || WorkloadSetTypeEnum.PCM85_ADVANCED_PHOTO_EDITING2_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOEDITING_OPENCL_12_DEVICE_NAME).getValue();
        header = OPENCL_12_HEADER;
      } else if (WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K1_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOEDITING4K1_OPENCL_12_DEVICE).getValue();
        header = OPENCL_12_HEADER;
      } else if (WorkloadSetTypeEnum.PCM85_VIDEO_EDITING4K2_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOEDITING4K2_OPENCL_12_DEVICE).getValue();
        header = OPENCL_12_HEADER;

      } else if (WorkloadSetTypeEnum.PCM8_BATCH_VIDEO_EDITING2_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOEDITING_OPENCL_12_DEVICE_NAME).getValue();
        header = OPENCL_12_HEADER;
      } else if (WorkloadSetTypeEnum.PCM8_VIDEO_CHAT_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOCHAT_OPENCL_11_DEVICE_NAME).getValue();
        header = OPENCL_11_HEADER;
      } else if (WorkloadSetTypeEnum.PCM8_VIDEO_GROUP_CHAT_ACCELERATED == wst) {
        testNumber = info.getInfoItem(InfoItemType.VIDEOGROUPCHAT_OPENCL_11_DEVICE_NAME).getValue();
        header = OPENCL_11_HEADER;
      }
    } catch (NullPointerException e) {
      log.warn("unable to get test and header data", e);
    }
    // A device reported as "Disabled" is shown as "Not in use". The equals call is made on the
    // literal, so a null device name is safe here.
    if ("Disabled".equals(testNumber)) {
      testNumber = "Not in use";
    }
    return new String[]{testNumber, header};
  }
}
