/*
 * Supplies one product version key, built from the shared product and version constants, to both
 * the result model and the content service. The service configuration is left to the client's
 * default.
 */
package com.ul.benchmarks.vrmark.provider;

import android.support.annotation.Nullable;

import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.flamenco.providers.ProductVersionProvider;
import com.ul.benchmarks.vrmark.VrmAndroidConstants;

/**
 * This product's version key, the same for the result model and for the content service.
 */
public class VrmProductVersionProvider implements ProductVersionProvider {

    /**
     * Created once, and both getters return this same instance, so the two keys never differ.
     */
    private static final ProductVersionKey PRODUCT_VERSION_KEY =
            new ProductVersionKey(VrmAndroidConstants.PRODUCT, VrmAndroidConstants.PRODUCT_VERSION);

    @Override
    public ProductVersionKey getArielleProductVersionKey() {
        return PRODUCT_VERSION_KEY;
    }

    @Override
    public ProductVersionKey getChopsProductVersionKey() {
        return PRODUCT_VERSION_KEY;
    }

    /**
     * No custom service config: the content client picks the one of its environment.
     */
    @Nullable
    @Override
    public ChopsServiceConfig getChopsServiceConfigCustom() {
        return null;
    }
}
