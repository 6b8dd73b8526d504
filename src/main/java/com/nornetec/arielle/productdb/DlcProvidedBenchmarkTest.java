/*
 * Describes one benchmark test that a DLC provides, read from JSON by Jackson. The constructor
 * rejects a missing or UNKNOWN test and a missing version. It then replaces absent requirements,
 * flags, recommendation, hidden and curated-settings paths with defaults, so those are never null
 * afterwards. Curated settings start empty and are filled only by
 * deserializeCuratedSettings(basePath) or setCuratedSettings. Because equals and hashCode include
 * them, an instance's equality and hash change after either call. Do those calls before storing
 * the instance in a hash-based collection.
 */
package com.nornetec.arielle.productdb;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.structure.CuratedSettings;
import com.nornetec.arielle.model.testdbloaders.UnknownTestAndPresetType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.util.JsonUtil;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DlcProvidedBenchmarkTest {

    /**
     * Used only to report curated-settings files that fail to load.
     */
    private static final Logger logger = LoggerFactory.getLogger(DlcProvidedBenchmarkTest.class);

    @Nonnull
    private final TestAndPresetType benchmarkTest;
    @Nonnull
    private final String version;
    @Nullable
    private final String comparableGroup;
    @Nullable
    private TestAndPresetType customTest;
    @Nullable
    private String defaultStressTest;
    private final ImmutableSet<DlcProvidedTestFlag> flags;
    @Nonnull
    private final Double recommendation;
    private final Boolean hidden;
    private final CompatibilityRequirements requirements;
    /**
     * These are the resource paths from the JSON "curatedSettings" key. The loaded objects are
     * kept separately in curatedSettings.
     */
    private final ImmutableList<String> curatedSettingsPaths;
    /**
     * This is mutable and starts empty. Only deserializeCuratedSettings and setCuratedSettings
     * replace it.
     */
    private ImmutableList<CuratedSettings> curatedSettings;
    @Nullable
    private final String testVariantGroup;
    @Nullable
    private final Long testDuration;


    /**
     * Null values for requirements, flags, recommendation, hidden and curatedSettingsPaths are replaced by
     * empty or default values.
     */
    @JsonCreator
    public DlcProvidedBenchmarkTest(@JsonProperty("benchmarkTest") @Nonnull TestAndPresetType benchmarkTest,
                                    @JsonProperty("version") @Nonnull String version,
                                    @JsonProperty("comparableGroup") @Nullable String comparableGroup,
                                    @JsonProperty("customTest") @Nullable TestAndPresetType customTest,
                                    @JsonProperty("defaultStressTest") @Nullable String defaultStressTest,
                                    @JsonProperty("testVariantGroup") @Nullable String testVariantGroup,
                                    @JsonProperty("recommendation") Double recommendation,
                                    @JsonProperty("hidden") Boolean hidden,
                                    @JsonProperty("curatedSettings") ImmutableList<String> curatedSettingsPaths,
                                    @JsonProperty("requirements") CompatibilityRequirements requirements,
                                    @JsonProperty("flags") ImmutableSet<DlcProvidedTestFlag> flags,

                                    @JsonProperty("testDuration") Long testDuration

    ) {
        // A null test throws NullPointerException and the UNKNOWN placeholder throws
        // IllegalArgumentException. Either way no object is built.
        Preconditions.checkNotNull(benchmarkTest);
        Preconditions.checkArgument(benchmarkTest != UnknownTestAndPresetType.UNKNOWN);
        // The message names the test, so a bad JSON entry can be located.
        Preconditions.checkNotNull(version, "version null for test %s", benchmarkTest);
        this.customTest = customTest;
        this.defaultStressTest = defaultStressTest;
        this.testVariantGroup = testVariantGroup;
        // if requirements == null -> requirements == new CompatibilityRequirements(null, null, null, null, null)
        requirements = requirements != null ? requirements : new CompatibilityRequirements(null, null, null, null, null);
        // The parameters are normalised in place before they are copied into the final fields
        // below.
        flags = flags != null ? flags : new ImmutableSet.Builder<DlcProvidedTestFlag>().build();
        // A missing recommendation becomes 0.0 and a missing hidden becomes false. After this,
        // recommendation.equals in equals cannot hit null.
        recommendation = recommendation != null ? recommendation : 0.0;
        hidden = hidden != null ? hidden : false;
        // With no paths, deserializeCuratedSettings adds nothing and produces an empty list.
        curatedSettingsPaths = curatedSettingsPaths != null ? curatedSettingsPaths : new ImmutableList.Builder<String>().build();
        // This assigns the field, not a parameter, so every instance starts with an empty settings
        // list.
        curatedSettings = new ImmutableList.Builder<CuratedSettings>().build();


        this.benchmarkTest = benchmarkTest;
        this.version = version;
        this.comparableGroup = comparableGroup;
        this.recommendation = recommendation;
        this.hidden = hidden;
        this.curatedSettingsPaths = curatedSettingsPaths;
        this.requirements = requirements;
        this.flags = flags;

        this.testDuration = testDuration;

    }

    /**
     * Each path is appended to basePath with no separator added, so basePath must end with one.
     * For example, "/settings/" plus "gpu.json" gives "/settings/gpu.json". The file is read as a
     * class resource, where a leading "/" means the classpath root. A file that throws IOException
     * is logged and skipped, so the result can be shorter than the path list. The previous list is
     * always replaced.
     */
    public void deserializeCuratedSettings(String basePath) {
        ImmutableList.Builder<CuratedSettings> builder = new ImmutableList.Builder<>();

        for (String settingsPath : curatedSettingsPaths) {
            String fullPath = basePath + settingsPath;

            try {
                CuratedSettings settings = JsonUtil.getCommonCommonMapper()
                        .readValue(getClass().getResourceAsStream(fullPath), CuratedSettings.class);
                builder.add(settings);
            } catch (IOException e) {
                logger.warn("Failed to deserialize curated settings from: " + fullPath, e);
            }
        }

        curatedSettings = builder.build();
    }

    /**
     * This replaces the loaded settings directly, bypassing the path list, and it also changes the
     * result of equals and hashCode.
     */
    public void setCuratedSettings(@Nonnull ImmutableList<CuratedSettings> curatedSettings) {
        this.curatedSettings = curatedSettings;
    }

    @Nonnull
    public String getTestVariantGroup() {
        return testVariantGroup;
    }

    public String getComparableGroup() {
        return comparableGroup;
    }

    @Nullable
    public TestAndPresetType getCustomTest() {
        return customTest;
    }

    @Nullable
    public String getDefaultStressTest() {
        return defaultStressTest;
    }

    public TestAndPresetType getBenchmarkTest() {
        return benchmarkTest;
    }

    public String getVersion() {
        return version;
    }

    /**
     * This is never null after construction, because the constructor defaults it to false.
     */
    public Boolean isHidden() {
        return hidden;
    }

    public Double getRecommendation() {
        return recommendation;
    }

    public ImmutableList<CuratedSettings> getCuratedSettings() {
        return curatedSettings;
    }

    public CompatibilityRequirements getRequirements() {
        return requirements;
    }

    public ImmutableSet<DlcProvidedTestFlag> getFlags() {
        return flags;
    }

    @Nonnull
    public ImmutableList<String> getCuratedSettingsPaths() {
        return curatedSettingsPaths;
    }

    @Nullable
    public Long getTestDuration() {
        return testDuration;
    }

    /**
     * The output leaves out recommendation, the groups and the curated settings.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("benchmarkTest", benchmarkTest)
                .add("version", version)
                .add("requirements", requirements)
                .add("hidden", hidden)
                .add("customTest", customTest)
                .add("defaultStressTest", defaultStressTest)
                .add("flags", flags)
                .add("testDuration", testDuration)
                .toString();
    }

    /**
     * The flags are scanned in set iteration order, which for an ImmutableSet is insertion order,
     * and the first license flag found is returned. For flags {RECOMMENDED, ADVANCED_LICENSE}, the
     * result is ADVANCED_LICENSE. If there is no license flag, the result is BASIC_LICENSE. If two
     * license flags are present, the one listed first wins.
     */
    public DlcProvidedTestFlag getLicenseRequirement() {
        for (DlcProvidedTestFlag f : getFlags()) {
            switch (f) {
                case BASIC_LICENSE:
                case ADVANCED_LICENSE:
                case PROFESSIONAL_LICENSE:
                case DEVELOPER_LICENSE:
                    return f;
            }
        }

        return DlcProvidedTestFlag.BASIC_LICENSE;
    }

    /**
     * Every field takes part, including the mutable curatedSettings, so two instances built from
     * the same JSON stop being equal if only one of them has loaded its settings.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DlcProvidedBenchmarkTest that = (DlcProvidedBenchmarkTest) o;

        if (!benchmarkTest.equals(that.benchmarkTest)) return false;
        if (!version.equals(that.version)) return false;
        if (!recommendation.equals(that.recommendation)) return false;
        if (hidden != null ? !hidden.equals(that.hidden) : that.hidden != null) return false;
        if (curatedSettingsPaths != null ? !curatedSettingsPaths.equals(that.curatedSettingsPaths) : that.curatedSettingsPaths != null)
            return false;
        if (curatedSettings != null ? !curatedSettings.equals(that.curatedSettings) : that.curatedSettings != null)
            return false;
        if (requirements != null ? !requirements.equals(that.requirements) : that.requirements != null) return false;
        if (flags != null ? !flags.equals(that.flags) : that.flags != null) return false;
        if (customTest != null ? !customTest.equals(that.customTest) : that.customTest != null) return false;
        if (defaultStressTest != null ? !defaultStressTest.equals(that.defaultStressTest) : that.defaultStressTest != null)
            return false;
        if (comparableGroup != null ? !comparableGroup.equals(that.comparableGroup) : that.comparableGroup != null)
            return false;
        if (testVariantGroup != null ? !testVariantGroup.equals(that.testVariantGroup) : that.testVariantGroup != null)
            return false;
        return testDuration != null ? testDuration.equals(that.testDuration) : that.testDuration == null;
    }

    /**
     * This mirrors equals field by field in the same order, with each null counting as 0.
     */
    @Override
    public int hashCode() {
        int result = benchmarkTest.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + recommendation.hashCode();
        result = 31 * result + (hidden != null ? hidden.hashCode() : 0);
        result = 31 * result + (curatedSettingsPaths != null ? curatedSettingsPaths.hashCode() : 0);
        result = 31 * result + (curatedSettings != null ? curatedSettings.hashCode() : 0);
        result = 31 * result + (requirements != null ? requirements.hashCode() : 0);
        result = 31 * result + (flags != null ? flags.hashCode() : 0);
        result = 31 * result + (customTest != null ? customTest.hashCode() : 0);
        result = 31 * result + (defaultStressTest != null ? defaultStressTest.hashCode() : 0);
        result = 31 * result + (comparableGroup != null ? comparableGroup.hashCode() : 0);
        result = 31 * result + (testVariantGroup != null ? testVariantGroup.hashCode() : 0);
        result = 31 * result + (testDuration != null ? testDuration.hashCode() : 0);
        return result;
    }
}
