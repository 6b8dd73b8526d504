/*
 * Parses license key strings into ParsedLicenseKey objects. GenericAlgorithmLicenseKey decodes the
 * key with the given secret. When it reports the key valid, the key's product and type codes are
 * mapped through two fixed tables into Product and LicenseType. Invalid or unparseable keys give
 * null instead of an exception.
 */
package com.nornetec.arielle.license;

import com.nornetec.arielle.license.model.LicenseKey;
import com.nornetec.arielle.license.model.LicenseType;
import com.nornetec.arielle.license.model.ParsedLicenseKey;
import com.nornetec.arielle.license.model.genericalgorithm.GenericAlgorithmLicenseKey;
import com.nornetec.arielle.model.types.Product;
import com.google.common.collect.ImmutableMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseKeyServiceImpl implements LicenseKeyService {

    private static final Logger logger = LoggerFactory.getLogger(LicenseKeyServiceImpl.class);

    /**
     * Product codes carried inside a key; parseProduct maps any code not listed here to
     * Product.UNKNOWN.
     */
    private static ImmutableMap<String, Product> productIdentifiers = new ImmutableMap.Builder<String, Product>()
            .put("3DA", Product.DM_ANDROID)
            .put("PCMA", Product.PCM_ANDROID)
            .put("VRMA", Product.VRM_ANDROID)
            .build();

    /**
     * Trial and regular codes share a type: TPRO and PRO both give PRO, and TPROS and PROS both
     * give PROS. Any other code falls back to BASIC in parseLicenseType.
     */
    private static ImmutableMap<String, LicenseType> licenseTypeIdentifiers = new ImmutableMap.Builder<String, LicenseType>()
            .put("DEV", LicenseType.DEV)
            .put("TPRO", LicenseType.PRO)
            .put("PRO", LicenseType.PRO)
            .put("TPROS", LicenseType.PROS)
            .put("PROS", LicenseType.PROS)
            .build();

    @Override
    public boolean isValidKey(String selectedFile) {
        throw new RuntimeException("LicenseKeyServiceImpl.isValidKey() not yet implemented");
    }

    @Override
    public ParsedLicenseKey getLicenseKey(String key, String secret) {
        return parseKey(key, secret);
    }

    @Override
    public String getPlainKey(String key) {
        throw new RuntimeException("LicenseKeyServiceImpl.getPlainKey() not yet implemented");
    }

    /**
     * Returns null when the key reports itself invalid or when GenericAlgorithmLicenseKey.valueOf
     * throws IllegalArgumentException, so callers must check for null.
     */
    private ParsedLicenseKey parseKey(String key, String secret) {
        ParsedLicenseKey parsedKey = null;
        try {
            LicenseKey licenseKey = GenericAlgorithmLicenseKey.valueOf(key, secret);
            if (!licenseKey.isValid()) {
                logger.error("License key is not valid");
            } else {
                Product product = parseProduct(licenseKey.getProductCode());
                LicenseType licenseType = parseLicenseType(licenseKey.getTypeCode());
                parsedKey = new ParsedLicenseKey(product, licenseType, licenseKey);
                logger.debug("Parsed licensekey");
            }
        } catch (IllegalArgumentException e) {
            // A null or empty key can also end up here, but it is not logged, so an absent key
            // stays quiet while a malformed one is reported.
            if (key != null && !key.isEmpty()) {
                logger.error("Failed parsing license key");
            }
        }
        return parsedKey;
    }

    /**
     * Table lookup with fallback: for example, 3DA gives DM_ANDROID, while an unrecognised code
     * gives UNKNOWN.
     */
    private Product parseProduct(String productCode) {
        Product product = Product.UNKNOWN;
        if (productIdentifiers.containsKey(productCode)) {
            product = productIdentifiers.get(productCode);
        }
        return product;
    }

    private LicenseType parseLicenseType(String typeCode) {
        LicenseType licenseType = LicenseType.BASIC;
        if (licenseTypeIdentifiers.containsKey(typeCode)) {
            licenseType = licenseTypeIdentifiers.get(typeCode);
        }
        return licenseType;
    }
}
