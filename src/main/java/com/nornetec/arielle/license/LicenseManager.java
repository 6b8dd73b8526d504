/*
 * Contract for a product's license handling, generic in the LicenseInfo type it produces. A key
 * string is registered or parsed into a ParsedLicenseKey. That key is then checked for expiry,
 * self-validation or online activation and turned into license info. Listeners can subscribe to
 * key changes.
 */
package com.nornetec.arielle.license;

import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.ParsedLicenseKey;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface LicenseManager<T extends LicenseInfo> {

    boolean registerLicenseKey(String licenseKey);

    @Nullable
    ParsedLicenseKey parseLicenseKey(String licenseKey);

    @Nonnull
    T createLicenseInfo(@Nonnull ParsedLicenseKey parsedLicenseKey);

    @Nullable
    LicenseInfo selfValidateLicenseKey(ParsedLicenseKey parsedLicenseKey);

    boolean canSelfValidateKey(ParsedLicenseKey parsedLicenseKey);

    boolean requiresOnlineActivation(ParsedLicenseKey parsedLicenseKey);

    T getCurrentLicenseInfo();

    boolean isExpired(@Nonnull ParsedLicenseKey parsedLicenseKey);

    @SuppressWarnings("UnusedDeclaration")
    void addKeyChangeListener(LicenseKeyChangeListener licenseKeyChangeListener);

    @SuppressWarnings("UnusedDeclaration")
    void removeKeyChangeListener(LicenseKeyChangeListener licenseKeyChangeListener);
}
