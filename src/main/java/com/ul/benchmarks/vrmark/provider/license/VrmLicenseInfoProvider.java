/*
 * Decides license behaviour for the VR benchmark without any activation: no key counts as
 * activated, registration is neither offered nor prompted, and every key maps to the basic default
 * option. Whether a test may run depends only on its family and preset, never on the license info
 * passed in. The key file handler is the shared LicenseKeyFileHandlerImpl instance.
 */
package com.ul.benchmarks.vrmark.provider.license;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.license.LicenseInfoProvider;
import com.nornetec.arielle.license.LicenseKeyFileHandler;
import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.LicenseOption;
import com.nornetec.arielle.license.model.ParsedLicenseKey;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;

import java.util.Collections;
import java.util.List;

public class VrmLicenseInfoProvider implements LicenseInfoProvider {

    @Override
    public LicenseKeyFileHandler getLicenseKeyFileHandler() {
        return LicenseKeyFileHandlerImpl.getInstance();
    }

    @Override
    public boolean isLicenseActivated(ParsedLicenseKey parsedLicenseKey) {
        return false;
    }

    @Override
    public boolean isTestRunAllowed(@Nullable LicenseInfo licenseInfo,
                                    @NonNull TestAndPresetType testAndPresetType) {
        // licenseInfo is not consulted. The allowed pairs are Amber room performance with
        // EXPERIENCE_HMD or PERFORMANCE, Purple and Indigo room performance with EXPERIENCE_HMD,
        // and Purple room sustained with SUST_QUICK. For example, Purple room performance with
        // PERFORMANCE gives false, and any other family gives false.
        final Preset preset = testAndPresetType.getPreset();
        final BenchmarkTestFamily fam = testAndPresetType.getBenchmarkTestFamily();
        switch (fam) {
            case VRMA_AMBER_ROOM_PERF:  return preset.equals(Preset.EXPERIENCE_HMD) || preset.equals(Preset.PERFORMANCE);
            case VRMA_PURPLE_ROOM_PERF: return preset.equals(Preset.EXPERIENCE_HMD);
            case VRMA_PURPLE_ROOM_SUST: return preset.equals(Preset.SUST_QUICK);
            case VRMA_INDIGO_ROOM_PERF: return preset.equals(Preset.EXPERIENCE_HMD);
            default:                             return false;
        }
    }

    @Override
    public List<LicenseOption> getLicenseOptionsForKey(ParsedLicenseKey parsedLicenseKey) {
        // Every key, whatever its content, gets a one-element list holding only BASIC_DEFAULTS.
        return Collections.singletonList(LicenseOption.BASIC_DEFAULTS);
    }

    @Override
    public boolean forceAllPredefinedKeys() {
        return true;
    }

    @Override
    public boolean canRegisterLicense() {
        return false;
    }

    @Override
    public boolean promptLicenseRegistrationAtStartup() {
        return false;
    }

    @Override
    public boolean canSkipRegistrationAtStartup() {
        return false;
    }
}
