/*
 * Activates, registers and clears license keys, stores activation data in preferences, and tracks
 * whether the stored key has expired. Activation either goes online through the network controller
 * or self-validates with the license manager. The constructor subscribes this controller to the
 * manager's key changes, so each registration leads to keyChanged. keyChanged reconfigures crash
 * reporting, network, analytics and product components, then posts a LicenseChangedEvent on the
 * main thread. Activation and unregistering both store the activation data first, then recompute
 * the expired-key state, then register the key.
 */
package com.nornetec.flamenco.controller.license;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.license.LicenseInfoProvider;
import com.nornetec.arielle.license.LicenseKeyChangeListener;
import com.nornetec.arielle.license.LicenseKeyFileHandler;
import com.nornetec.arielle.license.LicenseManager;
import com.nornetec.arielle.license.LicenseManagerImpl;
import com.nornetec.arielle.license.model.LicenseInfo;
import com.nornetec.arielle.license.model.LicenseInfoImpl;
import com.nornetec.arielle.license.model.LicenseType;
import com.nornetec.arielle.license.model.ParsedLicenseKey;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.bus.EventManager;
import com.nornetec.flamenco.controller.network.NetworkController;
import com.nornetec.flamenco.controller.product.ProductController;
import com.nornetec.flamenco.controller.system.SystemController;
import com.nornetec.flamenco.exceptions.LicenseNotValidException;
import com.nornetec.flamenco.exceptions.LicenseRegistrationNotAllowedException;
import com.nornetec.flamenco.model.license.LicenseActivationData;
import com.nornetec.flamenco.model.license.LicenseActivationResponse;
import com.nornetec.flamenco.model.license.LicenseChangedEvent;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.providers.ProductVersionProvider;
import com.nornetec.flamenco.util.FOptional;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseController implements LicenseKeyChangeListener {

    private final static Logger log = LoggerFactory.getLogger(LicenseController.class);
    private final LicenseInfoProvider licenseInfoProvider;

    private final Product product;
    private final LicenseManagerImpl licenseManager;
    private final NetworkController networkCtlr;
    private final SystemController systemCtlr;
    private final ProductController productCtlr;
    /**
     * Sent with the key and product when a key needs online activation.
     */
    private final String installId;

    @Nullable
    private LicenseInfoImpl expiredKeyLicenseInfo;

    public LicenseController(@NonNull final LicenseInfoProvider licenseInfoProvider,
                             @NonNull final LicenseManagerImpl licenseManager,
                             @NonNull final ProductVersionProvider versionProvider,
                             @NonNull final NetworkController networkCtlr,
                             @NonNull final SystemController systemCtlr,
                             @NonNull final ProductController productCtlr,
                             @NonNull final String installId) {
        this.licenseInfoProvider = licenseInfoProvider;
        this.product = versionProvider.getArielleProductVersionKey().getProduct();
        this.licenseManager = licenseManager;
        // From here on, every key registration through this manager calls keyChanged, including
        // registrations made by other callers.
        this.licenseManager.addKeyChangeListener(this);
        this.networkCtlr = networkCtlr;
        this.systemCtlr = systemCtlr;
        this.productCtlr = productCtlr;
        this.installId = installId;

        // If activation data is stored, the manager must already hold current license info,
        // because refreshExpiredKeyInfo reads its key string.
        refreshExpiredKeyInfo();
    }

    public LicenseInfoProvider getLicenseInfoProvider() {
        return licenseInfoProvider;
    }

    public LicenseKeyFileHandler getLicenseKeyFileHandler() {
        return licenseInfoProvider.getLicenseKeyFileHandler();
    }

    public void addKeyChangeListener(LicenseKeyChangeListener listener) {
        licenseManager.addKeyChangeListener(listener);
    }

    public void removeKeyChangeListener(LicenseKeyChangeListener listener) {
        licenseManager.removeKeyChangeListener(listener);
    }

    /**
     * Tries to register the given license key with the license manager.
     *
     * @param key The key to register.
     */
    public void registerRuntimeLicense(final String key) {
        // An empty key skips the permission check, so clearing the license works even when the
        // application forbids registering keys.
        if (key.isEmpty() || licenseInfoProvider.canRegisterLicense()) {
            licenseManager.registerLicenseKey(key);
        } else {
            // The exception is created only to give the log a stack trace; nothing is thrown, and
            // the key is not registered.
            log.error("Tried registering license, but application does not allow it", new LicenseRegistrationNotAllowedException());
        }
    }

    /**
     * Activates the given <code>key</code>, online or by self-validation depending on the key type.
     * On success the activation data is stored and the key is registered.
     *
     * @param key The key to activate.
     * @return Rx Single activation result object on success
     */
    public Single<LicenseActivationData> activateLicenseKey(final String key) {
        if (key.isEmpty() || licenseInfoProvider.canRegisterLicense()) {

            final ParsedLicenseKey pk = licenseManager.parseLicenseKey(key);
            // This one error Single serves as the failure both for keys that can't be parsed and
            // for activations that are rejected.
            final Single<LicenseActivationData> parseError = Single.error(new LicenseNotValidException("Cannot parse license"));
            Single<LicenseActivationData> s = parseError;

            // if parsing succeeded, process activation
            if (pk != null) {
                // Keys the manager cannot self-validate are refused before any network or
                // validation work.
                if (licenseManager.canSelfValidateKey(pk)) {
                    if (licenseManager.requiresOnlineActivation(pk)) {
                        // Both OK and WARNING statuses count as success. Any other status ends in
                        // the "Cannot parse license" error. The network call is subscribed on the
                        // io scheduler.
                        s = networkCtlr.activateOnlineLicense(product, pk, installId).flatMap(licenseActivationResponse -> {
                            if (LicenseActivationResponse.Status.OK.equals(licenseActivationResponse.activation_status)
                                    || LicenseActivationResponse.Status.WARNING.equals(licenseActivationResponse.activation_status)) {
                                final LicenseActivationData data = new LicenseActivationData(key,
                                        true,
                                        licenseActivationResponse.activation_id,
                                        licenseActivationResponse.expiration_date,
                                        licenseActivationResponse.remaining_activation_count);
                                return Single.just(data);
                            }
                            return parseError;
                        }).subscribeOn(Schedulers.io());
                    } else {
                        // The result of selfValidateLicenseKey is wrapped in FOptional because
                        // RxJava 2 map must not emit null. An empty result becomes the parse
                        // error. This branch has no activation id and uses -1 as the remaining
                        // count.
                        s = Single.just(pk)
                                .map((p) -> FOptional.ofNullable(licenseManager.selfValidateLicenseKey(p)))
                                .flatMap(licenseInfoOptional -> {
                                    if (licenseInfoOptional.isPresent()) {
                                        final LicenseActivationData data = new LicenseActivationData(key,
                                                true,
                                                null,
                                                LicenseActivationData.LICENSE_SDF.format(licenseInfoOptional.get().getEndDate()),
                                                -1);
                                        return Single.just(data);
                                    }
                                    return parseError;
                                });
                    }
                } else {
                    s = Single.error(new LicenseNotValidException("License is not of valid type to register"));
                }
            }
            // These side effects run only when a success value is emitted; error Singles skip
            // them. Because the online path emits on a background thread, they can run off the
            // main thread. registerRuntimeLicense checks the registration permission again.
            return s.doOnSuccess(data -> {
                PrefsUtils.setLicenseActivationData(data);
                refreshExpiredKeyInfo();
                registerRuntimeLicense(data.licenseKey);
            });
        } else {
            // A denied registration comes back as an error Single rather than a thrown exception.
            return Single.error(new LicenseRegistrationNotAllowedException());
        }
    }

    /**
     * Unregisters current license (if any) and saves the empty license
     */
    public void unregisterLicense() {
        // Storing null clears the activation data. Registering the empty key then bypasses the
        // permission check.
        PrefsUtils.setLicenseActivationData(null);
        refreshExpiredKeyInfo();
        registerRuntimeLicense("");
    }

    public LicenseInfoImpl getLicenseInfo() {
        return licenseManager.getCurrentLicenseInfo();
    }

    @Nullable
    public LicenseInfoImpl getExpiredKeyLicenseInfo() {
        return expiredKeyLicenseInfo;
    }

    @Override
    public void keyChanged(final String key) {
        // The license info is read back from the manager, and the key argument is ignored.
        final LicenseInfoImpl licenseInfo = licenseManager.getCurrentLicenseInfo();

        if (licenseInfo == null) {
            log.error("License info null after key changed, should never happen");
            return;
        }

        // Enable or disable various stuff using new license

        final BaseApplication application = BaseApplication.get();

        application.initCrashlytics();

        networkCtlr.setEnabled(application, BaseApplication.isNetworkAllowed(licenseManager));

        systemCtlr.getEventTracker().setAnalyticsEnabled(BaseApplication.isAnalyticsEnabled(licenseManager));

        // The product components are set up again with the new license's network permission and
        // true as the third argument.
        productCtlr.initChops(BaseApplication.get(), licenseInfo.isNetworkUseAllowed(), true);

        // This method can run on a background thread after online activation, so the bus post is
        // moved to the main thread.
        mtHandler.post(() -> EventManager.bus().post(new LicenseChangedEvent(licenseInfo)));
    }

    /**
     * Picks the startup key in a fixed order: a key file that registers successfully, then the
     * stored activation data key, then the empty key. A key file whose key fails to register is
     * left in place, and the stored data is used instead.
     */
    public static <T extends LicenseInfo> void initStartupLicense(LicenseKeyFileHandler licenseKeyFileHandler,
                                                                  LicenseManager<T> licenseManager) {

        final String keyTxtContent = licenseKeyFileHandler.readLicenseKeyFile();

        // if key.txt exists and is registered, use it and delete the file
        if (!keyTxtContent.isEmpty() && licenseManager.registerLicenseKey(keyTxtContent)) {

            // The license may have no end date, in which case the stored expiration string is
            // null.
            final Date expiryDate = licenseManager.getCurrentLicenseInfo().getEndDate();

            final LicenseActivationData data = new LicenseActivationData(keyTxtContent,
                    true,
                    null,
                    expiryDate != null ? LicenseActivationData.LICENSE_SDF.format(expiryDate) : null,
                    -1);
            PrefsUtils.setLicenseActivationData(data);

            // try delete the file after extracting info
            try {
                log.info("Deleting license key.txt file");

                final File f = licenseKeyFileHandler.getLicenseFile();

                // File.delete reports failure by returning false rather than throwing. The media
                // scanner is asked to rescan the path only after a successful delete, so it stops
                // listing the removed file.
                if (!f.delete()) {
                    log.error("Error deleting license key file");
                } else {
                    // remove file from media scanner
                    log.info("Removing license key.txt file from media scanner");
                    MediaScannerConnection.scanFile(BaseApplication.get(),
                            new String[]{f.getPath()},
                            null,
                            null);
                }

            } catch (Exception e) {
                // Activation data has already been saved at this point, so a failed delete is only
                // logged and startup continues.
                log.error("Error deleting license key file", e);
            }
        } else {
            // else use the stored activation data
            final LicenseActivationData data = PrefsUtils.getLicenseActivationData();
            // Stored data that is missing or has a null or empty key falls back to registering the
            // empty key.
            if (data != null && !StringUtils.isEmptyOrNull(data.licenseKey)) {
                licenseManager.registerLicenseKey(data.licenseKey);
            } else {
                licenseManager.registerLicenseKey("");
            }
        }
    }

    /**
     * Checks whether the stored activation data matches the current license key and, if so, whether
     * that key is expired either locally or according to the activation data. Stores the expired key's
     * license info, or null when there is none.
     */
    private void refreshExpiredKeyInfo() {
        final LicenseActivationData currentActivationData = PrefsUtils.getLicenseActivationData();
        final LicenseInfoImpl licenseInfo = getLicenseInfo();
        // The comparison uses the key currently registered with the manager. Activation data for
        // any other key leaves no expired info.
        if (currentActivationData != null && currentActivationData.licenseKey.equals(licenseInfo.getLicenseKey().getKeyString())) {
            final ParsedLicenseKey p = licenseManager.parseLicenseKey(currentActivationData.licenseKey);
            if (p == null) {
                expiredKeyLicenseInfo = null;
                return;
            }
            // Either source is enough: the manager's own expiry check on the parsed key, or the
            // expiry stored in the activation data.
            if (licenseManager.isExpired(p) || currentActivationData.isExpired()) {
                expiredKeyLicenseInfo = licenseManager.createLicenseInfo(p);
            } else {
                expiredKeyLicenseInfo = null;
            }
        } else {
            expiredKeyLicenseInfo = null;
        }
    }

    /**
     * When an expired key is recorded, its type decides the answer, so an expired non-basic key
     * still counts as non-basic registered.
     */
    public boolean isNonBasicRegistered() {
        if (expiredKeyLicenseInfo != null) {
            return expiredKeyLicenseInfo.getLicenseType() != LicenseType.BASIC;
        }
        return getLicenseInfo().getLicenseType() != LicenseType.BASIC;
    }

    public boolean isExpired() {
        return expiredKeyLicenseInfo != null;
    }

    public boolean isTestRunAllowed(final TestAndPresetType testAndPresetType) {
        return licenseInfoProvider.isTestRunAllowed(getLicenseInfo(), testAndPresetType);
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists if
     * keyChanged runs while the controller is being constructed.
     */
    private final Handler mtHandler = new Handler(Looper.getMainLooper());

    /**
     * Any one of four conditions makes the state valid. For example, an unexpired BASIC license on
     * an application that can register, prompts at startup and does not allow skipping gives
     * false.
     */
    public boolean isLicenseStateValid() {
        return (isNonBasicRegistered() && !isExpired())
                || !licenseInfoProvider.canRegisterLicense()
                || !licenseInfoProvider.promptLicenseRegistrationAtStartup()
                || (licenseInfoProvider.canSkipRegistrationAtStartup() && PrefsUtils.isSkipStartupLicenseRegistration());
    }

    public LicenseManagerImpl getLicenseManager() {
        return licenseManager;
    }
}
