/*
 * Builds a fixed catalogue for the VRM_ANDROID product: one DlcDefinition named
 * "vrma-ipa-android-data" that carries twenty-four DlcProvidedBenchmarkTest entries.
 * getDlcsDefinitionForVersion drives everything. For each test index from 0_0 to 0_23 it calls the
 * matching dlc_getBenchmarkTest, dlc_getCustomTest and getCompatibilityRequirements helpers, joins
 * their results with a per-test flag set, and appends the test to a list in index order. The class
 * holds no fields, so each call rebuilds every object from constants and calls may be repeated in
 * any order. The tests form three room groups of eight, each a performance family with three
 * presets followed by a sustainability family with five.
 */
package com.nornetec.arielle.productdb.generated;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.BenchmarkTestApiFamily;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.productdb.CompatibilityRequirements;
import com.nornetec.arielle.productdb.DlcDefinition;
import com.nornetec.arielle.productdb.DlcFlag;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.arielle.productdb.DlcProvidedTestFlag;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Has no fields and only the implicit no-argument constructor, so an instance carries no state and
 * any two instances yield equal output; the helper methods depend on nothing but literals and enum
 * constants.
 */
public final class GeneratedDlcDefinitionLoader_VRMarkAndroid {

  /**
   * Returns an immutable list that holds exactly one DlcDefinition, because only one dlc is added
   * before build. Each nested brace block scopes its own locals, which lets every test block reuse
   * the names benchmarkTest, flags and dlc_pbt without clashes. The order of tests in the result
   * is the order of the blocks below, 0_0 first and 0_23 last, so moving a block moves that test
   * in the list that every caller iterates.
   */
  public ImmutableList<DlcDefinition> getDlcsDefinitionForVersion() {
    // Collects the finished definitions; it is built once at the end, after which the list cannot
    // be changed.
    final ImmutableList.Builder<DlcDefinition> dlcListBuilder = ImmutableList.builder();
    {
      // Gathers the tests in block order and is built only when the DlcDefinition is created at
      // the end of this outer block, so all twenty-four test blocks have run before the test list
      // exists.
      final ImmutableList.Builder<DlcProvidedBenchmarkTest> testListBuilder = ImmutableList.builder();
      {
        // Test 0_0 is Indigo Room Performance, the PERFORMANCE preset of family
        // VRMA_INDIGO_ROOM_PERF; its only flag is PROFESSIONAL_LICENSE.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_0();
        // Every dlc_getCustomTest helper in this class returns null, so this value is null and the
        // constructor receives null in its custom-test position for this test and for all the
        // others.
        final TestAndPresetType customTest = dlc_getCustomTest_0_0();
        // Each requirements helper constructs a new object on every call, so no two tests share a
        // CompatibilityRequirements instance even though all twenty-four hold equal values.
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_0();
        // A raw builder that never receives an element, so the ranged requirements list handed to
        // the constructor is empty here and in every other block.
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // ImmutableSet.Builder keeps insertion order and ignores duplicate adds; the built set
          // is immutable, so a test's flags cannot change after the test is constructed.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        // Arguments follow the DlcProvidedBenchmarkTest constructor's positional order. They are
        // the test, "1.0", null, the custom test (null here), null, null, 0.0, false, the ranged
        // list, the requirements, the flags and null. Every block passes the same constants, so
        // only the test, requirements and flags differ between tests, except that 0_16 (Amber
        // Room Performance) passes recommendation 1.0 to be the recommended test.
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          // Curated settings are assigned after construction from a builder with no elements, so
          // the test carries an empty immutable list. The call comes before the test joins
          // testListBuilder, and the result is returned only after every block has run.
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        // Appending here places this test at index 0 of the DlcDefinition's test list.
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_1 is Indigo Room Experience, the EXPERIENCE_HMD preset in the same
        // VRMA_INDIGO_ROOM_PERF family as 0_0.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_1();
        final TestAndPresetType customTest = dlc_getCustomTest_0_1();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_1();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // NO_RESULT is the sole flag. The three EXPERIENCE_HMD tests, 0_1, 0_9 and 0_17, are the
          // only tests that carry it, and none of them has PROFESSIONAL_LICENSE.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.NO_RESULT);
          flags = setBuilder.build();
        } // flags
        // The same constants as in block 0_0; only the helper results and the flag set differ.
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_2 is Indigo Room Performance Custom, the CUSTOM preset that closes the Indigo
        // performance family.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_2();
        final TestAndPresetType customTest = dlc_getCustomTest_0_2();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_2();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE plus HIDDEN. All six CUSTOM preset tests (0_2, 0_7, 0_10, 0_15,
          // 0_18 and 0_23) get exactly this pair, and no other test has HIDDEN.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          setBuilder.add(DlcProvidedTestFlag.HIDDEN);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_3 opens the Indigo sustainability family VRMA_INDIGO_ROOM_SUST with preset
        // SUST_QUICK; the family continues through SUST_HOUR, SUST_DAY and SUST_WEEK to CUSTOM in
        // blocks 0_4 to 0_7.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_3();
        final TestAndPresetType customTest = dlc_getCustomTest_0_3();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_3();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE only, as on every Indigo sustainability test except the CUSTOM
          // one.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_4 is Indigo Room Sustainability Hour, preset SUST_HOUR, the second of the five
        // sustainability presets.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_4();
        final TestAndPresetType customTest = dlc_getCustomTest_0_4();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_4();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // The same single flag as 0_3, giving a one-element set.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_5 is Indigo Room Sustainability Day, preset SUST_DAY.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_5();
        final TestAndPresetType customTest = dlc_getCustomTest_0_5();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_5();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // One flag, PROFESSIONAL_LICENSE, with no HIDDEN because the preset is not CUSTOM.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_6 is Indigo Room Sustainability Week, preset SUST_WEEK, the last timed preset
        // before the family's CUSTOM entry.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_6();
        final TestAndPresetType customTest = dlc_getCustomTest_0_6();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_6();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE alone, matching 0_3 to 0_5.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_7 is Indigo Room Sustainability Custom, the CUSTOM preset in family
        // VRMA_INDIGO_ROOM_SUST; it ends the Indigo group of eight.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_7();
        final TestAndPresetType customTest = dlc_getCustomTest_0_7();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_7();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // The CUSTOM pair, PROFESSIONAL_LICENSE and HIDDEN, added in that order; iteration over
          // the set follows that insertion order.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          setBuilder.add(DlcProvidedTestFlag.HIDDEN);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_8 starts the Purple group: Purple Room Performance, the PERFORMANCE preset in
        // family VRMA_PURPLE_ROOM_PERF, matching 0_0 for Indigo.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_8();
        final TestAndPresetType customTest = dlc_getCustomTest_0_8();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_8();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE only, the same as its Indigo counterpart 0_0.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_9 is Purple Room Experience, the EXPERIENCE_HMD preset in VRMA_PURPLE_ROOM_PERF.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_9();
        final TestAndPresetType customTest = dlc_getCustomTest_0_9();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_9();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // NO_RESULT alone, matching the other two EXPERIENCE_HMD tests.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.NO_RESULT);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_10 is Purple Room Performance Custom, the CUSTOM preset that closes the Purple
        // performance family.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_10();
        final TestAndPresetType customTest = dlc_getCustomTest_0_10();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_10();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE and HIDDEN, the pair that every CUSTOM test carries.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          setBuilder.add(DlcProvidedTestFlag.HIDDEN);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_11 is Purple Room Sustainability Quick, the first test of the Purple
        // sustainability family VRMA_PURPLE_ROOM_SUST.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_11();
        final TestAndPresetType customTest = dlc_getCustomTest_0_11();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_11();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // No add calls, so the builder yields an empty set; this test and 0_16 are the two tests
          // with no flags at all. The Indigo and Amber SUST_QUICK tests, 0_3 and 0_19, each carry
          // PROFESSIONAL_LICENSE.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_12 is Purple Room Sustainability Hour, preset SUST_HOUR.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_12();
        final TestAndPresetType customTest = dlc_getCustomTest_0_12();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_12();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE as the sole member.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_13 is Purple Room Sustainability Day, preset SUST_DAY.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_13();
        final TestAndPresetType customTest = dlc_getCustomTest_0_13();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_13();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // A single PROFESSIONAL_LICENSE flag, as in 0_12.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_14 is Purple Room Sustainability Week, preset SUST_WEEK.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_14();
        final TestAndPresetType customTest = dlc_getCustomTest_0_14();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_14();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE only.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_15 is Purple Room Sustainability Custom, the CUSTOM preset that ends the Purple
        // group of eight.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_15();
        final TestAndPresetType customTest = dlc_getCustomTest_0_15();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_15();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE then HIDDEN, the fourth CUSTOM pair in block order.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          setBuilder.add(DlcProvidedTestFlag.HIDDEN);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_16 starts the Amber group: Amber Room Performance, the PERFORMANCE preset in
        // family VRMA_AMBER_ROOM_PERF.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_16();
        final TestAndPresetType customTest = dlc_getCustomTest_0_16();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_16();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // An empty flag set, like 0_11. It is also the only PERFORMANCE test without
          // PROFESSIONAL_LICENSE, since 0_0 and 0_8 both carry it.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 1.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_17 is Amber Room Experience, the EXPERIENCE_HMD preset in VRMA_AMBER_ROOM_PERF.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_17();
        final TestAndPresetType customTest = dlc_getCustomTest_0_17();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_17();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // NO_RESULT alone; this is the third and last test with that flag.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.NO_RESULT);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_18 is Amber Room Performance Custom, the CUSTOM preset that closes the Amber
        // performance family.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_18();
        final TestAndPresetType customTest = dlc_getCustomTest_0_18();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_18();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE and HIDDEN, the fifth CUSTOM pair.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          setBuilder.add(DlcProvidedTestFlag.HIDDEN);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_19 is Amber Room Sustainability Quick, the first test of family
        // VRMA_AMBER_ROOM_SUST.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_19();
        final TestAndPresetType customTest = dlc_getCustomTest_0_19();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_19();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE only, like the Indigo SUST_QUICK test 0_3.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_20 is Amber Room Sustainability Hour, preset SUST_HOUR.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_20();
        final TestAndPresetType customTest = dlc_getCustomTest_0_20();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_20();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // One flag, PROFESSIONAL_LICENSE.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_21 is Amber Room Sustainability Day, preset SUST_DAY.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_21();
        final TestAndPresetType customTest = dlc_getCustomTest_0_21();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_21();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE as the only entry.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_22 is Amber Room Sustainability Week, preset SUST_WEEK.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_22();
        final TestAndPresetType customTest = dlc_getCustomTest_0_22();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_22();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE only, the thirteenth test with exactly this one flag.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      {
        // Test 0_23 is Amber Room Sustainability Custom, the last block; once it is added, the
        // list holds all twenty-four tests from 0_0 to 0_23.
        final TestAndPresetType benchmarkTest = dlc_getBenchmarkTest_0_23();
        final TestAndPresetType customTest = dlc_getCustomTest_0_23();
        final CompatibilityRequirements compatibilityRequirements = getCompatibilityRequirements_0_23();
        final ImmutableList.Builder rangedCompatibilityRequirementsBuilder = ImmutableList.builder();
        final ImmutableSet<DlcProvidedTestFlag> flags;
        {
          // PROFESSIONAL_LICENSE and HIDDEN, the sixth and last CUSTOM pair.
          final ImmutableSet.Builder<DlcProvidedTestFlag> setBuilder = new ImmutableSet.Builder<>();
          setBuilder.add(DlcProvidedTestFlag.PROFESSIONAL_LICENSE);
          setBuilder.add(DlcProvidedTestFlag.HIDDEN);
          flags = setBuilder.build();
        } // flags
        final DlcProvidedBenchmarkTest dlc_pbt = new DlcProvidedBenchmarkTest(benchmarkTest, "1.0", null, customTest, null, null, 0.0, false, rangedCompatibilityRequirementsBuilder.build(), compatibilityRequirements, flags, null);
        {
          final ImmutableList.Builder listBuilder = ImmutableList.builder();
          dlc_pbt.setCuratedSettings(listBuilder.build());
        }
        testListBuilder.add(dlc_pbt);
      }
      // Package-level flags of type DlcFlag, separate from the per-test DlcProvidedTestFlag sets
      // above; because the two enums are distinct types, the compiler rejects a test flag placed
      // in this set.
      final ImmutableSet<DlcFlag> flags;
      {
        final ImmutableSet.Builder<DlcFlag> setBuilder = new ImmutableSet.Builder<>();
        // SIDELOADABLE_AUTOINSTALL is the only flag on the definition itself.
        setBuilder.add(DlcFlag.SIDELOADABLE_AUTOINSTALL);
        flags = setBuilder.build();
      }
      // Builds the definition from the name "vrma-ipa-android-data", the number 128, the test list
      // and the package flags; testListBuilder.build() runs here, after all twenty-four test
      // blocks.
      final DlcDefinition dlc = new DlcDefinition("vrma-ipa-android-data", 128, testListBuilder.build(), flags);
      // The only add to dlcListBuilder, which is why the returned list has size one.
      dlcListBuilder.add(dlc);
    }
    // The list is immutable, so a caller that tries to add or remove an element gets
    // UnsupportedOperationException from Guava.
    return dlcListBuilder.build();
  }


  /**
   * Describes test 0_0. Builds a one-entry map from Product.VRM_ANDROID to the API family, freezes
   * it, and returns a new TestAndPresetType. Its arguments are the BenchmarkTestFamily, the
   * Preset, a display name, four identifier strings and the map. In every dlc_getBenchmarkTest
   * helper in this class, the family passed first has the same constant name as the map's single
   * value.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_0() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      // A temporary mutable HashMap, local to this block and dropped once it is copied.
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
      // ImmutableMap.copyOf takes an independent copy, so later changes to the HashMap would not
      // reach the result; Guava also throws NullPointerException here for a null key or value.
      mappingTable = ImmutableMap.copyOf(map);
    }
    // The identifier strings follow one scheme per test: the display name, "VRMarkAndroid" plus
    // that name in camel case, an upper-case "VRMA_" form, a "Vrma" camel form, and a short id
    // whose prefix is shared within the family and whose suffix marks the preset, here "-P".
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF, Preset.PERFORMANCE, "Indigo Room Performance", "VRMarkAndroidIndigoRoomPerformance", "VRMA_INDIGO_ROOM_PERFORMANCE", "VrmaIndigoRoomPerformance", "vrmairp-P", mappingTable);
  }

  /**
   * Returns null for test 0_0; every dlc_getCustomTest helper here does the same, so no test in
   * this definition has a custom test.
   */
  private TestAndPresetType dlc_getCustomTest_0_0() {return null;}

  /**
   * Builds the requirements for test 0_0 from the integer 23, a null second argument, Version(3,
   * 0, 0, 0), a list of ESVersionWithExtensions and an empty string set. The collections use
   * double-brace initialisation: each is an anonymous subclass of ArrayList or HashSet filled by
   * its instance initialiser, and because this is an instance method, each holds a reference to
   * this loader. It is package-private, unlike the private test helpers, so code in the same
   * package can call it directly.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_0() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      // The outer set holds exactly one inner set. Set equality compares elements, so these
      // anonymous subclasses compare equal to plain sets with the same contents.
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          // The single extension name in the single inner set; every requirements helper in this
          // class lists this same name and nothing else.
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_1 has the same family and map as 0_0 but preset EXPERIENCE_HMD; its short id ends in
   * "-EXPH", and its upper-case id adds "_HMD", which the display name lacks.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_1() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF, Preset.EXPERIENCE_HMD, "Indigo Room Experience", "VRMarkAndroidIndigoRoomExperience", "VRMA_INDIGO_ROOM_EXPERIENCE_HMD", "VrmaIndigoRoomExperience", "vrmairp-EXPH", mappingTable);
  }

  /**
   * Null, so block 0_1 also passes no custom test.
   */
  private TestAndPresetType dlc_getCustomTest_0_1() {return null;}

  /**
   * Equal in every value to getCompatibilityRequirements_0_0, yet a separate object graph is built
   * on each call.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_1() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_2 is the CUSTOM preset of VRMA_INDIGO_ROOM_PERF; "Custom" is appended to every name
   * form, and the short id ends in "-C".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_2() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF, Preset.CUSTOM, "Indigo Room Performance Custom", "VRMarkAndroidIndigoRoomPerformanceCustom", "VRMA_INDIGO_ROOM_PERFORMANCE_CUSTOM", "VrmaIndigoRoomPerformanceCustom", "vrmairp-C", mappingTable);
  }

  /**
   * Null, like every custom-test helper in the class.
   */
  private TestAndPresetType dlc_getCustomTest_0_2() {return null;}

  CompatibilityRequirements getCompatibilityRequirements_0_2() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * For test 0_3 the family switches to VRMA_INDIGO_ROOM_SUST in both the map and the first
   * argument. The names use "Sustainability", the upper-case form shortens it to SUST, and the
   * short id prefix changes along with the family.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_3() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST, Preset.SUST_QUICK, "Indigo Room Sustainability Quick", "VRMarkAndroidIndigoRoomSustainabilityQuick", "VRMA_INDIGO_ROOM_SUST_QUICK", "VrmaIndigoRoomSustainabilityQuick", "vrmairs-SUSTQUICK", mappingTable);
  }

  /**
   * Null; no custom test for 0_3.
   */
  private TestAndPresetType dlc_getCustomTest_0_3() {return null;}

  /**
   * The trailing string set is empty here, as it is in every requirements helper.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_3() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_4 uses preset SUST_HOUR; the short id suffix "-SUSTHOUR" and the upper-case form
   * "VRMA_INDIGO_ROOM_SUST_HOUR" both carry the preset name.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_4() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST, Preset.SUST_HOUR, "Indigo Room Sustainability Hour", "VRMarkAndroidIndigoRoomSustainabilityHour", "VRMA_INDIGO_ROOM_SUST_HOUR", "VrmaIndigoRoomSustainabilityHour", "vrmairs-SUSTHOUR", mappingTable);
  }

  /**
   * Null for 0_4.
   */
  private TestAndPresetType dlc_getCustomTest_0_4() {return null;}

  /**
   * The same values again; only the object identity differs from the other helpers.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_4() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_5 uses preset SUST_DAY, with suffix "-SUSTDAY"; the family and map are unchanged from
   * 0_3.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_5() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST, Preset.SUST_DAY, "Indigo Room Sustainability Day", "VRMarkAndroidIndigoRoomSustainabilityDay", "VRMA_INDIGO_ROOM_SUST_DAY", "VrmaIndigoRoomSustainabilityDay", "vrmairs-SUSTDAY", mappingTable);
  }

  /**
   * Null for 0_5.
   */
  private TestAndPresetType dlc_getCustomTest_0_5() {return null;}

  /**
   * The second constructor argument is null in this helper, as in all twenty-four.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_5() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_6 uses preset SUST_WEEK, with suffix "-SUSTWEEK", the last timed preset of the Indigo
   * sustainability family.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_6() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST, Preset.SUST_WEEK, "Indigo Room Sustainability Week", "VRMarkAndroidIndigoRoomSustainabilityWeek", "VRMA_INDIGO_ROOM_SUST_WEEK", "VrmaIndigoRoomSustainabilityWeek", "vrmairs-SUSTWEEK", mappingTable);
  }

  /**
   * Null for 0_6.
   */
  private TestAndPresetType dlc_getCustomTest_0_6() {return null;}

  /**
   * The same requirements; the extension list has one entry for Version 3.0.0.0.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_6() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_7 uses the CUSTOM preset in the sustainability family. Its short id also ends in "-C",
   * as for 0_2, but the different family prefix keeps the two short ids distinct.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_7() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_INDIGO_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_INDIGO_ROOM_SUST, Preset.CUSTOM, "Indigo Room Sustainability Custom", "VRMarkAndroidIndigoRoomSustainabilityCustom", "VRMA_INDIGO_ROOM_SUST_CUSTOM", "VrmaIndigoRoomSustainabilityCustom", "vrmairs-C", mappingTable);
  }

  /**
   * Null for 0_7.
   */
  private TestAndPresetType dlc_getCustomTest_0_7() {return null;}

  /**
   * The same values as every other requirements helper.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_7() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_8 matches 0_0 with Purple in place of Indigo and its own family constant
   * VRMA_PURPLE_ROOM_PERF; its short id ends in "-P".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_8() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF, Preset.PERFORMANCE, "Purple Room Performance", "VRMarkAndroidPurpleRoomPerformance", "VRMA_PURPLE_ROOM_PERFORMANCE", "VrmaPurpleRoomPerformance", "vrmaprp-P", mappingTable);
  }

  /**
   * Null for 0_8.
   */
  private TestAndPresetType dlc_getCustomTest_0_8() {return null;}

  /**
   * The first argument is 23, the same integer used by each requirements helper.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_8() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_9 uses the EXPERIENCE_HMD preset of the Purple performance family, with suffix "-EXPH"
   * and an upper-case id ending "_HMD".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_9() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF, Preset.EXPERIENCE_HMD, "Purple Room Experience", "VRMarkAndroidPurpleRoomExperience", "VRMA_PURPLE_ROOM_EXPERIENCE_HMD", "VrmaPurpleRoomExperience", "vrmaprp-EXPH", mappingTable);
  }

  /**
   * Null for 0_9.
   */
  private TestAndPresetType dlc_getCustomTest_0_9() {return null;}

  /**
   * The same requirements as 0_8.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_9() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_10 uses the CUSTOM preset of VRMA_PURPLE_ROOM_PERF; its display name is "Purple Room
   * Performance Custom".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_10() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_PERF, Preset.CUSTOM, "Purple Room Performance Custom", "VRMarkAndroidPurpleRoomPerformanceCustom", "VRMA_PURPLE_ROOM_PERFORMANCE_CUSTOM", "VrmaPurpleRoomPerformanceCustom", "vrmaprp-C", mappingTable);
  }

  /**
   * Null for 0_10.
   */
  private TestAndPresetType dlc_getCustomTest_0_10() {return null;}

  /**
   * The same values as above.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_10() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * For test 0_11 the map and family both become VRMA_PURPLE_ROOM_SUST, with preset SUST_QUICK and
   * suffix "-SUSTQUICK".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_11() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST, Preset.SUST_QUICK, "Purple Room Sustainability Quick", "VRMarkAndroidPurpleRoomSustainabilityQuick", "VRMA_PURPLE_ROOM_SUST_QUICK", "VrmaPurpleRoomSustainabilityQuick", "vrmaprs-SUSTQUICK", mappingTable);
  }

  /**
   * Null for 0_11.
   */
  private TestAndPresetType dlc_getCustomTest_0_11() {return null;}

  /**
   * The same requirements; this test differs from 0_3 only in its flags and room names.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_11() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_12 uses preset SUST_HOUR in the Purple sustainability family.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_12() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST, Preset.SUST_HOUR, "Purple Room Sustainability Hour", "VRMarkAndroidPurpleRoomSustainabilityHour", "VRMA_PURPLE_ROOM_SUST_HOUR", "VrmaPurpleRoomSustainabilityHour", "vrmaprs-SUSTHOUR", mappingTable);
  }

  /**
   * Null for 0_12.
   */
  private TestAndPresetType dlc_getCustomTest_0_12() {return null;}

  /**
   * The same values as every other requirements helper.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_12() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_13 uses preset SUST_DAY, suffix "-SUSTDAY".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_13() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST, Preset.SUST_DAY, "Purple Room Sustainability Day", "VRMarkAndroidPurpleRoomSustainabilityDay", "VRMA_PURPLE_ROOM_SUST_DAY", "VrmaPurpleRoomSustainabilityDay", "vrmaprs-SUSTDAY", mappingTable);
  }

  /**
   * Null for 0_13.
   */
  private TestAndPresetType dlc_getCustomTest_0_13() {return null;}

  /**
   * The same requirements, rebuilt on each call.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_13() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_14 uses preset SUST_WEEK, suffix "-SUSTWEEK".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_14() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST, Preset.SUST_WEEK, "Purple Room Sustainability Week", "VRMarkAndroidPurpleRoomSustainabilityWeek", "VRMA_PURPLE_ROOM_SUST_WEEK", "VrmaPurpleRoomSustainabilityWeek", "vrmaprs-SUSTWEEK", mappingTable);
  }

  /**
   * Null for 0_14.
   */
  private TestAndPresetType dlc_getCustomTest_0_14() {return null;}

  /**
   * The same values again.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_14() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_15 uses the CUSTOM preset of VRMA_PURPLE_ROOM_SUST, with display name "Purple Room
   * Sustainability Custom".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_15() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_PURPLE_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_PURPLE_ROOM_SUST, Preset.CUSTOM, "Purple Room Sustainability Custom", "VRMarkAndroidPurpleRoomSustainabilityCustom", "VRMA_PURPLE_ROOM_SUST_CUSTOM", "VrmaPurpleRoomSustainabilityCustom", "vrmaprs-C", mappingTable);
  }

  /**
   * Null for 0_15.
   */
  private TestAndPresetType dlc_getCustomTest_0_15() {return null;}

  /**
   * The same requirements as 0_0.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_15() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_16 opens the Amber group with family VRMA_AMBER_ROOM_PERF and preset PERFORMANCE,
   * suffix "-P".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_16() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.PERFORMANCE, "Amber Room Performance", "VRMarkAndroidAmberRoomPerformance", "VRMA_AMBER_ROOM_PERFORMANCE", "VrmaAmberRoomPerformance", "vrmaarp-P", mappingTable);
  }

  /**
   * Null for 0_16.
   */
  private TestAndPresetType dlc_getCustomTest_0_16() {return null;}

  /**
   * The same values; this test's differences lie in its flags and constructor argument, not here.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_16() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_17 uses EXPERIENCE_HMD in VRMA_AMBER_ROOM_PERF. Its short id prefix equals 0_16's,
   * which shows the prefix tracks the family rather than the preset.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_17() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.EXPERIENCE_HMD, "Amber Room Experience", "VRMarkAndroidAmberRoomExperience", "VRMA_AMBER_ROOM_EXPERIENCE_HMD", "VrmaAmberRoomExperience", "vrmaarp-EXPH", mappingTable);
  }

  /**
   * Null for 0_17.
   */
  private TestAndPresetType dlc_getCustomTest_0_17() {return null;}

  /**
   * The same requirements as the other helpers.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_17() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_18 uses the CUSTOM preset of the Amber performance family, suffix "-C".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_18() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_PERF);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.CUSTOM, "Amber Room Performance Custom", "VRMarkAndroidAmberRoomPerformanceCustom", "VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM", "VrmaAmberRoomPerformanceCustom", "vrmaarp-C", mappingTable);
  }

  /**
   * Null for 0_18.
   */
  private TestAndPresetType dlc_getCustomTest_0_18() {return null;}

  /**
   * The same values again.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_18() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * For test 0_19 the family and map become VRMA_AMBER_ROOM_SUST, with preset SUST_QUICK.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_19() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST, Preset.SUST_QUICK, "Amber Room Sustainability Quick", "VRMarkAndroidAmberRoomSustainabilityQuick", "VRMA_AMBER_ROOM_SUST_QUICK", "VrmaAmberRoomSustainabilityQuick", "vrmaars-SUSTQUICK", mappingTable);
  }

  /**
   * Null for 0_19.
   */
  private TestAndPresetType dlc_getCustomTest_0_19() {return null;}

  /**
   * The same requirements.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_19() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_20 uses preset SUST_HOUR in the Amber sustainability family.
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_20() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST, Preset.SUST_HOUR, "Amber Room Sustainability Hour", "VRMarkAndroidAmberRoomSustainabilityHour", "VRMA_AMBER_ROOM_SUST_HOUR", "VrmaAmberRoomSustainabilityHour", "vrmaars-SUSTHOUR", mappingTable);
  }

  /**
   * Null for 0_20.
   */
  private TestAndPresetType dlc_getCustomTest_0_20() {return null;}

  /**
   * The same values as for 0_19.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_20() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_21 uses preset SUST_DAY, suffix "-SUSTDAY".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_21() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST, Preset.SUST_DAY, "Amber Room Sustainability Day", "VRMarkAndroidAmberRoomSustainabilityDay", "VRMA_AMBER_ROOM_SUST_DAY", "VrmaAmberRoomSustainabilityDay", "vrmaars-SUSTDAY", mappingTable);
  }

  /**
   * Null for 0_21.
   */
  private TestAndPresetType dlc_getCustomTest_0_21() {return null;}

  /**
   * The same requirements, built fresh.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_21() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_22 uses preset SUST_WEEK, suffix "-SUSTWEEK".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_22() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST, Preset.SUST_WEEK, "Amber Room Sustainability Week", "VRMarkAndroidAmberRoomSustainabilityWeek", "VRMA_AMBER_ROOM_SUST_WEEK", "VrmaAmberRoomSustainabilityWeek", "vrmaars-SUSTWEEK", mappingTable);
  }

  /**
   * Null for 0_22.
   */
  private TestAndPresetType dlc_getCustomTest_0_22() {return null;}

  /**
   * The same values.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_22() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }

  /**
   * Test 0_23 uses the CUSTOM preset, the last of the twenty-four test descriptions, with short id
   * suffix "-C".
   */
  private TestAndPresetType dlc_getBenchmarkTest_0_23() {
    final ImmutableMap<Product, BenchmarkTestApiFamily> mappingTable;
    {
      final Map<Product, BenchmarkTestApiFamily> map = new HashMap<>();
      // This test uses the VRMA_AMBER_ROOM_SUST family for both the mapping and the
      // TestAndPresetType, matching its sustainability wording. Lookups by family will
      // therefore group it with tests 0_19 to 0_22.
      map.put(Product.VRM_ANDROID, BenchmarkTestApiFamily.VRMA_AMBER_ROOM_SUST);
      mappingTable = ImmutableMap.copyOf(map);
    }
    return new TestAndPresetType(BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST, Preset.CUSTOM, "Amber Room Sustainability Custom", "VRMarkAndroidAmberRoomSustainabilityCustom", "VRMA_AMBER_ROOM_SUST_CUSTOM", "VrmaAmberRoomSustainabilityCustom", "vrmaars-C", mappingTable);
  }

  /**
   * Null for 0_23, the last custom-test helper.
   */
  private TestAndPresetType dlc_getCustomTest_0_23() {return null;}

  /**
   * The last requirements helper, holding the same values as the other twenty-three.
   */
  CompatibilityRequirements getCompatibilityRequirements_0_23() {
    return new CompatibilityRequirements(23, null, new Version(3, 0, 0, 0), new ArrayList<CompatibilityRequirements.ESVersionWithExtensions>() {{
      add(new CompatibilityRequirements.ESVersionWithExtensions(new Version(3, 0, 0, 0), new HashSet<Set<String>>() {{
        add(new HashSet<String>() {{
          add("GL_ARB_texture_multisample");
        }});
      }}));
    }}, new HashSet<String>() {{
    }});
  }
}
