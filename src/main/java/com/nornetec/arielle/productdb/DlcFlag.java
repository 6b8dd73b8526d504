/*
 * Lists the flags a DlcDefinition can carry in its flags set.
 */
package com.nornetec.arielle.productdb;

public enum DlcFlag {
    ONLINE_AUTOINSTALL,
    SIDELOADABLE_AUTOINSTALL,
    HIDDEN,
    MAIN_PROGRAM,
    PROMO
}
