/*
 * Catalogs every benchmark test the API recognizes as an enum constant. Each constant carries its
 * host products, a display name, a short name of at most eight characters, a minimum version and
 * an ordered preset set whose first entry is the default. After the constants exist, static
 * initializers build grouping sets in textual order. WITH_RESULTS is the complement of the
 * hand-listed WITHOUT_RESULTS, the multiple-results set comes from the host products, and the
 * single-result set is WITH_RESULTS minus that set, so each derived field must stay declared below
 * the fields it reads. Lookup methods go from products or short names to constants and convert to
 * BenchmarkTestFamily by matching constant names, with explicit cases for the mobile and desktop
 * variants that share one family.
 */
package com.nornetec.arielle.model.types;

import com.nornetec.arielle.model.Version;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;

/**
 * Constants are declared in the order that values() returns, and that order decides the
 * per-product list order in BY_PRODUCT and which constant parseShortName picks first.
 */
public enum BenchmarkTestApiFamily {

  /**
   * Fallback returned by parseShortName when no short name matches; its names are taken from
   * Product.UNKNOWN, so the constructor's eight-character limit also applies to that product's
   * short name.
   */
  UNKNOWN(
      ImmutableSet.of(Product.UNKNOWN),
      Product.UNKNOWN.getName(),
      Product.UNKNOWN.getShortName(),
      new Version("1.0"),
      Preset.UNKNOWN_ONLY_SET),
  /**
   * Shares the Product.TEST host with PCM8_OPENCL_TEST, so getByProduct(Product.TEST) lists at
   * least these two and getUniqueByProduct(Product.TEST) throws.
   */
  TESTING(
      ImmutableSet.of(Product.TEST),
      "Test",
      "test", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.ENTRY, Preset.EXTREME, Preset.CUSTOM)),
  IN_DEV_WORKLOADS(
      Product.PCMA_ONLY_SET,
      "In Development Workloads", "indev", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET),
  BARE_SYSTEM_INFO(
      ImmutableSet.of(Product.SYSTEM_INFO),
      Product.SYSTEM_INFO.getName(),
      Product.SYSTEM_INFO.getShortName(), new Version("1.0"),
      Preset.DEFAULT_ONLY_SET),
  /**
   * The older single-product tests reuse the product's own name and short name, so renaming a
   * Product also changes the short name that parseShortName matches against.
   */
  PCM05_TEST(ImmutableSet.of(Product.PCMARK_05), Product.PCMARK_05.getName(),
      Product.PCMARK_05.getShortName(), new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCMV_TEST(ImmutableSet.of(Product.PCMARK_VANTAGE), Product.PCMARK_VANTAGE.getName(),
      Product.PCMARK_VANTAGE.getShortName(), new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM7_TEST(ImmutableSet.of(Product.PCMARK_7), Product.PCMARK_7.getName(),
      Product.PCMARK_7.getShortName(), new Version("1.0"),
      Preset.DEFAULT_CUSTOM),
  // Classic tests
  PCM8_WORK_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Work",
      "pcm8wrk", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM8_WORK_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Work Battery",
      "pcm8wrkb", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM8_HOME_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Home",
      "pcm8hme", new Version("1.0"),
      Preset.ACC_CONV_CUSTOM
  ),
  PCM8_HOME_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Home Battery",
      "pcm8hmeb", new Version("1.0"), Preset.ACC_CONV_CUSTOM),
  PCM8_CREATIVE_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Creative",
      "pcm8cre", new Version("1.0"), Preset.ACC_CONV_CUSTOM),
  PCM8_CREATIVE_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Creative Battery",
      "pcm8creb", new Version("1.0"), Preset.ACC_CONV_CUSTOM),
  PCM8_ADOBE_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Adobe Creative Suite test",
      "pcm8adb", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM8_ADOBE_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Adobe Creative Suite Battery test",
      "pcm8adbb", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM8_OFFICE_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Microsoft Office test",
      "pcm8off", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM8_OFFICE_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Microsoft Office Battery test",
      "pcm8offb", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM8_STORAGE_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Storage test",
      "pcm8sto", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM85_EXPANDED_STORAGE_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Expanded Storage test",
      "pcm8est2", new Version("1.1"), Preset.DEFAULT_CUSTOM),

  PCM8_EXPANDED_STORAGE_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Expanded Storage test",
      "pcm8est", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  PCM85_ADOBEV2_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Adobe Creative Cloud test",
      "pcm8ad2", new Version("2.0"), Preset.DEFAULT_CUSTOM),
  /**
   * "pcm8adb2" is exactly eight characters, the longest the constructor accepts; one more
   * character would make the whole enum fail to initialize.
   */
  PCM85_ADOBEV2_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Adobe Creative Cloud Battery test",
      "pcm8adb2", new Version("2.0"), Preset.DEFAULT_CUSTOM),
  PCM85_STORAGEV2_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Storage test",
      "pcm8sto2", new Version("2.0"), Preset.DEFAULT_CUSTOM),
  PCM85_EXPANDED_STORAGEV2_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Expanded Storage test",
      "pcm8est2", new Version("2.0"), Preset.DEFAULT_CUSTOM),

  /**
   * Deprecation does not remove it from values(), so it still appears in BY_PRODUCT lists and is
   * still found by parseShortName("pcm8bat").
   */
  @Deprecated
  PCM8_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Battery Life",
      "pcm8bat", new Version("1.0"), Preset.DEFAULT_CUSTOM),
  // Newer PCMark 8 test versions
  PCM85_WORK_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Work",
      "pcm8wk2", new Version("2.0"), Preset.ACC_CONV_CUSTOM),
  PCM85_WORK_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Work Battery",
      "pcm8wkb2", new Version("2.0"), Preset.ACC_CONV_CUSTOM),
  PCM85_HOME_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Home",
      "pcm8hm3", new Version("3.0"),
      Preset.ACC_CONV_CUSTOM
  ),
  PCM85_HOME_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Home Battery",
      "pcm8hmb3", new Version("3.0"), Preset.ACC_CONV_CUSTOM),
  PCM85_CREATIVE_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Creative",
      "pcm8cr3", new Version("3.0"), Preset.ACC_CONV_CUSTOM),
  PCM85_CREATIVE_BATTERY_TEST(
      Product.PCM8_ONLY_SET,
      "PCMark 8 Creative Battery",
      "pcm8crb3", new Version("3.0"), Preset.ACC_CONV_CUSTOM),
  /**
   * Although named for PCMark 8, it is hosted only by Product.TEST rather than the PCM8 set, so it
   * appears in the Product.TEST list and in no PCM8 product list.
   */
  PCM8_OPENCL_TEST(
      ImmutableSet.of(Product.TEST),
      "PCMark 8 Optimal OpenCL Selection",
      "pcm8ocl", new Version("1.0"),
      Preset.ACC_CONV
  ),
  DM06_TEST(ImmutableSet.of(Product.DM_06), Product.DM_06.getName(), Product.DM_06.getShortName(),
      new Version("1.0"), Preset.DEFAULT_CUSTOM),
  DM05_TEST(ImmutableSet.of(Product.DM_05), Product.DM_05.getName(), Product.DM_05.getShortName(),
      new Version("1.0"), Preset.DEFAULT_CUSTOM),
  DM03_TEST(ImmutableSet.of(Product.DM_03), Product.DM_03.getName(), Product.DM_03.getShortName(),
      new Version("1.0"), Preset.DEFAULT_CUSTOM),
  // Vantage
  DMV_TEST(
      ImmutableSet.of(Product.DM_VANTAGE),
      Product.DM_VANTAGE.getName(),
      Product.DM_VANTAGE.getShortName(), new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.ENTRY, Preset.HIGH, Preset.EXTREME,
          Preset.CUSTOM)
  ),
  DM11_TEST(
      ImmutableSet.of(Product.DM_11),
      Product.DM_11.getName(),
      Product.DM_11.getShortName(), new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.ENTRY, Preset.EXTREME, Preset.CUSTOM)
  ),
  FIRE_STRIKE(
      Product.PCM10_DM_SET,
      "Fire Strike",
      "fs", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.EXTREME, Preset.ULTRA, Preset.CUSTOM)
  ),
  SKY_DIVER(
      Product.DM_WINDOWS_ONLY_SET,
      "Sky Diver",
      "sd", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.UNLIMITED, Preset.CUSTOM)
  ),
  CLOUD_GATE(
      Product.DM_WINDOWS_ONLY_SET,
      "Cloud Gate",
      "cg", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.CUSTOM)
  ),
  ICE_STORM(
      Product.DM_WINDOWS_ONLY_SET,
      "Ice Storm",
      "is", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.EXTREME, Preset.UNLIMITED, Preset.CUSTOM)
  ),
  /**
   * getBenchmarkTestFamily maps this constant to BenchmarkTestFamily.ICE_STORM, and the
   * product-aware overloads map ICE_STORM back to it for Android hosts; the name-only lookup never
   * returns it.
   */
  ICE_STORM_MOBILE(
      // Official API for android version of tests is the same,
      // so adding mobile to shortname to differentiate
      Product.DM_MOBILE_PLATFORMS_SET,
      "Ice Storm",
      "ismobile", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.EXTREME, Preset.UNLIMITED, Preset.CUSTOM)
  ),
  /**
   * Its only preset is PERFORMANCE, so getDefaultPreset returns PERFORMANCE.
   */
  ICE_STORM_BATTERY(
      Product.DM_ALL_PLATFORMS_SET,
      "Ice Storm Battery",
      "isb", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE)
  ),
  /**
   * CUSTOM is listed first, so getDefaultPreset returns CUSTOM here rather than PERFORMANCE.
   */
  FARANDOLE(
      Product.DM_WINDOWS_ONLY_SET,
      "Api Overhead Test",
      "aot", new Version("1.0"),
      ImmutableSet.of(Preset.CUSTOM, Preset.PERFORMANCE)
  ),
  /**
   * getBenchmarkTestFamily turns it into BenchmarkTestFamily.FARANDOLE, while mapping back yields
   * it only from the overloads given DM_ANDROID.
   */
  FARANDOLE_MOBILE(
      // Official API for android version of tests is the same,
      // so adding mobile to shortname to differentiate
      Product.DM_MOBILE_PLATFORMS_SET,
      "Api Overhead Test",
      "aotmob", new Version("1.0"),
      ImmutableSet.of(Preset.CUSTOM)
  ),
  /**
   * ES_30 comes first in this set, so it is the default preset returned by getDefaultPreset.
   */
  SLING_SHOT(
      Product.DM_MOBILE_PLATFORMS_SET,
      "SlingShot",
      "ss", new Version("1.0"),
      ImmutableSet.of(
          Preset.ES_30, Preset.ES_31, Preset.ES_30_UNLIMITED, Preset.ES_31_UNLIMITED,
          Preset.ES_30_HDR, Preset.ES_31_HDR, Preset.ES_30_HDR_UNLIMITED, Preset.ES_31_HDR_UNLIMITED,
          Preset.METAL, Preset.METAL_UNLIMITED, Preset.VULKAN, Preset.VULKAN_UNLIMITED,
          Preset.CUSTOM
      )
  ),
  /**
   * Returned for SLING_SHOT only when Product.DM is the host passed to the product-aware lookups;
   * other hosts get SLING_SHOT itself.
   */
  SLING_SHOT_DESKTOP(
      Product.DM_WINDOWS_ONLY_SET,
      "SlingShot",
      "sswin", new Version("1.0"),
      ImmutableSet.of(Preset.DX_11, Preset.DX_11_UNLIMITED, Preset.CUSTOM)
  ),
  ICE_STORM_ULTRA(
      Product.DM_MOBILE_PLATFORMS_SET,
      "IceStormUltra",
      "isu", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.UNLIMITED, Preset.CUSTOM)
  ),

  // PCMark for Android
  PCMA_WORK(
      Product.PCMA_ONLY_SET,
      "Pcma Work",
      "pcmaw", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET
  ),
  PCMA_WORK_V2(
      Product.PCMA_ONLY_SET,
      "Pcma Work v2",
      "pcmawv2", new Version("2.0"),
      Preset.DEFAULT_ONLY_SET
  ),
  PCMA_WORK_BATTERY(
      Product.PCMA_ONLY_SET,
      "Pcma Work Battery",
      "pcmawb", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET
  ),
  PCMA_WORK_V2_BATTERY(
      Product.PCMA_ONLY_SET,
      "Pcma Work v2 Battery",
      "pcmawv2b", new Version("2.0"),
      Preset.DEFAULT_ONLY_SET
  ),

  PCMA_STORAGE(
      Product.PCMA_ONLY_SET,
      "Pcma Storage",
      "pcmas", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET
  ),
  PCMA_COMPUTER_VISION(
      Product.PCMA_ONLY_SET,
      "Pcma Computer Vision",
      "pcmacv", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET
  ),

  //Promo tests
  @Deprecated
  PROMO(
      Product.DM_MOBILE_PLATFORMS_SET,
      "Promo",
      "promo", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET
  ),
  PROMO_ICE_STORM(
      Product.DM_MOBILE_PLATFORMS_SET,
      "Promo Ice Storm",
      "pr-is", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET
  ),
  PROMO_PCMA_WORK(
      Product.DM_MOBILE_PLATFORMS_SET,
      "Promo PCMark for Android Work",
      "pr-pcmaw", new Version("1.0"),
      Preset.DEFAULT_ONLY_SET
  ),

  // VRMark
  VRMARK_LATENCY_DISPLAY(
      ImmutableSet.of(Product.VRMARK_LATENCY),
      "VRMark Latency Display",
      "vrm-l-d", new Version("0.5"),
      Preset.DEFAULT_ONLY_SET),
  VRMARK_LATENCY_ANDROID(
      ImmutableSet.of(Product.VRMARK_LATENCY),
      "VRMark Latency Android",
      "vrm-l-a", new Version("0.5"),
      Preset.DEFAULT_ONLY_SET),
  VRMARK_LATENCY_VR(
      ImmutableSet.of(Product.VRMARK_LATENCY),
      "VRMark Latency VR",
      "vrm-l-vr", new Version("0.5"),
      Preset.DEFAULT_ONLY_SET),
  VRMARK_LATENCY_OCULUS_VR(
      ImmutableSet.of(Product.VRMARK_LATENCY),
      "VRMark Latency Oculus VR",
      "vrm-l-ov", new Version("0.5"),
      Preset.DEFAULT_ONLY_SET),

  // VRMark Performance
  VRMARK(
      ImmutableSet.of(Product.VRMARK),
      "VRMark Performance",
      "vrm-perf", new Version("0.5"),
      Preset.DEFAULT_ONLY_SET),

  // Time Spy
  TIME_SPY(
      Product.DM_WINDOWS_ONLY_SET,
      "Time Spy",
      "spy", new Version("0.8"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.EXTREME, Preset.CUSTOM)),

  // VR Mark
  VR_TEASER(
      Product.DM_WINDOWS_ONLY_SET,
      "VrTeaser",
      "vrt", new Version("0.5"),
      ImmutableSet.of(Preset.CUSTOM)
  ),
  VR_PERFORMANCE(
      Product.DM_WINDOWS_ONLY_SET,
      "VrPerformance",
      "vrp", new Version("0.7"),
      ImmutableSet.of(Preset.PERFORMANCE)
  ),
  VR_PERFORMANCE_ORANGE_ROOM(
      Product.DM_WINDOWS_ONLY_SET,
      "VrPerformanceOrangeRoom",
      "vrpor", new Version("0.7"),
      ImmutableSet.of(Preset.DESKTOP, Preset.HMD, Preset.EXPERIENCE_DESKTOP, Preset.EXPERIENCE_HMD, Preset.CUSTOM)
  ),
  VR_PERFORMANCE_BLUE_ROOM(
      Product.DM_WINDOWS_ONLY_SET,
      "VrPerformanceBlueRoom",
      "vrpbr", new Version("0.7"),
      ImmutableSet.of(Preset.DESKTOP, Preset.HMD, Preset.EXPERIENCE_DESKTOP, Preset.EXPERIENCE_HMD, Preset.CUSTOM)
  ),
  VRMA_INDIGO_ROOM_PERF(
          Product.VRM_MOBILE_SET,
          "VrmaIndigoRoomPerf",
          "vrmairp",
          new Version("1.0"),
          ImmutableSet.of(Preset.PERFORMANCE, Preset.EXPERIENCE_HMD, Preset.CUSTOM)
  ),
  VRMA_PURPLE_ROOM_PERF(
          Product.VRM_MOBILE_SET,
          "VrmaPurpleRoomPerf",
          "vrmaprp",
          new Version("1.0"),
          ImmutableSet.of(Preset.PERFORMANCE, Preset.EXPERIENCE_HMD, Preset.CUSTOM)),
  VRMA_AMBER_ROOM_PERF(
          Product.VRM_MOBILE_SET,
          "VrmaAmberRoomPerf",
          "vrmaarp",
          new Version("1.0"),
          ImmutableSet.of(Preset.PERFORMANCE, Preset.EXPERIENCE_HMD, Preset.CUSTOM)),
  /**
   * SUST_QUICK is listed first, so it is the default preset for this test.
   */
  VRMA_INDIGO_ROOM_SUST(
          Product.VRM_MOBILE_SET,
          "VrmaIndigoRoomSust",
          "vrmairs",
          new Version("1.0"),
          ImmutableSet.of(Preset.SUST_QUICK, Preset.SUST_HOUR, Preset.SUST_DAY, Preset.SUST_WEEK, Preset.CUSTOM)),
  VRMA_PURPLE_ROOM_SUST(
          Product.VRM_MOBILE_SET,
          "VrmaPurpleRoomSust",
          "vrmaprs",
          new Version("1.0"),
          ImmutableSet.of(Preset.SUST_QUICK, Preset.SUST_HOUR, Preset.SUST_DAY, Preset.SUST_WEEK, Preset.CUSTOM)),
  VRMA_AMBER_ROOM_SUST(
          Product.VRM_MOBILE_SET,
          "VrmaAmberRoomSust",
          "vrmaars",
          new Version("1.0"),
          ImmutableSet.of(Preset.SUST_QUICK, Preset.SUST_HOUR, Preset.SUST_DAY, Preset.SUST_WEEK, Preset.CUSTOM)),

  // Stress tests
  FIRE_STRIKE_STRESS_TEST(
      Product.DM_WINDOWS_ONLY_SET,
      "FireStrikeStressTest",
      "fsst", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.EXTREME, Preset.ULTRA, Preset.CUSTOM)
  ),
  SKY_DIVER_STRESS_TEST(
      Product.DM_WINDOWS_ONLY_SET,
      "SkyDiverStressTest",
      "sdst", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.CUSTOM)
  ),
  TIME_SPY_STRESS_TEST(
      Product.DM_WINDOWS_ONLY_SET,
      "TimeSpyStressTest",
      "tsst", new Version("1.0"),
      ImmutableSet.of(Preset.PERFORMANCE, Preset.CUSTOM)
  ),

  // PCMark10 tests
  PCM10_BENCHMARK(
      Product.PCM10_ONLY_SET,
      "PCMark 10 Benchmark",
      "pcm10b",
      new Version("0.9"),
      ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)
  ),
  PCM10_EXPRESS_BENCHMARK(
      Product.PCM10_ONLY_SET,
      "PCMark 10 Express Benchmark",
      "pcm10eb",
      new Version("0.9"),
      ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)
  ),
  PCM10_EXTENDED_BENCHMARK(
          Product.PCM10_ONLY_SET,
          "PCMark 10 Extended Benchmark",
          "pcm10exb",
          new Version("0.9"),
          ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)
  ),
  PCM10_BATTERYLIFE_BENCHMARK(
          Product.PCM10_ONLY_SET,
          "PCMark 10 Battery Life Benchmark",
          "pcm10blb",
          new Version("0.9"),
          ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)
  ),
  // ServerMark tests
  SERVERMARK_VDI_BENCHMARK(
          Product.SERVERMARK_ONLY_SET,
          "Servermark VDI Benchmark",
          "sm-vdi",
          new Version("1.0"),
          ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)
  ),
  SERVERMARK_TCMEDIA_BENCHMARK(
          Product.SERVERMARK_ONLY_SET,
          "Servermark TCMedia Benchmark",
          "sm-tcm",
          new Version("1.0"),
          ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)
  );

  /**
   * Takes the first preset in insertion order, because ImmutableSet keeps the order given at
   * construction; for FIRE_STRIKE this is PERFORMANCE. An empty preset set would make this throw
   * IndexOutOfBoundsException.
   */
  public Preset getDefaultPreset() {
    return this.presets.asList().get(0);
  }

  /**
   * Membership is listed by hand rather than derived from names or host products, so a new battery
   * test must be added here explicitly.
   */
  public static final ImmutableSet<BenchmarkTestApiFamily> PCM8_BATTERY_TESTS = ImmutableSet.of(
      PCM8_WORK_BATTERY_TEST,
      PCM8_HOME_BATTERY_TEST,
      PCM8_CREATIVE_BATTERY_TEST,
      PCM8_ADOBE_BATTERY_TEST,
      PCM8_OFFICE_BATTERY_TEST,
      PCM85_WORK_BATTERY_TEST,
      PCM85_HOME_BATTERY_TEST,
      PCM85_CREATIVE_BATTERY_TEST,
      PCM85_ADOBEV2_BATTERY_TEST);

  /**
   * Any constant left out of this set is counted in WITH_RESULTS automatically; members here can
   * still land in the multiple-results set, but never in the single-result set.
   */
  public static final ImmutableSet<BenchmarkTestApiFamily> WITHOUT_RESULTS = ImmutableSet.of(
      UNKNOWN,
      BARE_SYSTEM_INFO,
      TESTING,
      PCM8_OPENCL_TEST,
      PCMA_WORK,
      PCM8_BATTERY_TEST,
      PCM8_EXPANDED_STORAGE_TEST,
      PCM85_EXPANDED_STORAGE_TEST,
      PROMO_ICE_STORM,
      PROMO_PCMA_WORK,
      PCMA_WORK_BATTERY,
      ICE_STORM_ULTRA,
      IN_DEV_WORKLOADS,
      ICE_STORM_BATTERY,
      PROMO,
      PCM85_EXPANDED_STORAGEV2_TEST,
      PCMA_STORAGE,
      VRMARK,
      VRMARK_LATENCY_DISPLAY,
      VRMARK_LATENCY_OCULUS_VR,
      VRMARK_LATENCY_VR,
      VR_TEASER,
      VR_PERFORMANCE,
      TIME_SPY,
      VR_PERFORMANCE_BLUE_ROOM,
      VR_PERFORMANCE_ORANGE_ROOM
  );
  /**
   * Copies the Sets.difference view into an immutable set once during class initialization; this
   * works only because WITHOUT_RESULTS is declared above and therefore already assigned.
   */
  public static final ImmutableSet<BenchmarkTestApiFamily> WITH_RESULTS = ImmutableSet.copyOf(
      Sets.difference(ImmutableSet.copyOf(BenchmarkTestApiFamily.values()), WITHOUT_RESULTS));
  public static final ImmutableSet<BenchmarkTestApiFamily> TESTS_USING_TESSELLATION =
      new ImmutableSet.Builder<BenchmarkTestApiFamily>()
          .add(DM11_TEST, FIRE_STRIKE, SKY_DIVER)
          .build();

  public static final ImmutableSet<BenchmarkTestApiFamily> IS_RESULT_HIDING_ALLOWED_FOR_BASIC_RESULTS = ImmutableSet.of(
      BenchmarkTestApiFamily.PCM05_TEST,
      BenchmarkTestApiFamily.PCMV_TEST,
      BenchmarkTestApiFamily.DM03_TEST,
      BenchmarkTestApiFamily.DM05_TEST,
      BenchmarkTestApiFamily.DM06_TEST
  );

  /**
   * Filled once during class initialization by scanning every constant, including those in
   * WITHOUT_RESULTS; the instance isMultipleResultsPerRunSupported reads it.
   */
  private static final ImmutableSet<BenchmarkTestApiFamily> WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT =
      buildMultipleResultsPerRunSupported();
  /**
   * Holds tests with results whose host products share none with
   * Product.WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT; it reads both sets above, so it must stay
   * declared after them.
   */
  private static final ImmutableSet<BenchmarkTestApiFamily> WITH_SINGLE_RESULT_PER_RUN_SUPPORT =
      ImmutableSet.copyOf(Sets.difference(WITH_RESULTS, WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT));
  /**
   * Products that can run this test; BY_PRODUCT and the multiple-results set are both derived from
   * it.
   */
  private final ImmutableSet<Product> hostProducts;
  private final String testName;
  /**
   * At most eight characters, enforced in the constructor; parseShortName compares against it with
   * exact, case-sensitive equality.
   */
  private final String testShortName;
  private final Version minimumVersion;
  /**
   * Kept in the order passed in; the first element is the default preset.
   */
  private final ImmutableSet<Preset> presets;

  /**
   * Declared after the constants, so values() is complete when this is built; every Product gets a
   * key, with an empty list when no test is hosted by it.
   */
  private static final ImmutableMap<Product, ImmutableList<BenchmarkTestApiFamily>> BY_PRODUCT =
      getByProductMap();

  BenchmarkTestApiFamily(ImmutableSet<Product> hostProducts, String testName, String testShortName,
      Version minimumVersion, ImmutableSet<Preset> presets) {
    // The check runs while each constant is created, so a too-long short name throws here and
    // aborts initialization of the whole enum, surfacing as ExceptionInInitializerError. A null
    // short name fails on length() with NullPointerException.
    if (testShortName.length() > 8) {
      throw new IllegalArgumentException(
          "Benchmark test short name too long: " + testShortName);
    }
    this.hostProducts = hostProducts;
    this.testName = testName;
    this.testShortName = testShortName;
    this.minimumVersion = minimumVersion;
    this.presets = presets;
  }

  public Version getMinimumVersion() {
    return minimumVersion;
  }

  public String getTestName() {
    return testName;
  }

  public ImmutableSet<Product> getHostProducts() {
    return hostProducts;
  }

  public String getShortName() {
    return testShortName;
  }

  /**
   * Returns potentially empty list of test families available for product, in declaration order.
   *
   * @param product The product for which tests are wanted for
   * @return A list of tests supported by the given product.
   */
  @Deprecated
  public static ImmutableList<BenchmarkTestApiFamily> getByProduct(Product product) {
    // getByProductMap adds a key for every Product value, so this rejects only an argument that is
    // not such a value; a product with no tests gets an empty list rather than an exception.
    if (!BY_PRODUCT.containsKey(product)) {
      throw new IllegalArgumentException("No benchmark tests known for product " + product);
    }
    return BY_PRODUCT.get(product);
  }

  /**
   * Returns the single test that whose product list contains the given product. Throws
   * IllegalArgumentException if there are not exactly one such tests.
   */
  public static BenchmarkTestApiFamily getUniqueByProduct(Product product) {
    // Delegates to getByProduct, so a product without a map key fails there before the size check.
    ImmutableList<BenchmarkTestApiFamily> tests = getByProduct(product);
    // Zero tests and two or more both throw; for example, Product.TEST hosts TESTING and
    // PCM8_OPENCL_TEST, so it fails with a size of at least 2.
    if (tests.size() != 1) {
      throw new IllegalArgumentException(
          "Getting single benchmark test for product " + product + " because there are " + tests
              .size() + " tests defined for product. " + tests);
    }
    return tests.get(0);
  }

  public ImmutableSet<Preset> getPresets() {
    return presets;
  }

  /**
   * Membership test against the set precomputed at class initialization; it depends only on host
   * products, not on whether the test has results.
   */
  public boolean isMultipleResultsPerRunSupported() {
    return WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT.contains(this);
  }

  /**
   * Returns true as soon as any test hosted by the product is in the multiple-results set. A
   * product with no tests yields false, and getByProduct's exception passes through for a product
   * without a map key.
   */
  public static boolean isMultipleResultsPerRunSupported(Product forProduct) {
    for (BenchmarkTestApiFamily benchmarkTestFamily : getByProduct(forProduct)) {
      if (benchmarkTestFamily.isMultipleResultsPerRunSupported()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Linear scan in declaration order that returns the first exact match; an unmatched or null
   * string gives UNKNOWN rather than null or an exception.
   */
  public static BenchmarkTestApiFamily parseShortName(String shortNameString) {
    for (BenchmarkTestApiFamily family : BenchmarkTestApiFamily.values()) {
      if (family.getShortName().equals(shortNameString)) {
        return family;
      }
    }
    return UNKNOWN;
  }

  /**
   * The returned set excludes every member of WITHOUT_RESULTS and every test whose host products
   * overlap Product.WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT.
   */
  public static ImmutableSet<BenchmarkTestApiFamily> getTestsWithSingleResultPerRun() {
    return WITH_SINGLE_RESULT_PER_RUN_SUPPORT;
  }

  /**
   * Nested scan over products and then tests; each inner list keeps the constants' declaration
   * order, so getByProduct results follow the enum's order.
   */
  private static ImmutableMap<Product, ImmutableList<BenchmarkTestApiFamily>> getByProductMap() {
    ImmutableMap.Builder<Product, ImmutableList<BenchmarkTestApiFamily>> builder =
        new ImmutableMap.Builder<Product, ImmutableList<BenchmarkTestApiFamily>>();
    for (Product p : Product.values()) {
      ImmutableList.Builder<BenchmarkTestApiFamily> producttests =
          new ImmutableList.Builder<BenchmarkTestApiFamily>();
      for (BenchmarkTestApiFamily t : BenchmarkTestApiFamily.values()) {
        if (t.getHostProducts().contains(p)) {
          producttests.add(t);
        }
      }
      builder.put(p, producttests.build());
    }
    return builder.build();
  }

  /**
   * A test qualifies when at least one of its host products is in
   * Product.WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT; one shared product is enough even if its other
   * hosts lack support.
   */
  private static ImmutableSet<BenchmarkTestApiFamily> buildMultipleResultsPerRunSupported() {
    ImmutableSet.Builder<BenchmarkTestApiFamily> builder = ImmutableSet.builder();
    for (BenchmarkTestApiFamily benchmarkTestFamily : BenchmarkTestApiFamily.values()) {
      if (Sets.intersection(Product.WITH_MULTIPLE_RESULTS_PER_RUN_SUPPORT,
          benchmarkTestFamily.getHostProducts()).size() > 0) {
        builder.add(benchmarkTestFamily);
      }
    }
    return builder.build();
  }

  /**
   * Maps an API constant to the family with the same name, after first handling three variants
   * whose names differ from their family: ICE_STORM_MOBILE, SLING_SHOT_DESKTOP and
   * FARANDOLE_MOBILE. Returns null when no family has a matching name, so callers must check.
   */
  public static BenchmarkTestFamily getBenchmarkTestFamily(BenchmarkTestApiFamily product) {

    if (product == ICE_STORM_MOBILE) {
      return BenchmarkTestFamily.ICE_STORM;
    }
    if (product == SLING_SHOT_DESKTOP) {
      return BenchmarkTestFamily.SLING_SHOT;
    }
    if (product == FARANDOLE_MOBILE) {
      return BenchmarkTestFamily.FARANDOLE;
    }
    // Name match on enum constant names; for example, FIRE_STRIKE maps to the family named
    // FIRE_STRIKE if one exists, otherwise the loop ends and null is returned.
    for (BenchmarkTestFamily testFamily : BenchmarkTestFamily.values()) {
      if (product.name().equals(testFamily.name())) {
        return testFamily;
      }
    }
    return null;
  }

  /**
   * Uses name equality only, so BenchmarkTestFamily.ICE_STORM gives ICE_STORM, never
   * ICE_STORM_MOBILE; the product-aware overloads are the way to reach the mobile and desktop
   * variants. Returns null when no constant shares the name.
   */
  public static BenchmarkTestApiFamily getBenchmarkTestFamily(BenchmarkTestFamily testFamily) {
    for (BenchmarkTestApiFamily benchmarkTestApiFamily : BenchmarkTestApiFamily.values()) {
      if (testFamily.name().equals(benchmarkTestApiFamily.name())) {
        return benchmarkTestApiFamily;
      }
    }

    return null;
  }

  /**
   * Host-specific cases come first: ICE_STORM on DM_ANDROID or DM_ANDROID_SLING_SHOT gives
   * ICE_STORM_MOBILE, SLING_SHOT on DM gives SLING_SHOT_DESKTOP, and FARANDOLE on DM_ANDROID gives
   * FARANDOLE_MOBILE. Other pairs fall back to name matching, so (DM_ANDROID, SLING_SHOT) returns
   * SLING_SHOT.
   */
  public static BenchmarkTestApiFamily getBenchmarkTestFamily(Product product,
      BenchmarkTestFamily testFamily) {

    if ((product == Product.DM_ANDROID || product == Product.DM_ANDROID_SLING_SHOT)
        && testFamily == BenchmarkTestFamily.ICE_STORM) {
      return ICE_STORM_MOBILE;
    }
    if (product == Product.DM && testFamily == BenchmarkTestFamily.SLING_SHOT) {
      return SLING_SHOT_DESKTOP;
    }
    if (product == Product.DM_ANDROID && testFamily == BenchmarkTestFamily.FARANDOLE) {
      return FARANDOLE_MOBILE;
    }
    for (BenchmarkTestApiFamily benchmarkTestFamily : BenchmarkTestApiFamily.values()) {
      if (testFamily.name().equals(benchmarkTestFamily.name())) {
        return benchmarkTestFamily;
      }
    }

    return null;
  }

  /**
   * Applies the same rules over a set of hosts, checked in order so the first matching case wins.
   * For example, a collection holding both DM and DM_ANDROID resolves SLING_SHOT to
   * SLING_SHOT_DESKTOP and ICE_STORM to ICE_STORM_MOBILE. Here only DM_ANDROID, not
   * DM_ANDROID_SLING_SHOT, selects ICE_STORM_MOBILE.
   */
  public static BenchmarkTestApiFamily getBenchmarkTestFamily(Collection<Product> products,
      BenchmarkTestFamily testFamily) {

    if (products.contains(Product.DM_ANDROID)
        && testFamily == BenchmarkTestFamily.ICE_STORM) {
      return ICE_STORM_MOBILE;
    }
    if (products.contains(Product.DM)
        && testFamily == BenchmarkTestFamily.SLING_SHOT) {
      return SLING_SHOT_DESKTOP;
    }
    if (products.contains(Product.DM_ANDROID)
        && testFamily == BenchmarkTestFamily.FARANDOLE) {
      return FARANDOLE_MOBILE;
    }
    // Falls back to name matching, as the single-product overload does, and returns null when no
    // constant shares the family's name.
    for (BenchmarkTestApiFamily benchmarkTestFamily : BenchmarkTestApiFamily.values()) {
      if (testFamily.name().equals(benchmarkTestFamily.name())) {
        return benchmarkTestFamily;
      }
    }

    return null;
  }
}
