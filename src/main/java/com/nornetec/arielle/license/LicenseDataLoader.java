/*
 * Loads the predefined license list for a product from a JSON classpath resource in that product's
 * folder. getLicenseData builds the resource path from the product short name, reads the file as
 * UTF-8 and maps it to LicenseData through JsonUtil. load copies the result into an immutable list
 * and logs the count. A missing resource, or any exception while reading or parsing, is logged and
 * leaves the empty default LicenseData.
 */
package com.nornetec.arielle.license;

import com.nornetec.arielle.license.model.LicenseData;
import com.nornetec.arielle.license.model.PredefinedLicenseInfoImpl;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.util.JsonUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseDataLoader {
    private static final String LICENSE_DATA_FILENAME = "license_data.json";

    private static final Logger logger = LoggerFactory.getLogger(LicenseDataLoader.class);

    ImmutableList<PredefinedLicenseInfoImpl> load(Product product) {
        ImmutableList.Builder<PredefinedLicenseInfoImpl> licenseInfoBuilder = ImmutableList.builder();
        LicenseData licenseData = getLicenseData(product);

        int licenseCount = 0;
        // Guards against a null result and against a list that was never set; either case gives an
        // empty list and a logged count of 0.
        if (licenseData != null && licenseData.getLicenseInfos() != null) {
            for (PredefinedLicenseInfoImpl predefinedLicenseInfo : licenseData.getLicenseInfos()) {
                licenseInfoBuilder.add(predefinedLicenseInfo);
                licenseCount++;
            }
        }
        logger.debug("read {} licenses from licensedata", licenseCount);
        return licenseInfoBuilder.build();
    }

    public LicenseData getLicenseData(Product product) {
        // Empty default, returned when the resource is missing or reading fails.
        LicenseData licenseData = new LicenseData();
        // Locale.ROOT keeps the formatting independent of the default locale. For a short name
        // abc, the path is /productdb/abc/license_data.json, resolved from the classpath root
        // because of the leading slash.
        String licenseDataLocation = String.format(Locale.ROOT, "/productdb/%s/%s", product.getShortName(), LICENSE_DATA_FILENAME);
        logger.debug("trying to load licensedata for product {} from {}", product.getShortName(), licenseDataLocation);
        InputStream licenseDataInputStream = getClass().getResourceAsStream(licenseDataLocation);
        if (licenseDataInputStream == null) {
            logger.error("missing license data in productdb for product " + product.getShortName() + ", tried " + licenseDataLocation);
        } else {
            try {
                String json = CharStreams.toString(new InputStreamReader(licenseDataInputStream, "UTF-8"));
                licenseData = JsonUtil.deserialize(json, LicenseData.class);
            } catch(Exception e) {
                logger.error("license data reading failure", e);
            }
        }
        return licenseData;
    }

}
