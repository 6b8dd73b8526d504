/*
 * Collects name-based and relation-based lookup tables for tests and result types in Guava
 * builders, then freezes them into a new TestDbImpl in build. When given an existing TestDbImpl,
 * it first copies all of that database's tables, so the result extends the old one. Tests arrive
 * through addTestAndPresetType. Result types arrive through add, which needs a group key set with
 * setTestDbResultTypeGroupKey beforehand. Guava builders cannot be queried, so two HashMaps mirror
 * the Java-constant-name tables, letting lookups and reuse work while loading is still in
 * progress.
 */
package com.nornetec.arielle.model.testdb;

import com.nornetec.arielle.model.testdb.json.TestDbResultType;
import com.nornetec.arielle.model.testdb.json.TestDbResultTypeGroupKey;
import com.nornetec.arielle.model.testdb.json.TestNameResolver;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.HashSet;

public final class DbImplBuilder implements TestNameResolver {

    public final ImmutableSet.Builder<BenchmarkTestFamily> loadedBenchmarkTestFamilies =
            new ImmutableSet.Builder<>();

    /**
     * A HashSet rather than a builder, so isAlreadyLoadedResultTypesResource can query it during
     * loading.
     */
    private final HashSet<String> loadedResultTypeResources = new HashSet<>();

    /**
     * The four result-type bimaps receive the same ResultType from each add, keyed by different
     * names. A bimap needs unique keys and unique values, so build throws IllegalArgumentException
     * if two result types share, say, a short name.
     */
    public final ImmutableBiMap.Builder<String, ResultType> resultTypeByJavaConstantName =
            new ImmutableBiMap.Builder<>();
    public final ImmutableBiMap.Builder<String, ResultType> resultTypeByCamelCaseName =
            new ImmutableBiMap.Builder<>();
    public final ImmutableBiMap.Builder<String, ResultType> resultTypeByShortName =
            new ImmutableBiMap.Builder<>();
    public final ImmutableBiMap.Builder<String, ResultType> resultTypeByUrlName =
            new ImmutableBiMap.Builder<>();

    /**
     * A multimap, because one test may have several result types with the same base type.
     */
    public final ImmutableMultimap.Builder<BenchmarkTestAndBaseTypeKey, ResultType> resultTypeByTestAndBaseType =
            new ImmutableMultimap.Builder<>();

    public final ImmutableMap.Builder<TestAndPresetType, ImmutableBiMap<ResultBaseType, ResultType>> uniqueResultTypesByBaseType =
            new ImmutableMap.Builder<>();
    /**
     * Per-test bimap builders, created on demand in add, for base types marked unique within a
     * single test.
     */
    public final HashMap<TestAndPresetType, ImmutableBiMap.Builder<ResultBaseType, ResultType>> uniqueResultTypesByBaseTypeTemp =
            new HashMap<>();

    public final ImmutableMultimap.Builder<TestAndPresetType, ResultType> resultTypesByTest =
            new ImmutableMultimap.Builder<>();

    public final ImmutableBiMap.Builder<String, TestAndPresetType> testByJavaConstantName =
            new ImmutableBiMap.Builder<>();
    public final ImmutableBiMap.Builder<String, TestAndPresetType> testByXmlExportName =
            new ImmutableBiMap.Builder<>();
    public final ImmutableBiMap.Builder<String, TestAndPresetType> testByCamelCaseName =
            new ImmutableBiMap.Builder<>();
    public final ImmutableBiMap.Builder<String, TestAndPresetType> testByShortName =
            new ImmutableBiMap.Builder<>();

    public final ImmutableMultimap.Builder<Product, TestAndPresetType> testsByProduct =
            new ImmutableListMultimap.Builder<>();

    public final ImmutableMultimap.Builder<BenchmarkTestFamily, TestAndPresetType> testByFamily =
            new ImmutableMultimap.Builder<>();
    /**
     * Mutable mirror of testByJavaConstantName, readable before build; it backs
     * findTestByJavaConstantNameOrNull.
     */
    public final HashMap<String, TestAndPresetType> testByJavaConstantNameImmediate =
            new HashMap<>();
    /**
     * Lets add reuse a ResultType already known from the old database or an earlier add, instead
     * of constructing a second object under the same name.
     */
    private final HashMap<String, ResultType> resultTypeByJavaConstantNameImmediate =
            new HashMap<>();
    public final TestDbImpl oldTestDbImpl;
    /**
     * The group that add is currently filling. It supplies the preset for new result types and the
     * tests to link them to, and is null outside a group.
     */
    private TestDbResultTypeGroupKey testDbResultTypeGroupKey;

    /**
     * A null oldTestDbImpl starts every table empty; otherwise the old database's entries are
     * copied in, including both mutable mirrors.
     */
    public DbImplBuilder(TestDbImpl oldTestDbImpl) {

        this.oldTestDbImpl = oldTestDbImpl;

        if (oldTestDbImpl != null) {

            loadedBenchmarkTestFamilies.addAll(oldTestDbImpl.loadedBenchmarkTestFamilies);
            loadedResultTypeResources.addAll(oldTestDbImpl.loadedResultTypeResources);

            resultTypeByJavaConstantName.putAll(oldTestDbImpl.resultTypeByJavaConstantName);
            resultTypeByJavaConstantNameImmediate.putAll(oldTestDbImpl.resultTypeByJavaConstantName);
            resultTypeByCamelCaseName.putAll(oldTestDbImpl.resultTypeByCamelCaseName);
            resultTypeByShortName.putAll(oldTestDbImpl.resultTypeByShortName);
            resultTypeByUrlName.putAll(oldTestDbImpl.resultTypeByUrlName);

            resultTypeByTestAndBaseType.putAll(oldTestDbImpl.resultTypeByTestAndBaseType);
            resultTypesByTest.putAll(oldTestDbImpl.resultTypesByTest);

            testByJavaConstantName.putAll(oldTestDbImpl.testsByJavaConstantName);
            testByJavaConstantNameImmediate.putAll(oldTestDbImpl.testsByJavaConstantName);
            testByXmlExportName.putAll(oldTestDbImpl.testsByXmlExportName);
            testByCamelCaseName.putAll(oldTestDbImpl.testsByCamelCaseName);
            testByShortName.putAll(oldTestDbImpl.testsByShortName);
            testsByProduct.putAll(oldTestDbImpl.testsByProduct);
            testByFamily.putAll(oldTestDbImpl.testByFamily);
        }
    }

    /**
     * Every builder is frozen here, so a duplicate key or value in any bimap, old or new, fails at
     * this point rather than when it was added.
     */
    public TestDbImpl build() {
        ImmutableSet<BenchmarkTestFamily> loadedBenchmarkTestFamilies = this.loadedBenchmarkTestFamilies.build();
        // Copied because the source is a mutable HashSet that later loading could still change.
        ImmutableSet<String> loadedResultTypeResources = ImmutableSet.copyOf(this.loadedResultTypeResources);

        ImmutableBiMap<String, ResultType> resultTypeByJavaConstantName = this.resultTypeByJavaConstantName
                .build();
        ImmutableBiMap<String, ResultType> resultTypeByCamelCaseName = this.resultTypeByCamelCaseName.build();
        ImmutableBiMap<String, ResultType> resultTypeByShortName = this.resultTypeByShortName.build();
        ImmutableBiMap<String, ResultType> resultTypeByUrlName = this.resultTypeByUrlName.build();

        ImmutableMultimap<BenchmarkTestAndBaseTypeKey, ResultType> resultTypeByTestAndBaseType = this.resultTypeByTestAndBaseType
                .build();
        ImmutableMultimap<TestAndPresetType, ResultType> resultTypesByTest = this.resultTypesByTest.build();

        ImmutableBiMap<String, TestAndPresetType> testByJavaConstantName = this.testByJavaConstantName.build();
        ImmutableBiMap<String, TestAndPresetType> testByXmlExportName = this.testByXmlExportName.build();
        ImmutableBiMap<String, TestAndPresetType> testByCamelCaseName = this.testByCamelCaseName.build();
        ImmutableBiMap<String, TestAndPresetType> testByShortName = this.testByShortName.build();

        ImmutableMultimap<Product, TestAndPresetType> testsByProduct = this.testsByProduct.build();

        ImmutableMultimap<BenchmarkTestFamily, TestAndPresetType> testByFamily = this.testByFamily.build();

        return new TestDbImpl(loadedBenchmarkTestFamilies, loadedResultTypeResources,
                resultTypeByJavaConstantName, resultTypeByCamelCaseName, resultTypeByShortName,
                resultTypeByUrlName, resultTypeByTestAndBaseType, resultTypesByTest, testByJavaConstantName,
                testByXmlExportName, testByCamelCaseName, testByShortName, testsByProduct, testByFamily);
    }

    public void markTestFamilyLoaded(BenchmarkTestFamily testFamily) {
        loadedBenchmarkTestFamilies.add(testFamily);
    }

    public void addTestAndPresetType(TestAndPresetType testAndPresetType) {
        // Tests already in the old database were copied in by the constructor. Skipping them
        // avoids putting the same key twice, which would make the bimaps fail at build.
        final boolean notLoaded = oldTestDbImpl == null || !oldTestDbImpl.isLoaded(testAndPresetType);
        if (notLoaded) {
            testByCamelCaseName.put(testAndPresetType.getCamelCaseName(), testAndPresetType);
            testByShortName.put(testAndPresetType.getShortName(), testAndPresetType);
            testByJavaConstantName.put(testAndPresetType.getJavaConstantName(), testAndPresetType);
            testByXmlExportName.put(testAndPresetType.getXmlExportName(), testAndPresetType);
            testByJavaConstantNameImmediate.put(testAndPresetType.getJavaConstantName(), testAndPresetType);

            // A test listed under three products adds three entries to testsByProduct.
            for (Product product : testAndPresetType.getProducts()) {
                testsByProduct.put(product, testAndPresetType);
            }
            testByFamily.put(testAndPresetType.getBenchmarkTestFamily(), testAndPresetType);
        }
    }

    public void setTestDbResultTypeGroupKey(TestDbResultTypeGroupKey testDbResultTypeGroupKey) {
        this.testDbResultTypeGroupKey = testDbResultTypeGroupKey;
    }

    /**
     * Resolves the name to a ResultType, registering it under all its names the first time, then
     * links it to every test in the current group. For example, result type R in a group with
     * tests A and B adds A→R and B→R to resultTypesByTest, plus one key per test to
     * resultTypeByTestAndBaseType. If R appears again in another group, only the linking is
     * repeated.
     */
    public void add(String resultTypeJavaConstantName, TestDbResultType testDbResultType) {

        ResultType resultType;

        // Also hits result types copied from the old database, since the constructor seeds this
        // map.
        if (resultTypeByJavaConstantNameImmediate.containsKey(resultTypeJavaConstantName)) {
            resultType = resultTypeByJavaConstantNameImmediate.get(resultTypeJavaConstantName);
        } else {

            // The preset comes from the current group key, so the first group that mentions a name
            // decides the preset of that ResultType.
            resultType = constructResultRealType(resultTypeJavaConstantName, testDbResultType);

            resultTypeByJavaConstantNameImmediate.put(resultTypeJavaConstantName, resultType);
            resultTypeByJavaConstantName.put(resultTypeJavaConstantName, resultType);
            resultTypeByCamelCaseName.put(testDbResultType.getCamelCaseName(), resultType);
            resultTypeByShortName.put(testDbResultType.getShortName(), resultType);
            resultTypeByUrlName.put(testDbResultType.getUrlName(), resultType);
        }

        for (TestAndPresetType testAndPresetType : testDbResultTypeGroupKey.getTestAndPresetTypes()) {

            // Skip results already registered for this test in the previously
            // loaded test db.
            if (oldTestDbImpl == null || !oldTestDbImpl.testContainsResult(resultType, testAndPresetType)) {
                resultTypesByTest.put(testAndPresetType, resultType);
                resultTypeByTestAndBaseType.put(
                        new BenchmarkTestAndBaseTypeKey(testAndPresetType, resultType.getResultBaseType()),
                        resultType);

                // Only base types flagged unique in a single test are tracked in the per-test
                // bimap builders.
                if (resultType.getResultBaseType().isUniqueInSingleTest()) {
                    // The builder for a test is created the first time that test gets such a
                    // result type.
                    if (!uniqueResultTypesByBaseTypeTemp.containsKey(testAndPresetType)) {
                        uniqueResultTypesByBaseTypeTemp.put(testAndPresetType,
                                new ImmutableBiMap.Builder<ResultBaseType, ResultType>());
                    }
                    uniqueResultTypesByBaseTypeTemp.get(testAndPresetType).put(resultType.getResultBaseType(),
                            resultType);
                }
            }
        }

    }

    /**
     * Reads the preset from testDbResultTypeGroupKey, so it may only be called while a group key
     * is set.
     */
    private ResultType constructResultRealType(String resultTypeJavaConstantName,
                                               TestDbResultType testDbResultType) {
        return new ResultType(resultTypeJavaConstantName, testDbResultTypeGroupKey.getPreset(),
                testDbResultType.getXmlExportName(), testDbResultType.getUiName(),
                testDbResultType.getCamelCaseName(), testDbResultType.getResultBaseType(),
                testDbResultType.getShortName(), testDbResultType.getUrlName(),
                testDbResultType.getOrderingPriority(), testDbResultType.getFormatter());
    }

    /**
     * Includes resources recorded by the old database as well as those marked during this build.
     */
    public boolean isAlreadyLoadedResultTypesResource(String resultTypeResourceName) {
        return loadedResultTypeResources.contains(resultTypeResourceName);
    }

    public void markLoadedResultTypesResource(String resourceName) {
        loadedResultTypeResources.add(resourceName);
    }

    @Override
    public TestAndPresetType findTestByJavaConstantNameOrNull(String javaConstantName) {
        return testByJavaConstantNameImmediate.get(javaConstantName);
    }

}
