/*
 * Immutable message that carries one LicenseInfo value and holds nothing else.
 */
package com.nornetec.flamenco.model.license;

import com.nornetec.arielle.license.model.LicenseInfo;

public class LicenseChangedEvent {

    public final LicenseInfo licenseInfo;

    public LicenseChangedEvent(LicenseInfo licenseInfo) {
        this.licenseInfo = licenseInfo;
    }
}
