/*
 * Holds the process-wide set of controllers, resource provider, file access and version flavor
 * behind static accessors. Code in this package gets a Builder from init(), fills it and calls
 * build(). build() checks every field and then replaces the static instance with a new object
 * holding the builder's current references. Each static accessor throws IllegalStateException
 * until a build has succeeded, whereas getInstance simply returns null until then.
 */
package com.nornetec.flamenco;

import android.support.annotation.Nullable;

import com.nornetec.flamenco.controller.benchmark.BmRunStateController;
import com.nornetec.flamenco.controller.license.LicenseController;
import com.nornetec.flamenco.controller.network.NetworkController;
import com.nornetec.flamenco.controller.product.ProductController;
import com.nornetec.flamenco.controller.results.ResultsController;
import com.nornetec.flamenco.controller.system.SystemController;
import com.nornetec.flamenco.providers.ResProvider;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.files.Files;

public class Flamenco {

    /**
     * Replaced as a whole on each successful build; code that kept a controller reference keeps
     * the old object.
     */
    private static Flamenco sInstance;

    private final SystemController mSystemController;
    private final ProductController mProductController;
    private final ResultsController mResultsController;
    private final BmRunStateController mBmRunStateController;
    private final NetworkController mNetworkController;
    private final LicenseController mLicenseController;
    private final ResProvider mResProvider;
    private final Files mFiles;
    private final String mVersionFlavor;

    /**
     * Returns true or throws; the boolean lets it be used inside expressions.
     */
    private static boolean checkInstance() throws IllegalStateException {
        if (sInstance == null) {
            throw new IllegalStateException("Flamenco not initialized");
        }
        return true;
    }

    /**
     * Unchecked counterpart of the accessors, for callers that must detect absence rather than
     * catch an exception.
     */
    public static Flamenco getInstance() {
        return sInstance;
    }

    private Flamenco(SystemController systemCtrl,
                     ProductController productCtrl,
                     ResultsController resultsCtrl,
                     BmRunStateController bmRunStateCtrl,
                     NetworkController networkCtrl,
                     LicenseController licenseController,
                     ResProvider resourceProvider,
                     Files files,
                     String versionFlavor) {
        mSystemController = systemCtrl;
        mProductController = productCtrl;
        mResultsController = resultsCtrl;
        mBmRunStateController = bmRunStateCtrl;
        mNetworkController = networkCtrl;
        mLicenseController = licenseController;
        mResProvider = resourceProvider;
        mFiles = files;
        mVersionFlavor = versionFlavor;
    }

    /**
     * Package-private, so only code in this package can start a build. Each call returns a new,
     * empty builder and leaves the current instance untouched.
     */
    static Builder init() {
        return new Builder();
    }

    /**
     * Copies the builder's references at this moment; later setter calls on the same builder
     * change nothing until build runs again.
     */
    private static void build(Builder builder) {
        sInstance = new Flamenco(builder.systemController,
                builder.productController,
                builder.resultsController,
                builder.bmRunStateController,
                builder.networkController,
                builder.licenseController,
                builder.resProvider,
                builder.files,
                builder.versionFlavor);
    }

    /**
     * Tests eight of the nine fields; the license controller is not part of this check.
     */
    boolean isInitialized() {
       return mSystemController != null
               && mProductController != null
               && mResultsController != null
               && mBmRunStateController != null
               && mNetworkController != null
               && mResProvider != null
               && mFiles != null
               && mVersionFlavor != null;
    }

    /**
     * Every accessor follows this pattern. Once any build has succeeded they stop throwing, even
     * while a later builder is still half filled.
     */
    public static SystemController systemCtrl() {
        checkInstance();
        return getInstance().mSystemController;
    }

    public static ProductController productCtrl() {
        checkInstance();
        return getInstance().mProductController;
    }

    public static ResultsController resultsCtrl() {
        checkInstance();
        return getInstance().mResultsController;
    }

    public static BmRunStateController bmRunStateCtrl() {
        checkInstance();
        return getInstance().mBmRunStateController;
    }

    public static NetworkController networkCtrl() {
        checkInstance();
        return getInstance().mNetworkController;
    }

    public static ResProvider resProvider() {
        checkInstance();
        return getInstance().mResProvider;
    }

    public static Files files() {
        checkInstance();
        return getInstance().mFiles;
    }

    public static String versionFlavor() {
        checkInstance();
        return getInstance().mVersionFlavor;
    }

    public static LicenseController licenseController() {
        checkInstance();
        return getInstance().mLicenseController;
    }

    /**
     * Mutable holder whose package-private setters return this for chaining. During async init
     * several threads may call its setters on the same instance.
     */
    public static class Builder {
        private SystemController systemController;
        private ProductController productController;
        private ResultsController resultsController;
        private BmRunStateController bmRunStateController;
        private NetworkController networkController;
        private LicenseController licenseController;
        private ResProvider resProvider;
        private Files files;
        private String versionFlavor;

        Builder() {
        }

        Builder systemController(SystemController systemController) {
            this.systemController = systemController;
            return this;
        }

        Builder productController(ProductController productController) {
            this.productController = productController;
            return this;
        }

        Builder userResultsController(ResultsController userResultsController) {
            this.resultsController = userResultsController;
            return this;
        }

        Builder benchmarkRunStateController(BmRunStateController bmRunStateController) {
            this.bmRunStateController = bmRunStateController;
            return this;
        }

        Builder networkController(NetworkController networkController) {
            this.networkController = networkController;
            return this;
        }

        Builder licenseController(LicenseController licenseController) {
            this.licenseController = licenseController;
            return this;
        }

        Builder localizer(ResProvider localizer) {
            this.resProvider = localizer;
            return this;
        }

        Builder files(Files files) {
            this.files = files;
            return this;
        }

        Builder versionFlavor(String versionFlavor) {
            this.versionFlavor = versionFlavor;
            return this;
        }

        /**
         * Publishes only when nothingMissing passes. nothingMissing returns true after its checks,
         * so whether a null field stops the build depends on JavaUtil.checkNotNull.
         */
        public void build() {
            if (nothingMissing()) {
                Flamenco.build(this);
            }
        }

        private boolean nothingMissing() {
            JavaUtil.checkNotNull(systemController, "SystemController cannot be null");
            JavaUtil.checkNotNull(productController, "ProductController cannot be null");
            JavaUtil.checkNotNull(resultsController, "ResultsController cannot be null");
            JavaUtil.checkNotNull(bmRunStateController, "BmRunStateController cannot be null");
            JavaUtil.checkNotNull(networkController, "NetworkController cannot be null");
            JavaUtil.checkNotNull(licenseController, "LicenseController cannot be null");
            JavaUtil.checkNotNull(resProvider, "ResProvider cannot be null");
            JavaUtil.checkNotNull(files, "Files cannot be null");
            JavaUtil.checkNotNull(versionFlavor, "VersionFlavor cannot be null");
            return true;
        }

        /**
         * These nullable getters let BaseApplication verify the prerequisites of ProductController
         * and LicenseController before constructing them.
         */
        @Nullable
        NetworkController getNetworkController() {
            return networkController;
        }

        @Nullable
        SystemController getSystemController() {
            return systemController;
        }
    }

}
