/*
 * Holds the current TestDbImpl in a static volatile field and forwards nearly every query to that
 * snapshot. The load variants merge the requested benchmark test families into a new TestDbImpl,
 * which a loader builds from the previous instance plus only the families not yet present, and
 * then swap it in as a whole. A lock-free check skips work when everything requested is already
 * loaded; otherwise the load repeats its checks under the class lock. The first failed load is
 * stored, and checkFatalError makes every later load rethrow it. Query methods other than
 * getLoadedBenchmarkTestFamilies dereference testDbImpl directly, so a load or clear must come
 * first.
 */
package com.nornetec.arielle.model.testdb;

import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultBaseType;
import com.nornetec.arielle.model.types.ResultFormatterProvider;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultTargetSubsystem;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestTypeUtil;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to test metadata, wrapping the current {@link TestDbImpl}.
 * <p>
 * Test families are loaded on demand with the {@code load} variants. Families that are
 * already loaded are not loaded again. If a load fails, the error is remembered and every
 * later load attempt throws it.
 */
public final class TestDb {

    /**
     * Set only by injectFormatterProvider and handed back unchanged by getResultFormatterProvider;
     * it is not volatile and has no other readers or writers here.
     */
    @Nullable
    private static ResultFormatterProvider resultFormatterProvider;

    /**
     * Holds only the first exception from a failed load; nothing here resets it, not even clear.
     * It is volatile so checkFatalError sees it without taking the lock.
     */
    private static volatile Exception fatalError;

    /**
     * Replaced as a whole by load and clear and never changed in place, so each query reads one
     * consistent snapshot. It stays null until the first load or clear.
     */
    static volatile TestDbImpl testDbImpl;

    private static final Logger log = LoggerFactory.getLogger(TestDb.class);

    public static void load(
            Collection<BenchmarkTestFamily> families,
            @Nullable Class<? extends AbstractTestDbLoader> loaderClass
    ) {
        // Runs before the fast path, so a broken db fails even when the requested families were
        // already loaded.
        checkFatalError();
        TestDbImpl oldTestDbIndices = testDbImpl;
        // Lock-free fast path: with {A, B} loaded, a request for {A} returns here without
        // synchronizing.
        if (oldTestDbIndices != null &&
                oldTestDbIndices.getLoadedBenchmarkTestFamilies().containsAll(families)) {
            log.debug("Data for required items already loaded " + families + ". Ignoring load request.");
            return;
        }
        synchronized (TestDb.class) {
            // Read again under the lock because another thread may have published a new instance
            // since the unlocked check.
            oldTestDbIndices = testDbImpl;
            try {
                final long startedNs = System.nanoTime();
                // Keeps only the families still missing: a request for {A, C} with {A, B} loaded
                // yields {C}. Sets.difference is a live view, so it is copied before the loader
                // uses it.
                final ImmutableSet<BenchmarkTestFamily> loadables = ImmutableSet.copyOf(
                        Sets.difference(ImmutableSet.copyOf(families), getLoadedBenchmarkTestFamilies())
                );
                // The set is empty when another thread loaded the same families while this one
                // waited for the lock; the current instance then stays as it is.
                if (loadables.size() > 0) {
                    final AbstractTestDbLoader loader;
                    if (loaderClass == null) {
                        // The default loader gets the old instance and the new families through
                        // its constructor.
                        loader = new TestDbLoaderFromJson(oldTestDbIndices, loadables);
                    } else {
                        // A custom loader class needs an accessible no-argument constructor for
                        // the reflective newInstance. Both setters run before getTestDbImpl so
                        // that the loader sees its inputs.
                        loader = loaderClass.newInstance();
                        loader.setNewFamilies(loadables);
                        loader.setOldTestDbIndices(oldTestDbIndices);
                    }
                    // Publishes only after the loader has finished building, so concurrent readers
                    // see either the complete old instance or the complete new one.
                    testDbImpl = loader.getTestDbImpl();
                    long loadDurationMs = TimeUnit.MILLISECONDS.convert(System.nanoTime() - startedNs, TimeUnit.NANOSECONDS);
                    log.trace("TestDb loader used {}ms loading {}", loadDurationMs, loadables);
                }
            } catch (Exception ex) {
                // Any exception counts, including reflective construction failures. Later failures
                // leave the first one in place, but each failing call still throws its own wrapped
                // exception.
                if (fatalError == null) {
                    fatalError = ex;
                }
                throw new RuntimeException(ex);
            }
        }
    }

    public static void checkFatalError() {
        if (fatalError != null) {
            // The rethrown exception keeps the original as its cause, and the message repeats the
            // original message.
            String m = "TestDb already broken. Throwing old error: " + fatalError.getMessage();
            log.error(m);
            throw new RuntimeException(m, fatalError);
        }
    }

    /**
     * TestDB may be cleared to an empty state. Handle with extreme care.
     */
    public static synchronized void clear() {
        log.warn("TestDB cleared! (see javadoc)");
        // fatalError is left as it is. A later load passes EMPTY as the old instance, so only the
        // families it requests become loaded.
        testDbImpl = TestDbLoaderFromJson.EMPTY;
    }

    public static void loadAllBenchmarkTests() {
        // Requests every family constant through the default JSON loader; families already present
        // are skipped by load.
        load(ImmutableSet.copyOf(BenchmarkTestFamily.values()));
    }

    /**
     * Uses the default JSON loader.
     */
    public static void load(BenchmarkTestFamily family) {
        load(ImmutableSet.of(family), null);
    }

    public static void load(BenchmarkTestFamily family, @Nullable Class<? extends AbstractTestDbLoader> loaderClass) {
        load(ImmutableSet.of(family), loaderClass);
    }

    public static void load(Collection<BenchmarkTestFamily> families) {
        load(families, null);
    }

    /**
     * A null argument removes the provider; nothing else in this class reads it.
     */
    public static void injectFormatterProvider(@Nullable ResultFormatterProvider formatterProvider) {
        resultFormatterProvider = formatterProvider;
    }

    @Nullable
    public static ResultFormatterProvider getResultFormatterProvider() {
        return resultFormatterProvider;
    }

    public static ImmutableCollection<TestAndPresetType> getTests(ResultType resultType) {
        return testDbImpl.getTests(resultType);
    }

    public static ImmutableSet<BenchmarkTestFamily> getTestFamilies(ResultType resultType) {
        // Collects the family of each test that has this result type. Tests that share a family
        // collapse into one entry in the set.
        final ImmutableSet.Builder<BenchmarkTestFamily> b = new ImmutableSet.Builder<>();
        for (TestAndPresetType tapt : testDbImpl.getTests(resultType)) {
            final BenchmarkTestFamily btf = tapt.getBenchmarkTestFamily();
            b.add(btf);
        }
        return b.build();
    }

    public static ImmutableCollection<TestAndPresetType> findTests(ResultType resultType) {
        return testDbImpl.findTests(resultType);
    }

    public static ResultType getResultTypeByJavaConstantName(String name) {
        return testDbImpl.getResultTypeByJavaConstantName(name);
    }

    public static ResultType findResultTypeByJavaConstantName(String name) {
        return testDbImpl.findResultTypeByJavaConstantName(name);
    }

    public static ImmutableSet<BenchmarkTestFamily> getLoadedBenchmarkTestFamilies() {
        if (testDbImpl == null) {
            return ImmutableSet.of();
        } else {
            return testDbImpl.getLoadedBenchmarkTestFamilies();
        }
    }

    public static ImmutableCollection<ResultType> getResultTypes() {
        return testDbImpl.getResultTypes();
    }

    public static int testTypesSize() {
        return testDbImpl.testTypesSize();
    }

    public static int resultTypesSize() {
        return testDbImpl.resultTypesSize();
    }

    public static ImmutableSet<TestAndPresetType> getTests() {
        return testDbImpl.getTests();
    }

    public static TestAndPresetType findTest(BenchmarkTestFamily type, Preset preset) {
        return testDbImpl.findTest(type, preset);
    }

    public static TestAndPresetType getTest(BenchmarkTestFamily type, Preset preset) {
        return testDbImpl.getTest(type, preset);
    }

    public static TestAndPresetType findTestByCamelCaseName(String camelCaseName) {
        return testDbImpl.findTestByCamelCaseName(camelCaseName);
    }

    public static TestAndPresetType getTestByCamelCaseName(String camelCaseName) {
        return testDbImpl.getTestByCamelCaseName(camelCaseName);
    }

    public static TestAndPresetType findTestByShortName(String shortName) {
        return testDbImpl.findTestByShortName(shortName);
    }

    public static TestAndPresetType getTestByShortName(String shortName) {
        return testDbImpl.getTestByShortName(shortName);
    }

    public static ImmutableCollection<TestAndPresetType> getTestsByProduct(Product product) {
        return testDbImpl.getTestsByProduct(product);
    }

    public static ImmutableCollection<TestAndPresetType> getTestsByFamily(BenchmarkTestFamily family) {
        return testDbImpl.getTestsByFamily(family);
    }

    public static ImmutableCollection<TestAndPresetType> findComplementaryTestBaseTests(TestAndPresetType testAndPresetType) {
        return testDbImpl.findComplementaryTestBaseTests(testAndPresetType);
    }

    public static TestAndPresetType getTestByJavaConstantName(String name) {
        return testDbImpl.getTestByJavaConstantName(name);
    }

    public static TestAndPresetType findTestByJavaConstantName(String name) {
        return testDbImpl.findTestByJavaConstantName(name);
    }

    /**
     * Delegates exactly as the changePreset(TestAndPresetType, Preset) overload does.
     */
    public static TestAndPresetType changeTestPreset(TestAndPresetType type, Preset newPreset) {
        return testDbImpl.changePreset(type, newPreset);
    }

    public static ImmutableSet<TestAndPresetType> findComplementaryTests(TestAndPresetType testAndPresetType) {
        return testDbImpl.findComplementaryTests(testAndPresetType);
    }

    public static TestAndPresetType changePreset(TestAndPresetType type, Preset newPreset) {
        return testDbImpl.changePreset(type, newPreset);
    }

    public static ImmutableCollection<TestAndPresetType> findTestsByFamily(BenchmarkTestFamily family) {
        return testDbImpl.findTestsByFamily(family);
    }

    public static ImmutableCollection<ResultType> findResultTypes(TestAndPresetType testType) {
        return testDbImpl.findResultTypes(testType);
    }

    public static ImmutableCollection<TestAndPresetType> getTestsByResultType(ResultType resultType) {
        return testDbImpl.getTestsByResultType(resultType);
    }

    public static ResultType findResultTypeByCamelCaseName(String camelCaseName) {
        return testDbImpl.findResultTypeByCamelCaseName(camelCaseName);
    }

    public static ResultType getResultTypeByCamelCaseName(String camelCaseName) {
        return testDbImpl.getResultTypeByCamelCaseName(camelCaseName);
    }

    /**
     * Takes whichever test the collection yields first. An empty collection makes
     * iterator().next() throw NoSuchElementException.
     */
    public static TestAndPresetType pickSingleTestAndPreseType(ResultType resultType) {
        final ImmutableCollection<TestAndPresetType> t = getTests(resultType);
        return t.iterator().next();
    }

    public static ResultType getResultTypeByTestAndBaseType(TestAndPresetType targetType, ResultBaseType resultBaseType) {
        return testDbImpl.getResultTypeByTestAndBaseType(targetType, resultBaseType);
    }

    /**
     * Resolves currentType's counterpart for the target test. It rejects tests whose family the
     * type does not belong to, and it returns currentType itself when no lookup is needed.
     */
    public static ResultType changePreset(TestAndPresetType target, ResultType currentType) {
        // The families of every test that reports currentType, used to check that target belongs
        // to one of them.
        final ImmutableCollection<BenchmarkTestFamily> targetFamilies = TestTypeUtil.getFamilies(getTests(currentType));
        final Preset targetPreset = target.getPreset();
        // Example: a type found only under family X, with target in family Y, fails here.
        if (!targetFamilies.contains(target.getBenchmarkTestFamily())) {
            throw new IllegalArgumentException(
                    "ResultType " + currentType +
                            " does not belong to test: " + target +
                            ". Possible tests:" + targetFamilies
            );
        } else if (target.isCustom() && currentType.isCustom()) {
            return currentType; // Both custom, and this one already is. Return as such.
        } else if (!currentType.isCustomPresetRequired() && targetPreset.isCustom()) {
            // Reached when the type does not require a custom preset but the target preset is
            // custom, unless both were custom and the previous branch already returned.
            throw new IllegalArgumentException(
                    "Input ResultType " + currentType +
                            " should not have corresponding custom preset" +
                            ", but " + target + " was requested."
            );
        } else if (currentType.getPreset() == targetPreset) {
            return currentType; // Just as good. Return as such.
        } else {
            // Looks up the result type with the same base type under the target test, so its
            // preset now matches the target's.
            return getResultTypeByTestAndBaseType(target, currentType.getResultBaseType());
        }
    }

    public static ResultType changePreset(ResultType currentRt, Preset targetPreset) {
        // First maps the type's test to the target preset, then lets the overload above validate
        // it and find the matching result type.
        final TestAndPresetType fromTapt = testDbImpl.changePreset(currentRt, targetPreset);
        return changePreset(fromTapt, currentRt);
    }

    public static ResultType changePresetToCustom(ResultType currentRt) {
        // Shorthand for moving a result type to Preset.CUSTOM through the same checks.
        return changePreset(currentRt, Preset.CUSTOM);
    }

    /**
     * Package-private access to the current snapshot; it can return null before any load or clear.
     */
    static TestDbImpl getUnderlyingDbImpl() {
        return testDbImpl;
    }

    public static ResultType getResultTypeByTestAndLevel(TestAndPresetType testAndPresetType, ResultLevelType resultLevelType) {
        return testDbImpl.getResultTypeByTestAndLevel(testAndPresetType, resultLevelType);
    }

    public static ResultType findResultTypeByTestAndLevel(TestAndPresetType testAndPresetType, ResultLevelType resultLevelType) {
        return testDbImpl.findResultTypeByTestAndLevel(testAndPresetType, resultLevelType);
    }

    /**
     * Forwards the whole level collection in one call to the implementation's
     * getResultTypesByTestAndLevel.
     */
    public static ImmutableSet<ResultType> getResultTypesByTestAndLevels(TestAndPresetType testAndPresetType, Collection<ResultLevelType> levels) {
        return testDbImpl.getResultTypesByTestAndLevel(testAndPresetType, levels);
    }

    /**
     * If overall level score is dependent on {@code targetSubsystem}
     */
    public static boolean isDependentOn(TestAndPresetType testAndPresetType, ResultTargetSubsystem targetSubsystem) {
        // Only the OVERALL level's result type decides the answer; other levels are not consulted.
        final ResultType rt = getResultTypeByTestAndLevel(testAndPresetType, ResultLevelType.OVERALL);
        return rt.getTargetSubsystem().contains(targetSubsystem);
    }

    public static ImmutableCollection<TestAndPresetType> findTestsByProduct(Product product) {
        return testDbImpl.findTestsByProduct(product);
    }

    public static ImmutableCollection<Product> findProductsByTest(TestAndPresetType testAndPresetType) {
        return testDbImpl.findProductsByTest(testAndPresetType);
    }

    public static ResultType getResultTypeByShortName(String shortName) {
        return testDbImpl.getResultTypeByShortName(shortName);
    }

    /**
     * Delegates the uniqueness check for the given test's result types to the implementation.
     */
    public static void ensureResultTypesUniqueByTestAndBaseType(TestAndPresetType test) {
        testDbImpl.ensureResultTypesUniqueByTestAndBaseType(test);
    }

    public static ImmutableSet<ResultType> getResultTypesByTests(Collection<TestAndPresetType> targetTests) {
        // Passes the whole collection of tests to the implementation in a single lookup.
        return testDbImpl.getResultTypesByTests(targetTests);
    }
    /**
     * Looks the test up in the current snapshot by its XML export name.
     */
    public static TestAndPresetType getTestByXmlExportName(String xmlExportName) {
        return testDbImpl.getTestByXmlExportName(xmlExportName);
    }
}
