/*
 * Application subclass that plugs this product's provider implementations into BaseApplication
 * through its build and get hooks. It also fixes the product settings: no version flavor, global
 * debug off, storage permissions with a reason string, and MainActivity as the main screen. Errors
 * and the crash reporting state are only written to the SLF4J logger.
 */
package com.ul.benchmarks.vrmark;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.nornetec.arielle.license.LicenseInfoProvider;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.providers.BeautyProvider;
import com.nornetec.flamenco.providers.ProductVersionProvider;
import com.nornetec.flamenco.providers.ResProvider;
import com.nornetec.flamenco.providers.StoriesProvider;
import com.nornetec.flamenco.providers.TestDetailsProvider;
import com.nornetec.flamenco.ui.main.BaseMainActivity;
import com.ul.benchmarks.vrmark.provider.VrmBeautyProvider;
import com.ul.benchmarks.vrmark.provider.VrmProductVersionProvider;
import com.ul.benchmarks.vrmark.provider.VrmResProvider;
import com.ul.benchmarks.vrmark.provider.VrmStoriesProvider;
import com.ul.benchmarks.vrmark.provider.VrmTestDetailsProvider;
import com.ul.benchmarks.vrmark.provider.license.VrmLicenseInfoProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This product's application: joins its providers to the shared start-up in BaseApplication.
 */
public class MainApplication extends BaseApplication {

    private static final Logger logger = LoggerFactory.getLogger(MainApplication.class);

    /**
     * The license key file and the sideloaded DLC files are read from external storage, and the
     * battery and automation data are written there.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Plain build: no flavor suffix after the application version.
     */
    private static final String VERSION_FLAVOR = "";

    @NonNull
    @Override
    protected TestDetailsProvider buildTestDetailsProvider() {
        return new VrmTestDetailsProvider();
    }

    @NonNull
    @Override
    protected BeautyProvider buildBeautyProvider() {
        return new VrmBeautyProvider();
    }

    @NonNull
    @Override
    protected StoriesProvider buildStoriesProvider(TestDetailsProvider testDetailsProvider) {
        // The stories provider is built on the test details provider that the caller passes in.
        return new VrmStoriesProvider(testDetailsProvider);
    }

    @NonNull
    @Override
    protected ProductVersionProvider buildProductVersionProvider() {
        return new VrmProductVersionProvider();
    }

    @NonNull
    @Override
    protected LicenseInfoProvider buildLicenseInfoProvider() {
        return new VrmLicenseInfoProvider();
    }

    @NonNull
    @Override
    protected ResProvider buildLocalizer() {
        // Receives the application itself as its context.
        return new VrmResProvider(this);
    }

    @NonNull
    @Override
    protected String getVersionFlavor() {
        return VERSION_FLAVOR;
    }

    @Override
    public boolean isGlobalDebug() {
        // Always false for this product, whatever the build type.
        return false;
    }

    /**
     * This build has no crash reporting service, so only the state the license and the user
     * preference allow is logged.
     */
    @Override
    public void initCrashlytics() {
        logger.info("No crash reporting service; crash reporting allowed: {}",
                isCrashReportingEnabled(licenseManager));
    }

    @NonNull
    @Override
    protected Class<? extends BaseMainActivity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void logError(Throwable throwable) {
        // Only logged; the throwable is passed as the last argument, so SLF4J prints its stack
        // trace.
        logger.error("Error reported to the application", throwable);
    }

    @NonNull
    @Override
    public String[] getRequiredPermissions() {
        // A copy is returned, so callers cannot change the shared static array.
        return REQUIRED_PERMISSIONS.clone();
    }

    @StringRes
    @Override
    public int getReasonForRequestingPermission() {
        // Resource id of the explanation text for the permissions above.
        return R.string.vrm_reason_for_requesting_permission;
    }
}
