/*
 * Supplies the product version keys for the Arielle and Chops services, plus an optional custom
 * Chops service configuration that may be null.
 */
package com.nornetec.flamenco.providers;

import android.support.annotation.Nullable;

import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.chops.service.ChopsServiceConfig;

public interface ProductVersionProvider {

    ProductVersionKey getArielleProductVersionKey();

    ProductVersionKey getChopsProductVersionKey();

    /**
     * Null means no custom configuration was supplied.
     */
    @Nullable
    ChopsServiceConfig getChopsServiceConfigCustom();
}
