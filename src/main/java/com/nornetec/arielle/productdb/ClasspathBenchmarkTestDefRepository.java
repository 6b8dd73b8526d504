/*
 * Loads product database JSON resources from the classpath and serves them as test definitions,
 * score formulas, settings templates and DLC definitions. Every path starts from
 * /productdb/<product short name>/<major>.<minor>. readResourceAs deserializes each path with
 * JsonUtil, resolves workload includes in BenchmarkTest results, and caches the result by path in
 * a static map shared by all instances. get narrows a test definition to the requested preset.
 * loadFullDb walks every classpath resource under productdb/ and fills a ProductDb from its
 * settings.json and dlcs.json files.
 */
package com.nornetec.arielle.productdb;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.structure.BenchmarkTest;
import com.nornetec.arielle.model.structure.PresetTemplate;
import com.nornetec.arielle.model.structure.SettingsTemplate;
import com.nornetec.arielle.model.structure.WorkloadSetTemplate;
import com.nornetec.arielle.model.structure.WorkloadTemplate;
import com.nornetec.arielle.model.structure.impl.BenchmarkTestImpl;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.BenchmarkTestKey;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.util.JsonUtil;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.reflect.ClassPath;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClasspathBenchmarkTestDefRepository implements BenchmarkTestDefRepository {
    private static final Logger logger =
            LoggerFactory.getLogger(ClasspathBenchmarkTestDefRepository.class);
    /**
     * The cache is static and keyed by resource path alone. Instances with different loader
     * classes therefore share entries, and callers receive the same object for the same path, cast
     * to the type they ask for.
     */
    private static final Map<String, Object> resourceCache = new ConcurrentHashMap<>();

    /**
     * Resources are opened through this class's getResourceAsStream. The paths built here start
     * with "/", so they resolve from the classpath root and not from the class's package.
     */
    private Class<?> loaderClass;

    public ClasspathBenchmarkTestDefRepository() {
        this(ClasspathBenchmarkTestDefRepository.class);
    }

    public ClasspathBenchmarkTestDefRepository(Class<?> loaderClass) {
        this.loaderClass = loaderClass;
    }

    @Override
    @Nonnull
    public ScoreFormulas findScoreFormulas(BenchmarkTestKey key) {
        String resourcePath = getTestScoreFormulasPath(key.getProductVersionKey(),
                key.getTestAndPresetType().getBenchmarkTestFamily());
        BenchmarkTestFamilyScoreFormulas allFamilyFormulas =
                readResourceAs(resourcePath, BenchmarkTestFamilyScoreFormulas.class);
        ScoreFormulas formulas = allFamilyFormulas.getFormulas(key.getTestAndPresetType());
        // Strips the file name so relative paths resolve against the family folder. For example,
        // "/productdb/dma/1.3/IceStorm/scoreFormulas.json" gives "/productdb/dma/1.3/IceStorm".
        String directory = resourcePath.substring(0, resourcePath.lastIndexOf('/'));
        // The formulas object belongs to the cached family object. This call therefore changes the
        // shared instance, and every later caller sees the result.
        formulas.applyDirectoryToRelativePaths(directory);
        return formulas;
    }

    @Override
    public BenchmarkTest get(BenchmarkTestKey key) {
        String resourcePath = getTestResourcePath(key.getProductVersionKey(),
                key.getTestAndPresetType().getBenchmarkTestFamily());
        BenchmarkTest testDefinition = readResourceAs(resourcePath, BenchmarkTest.class);
        PresetTemplate presetTemplate =
                testDefinition.getPresetTemplate(key.getTestAndPresetType());
        // A test without the requested preset yields an empty preset map instead of a null entry.
        // The settings template is passed on unchanged.
        ImmutableMap<TestAndPresetType, PresetTemplate> presetTemplateMap =
                presetTemplate == null ? ImmutableMap.of()
                        : ImmutableMap.of(key.getTestAndPresetType(), presetTemplate);
        return new BenchmarkTestImpl(presetTemplateMap, testDefinition.getSettingsTemplate());
    }

    @Override
    public SettingsTemplate getSettingsTemplate(String settingsPath) {
        return readResourceAs(settingsPath, SettingsTemplate.class);
    }

    @Override
    public ImmutableList<DlcDefinition> findDlcDefinitions(ProductVersionKey productVersionKey) {
        String resourcePath = getDlcDefinitionResourcePath(productVersionKey);
        DlcDefinition[] definitions = readResourceAs(resourcePath, DlcDefinition[].class);

        String dbFolderPath = getDbFolderResourcePath(productVersionKey);
        // Curated settings are deserialized relative to the product version folder. The
        // definitions array is cached, so a repeated call runs this loop again on the same
        // objects.
        for (DlcDefinition definition : definitions) {
            for (DlcProvidedBenchmarkTest providedTest : definition.getProvidedBenchmarkTests()) {
                providedTest.deserializeCuratedSettings(dbFolderPath);
            }
        }
        return ImmutableList.copyOf(definitions);
    }

    private <T> T readResourceAs(String testResourcePath, Class<T> valueType) {
        // A cached object is returned without any type check. A wrong type only shows up as a
        // ClassCastException at the caller.
        if (resourceCache.containsKey(testResourcePath)) {
            //noinspection unchecked
            return (T)resourceCache.get(testResourcePath);
        }

        InputStream resourceStream = loaderClass.getResourceAsStream(testResourcePath);
        // A missing resource throws IllegalArgumentException and is not cached, so a later call
        // tries to open it again.
        if (resourceStream == null) {
            throw new IllegalArgumentException("missing known product db setup for " + testResourcePath);
        }
        logger.trace("loading known product db setup from " + testResourcePath);
        try {
            T result = JsonUtil.deserializeOrThrow(resourceStream, valueType);
            // Includes are resolved before caching, with the resource's own path and this
            // repository, so cached BenchmarkTest objects already have their includes resolved.
            if (result instanceof BenchmarkTest) {
                BenchmarkTest benchmarkTest = (BenchmarkTest)result;
                for (WorkloadTemplate workloadTemplate : benchmarkTest.getWorkloadTemplates()) {
                    workloadTemplate.resolveIncludes(testResourcePath, this);
                }
            }

            // Only successfully read objects are cached. A deserialization exception propagates
            // out, and the stream is still closed in the finally block.
            resourceCache.put(testResourcePath, result);

            return result;
        } finally {
            try {
                resourceStream.close();
            } catch (IOException e) {
                logger.error("Closing stream", e);
            }
        }
    }

    @Override
    public ImmutableList<WorkloadSetTemplate> findWorkloadSetRuns(BenchmarkTestKey testKey) {
        BenchmarkTest runTemplateTest = get(testKey);

        for (PresetTemplate candidate : runTemplateTest.getPresetTemplates()) {
            if (candidate.getType() == testKey.getTestAndPresetType().getPreset()) {
                return candidate.getWorkloadSets();
            }
        }

        return ImmutableList.of();
    }

    @Override
    public PresetTemplate findPresetRuns(BenchmarkTestKey testKey) {
        BenchmarkTest runTemplateTest = get(testKey);
        for (PresetTemplate candidate : runTemplateTest.getPresetTemplates()) {
            if (candidate.getType() == testKey.getTestAndPresetType().getPreset()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * An invalid key fails with IllegalArgumentException. Locale.ROOT keeps the digits in ASCII.
     * Only major and minor are used: for example, short name "dma" with version 1.3 gives
     * "/productdb/dma/1.3", and any patch levels of 1.3 share that folder.
     */
    private static String getDbFolderResourcePath(ProductVersionKey productVersionKey) {
        Preconditions.checkArgument(productVersionKey.isValid());

        Version version = productVersionKey.getVersion();
        Product product = productVersionKey.getProduct();
        return String
                .format(Locale.ROOT, "/productdb/%s/%d.%d", product.getShortName(),
                        version.getMajor(), version.getMinor());
    }

    private static String getDlcDefinitionResourcePath(ProductVersionKey productVersionKey) {
        return getDbFolderResourcePath(productVersionKey) + "/dlcs.json";
    }

    private String getTestResourcePath(
            ProductVersionKey productVersionKey,
            BenchmarkTestFamily family) {
        return String.format("%s/%s/settings.json",
                getDbFolderResourcePath(productVersionKey),
                family.getCamelCaseName());
    }

    /**
     * For example, the IceStorm family under that folder gives
     * "/productdb/dma/1.3/IceStorm/scoreFormulas.json", which is the same layout as settings.json.
     */
    private String getTestScoreFormulasPath(
            ProductVersionKey productVersionKey,
            BenchmarkTestFamily family) {
        return String.format("%s/%s/scoreFormulas.json",
                getDbFolderResourcePath(productVersionKey),
                family.getCamelCaseName());
    }

    @Override
    public ProductDb loadFullDb() {
        ProductDb targetDb = new ProductDb();

        ClassPath classpath = null;
        try {
            // Scans the class loader of this class, which is not necessarily loaderClass, and
            // gives up with a RuntimeException if the class path cannot be read.
            classpath = ClassPath.from(getClass().getClassLoader());
        } catch (IOException e) {
            throw new RuntimeException("Loading full productdb", e);
        }
        // Classpath resource names have no leading slash, hence the "productdb/" prefix test. The
        // first resource that fails aborts the whole load, wrapped with that resource's name.
        for (ClassPath.ResourceInfo r : classpath.getResources()) {
            String resourceName = r.getResourceName();
            if (resourceName.startsWith("productdb/")) {
                try {
                    loadProductDbResource(targetDb, resourceName);
                } catch (Exception e) {
                    throw new RuntimeException("Loading productdb data from " + resourceName, e);
                }
            }
        }

        return targetDb;
    }

    private void loadProductDbResource(ProductDb targetDb, String resourceName) {
        // For example, "productdb/dma/1.3/IceStorm/settings.json" splits into five parts: root,
        // product short name, version, family and file name. "productdb/dma/1.3/dlcs.json" splits
        // into four.
        List<String> splitPath = Splitter.on("/").splitToList(resourceName);

        // Names with three parts or fewer carry no file below a version folder and are ignored.
        if (splitPath.size() <= 3) {
            return;
        }

        Product product = Product.parseShortName(splitPath.get(1));
        Version version = new Version(splitPath.get(2));
        ProductVersionKey productVersionKey = new ProductVersionKey(product, version);

        // Every deeper resource must name a valid product and version, even if its file is then
        // ignored. Otherwise loading stops with IllegalStateException.
        if (!productVersionKey.isValid()) {
            throw new IllegalStateException("Could not recognize product or version " + productVersionKey);
        } else if (splitPath.size() == 5 && resourceName.endsWith("/settings.json")) {
            if (resourceName.contains("productdb/dma/1.3/IceStorm/settings.json")) {
                logger.trace("boo");
            }
            logger.info("loading {}", resourceName);
            // The path is rebuilt with its leading slash, so the cache key matches the one get
            // uses for the same test.
            BenchmarkTest benchmarkTest = readResourceAs(
                    getTestResourcePath(productVersionKey,
                            BenchmarkTestFamily.tryParseCamelCaseName(splitPath.get(3))),
                    BenchmarkTest.class);

            for (PresetTemplate preset : benchmarkTest.getPresetTemplates()) {
                // Each preset of the test is stored as its own run template in the product
                // version's entry, which is created on first use.
                targetDb.getOrCreateEntry(productVersionKey).putBenchmarkTestRunTemplate(preset);
            }
        } else if (splitPath.size() == 4 && resourceName.endsWith("/dlcs.json")) {
            // The DLC definitions go through findDlcDefinitions, so their curated settings are
            // deserialized just as on direct lookup.
            targetDb.getOrCreateEntry(productVersionKey)
                    .setDlcDefinitions(findDlcDefinitions(productVersionKey));
        }
    }
}
