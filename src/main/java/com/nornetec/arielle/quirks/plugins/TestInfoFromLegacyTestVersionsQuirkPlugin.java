/*
 * Rebuilds test_info/benchmark_tests in a legacy benchmark result XML so that each test has a
 * version and a test_run_type. handleQuirk first resolves the test names already in
 * benchmark_tests. It then reads and deletes application_info/test_versions to get a map from test
 * to version. Next it works out which tests ran: for PCMark 8 from user settings and results,
 * otherwise from benchmark_tests or the selected workload sets. patchBenchmarkTests receives all
 * of this and only creates nodes or fills in missing attributes. Documents whose root is not
 * benchmark, and 3DMark files at version 2.0 or later, are left alone.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.quirks.util.Pcm8QuirksUtil;
import com.nornetec.arielle.quirks.util.QuirksUtils;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.WordUtils;
import com.nornetec.arielle.util.WorkloadSetTypeUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Detects test_version application info node and generates test_info from that
 */
@QuirkConfig({
        Product.DM_ANDROID,
        Product.PCMARK_8,
        Product.DM,
        Product.VRMARK,
        Product.PCMARK_10})
public class TestInfoFromLegacyTestVersionsQuirkPlugin extends AbstractQuirkPlugin {

    private final static Logger log = LoggerFactory.getLogger(TestInfoFromLegacyTestVersionsQuirkPlugin.class);

    // Values written into a benchmark_test node's test_run_type attribute; guessTestRunType picks
    // one of these three.
    private static final String TEST_RUN_TYPE_NONE = "NONE";
    private static final String TEST_RUN_TYPE_EXPLICIT = "EXPLICIT";
    private static final String TEST_RUN_TYPE_IMPLICIT = "IMPLICIT";

    private static final String ATTRIBUTE_NAME = "name";

    // Compared with element text: "1" marks a usersetting_test_ info as selected, and "0" as a
    // result value means the result was not produced.
    private static final String VALUE_ON = "1";
    private static final String VALUE_OFF = "0";

    // A result with this status text is skipped when detecting PCMark 8 run tests.
    private static final String STATUS_NOT_AVAILABLE = "N/A";

    // Appended as a suffix to a family or test camel case name to reach its battery variant, for
    // example "X" becomes "XBattery".
    private static final String TEST_NAME_PREFIX_BATTERY = "Battery";

    @Override
    public void handleQuirk(Document document, Product product) {
        // Only a full document with a benchmark root carries test_info, so fragments are returned
        // untouched.
        if (!XmlUtil.isRootElement(document, "benchmark")) {
            log.debug("XML Quirk: <{}>, not full xml, test info node not required", "test_versions");
            return;
        }

        log.debug("XML Quirk: <{}>", "test_versions");

        boolean modifiedBenchmarkTests = false;
        boolean modifiedSelectedWorkloads = false;
        boolean modifiedTestInfo = false;

        Element benchmark = XmlUtil.getRootElement(document, "benchmark");

        // 3DMark files from version 2.0 onwards need no patching
        Element appVersion = XmlUtil
                .findSingleOrNoElementXpath(document, "benchmark/application_info/info[name/text()='application_version']/value");
        // The version gate applies only to 3DMark and only when application_version is present.
        // Other products, and files without that info, are always patched.
        if (appVersion != null && product == Product.DM) {
            Version version = new Version(appVersion.getTextContent());
            if (!new Version(2, 0, 0, 0).isGreaterThan(version)) {
                log.debug("XML Quirk: <{}> -- new file, did nothing", "test_versions");
                return;
            }
        }

        // A true result means test_info had to be set up, which counts as a change. The
        // getSingleChildElement lookups below expect test_info and benchmark_tests to exist.
        if (QuirksUtils.ensureEmptyTestInfo(log, benchmark)) {
            modifiedTestInfo = true;
        }

        Element testInfo = XmlUtil.getSingleChildElement(benchmark, "test_info");
        Element testInfoBenchmarkTests = XmlUtil.getSingleChildElement(testInfo, "benchmark_tests");

        ImmutableList<Element> testNodes = XmlUtil.getElementChildren(testInfoBenchmarkTests, "benchmark_test");
        ImmutableList.Builder<TestAndPresetType> testsRunInTestInfoBuilder = ImmutableList.builder();
        // The builder collects the lookup result for every existing node, including UNKNOWN
        // entries. Later code uses this list as the tests found in test_info.
        for (Element testNode : testNodes) {
            String legacyTestName = testNode.getAttribute(ATTRIBUTE_NAME);
            TestAndPresetType test = TestDb.findTestByCamelCaseName(legacyTestName);
            testsRunInTestInfoBuilder.add(test);
            boolean isUnknownTest = testsRunInTestInfoBuilder.build().contains(UnknownTestAndPresetType.UNKNOWN);
            if (isUnknownTest) {
                // parseLegacyTestAndPresetType falls back to capitalisation, the iceStorm special
                // case and family-plus-preset guessing. It throws SerializationException if none
                // of these works. The node's name is then rewritten to the resolved camel case
                // name.
                test = parseLegacyTestAndPresetType(legacyTestName);
                testNode.setAttribute(ATTRIBUTE_NAME, test.getCamelCaseName());
                modifiedTestInfo = true;
                log.debug("XML Quirk: test_info benchmark_test node test name <{}> converted to <{}>", legacyTestName, test.getCamelCaseName());
            }

        }

        // This call also removes test_versions from application_info, so running the quirk a
        // second time sees an empty map.
        ImmutableMap<TestAndPresetType, Version> legacyTestVersions = extractLegacyTestVersionsAppInfoNode(benchmark, product);
        ImmutableSet<WorkloadSetType> workloadSets = getSelectedWorkloadSetsFromTestInfo(testInfo);
        List<TestAndPresetType> explicitRunTests = new ArrayList<>();
        List<TestAndPresetType> implicitRunTests = new ArrayList<>();

        // For PCMark 8, the test chosen in the user settings goes in the first list and the tests
        // found from results go in the second. The first entry may be null when no
        // usersetting_test_ info is set to "1".
        if (product == Product.PCMARK_8) {
            implicitRunTests.add(detectPcm8ExplicitlyRunTest(benchmark));
            explicitRunTests = detectPcm8RunTests(benchmark);

        } else if (product == Product.PCMARK_10) {
            implicitRunTests.addAll(testsRunInTestInfoBuilder.build());
            if (implicitRunTests.size() > 1) {
                // Only index 1 is removed, so [A, B] becomes [A] and [A, B, C] becomes [A, C].
                implicitRunTests.remove(1);
            }

            // When test_info named no tests, the tests are derived from the selected workload sets
            // instead.
            if (implicitRunTests.size() == 0) {
                implicitRunTests.addAll(getTestsRunByWorkloadSets(workloadSets));
            }
        } else {
            implicitRunTests.addAll(testsRunInTestInfoBuilder.build());
            if (implicitRunTests.size() == 0) {
                implicitRunTests.addAll(getTestsRunByWorkloadSets(workloadSets));
            }
        }

        // Fallback: if some tests were detected from results but the other list is empty, the
        // first detected test is copied into it.
        if (explicitRunTests.size() > 0 && implicitRunTests.size() == 0) {
            TestAndPresetType firstExplicitTest = explicitRunTests.get(0);
            implicitRunTests.add(firstExplicitTest);
        }

        // The second argument list is the one patchBenchmarkTests treats as explicit and, when the
        // version map is empty, the one it creates nodes from. The earlier flags are ORed in so
        // that a name fix or test_info setup still counts as a change.
        modifiedBenchmarkTests = patchBenchmarkTests(testInfoBenchmarkTests, legacyTestVersions, implicitRunTests, explicitRunTests) ||
                modifiedBenchmarkTests || modifiedTestInfo;

        // Runs for every configured product, and only after the PCMark 8 detection above has read
        // the compute mode preset through Pcm8QuirksUtil.
        modifiedSelectedWorkloads |= Pcm8QuirksUtil.removePcm8ComputeModeAppInfo(log, benchmark);


        // The non-short-circuit | has no side effects here, because both operands are already
        // computed booleans.
        if (!(modifiedBenchmarkTests | modifiedSelectedWorkloads)) {
            log.debug("XML Quirk: <{}> - Did nothing", "test_versions");
        }
    }

    // Reads the name attribute of each test_info/workload_sets/workload_set and maps it to a
    // WorkloadSetType. The set removes duplicates, and no workload_set children gives an empty
    // set.
    public static ImmutableSet<WorkloadSetType> getSelectedWorkloadSetsFromTestInfo(Element testInfoElement) {
        ImmutableSet.Builder<WorkloadSetType> setsBuilder = new ImmutableSet.Builder<>();
        Element setsNode = XmlUtil.getSingleChildElement(testInfoElement, "workload_sets");
        for (Element workloadSetNode : XmlUtil.getElementChildren(setsNode, "workload_set")) {
            String selectedWorkloadSetName = workloadSetNode.getAttribute("name");
            setsBuilder.add(getWorkloadSetTypeByName(selectedWorkloadSetName));
        }

        return setsBuilder.build();
    }


    // Returns true once any preset of a non-battery legacy family has been processed, even if
    // every node already existed. In the empty-map branch, addBenchmarkTestNode never changes the
    // returned flag.
    private boolean patchBenchmarkTests(Element benchmarkTestsElement, ImmutableMap<TestAndPresetType, Version> legacyTestVersions,
                                        List<TestAndPresetType> explicitRunTests, List<TestAndPresetType> implicitRunTests) {
        boolean modifiedBenchmarkTests = false;

        // Indexes existing benchmark_test nodes by their resolved test. Nodes resolving to the
        // same test collapse, and the last one wins.
        Map<TestAndPresetType, Element> existingBenchmarkTestNodes = new HashMap<>();
        for (Element benchmarkTest : XmlUtil.getElementChildren(benchmarkTestsElement)) {
            existingBenchmarkTestNodes.put(TestDb.getTestByCamelCaseName(benchmarkTest.getAttribute("name")), benchmarkTest);
        }

        // Without legacy versions, a node is created or filled only for each non-null entry of the
        // first list, with version "0.0" and run type EXPLICIT.
        if (legacyTestVersions.isEmpty()) {
            for (TestAndPresetType testThatWasRun : explicitRunTests) {
                if (testThatWasRun == null) {
                    continue;
                }
                addBenchmarkTestNode(benchmarkTestsElement, existingBenchmarkTestNodes, testThatWasRun, new Version("0.0"), TEST_RUN_TYPE_EXPLICIT);
            }
        } else {
            for (TestAndPresetType testType : legacyTestVersions.keySet()) {
                BenchmarkTestFamily oldTestFamily = testType.getBenchmarkTestFamily();
                Version version = legacyTestVersions.get(testType);

                // Battery families are skipped here because each is reached as the sibling of its
                // non-battery family further down.
                if (BenchmarkTestFamily.BATTERY_TESTS.contains(oldTestFamily)) {
                    continue;
                }
                // Every preset of the family gets a node. A preset's own entry in the version map
                // takes priority over the version of the key being iterated. Because existing
                // attributes are never overwritten, the first key of a family to be processed
                // fixes the values.
                for (Preset preset : oldTestFamily.getPresets()) {

                    TestAndPresetType legacyTest = TestDb.getTest(oldTestFamily, preset);
                    String runType = guessTestRunType(explicitRunTests, implicitRunTests, legacyTest);
                    addBenchmarkTestNode(benchmarkTestsElement, existingBenchmarkTestNodes, legacyTest,
                            legacyTestVersions.containsKey(legacyTest) ? legacyTestVersions.get(legacyTest) : version,
                            runType);

                    // Families that can run in battery mode also get their "<Family>Battery"
                    // sibling for the same preset, using the key's version. A missing battery
                    // family is treated as a hard error.
                    if (runModeCanBeBattery(oldTestFamily)) {
                        String batteryTestName = oldTestFamily.getCamelCaseName() + TEST_NAME_PREFIX_BATTERY;
                        BenchmarkTestFamily batteryTestFamily = BenchmarkTestFamily.tryParseCamelCaseName(batteryTestName);
                        if (batteryTestFamily == BenchmarkTestFamily.UNKNOWN) {
                            throw new RuntimeException("No battery bmTestFamily " + batteryTestName);
                        }

                        TestAndPresetType battery = TestDb.getTest(batteryTestFamily, preset);
                        addBenchmarkTestNode(benchmarkTestsElement, existingBenchmarkTestNodes, battery,
                                version, guessTestRunType(explicitRunTests, implicitRunTests, battery));
                    }
                    modifiedBenchmarkTests = true;
                }
            }
        }

        return modifiedBenchmarkTests;
    }

    // A test in the first list is EXPLICIT, even if it is also in the second list. A test only in
    // the second list is IMPLICIT, and any other test is NONE.
    private String guessTestRunType(List<TestAndPresetType> explicitRunTests, List<TestAndPresetType> implicitRunTests, TestAndPresetType testType) {
        String runType = TEST_RUN_TYPE_NONE;
        if (explicitRunTests.contains(testType)) {
            runType = TEST_RUN_TYPE_EXPLICIT;
        } else if (implicitRunTests.contains(testType)) {
            runType = TEST_RUN_TYPE_IMPLICIT;
        }
        return runType;
    }

    // Reuses the node for testType if there is one, otherwise appends a new benchmark_test and
    // records it in the map so that later calls for the same test patch that node. Only the
    // version, name and test_run_type attributes that are missing are written.
    private void addBenchmarkTestNode(Element benchmarkTestsElement, Map<TestAndPresetType, Element> existingBenchmarkTestNodes, TestAndPresetType testType,
                                      Version version, String runTypeStr) {

        String msg;
        Element benchmarkTestNode;

        boolean changedNode = false;
        if (existingBenchmarkTestNodes.containsKey(testType)) {
            msg = "Patching benchmark_test for " + testType.getCamelCaseName();
            benchmarkTestNode = existingBenchmarkTestNodes.get(testType);
        } else {
            msg = "Creating benchmark_test for " + testType.getCamelCaseName();
            benchmarkTestNode = benchmarkTestsElement.getOwnerDocument().createElement("benchmark_test");
            benchmarkTestsElement.appendChild(benchmarkTestNode);
            existingBenchmarkTestNodes.put(testType, benchmarkTestNode);
            changedNode = true;
        }

        if (!benchmarkTestNode.hasAttribute("version")) {
            benchmarkTestNode.setAttribute("version", version.toString());
            msg = msg + " version " + version;
            changedNode = true;
        }
        // A missing name alone does not set changedNode. New nodes are already marked changed, and
        // existing nodes were indexed by this attribute.
        if (!benchmarkTestNode.hasAttribute(ATTRIBUTE_NAME)) {
            benchmarkTestNode.setAttribute(ATTRIBUTE_NAME, testType.getCamelCaseName());
        }

        if (!benchmarkTestNode.hasAttribute("test_run_type")) {
            benchmarkTestNode.setAttribute("test_run_type", runTypeStr);
            msg = msg + " test run type " + runTypeStr;
            changedNode = true;
        }

        // Logs only when something was actually created or added.
        if (changedNode) {
            log.debug("XML Quirk: <{}>", msg);
        }
    }

    // Builds a test camel case name as base, then "Battery" if battery life, then the compute mode
    // preset if accelerated. For base "X" with both set and preset "P", it looks up "XBatteryP". A
    // null base returns null.
    private TestAndPresetType createTestNameFromBaseName(String baseName, boolean isBatteryLife, boolean runTestAccelerated, String computeModePreset) {
        if (baseName == null) {
            return null;
        }
        if (isBatteryLife) {
            baseName += TEST_NAME_PREFIX_BATTERY;
        }

        if (runTestAccelerated) {
            baseName += computeModePreset;
        }
        return TestDb.getTestByCamelCaseName(baseName);
    }

    // Collects one test for each result element that has a value other than "0", a status other
    // than "N/A", a known result type and exactly one non-battery family. Accelerable families get
    // the compute mode preset appended before parsing.
    private List<TestAndPresetType> detectPcm8RunTests(Element applicationInfoOrDocumentElement) {
        Element resultsElement = XmlUtil.findSingleChildElement(applicationInfoOrDocumentElement, "results");
        final String computeModePreset = Pcm8QuirksUtil.getPcm8ComputeModePreset(applicationInfoOrDocumentElement);

        List<TestAndPresetType> runTests = new ArrayList<>();

        for (Element result : XmlUtil.getElementChildren(resultsElement, "result")) {
            String resultTypeName = XmlUtil.findSingleChildElement(result, "name").getTextContent();
            String testStatus = XmlUtil.findSingleChildElement(result, "status").getTextContent();
            String modesArrayString = XmlUtil.findSingleChildElement(result, "value").getTextContent();

            if (modesArrayString.equals(VALUE_OFF) || testStatus.equals(STATUS_NOT_AVAILABLE)) {
                continue;
            }

            ResultType resultType = TestDb.findResultTypeByCamelCaseName(resultTypeName);
            // Results whose type name TestDb does not know are logged and skipped rather than
            // failing the whole quirk.
            if (resultType == null) {
                log.info("no resulttype found for result " + resultTypeName);
                continue;
            }

            ImmutableSet<BenchmarkTestFamily> testFamilies = TestDb.getTestFamilies(resultType);

            // A result type shared by several families, or by none, cannot identify one test, so
            // it is ignored.
            if (testFamilies.size() != 1) {
                continue;
            }

            for (BenchmarkTestFamily family : testFamilies) {
                // Both the PCM8_BATTERY_TESTS group and the single PCM8_BATTERY_TEST family are
                // excluded.
                if (BenchmarkTestFamily.PCM8_BATTERY_TESTS.contains(family) || family.equals(BenchmarkTestFamily.PCM8_BATTERY_TEST)) {
                    continue;
                }
                String testName = family.getCamelCaseName();

                boolean runTestAccelerated = testCanBeRunAccelerated(testName);
                if (runTestAccelerated) {
                    testName = testName + computeModePreset;
                }

                // parseLegacyTestAndPresetType throws SerializationException if the combined name
                // cannot be resolved.
                runTests.add(parseLegacyTestAndPresetType(testName));
            }
        }

        return runTests;
    }

    // True only for the five home, work and creative families of PCMark 8 and 8.5 listed below.
    // Null input gives false.
    private boolean testCanBeRunAccelerated(String baseName) {
        return baseName != null && (baseName.equals(BenchmarkTestFamily.PCM85_HOME_TEST.getCamelCaseName()) ||
                baseName.equals(BenchmarkTestFamily.PCM85_WORK_TEST.getCamelCaseName()) ||
                baseName.equals(BenchmarkTestFamily.PCM85_CREATIVE_TEST.getCamelCaseName()) ||
                baseName.equals(BenchmarkTestFamily.PCM8_HOME_TEST.getCamelCaseName()) ||
                baseName.equals(BenchmarkTestFamily.PCM8_CREATIVE_TEST.getCamelCaseName()));
    }

    // Finds the test the user selected: among the usersetting_test_ infos, excluding
    // usersetting_test_partial_, the last one whose value is "1" wins. The prefix is stripped to
    // give the base name. The run mode and compute mode preset then decide the final name through
    // createTestNameFromBaseName.
    private TestAndPresetType detectPcm8ExplicitlyRunTest(Element applicationInfoOrDocumentElement) {
        Element applicationInfoElement = XmlUtil.findSingleChildElement(applicationInfoOrDocumentElement, "application_info");
        // Battery-life mode is detected only when usersetting_run_mode is exactly "battery_life".
        boolean isBatteryLifeTest = getRunMode(XmlUtil.findSingleChildElement(applicationInfoOrDocumentElement, "application_info")).equals("battery_life");
        final String computeModePreset = Pcm8QuirksUtil.getPcm8ComputeModePreset(applicationInfoOrDocumentElement);

        String runTestCamelCaseName = null;
        for (Element infoElement : XmlUtil.getElementChildren(applicationInfoElement, "info")) {
            String infoKey = XmlUtil.findSingleChildElement(infoElement, "name").getTextContent();
            if (infoKey.startsWith("usersetting_test_") && !infoKey.startsWith("usersetting_test_partial_")) {
                String value = XmlUtil.findSingleChildElement(infoElement, "value").getTextContent();
                if (value.equals(VALUE_ON)) {
                    runTestCamelCaseName = infoKey.substring("usersetting_test_".length());
                }
            }
        }

        // When no setting was on, the name stays null and the method returns null.
        boolean runTestAccelerated = testCanBeRunAccelerated(runTestCamelCaseName);
        return createTestNameFromBaseName(runTestCamelCaseName, isBatteryLifeTest, runTestAccelerated, computeModePreset);
    }


    // The eight PCMark 8 and 8.5 families whose battery variants are added alongside them in
    // patchBenchmarkTests.
    private boolean runModeCanBeBattery(BenchmarkTestFamily testFamily) {
        return testFamily == BenchmarkTestFamily.PCM85_CREATIVE_TEST ||
                testFamily == BenchmarkTestFamily.PCM85_WORK_TEST ||
                testFamily == BenchmarkTestFamily.PCM85_HOME_TEST ||
                testFamily == BenchmarkTestFamily.PCM8_WORK_TEST ||
                testFamily == BenchmarkTestFamily.PCM8_HOME_TEST ||
                testFamily == BenchmarkTestFamily.PCM8_CREATIVE_TEST ||
                testFamily == BenchmarkTestFamily.PCM8_ADOBE_TEST ||
                testFamily == BenchmarkTestFamily.PCM8_OFFICE_TEST;
    }

    // Returns the value of the last info whose name is usersetting_run_mode, or "benchmark" when
    // there is none.
    public static String getRunMode(Element infoOrApplicationInfoWrapper) {
        String mode = "benchmark";
        for (Element infoElement : XmlUtil.getElementChildren(infoOrApplicationInfoWrapper, "info")) {

            if (XmlUtil.findSingleChildElement(infoElement, "name").getTextContent().equals("usersetting_run_mode")) {
                Element value = XmlUtil.findSingleChildElement(infoElement, "value");
                String runMode = value.getTextContent();
                mode = runMode;
            }
        }

        return mode;
    }

    public static WorkloadSetType getWorkloadSetTypeByName(String workloadSetName) {
        return WorkloadSetTypeUtil.getByName(workloadSetName);
    }

    // Maps each workload set to its test and drops sets that map to UNKNOWN with a warning.
    // Duplicate tests collapse in the set, and empty input gives an empty set.
    private ImmutableSet<TestAndPresetType> getTestsRunByWorkloadSets(Collection<WorkloadSetType> workloadSets) {
        ImmutableSet.Builder<TestAndPresetType> builder = new ImmutableSet.Builder<>();

        for (WorkloadSetType selectedWorkloadSetType : workloadSets) {
            if (WorkloadSetToTestMapping.findTestAndPresetType(selectedWorkloadSetType) != UnknownTestAndPresetType.UNKNOWN) {
                builder.add(WorkloadSetToTestMapping.findTestAndPresetType(selectedWorkloadSetType));
            } else {
                log.warn("TestAndPresetType not known for workload set type " + selectedWorkloadSetType);
            }
        }
        return builder.build();
    }

    // Tries the exact camel case name, then the capitalised name, then the iceStorm special case.
    // As a last resort it reads the name as a family and chooses a preset for it. Each step runs
    // only if the previous ones gave UNKNOWN.
    private static TestAndPresetType parseLegacyTestAndPresetType(final String legacyName) {
        TestAndPresetType retVal = TestDb.findTestByCamelCaseName(legacyName);
        if (retVal == UnknownTestAndPresetType.UNKNOWN && !WordUtils.capitalize(legacyName).equals(legacyName)) {
            // Try with default named legacy test, e.g. "heaven" being transformed into "Heaven"
            retVal = TestDb.findTestByCamelCaseName(WordUtils.capitalize(legacyName));
        }
        if (retVal == UnknownTestAndPresetType.UNKNOWN && legacyName.equals("iceStorm")) {
            retVal = TestDb.getTest(BenchmarkTestFamily.ICE_STORM, Preset.PERFORMANCE);
        }
        if (retVal == UnknownTestAndPresetType.UNKNOWN) {
            // No match; treat the name as a test family and pick a preset for it
            BenchmarkTestFamily legacyTestFamily = BenchmarkTestFamily.tryParseCamelCaseName(legacyName);
            if (legacyTestFamily == BenchmarkTestFamily.UNKNOWN) {
                throw new SerializationException("Legacy test_versions application info element contains undecipherable test name " + legacyName);
            }
            Preset oldTestPreset;
            // Families hosted by any 3DMark platform use PERFORMANCE. Other families prefer
            // ACCELERATED, then DEFAULT, and anything else is rejected.
            if (Sets.intersection(legacyTestFamily.getHostProducts(), Product.DM_ALL_PLATFORMS_SET).size() > 0) {
                oldTestPreset = Preset.PERFORMANCE;
            } else if (legacyTestFamily.getPresets().contains(Preset.ACCELERATED)) {
                oldTestPreset = Preset.ACCELERATED;
            } else if (legacyTestFamily.getPresets().contains(Preset.DEFAULT)) {
                oldTestPreset = Preset.DEFAULT;
            } else {
                throw new SerializationException("Legacy test_versions application info element contains undecipherable test name " + legacyName +
                        ". Could not decide what preset it refers to.");
            }
            retVal = TestDb.getTest(legacyTestFamily, oldTestPreset);
        }
        return retVal;
    }

    // Returns an empty map when application_info or its test_versions child is missing. Each
    // test_version must carry test and version attributes, otherwise SerializationException is
    // thrown.
    private static ImmutableMap<TestAndPresetType, Version> extractLegacyTestVersionsAppInfoNode(
            final Element documentElement, Product product) {
        Element applicationInfo = XmlUtil.findSingleChildElement(documentElement, "application_info");
        if (applicationInfo == null) {
            return ImmutableMap.of();
        }
        Element legacyTestVersionsNode = XmlUtil.findSingleChildElement(
                applicationInfo, "test_versions");
        if (legacyTestVersionsNode == null) {
            return ImmutableMap.of();
        }

        ImmutableMap.Builder<TestAndPresetType, Version> builder = new ImmutableMap.Builder<>();
        for (Element configElement : XmlUtil.getElementChildren(
                legacyTestVersionsNode, "test_version")) {
            Attr testNameAttr = configElement.getAttributeNode("test");
            if (testNameAttr == null) {
                throw new SerializationException(
                        "Legacy test_versions application info element  is missing test name?");
            }
            String testName = testNameAttr.getValue();

            TestAndPresetType testType = parseLegacyTestAndPresetType(testName);

            // For PCMark 8, entries resolving to a family hosted by 3DMark are dropped without
            // error.
            if (product == Product.PCMARK_8 && testType.getBenchmarkTestFamily().getHostProducts().contains(Product.DM)) {
                log.debug("Ignoring weird 3DMark test in legacy PCMark 8 test versions element " + testName);
                continue;
            }

            Attr testVersionAttr = configElement.getAttributeNode("version");
            if (testVersionAttr == null) {
                throw new SerializationException(
                        "Legacy test_versions application info element is missing version attribute.");
            }
            // ImmutableMap.Builder.build throws IllegalArgumentException if two entries resolve to
            // the same test.
            builder.put(testType, new Version(testVersionAttr.getValue()));
        }

        // The node is removed only after every entry has parsed, so a thrown exception leaves it
        // in place.
        applicationInfo.removeChild(legacyTestVersionsNode);
        log.debug("XML Quirk: removed legacy <{}> from app infos",
                "test_versions");

        return builder.build();
    }
}
