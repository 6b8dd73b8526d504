/*
 * Catalogs each benchmark test family with the products that host it, a camel-case name and the
 * presets it accepts, and derives product and battery lookups from those constants. After the enum
 * constants are built, static fields initialize in declaration order. The grouped sets come first,
 * then BY_PRODUCT, built from every Product against every family, then PCM8_TESTS, read from
 * BY_PRODUCT. Last come the battery-to-base pairing, built from BATTERY_TESTS, and its multimap
 * view. Lookups read these precomputed maps, except tryParseCamelCaseName, which scans values()
 * linearly. Reordering the static field declarations can make a later initializer read a field
 * that is still null.
 */
package com.nornetec.arielle.model.types;

import com.nornetec.arielle.util.WordUtils;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

/**
 * Enum with only test family names, not identifying the version.
 *
 */
public enum BenchmarkTestFamily {

    /**
     * Fallback that tryParseCamelCaseName returns for a null or unmatched name.
     */
    UNKNOWN(Product.UNKNOWN, Preset.UNKNOWN_ONLY_SET),
    /**
     * Hosted only by Product.TEST; getDefaultPreset returns PERFORMANCE here, the first preset
     * listed.
     */
    TESTING(ImmutableSet.of(Product.TEST), "Test",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.ENTRY, Preset.EXTREME, Preset.CUSTOM)),
    /**
     * Shares PCMA_ONLY_SET with the PCMA families, so getByProduct lists it wherever it lists
     * them.
     */
    IN_DEV_WORKLOADS(Product.PCMA_ONLY_SET, "InDev", Preset.DEFAULT_ONLY_SET),
    BARE_SYSTEM_INFO(Product.SYSTEM_INFO, Preset.DEFAULT_ONLY_SET),

    // PCMark
    PCM05_TEST(Product.PCMARK_05, Preset.DEFAULT_CUSTOM),
    PCMV_TEST(Product.PCMARK_VANTAGE, Preset.DEFAULT_CUSTOM),
    PCM7_TEST(Product.PCMARK_7, Preset.DEFAULT_CUSTOM),
    // ############ PCMark 8
    PCM8_WORK_TEST(Product.PCM8_ONLY_SET, "Pcm8Work", Preset.DEFAULT_CUSTOM),
    PCM8_WORK_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm8WorkBattery", Preset.DEFAULT_CUSTOM),
    PCM8_HOME_TEST(Product.PCM8_ONLY_SET, "Pcm8Home", Preset.ACC_CONV_CUSTOM),
    PCM8_HOME_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm8HomeBattery", Preset.ACC_CONV_CUSTOM),
    PCM8_CREATIVE_TEST(Product.PCM8_ONLY_SET, "Pcm8Creative", Preset.ACC_CONV_CUSTOM),
    PCM8_CREATIVE_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm8CreativeBattery",
            Preset.ACC_CONV_CUSTOM),
    PCM8_ADOBE_TEST(Product.PCM8_ONLY_SET, "Pcm8AdobeCreativeSuite",
            Preset.DEFAULT_CUSTOM),
    PCM8_ADOBE_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm8AdobeCreativeSuiteBattery",
            Preset.DEFAULT_CUSTOM),
    PCM8_OFFICE_TEST(Product.PCM8_ONLY_SET, "Pcm8MicrosoftOffice", Preset.DEFAULT_CUSTOM),
    PCM8_OFFICE_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm8MicrosoftOfficeBattery",
            Preset.DEFAULT_CUSTOM),
    PCM8_STORAGE_TEST(Product.PCM8_ONLY_SET, "Pcm8Storage", Preset.DEFAULT_CUSTOM),
    PCM85_EXPANDED_STORAGE_TEST(Product.PCM8_ONLY_SET, "Pcm85ExpandedStorage", Preset.DEFAULT_CUSTOM),
    PCM8_EXPANDED_STORAGE_TEST(Product.PCM8_ONLY_SET, "Pcm8ExpandedStorage", Preset.DEFAULT_CUSTOM),
    PCM85_ADOBEV2_TEST(Product.PCM8_ONLY_SET, "Pcm85AdobeCreativeCloudv2", Preset.DEFAULT_CUSTOM),
    PCM85_ADOBEV2_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm85AdobeCreativeCloudv2Battery", Preset.DEFAULT_CUSTOM),
    PCM85_STORAGEV2_TEST(Product.PCM8_ONLY_SET, "Pcm85Storagev2", Preset.DEFAULT_CUSTOM),
    PCM85_EXPANDED_STORAGEV2_TEST(Product.PCM8_ONLY_SET, "Pcm85ExpandedStoragev2", Preset.DEFAULT_CUSTOM),
    /**
     * Not listed in PCM8_BATTERY_TESTS, so it gets no base-test pairing and
     * findComplementaryTestBaseTests returns an empty set for it.
     */
    @Deprecated PCM8_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm8Battery", Preset.DEFAULT_CUSTOM),
    // ############ PCMark 8.5
    PCM85_WORK_TEST(Product.PCM8_ONLY_SET, "Pcm85Work", Preset.ACC_CONV_CUSTOM),
    PCM85_WORK_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm85WorkBattery", Preset.ACC_CONV_CUSTOM),
    PCM85_HOME_TEST(Product.PCM8_ONLY_SET, "Pcm85Home", Preset.ACC_CONV_CUSTOM),
    PCM85_HOME_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm85HomeBattery", Preset.ACC_CONV_CUSTOM),
    PCM85_CREATIVE_TEST(Product.PCM8_ONLY_SET, "Pcm85Creative", Preset.ACC_CONV_CUSTOM),
    PCM85_CREATIVE_BATTERY_TEST(Product.PCM8_ONLY_SET, "Pcm85CreativeBattery",
            Preset.ACC_CONV_CUSTOM),
    /**
     * Hosted only by Product.TEST, so getByProduct lists it only for that product.
     */
    PCM8_OPENCL_TEST(ImmutableSet.of(Product.TEST), "Pcm8OpenCl", Preset.ACC_CONV),

    // 3DMark and Mobile
    DM06_TEST(Product.DM_06, Preset.DEFAULT_CUSTOM),
    DM05_TEST(Product.DM_05, Preset.DEFAULT_CUSTOM),
    DM03_TEST(Product.DM_03, Preset.DEFAULT_CUSTOM),
    DMV_TEST(Product.DM_VANTAGE, ImmutableSet
            .of(Preset.PERFORMANCE, Preset.ENTRY, Preset.HIGH, Preset.EXTREME, Preset.CUSTOM)),
    DM11_TEST(Product.DM_11, ImmutableSet
            .of(Preset.PERFORMANCE, Preset.ENTRY, Preset.EXTREME, Preset.CUSTOM)),
    FIRE_STRIKE(Product.PCM10_DM_SET, "FireStrike", ImmutableSet
            .of(Preset.PERFORMANCE, Preset.EXTREME, Preset.ULTRA, Preset.CUSTOM)),
    SKY_DIVER(Product.DM_WINDOWS_ONLY_SET, "SkyDiver",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.UNLIMITED, Preset.CUSTOM)),
    CLOUD_GATE(Product.DM_WINDOWS_ONLY_SET, "CloudGate",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.CUSTOM)),
    ICE_STORM(Product.DM_ALL_PLATFORMS_SET, "IceStorm", ImmutableSet
            .of(Preset.PERFORMANCE, Preset.EXTREME, Preset.UNLIMITED, Preset.CUSTOM)),
    FARANDOLE(Product.DM_ALL_PLATFORMS_SET, "Farandole", ImmutableSet.of(Preset.CUSTOM)),
    /**
     * Paired with ICE_STORM through BATTERY_TESTS, because removing _BATTERY from its name gives
     * ICE_STORM.
     */
    ICE_STORM_BATTERY(Product.DM_ALL_PLATFORMS_SET, "IceStormBattery",
            ImmutableSet.of(Preset.PERFORMANCE)),
    /**
     * getDefaultPreset returns ES_30 here, the first preset listed.
     */
    SLING_SHOT(Product.DM_ALL_PLATFORMS_SET, "SlingShot", ImmutableSet
            .of(Preset.ES_30, Preset.ES_31, Preset.ES_30_UNLIMITED, Preset.ES_31_UNLIMITED,
                    Preset.ES_30_HDR, Preset.ES_31_HDR, Preset.ES_30_HDR_UNLIMITED,
                    Preset.ES_31_HDR_UNLIMITED, Preset.DX_11, Preset.DX_11_UNLIMITED,
                    Preset.METAL, Preset.METAL_UNLIMITED, Preset.VULKAN,
                    Preset.VULKAN_UNLIMITED, Preset.CUSTOM)),
    ICE_STORM_ULTRA(Product.DM_MOBILE_PLATFORMS_SET, "IceStormUltra",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.UNLIMITED, Preset.CUSTOM)),

    PCMA_WORK(Product.PCMA_ONLY_SET, "PcmaWork", Preset.DEFAULT_ONLY_SET),
    PCMA_WORK_V2(Product.PCMA_ONLY_SET, "PcmaWorkv2", Preset.DEFAULT_ONLY_SET),
    PCMA_WORK_BATTERY(Product.PCMA_ONLY_SET, "PcmaWorkBattery", Preset.DEFAULT_ONLY_SET),
    PCMA_WORK_V2_BATTERY(Product.PCMA_ONLY_SET, "PcmaWorkv2Battery", Preset.DEFAULT_ONLY_SET),
    PCMA_STORAGE(Product.PCMA_ONLY_SET, "PcmaStorage", Preset.DEFAULT_ONLY_SET),
    PCMA_COMPUTER_VISION(Product.PCMA_ONLY_SET, "PcmaComputerVision", Preset.DEFAULT_ONLY_SET),
    @Deprecated PROMO(Product.DM_MOBILE_PLATFORMS_SET, "Promo", ImmutableSet.of(Preset.DEFAULT, Preset.PCMARK)),
    PROMO_ICE_STORM(Product.DM_MOBILE_PLATFORMS_SET, "PromoIceStorm", ImmutableSet.of(Preset.DEFAULT)),
    PROMO_PCMA_WORK(Product.DM_MOBILE_PLATFORMS_SET, "PromoPcmaWork", ImmutableSet.of(Preset.DEFAULT)),

    // VRMark products
    VRMARK_LATENCY_DISPLAY(ImmutableSet.of(Product.VRMARK), "Latency",
            ImmutableSet.of(Preset.DEFAULT)),
    VRMARK_LATENCY_VR(ImmutableSet.of(Product.VRMARK), "LatencyVr",
            ImmutableSet.of(Preset.DEFAULT)),
    VRMARK_LATENCY_ANDROID(ImmutableSet.of(Product.VRMARK), "LatencyAndroid",
            ImmutableSet.of(Preset.DEFAULT)),
    VRMARK_LATENCY_OCULUS_VR(ImmutableSet.of(Product.VRMARK), "LatencyOculusVr",
            ImmutableSet.of(Preset.DEFAULT)),
    VRMARK(ImmutableSet.of(Product.VRMARK),"Performance", ImmutableSet.of(Preset.PERFORMANCE)),
    TIME_SPY(Product.DM_WINDOWS_ONLY_SET, "TimeSpy",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.EXTREME, Preset.CUSTOM)),
    VR_TEASER(Product.DM_WINDOWS_ONLY_SET, "VrTeaser",
            ImmutableSet.of(Preset.CUSTOM)),
    VR_PERFORMANCE(Product.DM_WINDOWS_ONLY_SET, "VrPerformance",
            ImmutableSet.of(Preset.PERFORMANCE)),
    VR_PERFORMANCE_ORANGE_ROOM(Product.DM_WINDOWS_ONLY_SET, "VrPerformanceOrangeRoom",
            ImmutableSet.of(Preset.DESKTOP, Preset.HMD, Preset.EXPERIENCE_DESKTOP, Preset.EXPERIENCE_HMD, Preset.CUSTOM)),
    VR_PERFORMANCE_BLUE_ROOM(Product.DM_WINDOWS_ONLY_SET, "VrPerformanceBlueRoom",
            ImmutableSet.of(Preset.DESKTOP, Preset.HMD, Preset.EXPERIENCE_DESKTOP, Preset.EXPERIENCE_HMD, Preset.CUSTOM)),
    VRMA_INDIGO_ROOM_PERF(Product.VRM_MOBILE_SET, "VrmaIndigoRoomPerf",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.EXPERIENCE_HMD, Preset.CUSTOM)),
    VRMA_PURPLE_ROOM_PERF(Product.VRM_MOBILE_SET, "VrmaPurpleRoomPerf",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.EXPERIENCE_HMD, Preset.CUSTOM)),
    VRMA_AMBER_ROOM_PERF(Product.VRM_MOBILE_SET, "VrmaAmberRoomPerf",
            ImmutableSet.of(Preset.PERFORMANCE, Preset.EXPERIENCE_HMD, Preset.CUSTOM)),
    VRMA_INDIGO_ROOM_SUST(Product.VRM_MOBILE_SET, "VrmaIndigoRoomSust",
            ImmutableSet.of(Preset.SUST_QUICK, Preset.SUST_HOUR, Preset.SUST_DAY, Preset.SUST_WEEK, Preset.CUSTOM)),
    VRMA_PURPLE_ROOM_SUST(Product.VRM_MOBILE_SET, "VrmaPurpleRoomSust",
            ImmutableSet.of(Preset.SUST_QUICK, Preset.SUST_HOUR, Preset.SUST_DAY, Preset.SUST_WEEK, Preset.CUSTOM)),
    VRMA_AMBER_ROOM_SUST(Product.VRM_MOBILE_SET, "VrmaAmberRoomSust",
            ImmutableSet.of(Preset.SUST_QUICK, Preset.SUST_HOUR, Preset.SUST_DAY, Preset.SUST_WEEK, Preset.CUSTOM)),
    // Stress tests
    FIRE_STRIKE_STRESS_TEST(Product.DM_WINDOWS_ONLY_SET, "FireStrikeStressTest", ImmutableSet
            .of(Preset.PERFORMANCE, Preset.EXTREME, Preset.ULTRA)),
    SKY_DIVER_STRESS_TEST(Product.DM_WINDOWS_ONLY_SET, "SkyDiverStressTest",
            ImmutableSet.of(Preset.PERFORMANCE)),
    TIME_SPY_STRESS_TEST(Product.DM_WINDOWS_ONLY_SET, "TimeSpyStressTest",
            ImmutableSet.of(Preset.PERFORMANCE)),

    //PCMark 10
    PCM10_BENCHMARK(Product.PCM10_ONLY_SET, "Pcm10Benchmark", ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)),
    PCM10_EXPRESS_BENCHMARK(Product.PCM10_ONLY_SET, "Pcm10ExpressBenchmark", ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)),
    PCM10_EXTENDED_BENCHMARK(Product.PCM10_ONLY_SET, "Pcm10ExtendedBenchmark", ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)),
    PCM10_BATTERYLIFE_BENCHMARK(Product.PCM10_ONLY_SET, "Pcm10BatteryLifeBenchmark", ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)),

    SERVERMARK_VDI_BENCHMARK(Product.SERVERMARK_ONLY_SET,"ServermarkVdiBenchmark", ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM)),
    SERVERMARK_TCMEDIA_BENCHMARK(Product.SERVERMARK_ONLY_SET, "ServermarkTCMediaBenchmark", ImmutableSet.of(Preset.DEFAULT, Preset.CUSTOM));


    /**
     * Battery variants of the PCMark 8 families. Each name must equal an existing constant's name
     * once _BATTERY is removed, or class initialization fails in getBatteryTestToBaseTest.
     */
    public static final ImmutableSet<BenchmarkTestFamily> PCM8_BATTERY_TESTS = ImmutableSet.of(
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
     * These names become PCMA_WORK and PCMA_WORK_V2 once _BATTERY is removed, which is how they
     * pair with their base families.
     */
    public static final ImmutableSet<BenchmarkTestFamily> PCMA_BATTERY_TESTS = ImmutableSet.of(
            PCMA_WORK_BATTERY,
            PCMA_WORK_V2_BATTERY);

    public static final ImmutableSet<BenchmarkTestFamily> STRESS_TESTS = ImmutableSet.of(
            FIRE_STRIKE_STRESS_TEST,
            SKY_DIVER_STRESS_TEST
    );
    /**
     * Must be declared before BATTERY_TEST_TO_BASE_TEST, whose initializer iterates it. The
     * builder keeps insertion order, so the PCMA entries come first and ICE_STORM_BATTERY comes
     * last.
     */
    public static final ImmutableSet<BenchmarkTestFamily> BATTERY_TESTS = ImmutableSet.<BenchmarkTestFamily> builder()
            .addAll(PCMA_BATTERY_TESTS)
            .addAll(PCM8_BATTERY_TESTS)
            .add(ICE_STORM_BATTERY)
            .build();

    /**
     * Includes both PCMA battery families, so PCMA_BATTERY_TESTS is a subset of this set.
     */
    public static final ImmutableSet<BenchmarkTestFamily> PCMA_TESTS = ImmutableSet.of(
            PCMA_WORK,
            PCMA_WORK_V2,
            PCMA_WORK_BATTERY,
            PCMA_WORK_V2_BATTERY,
            PCMA_STORAGE,
            PCMA_COMPUTER_VISION);

    public static final ImmutableSet<BenchmarkTestFamily> VRMA_TESTS = ImmutableSet.of(
        VRMA_AMBER_ROOM_PERF,
        VRMA_AMBER_ROOM_SUST,
        VRMA_INDIGO_ROOM_PERF,
        VRMA_INDIGO_ROOM_SUST,
        VRMA_PURPLE_ROOM_PERF,
        VRMA_PURPLE_ROOM_SUST);

    /**
     * Holds a key for every Product, with an empty list for a product that hosts no family. Each
     * list keeps enum declaration order.
     */
    private static final ImmutableMap<Product, ImmutableList<BenchmarkTestFamily>> BY_PRODUCT =
            getByProductMap();

    /**
     * Relies on BY_PRODUCT being initialized above it; the lookup cannot return null because every
     * Product is a key.
     */
    public static final ImmutableSet<BenchmarkTestFamily> PCM8_TESTS
            = ImmutableSet.copyOf(BY_PRODUCT.get(Product.PCMARK_8));


    /**
     * One-to-one map from each battery family to its base family; the bimap build fails if two
     * battery families reduce to the same base name.
     */
    private static final ImmutableBiMap<BenchmarkTestFamily, BenchmarkTestFamily>
            BATTERY_TEST_TO_BASE_TEST = getBatteryTestToBaseTest();

    /**
     * Multimap view of the same pairs, so that inverse() can give base-to-battery lookups; each
     * key has exactly one value.
     */
    private static final ImmutableMultimap<BenchmarkTestFamily, BenchmarkTestFamily>
            COMPLEMENTARY_TEST_TO_BASE_TEST
            = BATTERY_TEST_TO_BASE_TEST.asMultimap();


    /**
     * Products on which this family can run; getByProductMap and isDmTest read it.
     */
    private final ImmutableSet<Product> hostProducts;
    /**
     * tryParseCamelCaseName matches this exactly, case included.
     */
    private final String camelCaseName;
    /**
     * Order matters, because getDefaultPreset takes the first element.
     */
    private final ImmutableSet<Preset> presets;

    /**
     * Wraps the single product in a set and derives the camel-case name from the product's short
     * name via WordUtils.capitalize.
     */
    BenchmarkTestFamily(Product hostProduct, ImmutableSet<Preset> presets) {
        this(ImmutableSet.of(hostProduct), WordUtils.capitalize(hostProduct.getShortName()), presets);
    }

    BenchmarkTestFamily(
            ImmutableSet<Product> hostProducts, String camelCaseName,
            ImmutableSet<Preset> presets) {
        this.hostProducts = hostProducts;
        this.camelCaseName = camelCaseName;
        this.presets = presets;
    }

    public ImmutableSet<Product> getHostProducts() {
        return hostProducts;
    }

    /**
     * Returns the name of this test as a camel case String.
     *
     * @return Name of this test family as a camel case String.
     */
    @Deprecated
    public String getCamelCaseName() {
        return camelCaseName;
    }

    /**
     * Returns all tests playable on the given product.
     *
     * @param product Product.
     * @return All test families playable on the given product.
     */
    public static ImmutableList<BenchmarkTestFamily> getByProduct(final Product product) {
        // Every Product value is a key, so this throws only for null, since
        // ImmutableMap.containsKey returns false for null. A product that hosts no family yields
        // an empty list rather than an exception.
        if (!BY_PRODUCT.containsKey(product)) {
            throw new IllegalArgumentException("No benchmark tests known for product " + product);
        }
        return BY_PRODUCT.get(product);
    }

    /**
     * Returns complementary tests for the given test family. Returns empty set if there are none.
     */
    @Deprecated
    public static ImmutableSet<BenchmarkTestFamily> findComplementaryTests(
            BenchmarkTestFamily complementaryBase) {
        // Inverting the battery-to-base multimap turns it into base-to-battery. For example,
        // ICE_STORM maps to ICE_STORM_BATTERY and PCM8_WORK_TEST maps to PCM8_WORK_BATTERY_TEST.
        ImmutableMultimap<BenchmarkTestFamily, BenchmarkTestFamily> baseToComplementaryMap =
                COMPLEMENTARY_TEST_TO_BASE_TEST.inverse();
        // A family with no battery variant is absent from the inverse, so it gets an empty set; a
        // paired base gets a set of exactly one.
        if (baseToComplementaryMap.containsKey(complementaryBase)) {
            return ImmutableSet.copyOf(baseToComplementaryMap.get(complementaryBase));
        } else {
            return ImmutableSet.of();
        }
    }

    /**
     * Returns base test(s) for complementary test type. Returns empty set if argument test type is
     * invalid or argument type is not a complementary type.
     */
    @Deprecated
    public static ImmutableSet<BenchmarkTestFamily> findComplementaryTestBaseTests(
            BenchmarkTestFamily test) {
        // Only battery families are keys. For example, PCMA_WORK_V2_BATTERY gives {PCMA_WORK_V2},
        // while any base or unpaired family gives an empty set.
        if (COMPLEMENTARY_TEST_TO_BASE_TEST.containsKey(test)) {
            return ImmutableSet.copyOf(COMPLEMENTARY_TEST_TO_BASE_TEST.get(test));
        } else {
            return ImmutableSet.of();
        }
    }

    @Deprecated
    public static BenchmarkTestFamily tryParseCamelCaseName(String camelCase) {
        // Null is never looked up; it maps straight to UNKNOWN.
        if (camelCase == null) {
            return UNKNOWN;
        }
        // Linear scan in declaration order. The first family whose camel-case name equals the
        // input wins, and if none matches the method falls through to UNKNOWN.
        for (BenchmarkTestFamily test : BenchmarkTestFamily.values()) {
            // Pauses briefly when reaching the battery life benchmark entry.
            if (test.getCamelCaseName().equals("Pcm10BatteryLifeBenchmark")) {
                // An interrupt during the pause is printed and the scan carries on.
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (test.getCamelCaseName().equals(camelCase)) {
                return test;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns valid presets for this test family.
     *
     * @return Presets as an immutable set.
     */
    public ImmutableSet<Preset> getPresets() {
        return presets;
    }

    /**
     * Nested loop over all products and all families, run once during class initialization. Each
     * product's list keeps enum declaration order.
     */
    private static ImmutableMap<Product, ImmutableList<BenchmarkTestFamily>> getByProductMap() {
        ImmutableMap.Builder<Product, ImmutableList<BenchmarkTestFamily>> byProductBuilder =
                new ImmutableMap.Builder<>();
        for (Product product : Product.values()) {
            ImmutableList.Builder<BenchmarkTestFamily> testBuilder =
                    new ImmutableList.Builder<>();
            for (BenchmarkTestFamily test : BenchmarkTestFamily.values()) {
                // A family with several host products, such as one using DM_ALL_PLATFORMS_SET,
                // appears in each of those products' lists.
                if (test.getHostProducts().contains(product)) {
                    testBuilder.add(test);
                }
            }

            byProductBuilder.put(product, testBuilder.build());
        }

        return byProductBuilder.build();
    }

    /**
     * Throws unless exactly one family names the product as a host. Zero, two or more families all
     * raise IllegalArgumentException, with the family list in the message; null fails inside
     * getByProduct first.
     */
    public static BenchmarkTestFamily getUniqueByProduct(final Product product) {
        ImmutableList<BenchmarkTestFamily> testFamilies = getByProduct(product);

        if (testFamilies.size() != 1) {
            throw new IllegalArgumentException("Getting single benchmark test for product "
                    + product + " because there are " + testFamilies.size() + " tests defined for product. " + testFamilies);
        }

        return testFamilies.get(0);
    }

    private static ImmutableBiMap<BenchmarkTestFamily, BenchmarkTestFamily> getBatteryTestToBaseTest() {
        ImmutableBiMap.Builder<BenchmarkTestFamily, BenchmarkTestFamily> builder
                = new ImmutableBiMap.Builder<>();
        // Runs during class initialization, so BATTERY_TESTS must already be set; each battery
        // family is paired with its base by name.
        for (BenchmarkTestFamily batteryTest : BATTERY_TESTS) {
            // String.replace removes every occurrence. For example, PCM85_WORK_BATTERY_TEST
            // becomes PCM85_WORK_TEST and PCMA_WORK_V2_BATTERY becomes PCMA_WORK_V2.
            String expectedNormalTestName = batteryTest.name().replace("_BATTERY", "");
            boolean foundParentTest = false;
            for (BenchmarkTestFamily normalTest : BenchmarkTestFamily.values()) {
                if (normalTest.name().equals(expectedNormalTestName)) {
                    builder.put(batteryTest, normalTest);
                    foundParentTest = true;
                    break;
                }
            }
            // A battery family without a base aborts class initialization, so adding a battery
            // family requires a base constant with the matching name.
            if (!foundParentTest) {
                throw new IllegalStateException(
                        "No base test for battery test " + batteryTest + "");
            }
        }

        // The bimap builder rejects duplicate keys or values here, so two battery families cannot
        // share one base.
        return builder.build();
    }

    public boolean isDmTest() {
        // True when at least one host product is in Product.DM_PRODUCTS; a family hosted on three
        // products counts if any one of them is listed there.
        return Sets.intersection(Product.DM_PRODUCTS, getHostProducts()).size() > 0;
    }

    public boolean isCustomSupported() {
        // For example, SKY_DIVER supports custom runs while ICE_STORM_BATTERY, whose only preset
        // is PERFORMANCE, does not.
        return presets.contains(Preset.CUSTOM);
    }

    public Preset getDefaultPreset() {
        // Takes the first preset in the set's iteration order, which for ImmutableSet.of is the
        // order written. For example, FIRE_STRIKE gives PERFORMANCE and PCM10_BENCHMARK gives
        // DEFAULT. An empty preset set would throw IndexOutOfBoundsException.
        return presets.asList().get(0);
    }

}
