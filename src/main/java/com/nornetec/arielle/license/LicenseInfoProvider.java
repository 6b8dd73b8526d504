/*
 * Declares the product-specific license decisions. These cover which options a parsed key unlocks,
 * whether the key is activated, whether a test or preset may run under a license, and how
 * registration is handled at startup. It also supplies the key file handler to use.
 */
package com.nornetec.arielle.license;

import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.LicenseOption;
import com.nornetec.arielle.license.model.ParsedLicenseKey;
import com.nornetec.arielle.model.types.TestAndPresetType;

import java.util.List;

public interface LicenseInfoProvider {

    List<LicenseOption> getLicenseOptionsForKey(ParsedLicenseKey key);

    LicenseKeyFileHandler getLicenseKeyFileHandler();

    boolean isLicenseActivated(ParsedLicenseKey key);

    boolean isTestRunAllowed(LicenseInfo licenseInfo,  TestAndPresetType testAndPresetType);

    boolean canSkipRegistrationAtStartup();

    boolean canRegisterLicense();

    boolean promptLicenseRegistrationAtStartup();

    boolean forceAllPredefinedKeys();
}
