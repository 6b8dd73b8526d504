/*
 * Holds the product identity that this app's providers share: the product, the version of its test
 * and product DB, and the external storage folder named after the product. The class cannot be
 * instantiated.
 */
package com.ul.benchmarks.vrmark;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.Product;

/**
 * Constants of this product shared by its providers.
 */
public final class VrmAndroidConstants {

    /**
     * Its name also serves as the storage folder name below.
     */
    public static final Product PRODUCT = Product.VRM_ANDROID;

    /**
     * Product version of the test and product DB this build ships (/productdb/vrma/1.0/...).
     */
    public static final Version PRODUCT_VERSION = new Version(1, 0);

    /**
     * Folder under the external storage root that holds the license key file (key.txt) and the
     * sideloaded .dlc files. It is the product name, the same folder automation results go to.
     */
    public static final String DMDIR_ON_SD_CARD = PRODUCT.getName();

    private VrmAndroidConstants() {
    }
}
