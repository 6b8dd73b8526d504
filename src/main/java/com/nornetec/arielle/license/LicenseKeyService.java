/*
 * Contract for checking license keys and for parsing a key, together with a secret, into a
 * ParsedLicenseKey.
 */
package com.nornetec.arielle.license;

import com.nornetec.arielle.license.model.ParsedLicenseKey;

public interface LicenseKeyService {

    boolean isValidKey(String selectedFile);

    ParsedLicenseKey getLicenseKey(String key, String secret);

    String getPlainKey(String key);
}
