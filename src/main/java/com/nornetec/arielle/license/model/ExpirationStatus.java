/*
 * Expiry state of a license, which BaseLicenseInfo derives from the end date and the current time.
 */
package com.nornetec.arielle.license.model;

public enum ExpirationStatus {
    ACTIVE,
    EXPIRING,
    EXPIRED
}
