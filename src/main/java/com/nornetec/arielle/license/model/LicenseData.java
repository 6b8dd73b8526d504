/*
 * A holder with a getter but no setter or constructor, so the list stays null unless a
 * deserializer fills the field directly.
 */
package com.nornetec.arielle.license.model;

import java.util.List;

/**
 * Contents of a product's license_data.json: the predefined licenses.
 */
public class LicenseData {

    private List<PredefinedLicenseInfoImpl> licenseInfos;

    public List<PredefinedLicenseInfoImpl> getLicenseInfos() {
        return licenseInfos;
    }
}
