/*
 * Sits between LicenseActivity and the app-wide LicenseController, which is obtained once from
 * Flamenco when the presenter is built. Each getter prefers the expired-key license info when the
 * controller has one: the type, end date and key come from it, and the status is forced to
 * EXPIRED. Otherwise the current license info is used. Registering and unregistering forward
 * directly to the controller.
 */
package com.nornetec.flamenco.ui.license;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.nornetec.arielle.license.model.ExpirationStatus;
import com.nornetec.arielle.license.model.LicenseType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.license.LicenseController;
import com.nornetec.flamenco.model.license.LicenseActivationData;
import com.nornetec.flamenco.ui.BasePresenter;

import io.reactivex.Single;

import java.util.Date;

class LicenseActivityPresenter extends BasePresenter {

    private final LicenseController licenseController = Flamenco.licenseController();

    LicenseActivityPresenter(Context context) {
        super(context);
    }

    /**
     * Nothing is saved here, because the screen reads all of its data from the controller each
     * time it refreshes.
     */
    @Override public void onSaveInstanceState(Bundle outState) {

    }

    LicenseType getLicenseType() {
        if (licenseController.getExpiredKeyLicenseInfo() != null) {
            return licenseController.getExpiredKeyLicenseInfo().getLicenseType();
        } else {
            return licenseController.getLicenseInfo().getLicenseType();
        }
    }

    /**
     * May return null, and LicenseActivity shows the never-expires text in that case.
     */
    @Nullable Date getExpirationDate() {
        if (licenseController.getExpiredKeyLicenseInfo() != null) {
            return licenseController.getExpiredKeyLicenseInfo().getEndDate();
        } else {
            return licenseController.getLicenseInfo().getEndDate();
        }
    }

    ExpirationStatus getExpirationStatus() {
        if (licenseController.getExpiredKeyLicenseInfo() != null) {
            return ExpirationStatus.EXPIRED;
        } else {
            return licenseController.getLicenseInfo().getExpirationStatus();
        }
    }

    /**
     * Delegates to isNonBasicRegistered, so a BASIC license counts as not registered.
     */
    boolean isRegistered() {
        return licenseController.isNonBasicRegistered();
    }

    String getLicenseKey() {
        if (licenseController.getExpiredKeyLicenseInfo() != null) {
            return licenseController.getExpiredKeyLicenseInfo().getLicenseKey().getKeyString();
        } else {
            return licenseController.getLicenseInfo().getLicenseKey().getKeyString();
        }
    }

    /**
     * Returns the controller's Single unchanged. The caller chooses the schedulers and subscribes.
     */
    Single<LicenseActivationData> registerLicenseKey(String key) {
        return licenseController.activateLicenseKey(key);
    }

    void unregisterLicense() {
        licenseController.unregisterLicense();
    }

}
