/*
 * Loads two performance families from the generated loader and checks that TestDb's lookups agree.
 * One test object is reached by constant name, by family and preset, by short name and through its
 * product, and a result type is found among its test's results. Another test loads one more family
 * on top and checks that the custom presets of the two amber families stay apart.
 */
package com.nornetec.arielle.model.testdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableSet;
import com.nornetec.arielle.model.testdb.generated.GeneratedTestDbLoader_VRMarkAndroid;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;

import org.junit.BeforeClass;
import org.junit.Test;

public class TestDbVRMarkAndroidTest {

    @BeforeClass
    public static void load() {
        // Runs once for the class, loading only the amber and indigo performance families.
        TestDb.load(ImmutableSet.of(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF),
                GeneratedTestDbLoader_VRMarkAndroid.class);
    }

    @Test
    public void answersTestsAndResultTypesOfThisProduct() {
        TestAndPresetType amber = TestDb.getTestByJavaConstantName("VRMA_AMBER_ROOM_PERFORMANCE");
        assertEquals(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, amber.getBenchmarkTestFamily());
        assertEquals(Preset.PERFORMANCE, amber.getPreset());
        // The same test object must come back by family and preset and by its short name.
        assertEquals(amber, TestDb.getTest(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.PERFORMANCE));
        assertEquals(amber, TestDb.getTestByShortName("vrmaarp-P"));
        assertTrue(TestDb.getTestsByProduct(Product.VRM_ANDROID).contains(amber));

        ResultType score = TestDb.getResultTypeByJavaConstantName("VRMA_INDIGO_ROOM_OVERALL_SCORE_P");
        assertTrue(TestDb.findResultTypes(TestDb.getTestByJavaConstantName("VRMA_INDIGO_ROOM_PERFORMANCE")).contains(score));
    }

    @Test
    public void sustainabilityCustomTestBelongsToTheSustainabilityFamily() {
        // Loads the SUST family; the PERF lookup after it expects the families loaded in load() to
        // still be present.
        TestDb.load(BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST, GeneratedTestDbLoader_VRMarkAndroid.class);

        assertEquals("VRMA_AMBER_ROOM_SUST_CUSTOM",
                TestDb.getTest(BenchmarkTestFamily.VRMA_AMBER_ROOM_SUST, Preset.CUSTOM).getJavaConstantName());
        assertEquals("VRMA_AMBER_ROOM_PERFORMANCE_CUSTOM",
                TestDb.getTest(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.CUSTOM).getJavaConstantName());
    }

    /**
     * Any RuntimeException, subclasses included, satisfies the expectation.
     */
    @Test(expected = RuntimeException.class)
    public void unknownTestIsNotFound() {
        TestDb.getTestByJavaConstantName("VRMA_NO_SUCH_ROOM");
    }
}
