/*
 * A read-only view of a license that callers query for its key, type, end date, expiry state and
 * the permissions it grants. BaseLicenseInfo implements the permission checks from its options and
 * key type.
 */
package com.nornetec.arielle.license.model;

import java.util.Date;

/**
 * What a license is and what it allows.
 */
public interface LicenseInfo {

    LicenseKeyWrapper getLicenseKey();

    LicenseType getLicenseType();

    Date getEndDate();

    ExpirationStatus getExpirationStatus();

    boolean isOptionAllowed(LicenseOption option);

    boolean isNetworkUseAllowed();

    boolean isEnableOnlineTracking();

    boolean isDefaultAutoSubmitAllowed();

    boolean isCustomRunAllowed();

    boolean useDevServices();
}
