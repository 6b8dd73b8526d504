/*
 * Entry screen that routes the user once the base class reports that initialization is done.
 * continueStartup checks the license state and, if it is not valid, opens the license screen for a
 * result. Otherwise it opens the tutorial or the main screen and finishes. The license screen's
 * result comes back through onActivityResult, which runs continueStartup again or finishes, so the
 * check repeats until the state is valid or the user leaves.
 */
package com.ul.benchmarks.vrmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.license.LicenseController;
import com.nornetec.flamenco.controller.system.EventTracker;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.BaseEntryPointActivity;
import com.nornetec.flamenco.ui.BasePresenter;
import com.nornetec.flamenco.ui.license.LicenseActivity;
import com.nornetec.flamenco.ui.splash.TutorialActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launcher screen. BaseEntryPointActivity runs the start-up (permissions, OpenGL check, full
 * init); once the app is initialized this screen asks for a license where the license state
 * requires it, then shows the tutorial until it is done, and then opens the main screen.
 */
public class SplashActivity extends BaseEntryPointActivity<BasePresenter> {

    private static final Logger log = LoggerFactory.getLogger(SplashActivity.class);

    /**
     * Arbitrary request code that identifies the license screen's result in onActivityResult.
     */
    private static final int REQUEST_STARTUP_LICENSE = 4412;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_splash);
    }

    @Override public void onAppInitialized() {
        // The base class's onAppInitialized runs first, before the analytics screen is set and
        // routing begins.
        super.onAppInitialized();
        Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, EventTracker.SCREEN_SPLASHPAGE);
        continueStartup();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_STARTUP_LICENSE) {
            // Registered or skipped: the license state is checked again. Leaving the license
            // screen in any other way leaves the app.
            if (resultCode == Activity.RESULT_OK || resultCode == LicenseActivity.RESULT_SKIP) {
                continueStartup();
            } else {
                finish();
            }
        }
    }

    private void continueStartup() {
        final LicenseController licenseController = Flamenco.licenseController();
        if (!licenseController.isLicenseStateValid()) {
            log.debug("license state not valid, asking for a license");
            // Returns right away without finishing, so this screen stays beneath the license
            // screen to receive its result.
            startActivityForResult(LicenseActivity.getIntentForStartup(this, licenseController, null),
                    REQUEST_STARTUP_LICENSE);
            return;
        }

        // The tutorial opens the main screen itself when it ends.
        if (!PrefsUtils.isTutorialDone()) {
            startActivity(new Intent(this, TutorialActivity.class));
        } else {
            startActivity(new Intent(this, Flamenco.systemCtrl().getMainActivityClass()));
        }
        // Finishing removes the splash from the back stack, so pressing back on the tutorial or
        // the main screen does not return here.
        finish();
    }
}
