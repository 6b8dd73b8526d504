/*
 * Keeps one static LicenseManager, built on first request for the product whose key file handler
 * could be loaded. The no-argument getter probes handler classes by name. The two-argument getter
 * instantiates a given handler class for a given product, and also rebuilds whenever that product
 * is null. All state is static, so every caller shares one manager.
 */
package com.nornetec.arielle.license;

import com.nornetec.arielle.model.types.Product;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class LicenseManagerFactory {

    private static LicenseKeyFileHandler keyFileHandler;
    private static LicenseManager licenseManager;
    private static final Logger logger = LoggerFactory.getLogger(LicenseManagerFactory.class);
    /**
     * Starts as UNKNOWN and stays so if no handler class loads, in which case the manager is built
     * for UNKNOWN.
     */
    private static Product product = Product.UNKNOWN;

    public static LicenseManager getLicenseManager() {
        if (licenseManager == null) {
            initializeLicenseManager();
            logger.debug("Creating new license manager for product " + product.getShortName());
            licenseManager = new LicenseManagerImpl(product);
        }
        return licenseManager;
    }

    public static LicenseManager getLicenseManager(Class<? extends LicenseKeyFileHandler> keyFileHandlerClass, Product inputProduct) {
        // A null product forces a new manager even when one exists; a null handler class falls
        // back to probing by class name.
        if (licenseManager == null || inputProduct == null) {
            if (keyFileHandlerClass == null) {
                initializeLicenseManager();
            } else {
                initializeLicenseManager(keyFileHandlerClass, inputProduct);
            }

            logger.debug("Creating new license manager for product " + product.getShortName());
            licenseManager = new LicenseManagerImpl(product);
        }
        return licenseManager;
    }

    private static void initializeLicenseManager(Class<? extends LicenseKeyFileHandler> keyFileHandlerClass, Product inputProduct) {
        try {
            // newInstance needs an accessible no-argument constructor; if it fails, only an error
            // is logged and product keeps its previous value.
            keyFileHandler = keyFileHandlerClass.newInstance();
            product = inputProduct;
            logger.debug("Loading " + keyFileHandlerClass.getName() + " for " + product.getName());
        } catch (InstantiationException e) {
            logger.error("Error loading " + keyFileHandlerClass.getName() + " for " + inputProduct.getName());
        } catch (IllegalAccessException e) {
            logger.error("Error loading " + keyFileHandlerClass.getName() + " for " + inputProduct.getName());
        }
    }

    private static void initializeLicenseManager() {
        try {
            // First candidate; product is set only after the class loads and instantiates, so a
            // failure here leaves product unchanged.
            keyFileHandler = (LicenseKeyFileHandler) LicenseManagerFactory.class.getClassLoader().loadClass("com.nornetec.dmandroid.application.service.LicenseKeyFileHandlerImpl").newInstance();
            product = Product.DM_ANDROID;
            logger.debug("Found 3dma keyfilehandler");
        } catch (ClassNotFoundException e) {
            // not to worry
        } catch (InstantiationException e) {
            // not to worry
        } catch (IllegalAccessException e) {
            // not to worry
        }
        // The second candidate is tried only while keyFileHandler is still null, so the first
        // candidate wins when both classes are present.
        if (keyFileHandler == null) {
            try {
                keyFileHandler = (LicenseKeyFileHandler) LicenseManagerFactory.class.getClassLoader().loadClass("com.nornetec.gypsum.util.LicenseKeyFileHandlerImpl").newInstance();
                product = Product.PCM_ANDROID;
                logger.debug("Found pcma keyfilehandler");
            } catch (ClassNotFoundException e) {
                // not to worry
            } catch (InstantiationException e) {
                // not to worry
            } catch (IllegalAccessException e) {
                // not to worry
            }
        }
        if (keyFileHandler == null) {
            logger.error("Found no keyfilehandler");
        }
    }
}
