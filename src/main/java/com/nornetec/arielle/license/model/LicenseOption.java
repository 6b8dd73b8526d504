/*
 * Options a license can grant. A license info holds a list of them, and isOptionAllowed tests
 * whether it contains one.
 */
package com.nornetec.arielle.license.model;

public enum LicenseOption {
    /**
     * What every license gets by default: network use, online tracking and automatic result
     * submission.
     */
    BASIC_DEFAULTS,
    IMAGE_DUMP_ALLOWED,
    AUTOMATION_INSTALL_ALLOWED
}
