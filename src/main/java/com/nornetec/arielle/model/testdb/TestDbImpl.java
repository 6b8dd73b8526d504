/*
 * Holds a read-only set of lookup tables and answers queries against them. The tables map result
 * types and tests (test-and-preset pairs) by their names, by family, by product, and by test plus
 * result base type. The package-private constructor receives every table already built; the only
 * table it derives itself is tests-by-result-type, the inverse of result-types-by-test. Most
 * lookups come in pairs. A get method throws TestDbItemNotFoundException (or
 * IllegalArgumentException for the base-type and level queries), while a find method returns an
 * UNKNOWN placeholder or an empty collection. The UNKNOWN test is itself looked up through the
 * family table, so that table needs an entry with the UNKNOWN family and UNKNOWN preset, or the
 * find methods throw instead of falling back.
 */
package com.nornetec.arielle.model.testdb;

import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Immutable implementation for TestDb.
 */
@Immutable

public final class TestDbImpl {

    /**
     * Families whose data these tables hold; getTestsByFamily uses it to tell a loaded family with
     * no tests (empty result) from a family that was never loaded (exception).
     */
    @Nonnull
    public final ImmutableSet<BenchmarkTestFamily> loadedBenchmarkTestFamilies;

    @Nonnull
    final ImmutableSet<String> loadedResultTypeResources;

    /**
     * Each name maps to exactly one result type and each result type to one name, since an
     * ImmutableBiMap refuses duplicate values as well as duplicate keys.
     */
    @Nonnull
    final ImmutableBiMap<String, ResultType> resultTypeByJavaConstantName;
    @Nonnull
    final ImmutableBiMap<String, ResultType> resultTypeByCamelCaseName;
    @Nonnull
    final ImmutableBiMap<String, ResultType> resultTypeByShortName;
    @Nonnull
    final ImmutableBiMap<String, ResultType> resultTypeByUrlName;

    /**
     * Several result types may share one key; getResultTypeByTestAndBaseType treats more than one
     * hit as broken data when the base type claims to be unique in a test.
     */
    @Nonnull
    final ImmutableMultimap<BenchmarkTestAndBaseTypeKey, ResultType> resultTypeByTestAndBaseType;

    /**
     * Source table for testsByResultType, which the constructor inverts from it, so the two always
     * describe the same pairs.
     */
    @Nonnull
    final ImmutableMultimap<TestAndPresetType, ResultType> resultTypesByTest;
    @Nonnull
    final ImmutableMultimap<ResultType, TestAndPresetType> testsByResultType;

    /**
     * The test name tables are one-to-one like the result type ones; getTests() takes its full
     * test list from the camel-case table alone.
     */
    @Nonnull
    final ImmutableBiMap<String, TestAndPresetType> testsByJavaConstantName;
    @Nonnull
    final ImmutableBiMap<String, TestAndPresetType> testsByXmlExportName;
    @Nonnull
    final ImmutableBiMap<String, TestAndPresetType> testsByCamelCaseName;
    @Nonnull
    final ImmutableBiMap<String, TestAndPresetType> testsByShortName;

    /**
     * Inverted per call in findProductsByTest to answer the reverse question.
     */
    @Nonnull
    final ImmutableMultimap<Product, TestAndPresetType> testsByProduct;

    /**
     * Scanned by getTest and findTest to pick the entry with a given preset within a family.
     */
    @Nonnull
    final ImmutableMultimap<BenchmarkTestFamily, TestAndPresetType> testByFamily;
    
    /* package */ TestDbImpl(
                ImmutableSet<BenchmarkTestFamily> loadedBenchmarkTestFamilies,
                ImmutableSet<String> loadedResultTypeResources,
                ImmutableBiMap<String, ResultType> resultTypeByJavaConstantName,
                ImmutableBiMap<String, ResultType> resultTypeByCamelCaseName,
                ImmutableBiMap<String, ResultType> resultTypeByShortName,
                ImmutableBiMap<String, ResultType> resultTypeByUrlName,
                ImmutableMultimap<BenchmarkTestAndBaseTypeKey, ResultType> resultTypeByTestAndBaseType,
                ImmutableMultimap<TestAndPresetType, ResultType> resultTypesByTest,
                ImmutableBiMap<String, TestAndPresetType> testsByJavaConstantName,
                ImmutableBiMap<String, TestAndPresetType> testsByXmlExportName,
                ImmutableBiMap<String, TestAndPresetType> testsByCamelCaseName,
                ImmutableBiMap<String, TestAndPresetType> testsByShortName,
                ImmutableMultimap<Product, TestAndPresetType> testsByProduct,
                ImmutableMultimap<BenchmarkTestFamily, TestAndPresetType> testByFamily) {

        // Tables are stored as given, without null checks or copying; immutability rests on the
        // Guava immutable types passed in.
        this.loadedBenchmarkTestFamilies = loadedBenchmarkTestFamilies;
        
        this.loadedResultTypeResources = loadedResultTypeResources;

        this.resultTypeByJavaConstantName = resultTypeByJavaConstantName;
        this.resultTypeByCamelCaseName = resultTypeByCamelCaseName;
        this.resultTypeByShortName = resultTypeByShortName;
        this.resultTypeByUrlName = resultTypeByUrlName;

        this.resultTypeByTestAndBaseType = resultTypeByTestAndBaseType;

        this.resultTypesByTest = resultTypesByTest;
        // Computed once here so every result-type-to-tests query reads the same inverted view,
        // rather than inverting on each call.
        this.testsByResultType = resultTypesByTest.inverse();

        this.testsByJavaConstantName = testsByJavaConstantName;
        this.testsByXmlExportName = testsByXmlExportName;
        this.testsByCamelCaseName = testsByCamelCaseName;
        this.testsByShortName = testsByShortName;

        this.testsByProduct = testsByProduct;

        this.testByFamily = testByFamily;
    }

    /**
     * Returns a set with families currently loaded.
     */
    public ImmutableSet<BenchmarkTestFamily> getLoadedBenchmarkTestFamilies() {
        return loadedBenchmarkTestFamilies;
    }

    /**
     * Returns all tests in this TestDb instance.
     */
    public ImmutableSet<TestAndPresetType> getTests() {
        // Builds a new set on every call from the camel-case table's values, which are already
        // distinct because the table is a BiMap.
        return ImmutableSet.copyOf(testsByCamelCaseName.values());
    }

    /**
     * Find tests for a result type, throws exception if not found.
     */
    public ImmutableCollection<TestAndPresetType> getTests(ResultType resultType) {
        // A multimap get returns an empty collection rather than null for a missing key, so
        // containsKey is what turns "no tests" into an exception here.
        if (!testsByResultType.containsKey(resultType)) {
            throw new TestDbItemNotFoundException(
                    "Tests for result type not found. "
                            + "Is correct section of TestDb loaded? "
                            + "resultType:" + resultType);
        }
        return testsByResultType.get(resultType);
    }

    /**
     * Find test types for a result type, empty collection if not found.
     */
    public ImmutableCollection<TestAndPresetType> findTests(ResultType resultType) {
        // Note, as .get returns empty collection instead of null,
        // it handles both .containsKey and .get in one step
        return testsByResultType.get(resultType);
    }


    /**
     * Find result types for a test, empty collection if not found.
     */
    public ImmutableCollection<ResultType> findResultTypes(TestAndPresetType test) {
        // No key check, so an unknown test simply yields an empty collection.
        return resultTypesByTest.get(test);
    }

    /**
     * Find result types for a test, throws exception if not found.
     */
    public ImmutableCollection<ResultType> getResultTypes(TestAndPresetType test) {
        // Same check as getTests(ResultType): an absent test throws instead of giving an empty
        // collection.
        if (!resultTypesByTest.containsKey(test)) {
            throw new TestDbItemNotFoundException(
                    "ResultTypes for test not found. "
                            + "Is correct section of TestDb loaded? "
                            + "test:" + test);
        }
        return resultTypesByTest.get(test);
    }

    /**
     * @throws TestDbItemNotFoundException
     */
    public ResultType getResultTypeByJavaConstantName(String javaConstantName) {

        // Explicit key check, because a plain get on the BiMap would return null for a missing
        // name.
        if (!resultTypeByJavaConstantName.containsKey(javaConstantName)) {
            throw new TestDbItemNotFoundException(
                    "ResultType with javaConstantName " +
                            javaConstantName + " not found! TestDb.load needed?");
        }

        return resultTypeByJavaConstantName.get(javaConstantName);
    }

    /**
     * Falls back to the UNKNOWN result type, which is resolved through the static TestDb lookup
     * rather than through this instance's tables.
     */
    public ResultType findResultTypeByJavaConstantName(String javaConstantName) {

        if (!resultTypeByJavaConstantName.containsKey(javaConstantName)) {
            return getUnknownResultType();
        }

        return resultTypeByJavaConstantName.get(javaConstantName);
    }

    /**
     * @return UNKNOWN if not found.
     */
    public TestAndPresetType findTestByJavaConstantName(String testAndPresetTypeJavaConstantName) {

        // Returns the UNKNOWN test for a missing name, which itself goes through the family table
        // via getUnknownTest.
        if (!testsByJavaConstantName.containsKey(testAndPresetTypeJavaConstantName)) {
            return getUnknownTest();
        }

        return testsByJavaConstantName.get(testAndPresetTypeJavaConstantName);
    }

    /**
     * @throws TestDbItemNotFoundException
     */
    public TestAndPresetType getTestByJavaConstantName(String testAndPresetTypeJavaConstantName) {

        if (!testsByJavaConstantName.containsKey(testAndPresetTypeJavaConstantName)) {
            throw new TestDbItemNotFoundException(
                    "TestAndPresetType '" +
                            testAndPresetTypeJavaConstantName + "' not found." +
                            " Is TestDb json up to date? Is correct section of TestDb loaded? javaConstantName:"
                            + testAndPresetTypeJavaConstantName);
        }

        return testsByJavaConstantName.get(testAndPresetTypeJavaConstantName);
    }

    /**
     * Counts entries in the constant-name table; because it is a BiMap, this equals the number of
     * distinct tests it holds.
     */
    public int testTypesSize() {
        return testsByJavaConstantName.size();
    }

    public int resultTypesSize() {
        return resultTypeByJavaConstantName.size();
    }

    /**
     * Values of a BiMap, so each result type appears once.
     */
    public ImmutableCollection<ResultType> getResultTypes() {
        return resultTypeByJavaConstantName.values();
    }

    /**
     * @throws TestDbItemNotFoundException
     */
    public TestAndPresetType getTest(BenchmarkTestFamily benchmarkTestFamily, Preset preset) {
        // Linear scan of the family's tests, matching the preset by reference and returning the
        // first match. Because getTestsByFamily throws for an unloaded family, this throws both
        // when the family is not loaded and when the preset is missing.
        for (TestAndPresetType testAndPresetType : getTestsByFamily(benchmarkTestFamily)) {
            if (testAndPresetType.getPreset() == preset) {
                return testAndPresetType;
            }
        }

        throw new TestDbItemNotFoundException(
                "TestAndPresetType not found (family found, but preset missing). "
                        + "Is TestDb json up to date? "
                        + "family:" + benchmarkTestFamily + " preset:" + preset);
    }


    /**
     * @return UNKNOWN if not found
     */
    public TestAndPresetType findTest(BenchmarkTestFamily benchmarkTestFamily, Preset preset) {
        // Same scan as getTest, but only a missing preset in a loaded family falls back to
        // UNKNOWN; an unloaded family still throws from getTestsByFamily.
        for (TestAndPresetType testAndPresetType : getTestsByFamily(benchmarkTestFamily)) {
            if (testAndPresetType.getPreset() == preset) {
                return testAndPresetType;
            }
        }

        return getUnknownTest();
    }

    /**
     * @throws TestDbItemNotFoundException
     */
    public TestAndPresetType getTestByCamelCaseName(String camelCaseName) {

        if (!testsByCamelCaseName.containsKey(camelCaseName)) {
            throw new TestDbItemNotFoundException(
                    "TestAndPresetType not found. " +
                            "Did you load correct TestDb? camelCaseName:" + camelCaseName);
        }

        return testsByCamelCaseName.get(camelCaseName);
    }

    /**
     * @return UNKNOWN if not found
     */
    public TestAndPresetType findTestByCamelCaseName(String camelCaseName) {

        if (!testsByCamelCaseName.containsKey(camelCaseName)) {
            return getUnknownTest();
        }

        return testsByCamelCaseName.get(camelCaseName);
    }

    /**
     * Resolved through the family table on each call; it throws if no test has the UNKNOWN family
     * with the UNKNOWN preset.
     */
    private TestAndPresetType getUnknownTest() {
        return getTest(BenchmarkTestFamily.UNKNOWN, Preset.UNKNOWN);
    }

    /**
     * Reaches the static TestDb, so the UNKNOWN result type comes from there and not from this
     * instance's maps.
     */
    private ResultType getUnknownResultType() {
        return TestDb.getResultTypeByJavaConstantName("UNKNOWN");
    }

    /**
     * @return non-null; UNKNOWN if not found.
     */
    public TestAndPresetType findTestByShortName(String shortName) {

        if (!testsByShortName.containsKey(shortName)) {
            return getUnknownTest();
        }

        return testsByShortName.get(shortName);
    }


    /**
     * @throws TestDbItemNotFoundException
     */
    public TestAndPresetType getTestByShortName(String shortName) {

        if (!testsByShortName.containsKey(shortName)) {
            throw new TestDbItemNotFoundException(
                    "TestAndPresetType not found. " +
                            "Did you load correct TestDb? camelCaseName:" + shortName);
        }

        return testsByShortName.get(shortName);
    }


    /**
     * @throws TestDbItemNotFoundException
     */
    public ImmutableCollection<TestAndPresetType> getTestsByProduct(Product product) {

        // Unlike findTestsByProduct, a product with no tests throws rather than returning an empty
        // collection.
        if (!testsByProduct.containsKey(product)) {
            throw new TestDbItemNotFoundException(
                    "TestAndPresetTypes not found. " +
                            "Did you load correct TestDb? product:" + product);
        }

        return testsByProduct.get(product);
    }

    /**
     * @return non-null but possibly empty.
     */
    public ImmutableCollection<TestAndPresetType> getTestsByFamily(BenchmarkTestFamily family) {

        // Three outcomes: a family present in the table returns its tests; a loaded family with no
        // tests returns ImmutableSet.of(); a family that is not loaded throws.
        if (!testByFamily.containsKey(family)) {

            if (!loadedBenchmarkTestFamilies.contains(family)) {
                throw new TestDbItemNotFoundException(
                        "TestAndPresetType not found. Did you load correct TestDb? " +
                                "benchmarkTestFamily:" + family);
            }

            return ImmutableSet.of();
        }

        return testByFamily.get(family);
    }

    /**
     * For each family that BenchmarkTestFamily lists as complementary to this test's family, takes
     * that family's test with the same preset and drops UNKNOWN results. findTest can still throw
     * when a complementary family is not loaded.
     */
    public ImmutableSet<TestAndPresetType> findComplementaryTestBaseTests(TestAndPresetType test) {

        Preset preset = test.getPreset();
        BenchmarkTestFamily family = test.getBenchmarkTestFamily();

        ImmutableSet.Builder<TestAndPresetType> complementaryBuilder =
                new ImmutableSet.Builder<>();

        for (BenchmarkTestFamily complementable
                : BenchmarkTestFamily.findComplementaryTestBaseTests(family)) {

            TestAndPresetType complementaryTestAndPresetType =
                    findTest(complementable, preset);
            // Filters by the test's own isUnknown flag, whereas findComplementaryTests compares
            // against the UNKNOWN instance by reference.
            if (!complementaryTestAndPresetType.isUnknown()) {
                complementaryBuilder.add(complementaryTestAndPresetType);
            }
        }

        return complementaryBuilder.build();
    }

    /**
     * Checked by family only, so any test whose family was loaded counts as loaded, whether or not
     * it appears in the test tables.
     */
    public boolean isLoaded(TestAndPresetType test) {
        return loadedBenchmarkTestFamilies.contains(test.getBenchmarkTestFamily());
    }

    /**
     * Is result type of this test.
     */
    public boolean testContainsResult(ResultType resultType, TestAndPresetType testAndPresetType) {
        // containsEntry matches the exact pair, so the result type must be listed under this
        // specific test-and-preset.
        return resultTypesByTest.containsEntry(testAndPresetType, resultType);
    }

    /**
     * Returns all tests for this family.
     */
    public ImmutableCollection<TestAndPresetType> findTestsByFamily(BenchmarkTestFamily benchmarkTestFamily) {
        // If benchmarkTestFamily not found in lookup data, .get returns empty collection
        return testByFamily.get(benchmarkTestFamily);
    }

    /**
     * Finds the tests of the complementary families with the same preset, skipping unknown ones.
     */
    public ImmutableSet<TestAndPresetType> findComplementaryTests(TestAndPresetType test) {

        // Differs from findComplementaryTestBaseTests only in which complementary families
        // BenchmarkTestFamily supplies and in how UNKNOWN is detected.
        ImmutableSet.Builder<TestAndPresetType> complementaryBuilder =
                new ImmutableSet.Builder<>();

        ImmutableSet<BenchmarkTestFamily> complementaryFamilies =
                BenchmarkTestFamily.findComplementaryTests(test.getBenchmarkTestFamily());

        // Fetched once before the loop so each result can be compared to it by reference; it also
        // makes this method throw up front if the UNKNOWN entry is absent.
        TestAndPresetType unknownType = getUnknownTest();

        for (BenchmarkTestFamily complementable : complementaryFamilies) {

            TestAndPresetType complementaryTestAndPresetType =
                    findTest(complementable, test.getPreset());

            if (complementaryTestAndPresetType != unknownType) {
                complementaryBuilder.add(complementaryTestAndPresetType);
            }
        }

        return complementaryBuilder.build();
    }


    /**
     * Keeps the family and swaps the preset. The result is UNKNOWN when the family has no test
     * with that preset, and the call throws if the family is not loaded.
     */
    public TestAndPresetType changePreset(TestAndPresetType test, Preset preset) {
        return findTest(test.getBenchmarkTestFamily(), preset);
    }

    /**
     * getTests throws when the result type has no tests, so the collection is non-empty below.
     * Each test is tried in turn; the first whose family has the preset wins. For example, with
     * tests A (family F1) and B (F2), if only F2 has the preset, B's family variant is returned;
     * if neither has it, A itself is returned unchanged.
     */
    public TestAndPresetType changePreset(ResultType resultType, Preset preset) {
        ImmutableCollection<TestAndPresetType> testsFromResult = getTests(resultType);

        for (TestAndPresetType testAndPresetType : testsFromResult) {
            TestAndPresetType changedPresetTestType =
                    changePreset(testAndPresetType, preset);

            // getUnknownTest is re-resolved on every pass and compared by reference to the changed
            // test.
            if (changedPresetTestType != getUnknownTest()) {
                return changedPresetTestType;
            }
        }

        return testsFromResult.iterator().next(); // return first test if preset not found
    }

    /**
     * Same behaviour as findTests: an empty collection when the result type is absent.
     */
    public ImmutableCollection<TestAndPresetType> getTestsByResultType(ResultType resultType) {
        return testsByResultType.get(resultType);
    }

    /**
     * @return UNKNOWN if not found.
     */
    public ResultType findResultTypeByCamelCaseName(String camelCaseName) {

        // Returns the UNKNOWN result type from the static TestDb on a miss, like
        // findResultTypeByJavaConstantName.
        if (resultTypeByCamelCaseName.containsKey(camelCaseName)) {
            return resultTypeByCamelCaseName.get(camelCaseName);
        }

        return getUnknownResultType();
    }


    /**
     * @throws TestDbItemNotFoundException
     */
    public ResultType getResultTypeByCamelCaseName(String camelCaseName) {

        if (!resultTypeByCamelCaseName.containsKey(camelCaseName)) {
            throw new TestDbItemNotFoundException(
                    "ResultType with camelCaseName " +
                            camelCaseName + " not found! TestDb.load needed?");
        }

        return resultTypeByCamelCaseName.get(camelCaseName);
    }

    /**
     * @throws IllegalArgumentException
     */
    public ResultType getResultTypeByTestAndBaseType(
            TestAndPresetType testAndPreset, ResultBaseType baseType) {

        // The key is built before the precondition so the error message can show the search key.
        BenchmarkTestAndBaseTypeKey key = new BenchmarkTestAndBaseTypeKey(testAndPreset, baseType);

        // Only base types flagged unique-in-a-single-test can be looked up singly; otherwise
        // Preconditions throws IllegalArgumentException, filling the two %s with baseType and key.
        Preconditions.checkArgument(baseType.isUniqueInSingleTest(),
                "ResultBaseType %s does not support looking up " +
                        "single ResultType in a test by base type. " +
                        "Search key: %s", baseType, key
        );

        ImmutableCollection<ResultType> results =
                resultTypeByTestAndBaseType.get(key);

        // Zero hits means the test's data is not in these tables; more than one hit contradicts
        // the uniqueness flag checked above.
        if (results.size() == 0) {
            throw new IllegalArgumentException(
                    "Nothing found for search " + key +
                            ". TestDb.load needed?");
        }

        if (results.size() != 1) {
            throw new IllegalArgumentException(
                    "Database data is broken. " +
                            "baseType.isUniqueInSingleTest() true, but " +
                            "multiple result types found for test and " +
                            "result base type combo: " + key + results);
        }

        return results.iterator().next();
    }

    /**
     * Throws on the first result type of the test whose base type is not unique in a single test;
     * a test with no result types passes silently.
     */
    public void ensureResultTypesUniqueByTestAndBaseType(TestAndPresetType testAndPreset) {

        for (ResultType resultType : resultTypesByTest.get(testAndPreset)) {
            ResultBaseType baseType = resultType.getResultBaseType();
            if (!baseType.isUniqueInSingleTest()) {
                throw new IllegalArgumentException(
                        "Result type " + resultType + " is not unique " +
                                "by its result base type " +
                                resultType.getResultBaseType() +
                                " in test " + testAndPreset);
            }
        }
    }

    /**
     * Keeps the test's result types whose level is in levels, skipping those whose base type is
     * flagged isQuirksHack. The set builder collapses duplicates and keeps the multimap's
     * iteration order.
     */
    public ImmutableSet<ResultType> getResultTypesByTestAndLevel(
            TestAndPresetType testAndPreset, Collection<ResultLevelType> levels) {

        ImmutableSet.Builder<ResultType> resultTypes =
                new ImmutableSet.Builder<>();

        for (ResultType resultType : resultTypesByTest.get(testAndPreset)) {

            if (levels.contains(resultType.getResultLevelType())) {

                if (!resultType.getResultBaseType().isQuirksHack()) {

                    resultTypes.add(resultType);

                }
            }
        }

        return resultTypes.build();
    }

    /**
     * Zero matches gives the UNKNOWN result type, but more than one match still throws
     * IllegalArgumentException, just as getResultTypeByTestAndLevel does.
     */
    public ResultType findResultTypeByTestAndLevel(
            TestAndPresetType testAndPreset, ResultLevelType level) {

        ImmutableSet<ResultType> resultTypes =
                getResultTypesByTestAndLevel(testAndPreset, level);

        if (resultTypes.size() == 0) {
            return getUnknownResultType();
        }

        if (resultTypes.size() != 1) {
            throw new IllegalArgumentException(
                    "Test " + testAndPreset + " and level " + level +
                            " do not uniquely identify a ResultType. " +
                            "possibilities: " + resultTypes);
        }

        return resultTypes.iterator().next();
    }

    /**
     * @throws IllegalArgumentException
     */
    public ResultType getResultTypeByTestAndLevel(
            TestAndPresetType testAndPreset, ResultLevelType level) {

        // Same filter as findResultTypeByTestAndLevel; only the empty case differs, throwing here
        // instead of returning UNKNOWN.
        ImmutableSet<ResultType> resultTypes =
                getResultTypesByTestAndLevel(testAndPreset, level);

        if (resultTypes.size() == 0) {
            throw new IllegalArgumentException("Nothing found for " + testAndPreset +
                            " and " + level +
                            ". TestDb.load needed?");
        }

        if (resultTypes.size() != 1) {
            throw new IllegalArgumentException(
                    "Test " + testAndPreset +
                            "and level " + level +
                            " do not uniquely identify a ResultType. " +
                            "possibilities: " + resultTypes);
        }

        return resultTypes.iterator().next();
    }


    /**
     * @return non-null but possibly empty.
     */
    public ImmutableSet<ResultType> getResultTypesByTestAndLevel(
            TestAndPresetType testAndPreset, ResultLevelType level) {

        // Wraps the single level in a one-element set and delegates to the collection overload.
        return getResultTypesByTestAndLevel(testAndPreset, ImmutableSet.of(level));
    }



    /**
     * @return possibly empty
     */
    public ImmutableCollection<TestAndPresetType> findTestsByProduct( Product product ) {

        // Plain multimap get, so an absent product gives an empty collection, unlike
        // getTestsByProduct.
        return testsByProduct.get(product);
    }


    /**
     * @return possibly empty
     */
    public ImmutableCollection<Product> findProductsByTest( TestAndPresetType tat ) {

        // inverse() is taken on each call, building a reversed multimap whose cost grows with the
        // whole product table.
        return testsByProduct.inverse().get(tat);
    }


    /**
     * @throws TestDbItemNotFoundException
     */
    public ResultType getResultTypeByShortName(String shortName) {

        if (!resultTypeByShortName.containsKey(shortName)) {
            throw new TestDbItemNotFoundException(
                    "ResultType with shortName " +
                            shortName + " not found! TestDb.load needed?");
        }

        return resultTypeByShortName.get(shortName);
    }


    /**
     * Union of the result types of all given tests; duplicates collapse, and tests absent from the
     * table add nothing.
     */
    public ImmutableSet<ResultType> getResultTypesByTests(Collection<TestAndPresetType> testAndPresetTypeCollection) {

        ImmutableSet.Builder<ResultType> resultTypeSetBuilder = new ImmutableSet.Builder<ResultType>();
        for (TestAndPresetType test : testAndPresetTypeCollection) {

            resultTypeSetBuilder.addAll(resultTypesByTest.get(test));
        }

        return resultTypeSetBuilder.build();
    }

    public TestAndPresetType getTestByXmlExportName(String testAndPresetTypeXmlExportName) {

        // Throws when the name is absent, like the other get lookups.
        if (!testsByXmlExportName.containsKey(testAndPresetTypeXmlExportName)) {
            throw new TestDbItemNotFoundException("Test with xml export name" +
                    testAndPresetTypeXmlExportName + " not found! TestDb.load needed?");
        }

        return testsByXmlExportName.get(testAndPresetTypeXmlExportName);
    }

    @Deprecated
    public ResultType getResultTypeByLegacy(ResultType resultType) {
        // Returns its argument unchanged; no table is consulted.
        return resultType;
    }
}
