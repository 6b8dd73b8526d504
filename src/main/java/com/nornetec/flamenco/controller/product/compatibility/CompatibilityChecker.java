/*
 * Decides whether a downloadable benchmark test can run on this device. It compares the test's
 * requirements with Vulkan support, the Android SDK level, and the OpenGL ES version, extensions
 * and driver string. The constructor captures the OpenGL ES details once. checkCompatibility then
 * runs the checks in a fixed order and returns the first issue it finds, or null when all of them
 * pass. A requirement field that is null counts as met, so only limits that are actually stated
 * can fail a test.
 */
package com.nornetec.flamenco.controller.product.compatibility;

import android.os.Build;
import android.support.annotation.NonNull;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.productdb.CompatibilityRequirements;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.controller.system.OpenGLDetails;
import com.nornetec.flamenco.providers.TestDetailsProvider;

import java.util.List;
import java.util.Set;

/**
 * Utility for checking device compatibility
 */
public class CompatibilityChecker {
    /**
     * Supplies the Vulkan flag, and a null provider is treated as no Vulkan support.
     */
    private final TestDetailsProvider testDetailProvider;

    /**
     * Never null, because the constructor falls back to a default Version.
     */
    private final Version glesVersion;
    private final String glesDriver;
    /**
     * The device's whole extension string, which the extension check searches by substring.
     */
    private final String glesExtensions;

    /**
     * Constructor.
     *
     * @param testDetailProvider provider for test capabilities
     * @param openGLDetails OpenGL-specific device capabilities
     */
    public CompatibilityChecker(@NonNull TestDetailsProvider testDetailProvider, @NonNull OpenGLDetails openGLDetails) {
        this.testDetailProvider = testDetailProvider;

        // A null or empty version string becomes a default Version instead of being parsed.
        this.glesVersion = StringUtils.isEmptyOrNull(openGLDetails.glesVersion) ? new Version() : new Version(openGLDetails.glesVersion);
        this.glesDriver = openGLDetails.driverVersion;
        this.glesExtensions = openGLDetails.extensions;
    }

    /**
     * Checks compatibility for an installable test.
     *
     * @param dlc test to check compatibility for
     * @return {@code null} if compatible, {@link CompatibilityIssue} instance if incompatible.
     */
    public CompatibilityIssue checkCompatibility(final DlcProvidedBenchmarkTest dlc) {
        final TestAndPresetType testAndPresetType = dlc.getBenchmarkTest();
        // Vulkan is checked before any requirement, so a Farandole test or a Vulkan preset on a
        // device without Vulkan reports a Vulkan issue even when its SDK or OpenGL needs would
        // also fail.
        boolean vulkanCompatible = (testDetailProvider != null) && (testDetailProvider.isVulkanCompatible());

        // Farandole test requires Vulkan support, incompatible if Vulkan not present
        if (testAndPresetType.getBenchmarkTestFamily().equals(BenchmarkTestFamily.FARANDOLE) && !vulkanCompatible) {
            return CompatibilityIssue.COMPATIBILITY_ISSUE_VULKAN;
        }

        // Vulkan presets are only partially compatible without Vulkan support
        if ((testAndPresetType.getPreset().equals(Preset.VULKAN) || testAndPresetType.getPreset().equals(Preset.VULKAN_UNLIMITED)) && !vulkanCompatible) {
            // Both VULKAN and VULKAN_UNLIMITED presets end up here, and a Farandole test without
            // Vulkan has already returned above, so it never gets the partial issue.
            return CompatibilityIssue.COMPATIBILITY_ISSUE_VULKAN_PARTIAL;
        }

        // The requirements object must not be null, since it is dereferenced below without a
        // check.
        final CompatibilityRequirements requirements = dlc.getRequirements();

        // first check SDK version
        if (!checkSdkVersion(requirements.getMinSdkVersion())) {
            // A copy of the shared constant, equal to it, so each test keeps its own parameters.
            CompatibilityIssue issue = new CompatibilityIssue(CompatibilityIssue.COMPATIBILITY_ISSUE_SDK_VERSION.type,
                    CompatibilityIssue.COMPATIBILITY_ISSUE_SDK_VERSION.gravity);
            // getMessageLocalized formats the SDK message with this first parameter, the minimum
            // Android version.
            issue.setParameters(requirements.getMinAndroidVersion());

            return issue;
        }

        // check OpenGL version (OpenGl-es is based on this)
        if (!checkOpenGLVersion(requirements.getMinGlesVersion())) {
            return CompatibilityIssue.COMPATIBILITY_ISSUE_OPENGL_VERSION;
        }

        // check OpenGL extensions
        if (!checkOpenGlExtensions(requirements.getGlesExtensions())) {
            return CompatibilityIssue.COMPATIBILITY_ISSUE_OPENGL_EXTENSIONS;
        }

        // check driver versions
        if (!checkForValidOpenGlDriver(requirements.getIncompatibleGlesDrivers())) {
            return CompatibilityIssue.COMPATIBILITY_ISSUE_OPENGL_DRIVER;
        }

        return null;
    }

    /**
     * Null means there is no minimum. For example, a requirement of 24 fails on a device with
     * SDK_INT 23 and passes on 24 or above.
     */
    public boolean checkSdkVersion(final Integer requiredSdkVersion) {
        if (requiredSdkVersion == null) {
            return true;
        }
        return Build.VERSION.SDK_INT >= requiredSdkVersion;
    }

    private boolean checkOpenGLVersion(final Version minimumGlesVersion) {
        // A null minimum accepts any version, and otherwise the device version must be at least
        // the minimum.
        if (minimumGlesVersion == null || glesVersion == null) {
            return true;
        }
        return glesVersion.isGreaterThanOrEquals(minimumGlesVersion);
    }

    private boolean checkOpenGlExtensions(final List<CompatibilityRequirements.ESVersionWithExtensions> requiredExtensionSets) {
        if (requiredExtensionSets == null || requiredExtensionSets.isEmpty()) {
            return true;
        }

        // Only entries whose major and minor match the device version are checked, so a device at
        // 3.2 whose requirements list only a 3.1 entry passes.
        for (CompatibilityRequirements.ESVersionWithExtensions version : requiredExtensionSets) {
            if (glesVersion.getMajor() == version.version.getMajor() && glesVersion.getMinor() == version.version.getMinor()) {
                // at least one extension of every set must be present
                for (Set<String> extensions : version.extensions) {
                    boolean found = false;
                    for (String extension : extensions) {
                        // contains is a substring test on the whole string, so a required name
                        // also matches inside a longer name. A null extension string or an empty
                        // inner set finds nothing and fails. For example, sets {A, B} and {C} pass
                        // against "A C" but fail against "B".
                        if (glesExtensions != null && glesExtensions.contains(extension)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean checkForValidOpenGlDriver(Set<String> incompatibleGlesDrivers) {
        // The whole driver string must exactly match an entry in the blocked set to fail, and a
        // null set or an unknown driver passes.
        if (incompatibleGlesDrivers == null || glesDriver == null) {
            return true;
        }
        return !incompatibleGlesDrivers.contains(glesDriver);
    }

    public String getGlesDriver() {
        return glesDriver;
    }

    public String getGlesExtensions() {
        return glesExtensions;
    }
}
