/*
 * Builds an immutable TestDbImpl by loading benchmark test families and the result types they
 * reference into a DbImplBuilder. Subclasses decide how family data and result-type groups are
 * read. This class fixes the order of work. getTestDbImpl first reads each family in newFamilies
 * and registers its test and preset types. It also collects the result-type resource names each
 * family lists, then loads each collected resource once, in sorted order, and builds. The
 * no-argument constructor leaves builder and newFamilies null, so both must be set before
 * getTestDbImpl is called.
 */
package com.nornetec.arielle.model.testdb;

import com.nornetec.arielle.model.testdb.json.TestDbBmTestFamily;
import com.nornetec.arielle.model.testdb.json.TestDbResultType;
import com.nornetec.arielle.model.testdb.json.TestDbResultTypeGroup;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTestDbLoader {

    /**
     * Relative folder names joined to the resource root in the constructor, so the family folder
     * becomes "/testdb/bmtestfamilies/".
     */
    static final String TESTDB_BENCHMARK_TEST_FAMILIES_ROOT_DEFAULT =
            "bmtestfamilies/";
    static final String TESTDB_RESOURCE_ROOT_DEFAULT = "/testdb/";
    static final String TESTDB_RESULT_TYPES_ROOT_DEFAULT = "resulttypes/";
    protected final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * A TreeSet, so a resource named by several families is loaded only once, and resources are
     * loaded in natural string order.
     */
    protected final TreeSet<String> resultTypeResourcesToLoad = new TreeSet<>();
    protected final String testdbResourcesRoot;
    protected final String testDbBenchmarkTestFamiliesRoot;
    protected final String testDbResultTypesRoot;
    /**
     * Keeps the parsed data of every family read during loading, exposed through
     * getFamilyDataForBenchmarkTestFamily.
     */
    private final Map<BenchmarkTestFamily, TestDbBmTestFamily> familyDataForBenchmarkTestFamily;
    protected DbImplBuilder builder;
    protected ImmutableSet<BenchmarkTestFamily> newFamilies;

    public AbstractTestDbLoader() {
        this.testdbResourcesRoot = TESTDB_RESOURCE_ROOT_DEFAULT;
        this.testDbBenchmarkTestFamiliesRoot =
                testdbResourcesRoot + TESTDB_BENCHMARK_TEST_FAMILIES_ROOT_DEFAULT;
        this.testDbResultTypesRoot = testdbResourcesRoot + TESTDB_RESULT_TYPES_ROOT_DEFAULT;
        this.familyDataForBenchmarkTestFamily = new HashMap<>();
    }

    /**
     * A null oldTestDbImpl means starting from an empty database; otherwise
     * Preconditions.checkArgument throws IllegalArgumentException if any requested family is
     * already loaded in it.
     */
    public AbstractTestDbLoader(TestDbImpl oldTestDbImpl, ImmutableSet<BenchmarkTestFamily> families) {
        this();
        if (oldTestDbImpl != null) {
            Sets.SetView<BenchmarkTestFamily> intersection =
                    Sets.intersection(oldTestDbImpl.loadedBenchmarkTestFamilies, families);
            Preconditions.checkArgument(intersection.size() == 0,
                    "Set of data to be loaded contains some items that are already loaded: {}", intersection);
        }
        this.builder = new DbImplBuilder(oldTestDbImpl);
        this.newFamilies = families;
    }

    /**
     * The overlap check reads newFamilies, so when oldTestDbImpl is non-null, setNewFamilies must
     * already have been called.
     */
    public void setOldTestDbIndices(TestDbImpl oldTestDbImpl) {
        if (oldTestDbImpl != null) {
            Sets.SetView<BenchmarkTestFamily> intersection =
                    Sets.intersection(oldTestDbImpl.loadedBenchmarkTestFamilies, newFamilies);
            Preconditions.checkArgument(intersection.size() == 0,
                    "Set of data to be loaded contains some items that are already loaded: {}", intersection);
        }
        // Replaces any earlier builder together with everything it had collected.
        this.builder = new DbImplBuilder(oldTestDbImpl);
    }

    public void setNewFamilies(ImmutableSet<BenchmarkTestFamily> families) {
        this.newFamilies = families;
    }

    /**
     * Loading happens here rather than at construction; the result holds the old database's
     * entries plus those of newFamilies.
     */
    public TestDbImpl getTestDbImpl() {
        loadFamilies();
        return builder.build();
    }

    private void loadFamilies() {

        long startNanos = System.nanoTime();
        for (BenchmarkTestFamily testFamily : newFamilies) {
            TestDbBmTestFamily bmFamily = readFamilyDataFromResource(testFamily);
            familyDataForBenchmarkTestFamily.put(testFamily, bmFamily);
            // The resource path is only used to name the resource in error messages; computing it
            // also runs verifyResourceSyntax on the family name.
            loadFamilyData(bmFamily, getFamilyDataResourcePath(testFamily));
            // The family is marked only after all its test types are registered, so a failure
            // partway leaves it unmarked.
            builder.markTestFamilyLoaded(testFamily);
        }
        // Nanoseconds divided by 1,000,000 with integer division, so 2,700,000 ns is logged as 2
        // ms.
        log.debug("loaded families in {}ms", (System.nanoTime() - startNanos) / 1000000);

        startNanos = System.nanoTime();
        // Runs after every family, so resultTypeResourcesToLoad already holds the resources of all
        // of them.
        loadResultTypesResources();
        log.debug("loaded result types in {}ms", (System.nanoTime() - startNanos) / 1000000);
    }

    /**
     * A null family or a missing test type list throws at once; a failure adding any single test
     * type is rethrown with the resource name and that type attached.
     */
    void loadFamilyData(TestDbBmTestFamily bmFamily, String resourceName) {
        if (bmFamily == null || bmFamily.getTestAndPresetTypes() == null) {
            throw new RuntimeException("Family data " + resourceName
                    + " broken. Is testAndPresetTypes map missing from JSON?");
        }
        for (TestAndPresetType testAndPresetType : bmFamily.getTestAndPresetTypes()) {
            try {
                builder.addTestAndPresetType(testAndPresetType);
            } catch (Exception e) {
                throw new RuntimeException("Error reading resource " + resourceName + " and "
                        + testAndPresetType, e);
            }
        }
        // Resource names are only collected here; they are loaded later by
        // loadResultTypesResources.
        resultTypeResourcesToLoad.addAll(bmFamily.getResultTypesResources());
    }

    private void loadResultTypesResources() {
        for (String resultTypesResourceName : resultTypeResourcesToLoad) {
            ImmutableList<TestDbResultTypeGroup> groups =
                    getResultTypeDataFromResource(resultTypesResourceName);
            for (TestDbResultTypeGroup group : groups) {
                // An empty test list only logs a warning: the group's result types are still
                // registered by name, but add links them to no test.
                if (group.getResultTypeGroupKey().getTestAndPresetTypes().isEmpty()) {
                    log.warn("No test and preset types defined for results in " + resultTypesResourceName
                            + " for preset group "
                            + group.getResultTypeGroupKey().getPreset().name());
                }
                // add reads this key for each entry's preset and target tests. Resetting it to
                // null afterwards keeps a later add from reusing this group's key.
                builder.setTestDbResultTypeGroupKey(group.getResultTypeGroupKey());
                for (Map.Entry<String, TestDbResultType> entry : group.getResultTypesByJavaConstantName()
                        .entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                builder.setTestDbResultTypeGroupKey(null);
            }
            builder.markLoadedResultTypesResource(resultTypesResourceName);
        }
    }

    protected abstract ImmutableList<TestDbResultTypeGroup> getResultTypeDataFromResource(
            String resourceName);

    protected abstract TestDbBmTestFamily readFamilyDataFromResource(BenchmarkTestFamily testFamily);

    protected String getFamilyDataResourcePath(BenchmarkTestFamily testFamily) {
        String testFamilyName = testFamily.getCamelCaseName();
        verifyResourceSyntax(testFamilyName);
        return testDbBenchmarkTestFamiliesRoot + testFamilyName + ".json";
    }

    /**
     * An empty name throws StringIndexOutOfBoundsException from charAt before the check runs; a
     * bad first character throws IllegalStateException.
     */
    protected void verifyResourceSyntax(String name) {
        // Name must start with an upper case letter or a digit
        Preconditions.checkState(Character.isUpperCase(name.charAt(0)) || Character.isDigit(name.charAt(0)),
                "Resource name must start with upper case letter or number, not: " + name);
    }

    /**
     * Getters return the live mutable objects, so callers can change loader state through them.
     */
    public DbImplBuilder getBuilder() {
        return builder;
    }

    public TreeSet<String> getResultTypeResourcesToLoad() {
        return resultTypeResourcesToLoad;
    }

    public Map<BenchmarkTestFamily, TestDbBmTestFamily> getFamilyDataForBenchmarkTestFamily() {
        return familyDataForBenchmarkTestFamily;
    }
}
