/*
 * License editions, each carrying the lower-case name that createLicenseInfo stores as the name of
 * the license info.
 */
package com.nornetec.arielle.license.model;

public enum LicenseType {
    BASIC("basic"),
    DEV("dev"),
    PRO("pro"),
    PROS("pros");

    private final String licenseName;

    LicenseType(String licenseName) {
        this.licenseName = licenseName;
    }

    /**
     * @return the name written as the edition setting of a run.
     */
    public String getLicenseName() {
        return licenseName;
    }
}
