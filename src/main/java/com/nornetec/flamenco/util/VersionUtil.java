/*
 * Reads the bundled dependency properties of the PCM_ANDROID product and extracts the version of
 * the PCMarkAndroidWork dependency, cut to its first two parts.
 */
package com.nornetec.flamenco.util;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.Product;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionUtil {

    private static final Logger logger = LoggerFactory.getLogger(VersionUtil.class);

    public String getWorkVersion() {
        final Properties dependencies = loadDependencies(Product.PCM_ANDROID);
        String workVersion = "";
        for(String property : dependencies.stringPropertyNames()) {
            // Only keys of the form a/PCMarkAndroidWork/version match; for example
            // "x/PCMarkAndroidWork/version" splits into three parts with the name in the middle.
            // If several keys match, the last one visited wins, and the result stays an empty
            // string when none match.
            if(property.endsWith("/version")) {
                String[] split = property.split("/");
                if(split.length == 3
                        && split[1].equals("PCMarkAndroidWork")) {
                    Version version = new Version(dependencies.getProperty(property));
                    workVersion = version.getVersionString(2);   // Major.Minor version.
                }
            }
        }
        return workVersion;
    }

    private Properties loadDependencies(Product product) {
        // A missing resource gives an empty Properties, and a load failure returns whatever was
        // read before it, so the caller always gets a non-null result.
        InputStream inputStream = VersionUtil.class.getClassLoader().getResourceAsStream(product.getShortName() + "-dependencies.properties");
        if(inputStream == null) {
            logger.error("could not find dependency properties, unable to report dependencies and versions in the result file");
            return new Properties();
        }
        Properties dependencies = new Properties();
        try {
            dependencies.load(inputStream);
        } catch(IOException e) {
            logger.error("failed to load dependency properties, unable to report dependencies and versions in the result file", e);
        }
        return dependencies;
    }

}
