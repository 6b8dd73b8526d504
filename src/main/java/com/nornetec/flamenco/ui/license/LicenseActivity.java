/*
 * A screen for entering, activating and removing a license key, which also shows the current
 * license type, expiry date and status. Every license read and action goes through
 * LicenseActivityPresenter, which is only set once the app has initialized. Until then, the
 * waitForInit flag defers the first refreshUI and the start-intent handling to onAppInitialized.
 * Activation runs on an IO thread, and its result is handled on the main thread, which re-renders
 * through refreshUI. Intent extras, mostly set by getIntentForStartup, choose first-startup mode,
 * show a skip button, finish the screen on success, or pre-fill a key from a string or a license
 * file.
 */
package com.nornetec.flamenco.ui.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.arielle.license.LicenseInfoProvider;
import com.nornetec.arielle.license.model.LicenseInfoImpl;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.license.LicenseController;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.BaseEntryPointActivity;
import com.nornetec.flamenco.ui.components.LoadingView;
import com.nornetec.flamenco.util.FViews;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

public class LicenseActivity extends BaseEntryPointActivity<LicenseActivityPresenter> {

    /**
     * These are intent extra keys. The plain license key travels under a separate literal key,
     * which checkStartIntent reads and getIntentForStartup writes.
     */
    private static final String EXTRA_SHOW_SKIP_BUTTON = "EXTRA_SHOW_SKIP_BUTTON";
    private static final String EXTRA_FINISH_ON_REGISTER_SUCCESS = "EXTRA_FINISH_ON_REGISTER_SUCCESS";
    private static final String EXTRA_FIRST_STARTUP_MODE = "EXTRA_FIRST_STARTUP_MODE";
    private static final String EXTRA_LICENSE_FILE = "EXTRA_LICENSE_FILE";

    /**
     * Result code for a skipped registration. The value 2 keeps it distinct from RESULT_OK (-1)
     * and RESULT_CANCELED (0), so the caller can tell all three outcomes apart.
     */
    public static final int RESULT_SKIP = 2;

    private static final Logger log = LoggerFactory.getLogger(LicenseActivity.class);

    /**
     * True when onCreate ran without a presenter. In that case refreshUI and checkStartIntent
     * still have to run once onAppInitialized supplies one.
     */
    private boolean waitForInit;

    private LinearLayout llLicenseContainer;
    private TextInputLayout tilInputLicense;
    private TextInputEditText etInputLicense;

    private LinearLayout llLicenseButtonsContainer;
    private Button btLicenseUnregister;
    private Button btLicenseRegister;
    private LoadingView lvProgressRegistering;
    private Button btLicenseSkip;
    private Toolbar toolbar;

    private TextView tvLicenseType;
    private TextView tvLicenseExpiration;
    private TextView tvLicenseStatus;

    private TextView tvLicensePromptLabel;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_license);

        toolbar = (Toolbar) findViewById(R.id.flm_toolbar);
        setSupportActionBar(toolbar);

        llLicenseContainer = (LinearLayout) findViewById(R.id.flm_ll_license_container);
        tilInputLicense = (TextInputLayout) findViewById(R.id.flm_til_input_license);
        etInputLicense = (TextInputEditText) findViewById(R.id.flm_et_input_license);
        llLicenseButtonsContainer = (LinearLayout) findViewById(R.id.flm_ll_license_bts_container);
        btLicenseUnregister = (Button) findViewById(R.id.flm_bt_license_unregister);
        btLicenseRegister = (Button) findViewById(R.id.flm_bt_license_register);
        lvProgressRegistering = (LoadingView) findViewById(R.id.flm_v_progress_registering);
        tvLicensePromptLabel = (TextView) findViewById(R.id.flm_tv_license_prompt_label);
        tvLicenseType = (TextView) findViewById(R.id.flm_tv_license_type);
        tvLicenseExpiration = (TextView) findViewById(R.id.flm_tv_license_expiration);
        tvLicenseStatus = (TextView) findViewById(R.id.flm_tv_license_status);
        btLicenseSkip = (Button) findViewById(R.id.flm_bt_skip_register);
        Button btLicenseBuy = (Button)findViewById(R.id.flm_bt_buy_license);
        // Opens the product page URL from resources in whichever app handles ACTION_VIEW.
        btLicenseBuy.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getString(R.string.flm_url_product_page)));
            startActivity(intent);
        });

        // A null file marks a manually typed key, so no license file is deleted after activation.
        btLicenseRegister.setOnClickListener(v -> registerLicense(null));
        btLicenseUnregister.setOnClickListener(v -> unregisterLicense());

        // The skip button stays hidden unless the launching intent set the extra to true.
        FViews.visib(getIntent().getBooleanExtra(EXTRA_SHOW_SKIP_BUTTON, false), btLicenseSkip);

        btLicenseSkip.setOnClickListener(v -> skipRegistration());

        // refreshUI and checkStartIntent both call getPresenter(), so they run now only if a
        // presenter already exists. Otherwise onAppInitialized runs them later.
        if (getPresenter() != null) {
            waitForInit = false;
            refreshUI();
            checkStartIntent();
        } else {
            waitForInit = true;
        }

        // First-startup mode hides the unregister button and the type and status rows, shows the
        // buy button, switches the prompt text and removes the up arrow.
        final boolean isInFirstStartUpMode = getIntent().getBooleanExtra(EXTRA_FIRST_STARTUP_MODE, false);

        FViews.visib(!isInFirstStartUpMode, btLicenseUnregister, tvLicenseType, tvLicenseStatus);
        FViews.visib(isInFirstStartUpMode, btLicenseBuy);
        if(isInFirstStartUpMode) {
            tvLicensePromptLabel.setText(R.string.flm_license_please_enter_license);
        } else {
            tvLicensePromptLabel.setText(R.string.flm_license_register_unregister_license_key);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isInFirstStartUpMode);
    }

    private void skipRegistration() {

        // Stores the skip flag in preferences, then reports RESULT_SKIP and closes the screen.
        PrefsUtils.setSkipStartupLicenseRegistration(true);

        setResult(RESULT_SKIP);

        finish();

    }

    @Override public void onAppInitialized() {
        super.onAppInitialized();

        // A new presenter is set each time this callback runs, replacing any earlier one.
        setPresenter(new LicenseActivityPresenter(this));

        // The deferred work runs only when onCreate found no presenter, and the flag is cleared so
        // it runs at most once.
        if (waitForInit) {
            waitForInit = false;
            refreshUI();
            checkStartIntent();
        }
    }

    private void checkStartIntent() {

        // A key passed directly takes precedence over a license file. With neither extra, nothing
        // is registered.
        String licenseKey = getIntent().getStringExtra("com.nornetec.android.LICENSE_KEY");

        File licenseFile = (File) getIntent().getSerializableExtra(EXTRA_LICENSE_FILE);

        if (licenseKey != null) {
            etInputLicense.setText(licenseKey);
            registerLicense(null);
        } else if (licenseFile != null) {
            // The key text is read through the controller's license key file handler. The File
            // extra is passed on only so that it can be deleted after a successful activation. An
            // empty read registers nothing.
            String readLine = Flamenco.licenseController().getLicenseKeyFileHandler().readLicenseKeyFile();
            if (!readLine.isEmpty()) {
                etInputLicense.setText(readLine);
                registerLicense(licenseFile);
            }
        }

        // Up navigation behaves like the back button, and this listener is attached only once a
        // presenter exists.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void refreshUI() {

        // Shows again the views that registerLicense hid. The BASIC case below then hides
        // expiration and status again.
        FViews.show(llLicenseButtonsContainer, tvLicenseStatus, tvLicenseExpiration, tvLicenseType);

        String licenseTypeName = "";
        switch (getPresenter().getLicenseType()) {
            case PRO:
                FViews.show(tvLicenseExpiration, tvLicenseStatus);
                licenseTypeName = getString(R.string.flm_license_registered_type_pro);
                break;
            case PROS:
                FViews.show(tvLicenseExpiration, tvLicenseStatus);
                licenseTypeName = getString(R.string.flm_license_registered_type_pros);
                break;
            case DEV:
                FViews.show(tvLicenseExpiration, tvLicenseStatus);
                licenseTypeName = getString(R.string.flm_license_registered_type_dev);
                break;
            case BASIC:
                FViews.hide(tvLicenseExpiration, tvLicenseStatus);
                licenseTypeName = getString(R.string.flm_license_registered_type_basic);
                break;
        }
        tvLicenseType.setText(getString(R.string.flm_license_registered_type, licenseTypeName));

        Date expirationDate = getPresenter().getExpirationDate();
        // A null date, or a date within 1,000,000 ms (about 16.7 minutes) of
        // LicenseInfoImpl.MAX_DATE, counts as no expiry. For example, an end date 500 seconds
        // before MAX_DATE differs by 500,000 ms and shows the never text.
        if(expirationDate != null && Math.abs(expirationDate.getTime() - LicenseInfoImpl.MAX_DATE.getTime()) >= 1000000) {
            // Uses the default locale's date style.
            String formattedDate = SimpleDateFormat.getDateInstance().format(expirationDate);
            tvLicenseExpiration.setText(getString(R.string.flm_license_registered_expiration, formattedDate));
        } else {
            String neverText = getString(R.string.flm_license_registered_expiration_never);
            tvLicenseExpiration.setText(getString(R.string.flm_license_registered_expiration, neverText));
        }

        String enrollmentStatus = "";
        switch (getPresenter().getExpirationStatus()) {
            case ACTIVE:
                enrollmentStatus = getString(R.string.flm_license_registered_status_active);
                break;
            case EXPIRING:
                enrollmentStatus = getString(R.string.flm_license_registered_status_expiring);
                break;
            case EXPIRED:
                enrollmentStatus = getString(R.string.flm_license_registered_status_expired);
                break;
        }
        tvLicenseStatus.setText(getString(R.string.flm_license_registered_status, enrollmentStatus));

        // A registered key is shown read-only, with only unregister enabled. isRegistered is false
        // for a BASIC license, so a BASIC license gets the editable input.
        if (getPresenter().isRegistered()) {
            etInputLicense.setText(getPresenter().getLicenseKey());
            etInputLicense.setEnabled(false);
            btLicenseRegister.setEnabled(false);
            btLicenseUnregister.setEnabled(true);
        } else {
            // Keeps the typed key while an error is shown, so the user can correct it after a
            // failed activation. Otherwise the field is cleared.
            if (tilInputLicense.getError() == null || tilInputLicense.getError().length() == 0) {
                etInputLicense.setText("");
            }
            etInputLicense.setEnabled(true);
            btLicenseRegister.setEnabled(true);
            btLicenseUnregister.setEnabled(false);
        }
    }

    private void registerLicense(@Nullable final File licenseFile) {
        // Empty input sets an error and returns without contacting the presenter. A non-empty key
        // clears any earlier error.
        if (etInputLicense.getText().length() == 0) {
            tilInputLicense.setError(getString(R.string.flm_error_license_key_empty));
            return;
        } else {
            tilInputLicense.setError(null);
        }

        // The key is upper-cased in the field before it is read for activation, so the value sent
        // matches the value displayed.
        etInputLicense.setText(etInputLicense.getText().toString().toUpperCase());
        // The info views stay hidden while the request runs, and both callbacks call refreshUI,
        // which shows them again.
        lvProgressRegistering.show(true, true);
        FViews.hide(llLicenseButtonsContainer, tvLicenseStatus, tvLicenseExpiration, tvLicenseType);

        // Activation runs on the IO scheduler, and results arrive on the main thread, where views
        // can be updated.
        Disposable disposable = getPresenter()
                .registerLicenseKey(etInputLicense.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(licenseActivationData -> {
                    lvProgressRegistering.show(false, true);
                    refreshUI();

                    // A key that came from a file consumes that file: it is deleted after success,
                    // and a failed delete is only logged.
                    if (licenseFile != null) {
                        boolean deleteSuccess = licenseFile.delete();
                        if (!deleteSuccess) {
                            log.error("Error deleting license file: {}", licenseFile.getPath());
                        }
                    }

                    // getIntentForStartup sets this extra. With it, the screen returns RESULT_OK
                    // and closes; without it, the user stays on the screen.
                    if(getIntent().getBooleanExtra(EXTRA_FINISH_ON_REGISTER_SUCCESS, false)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                }, error -> {
                    lvProgressRegistering.show(false, true);
                    // HTTP errors get a network message and every other failure gets the
                    // activation message. The error is set before refreshUI so the typed key is
                    // kept.
                    if (error instanceof HttpException) {
                        tilInputLicense.setError(getString(R.string.flm_error_network));
                    } else {
                        tilInputLicense.setError(getString(R.string.flm_error_license_activation));
                    }
                    refreshUI();
                });
        // The disposable is handed to the presenter through addSubscription.
        getPresenter().addSubscription(disposable);
    }

    private void unregisterLicense() {
        // Unregistering requires confirmation. The cancel button has no listener and only closes
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.flm_alert_license_unregister_title)
                .setMessage(R.string.flm_alert_license_unregister_message)
                .setPositiveButton(R.string.flm_yes, (dialog,which) -> doUnregister())
                .setNegativeButton(R.string.flm_action_cancel, null)
                .show();
    }

    private void doUnregister() {
        // refreshUI then shows the state the controller reports after unregistering.
        getPresenter().unregisterLicense();
        refreshUI();
    }

    /**
     * If licenseKey != null the license activity will register that key at startup.
     * Otherwise it passes the license key file along if that file exists.
     */
    public static Intent getIntentForStartup(@Nonnull Context context, @Nonnull LicenseController licenseController, @Nullable String licenseKey){
        // Startup intents always finish on success and use first-startup mode. The skip button
        // follows canSkipRegistrationAtStartup.
        LicenseInfoProvider licenseInfoProvider = licenseController.getLicenseInfoProvider();
        File licenseFile = licenseController.getLicenseKeyFileHandler().getLicenseFile();

        final Intent intent = new Intent(context, LicenseActivity.class)
                .putExtra(EXTRA_SHOW_SKIP_BUTTON, licenseInfoProvider.canSkipRegistrationAtStartup())
                .putExtra(EXTRA_FINISH_ON_REGISTER_SUCCESS,  true)
                .putExtra(EXTRA_FIRST_STARTUP_MODE, true);

        // A key string takes precedence. The File extra is added only when no key is given and the
        // file exists. File is Serializable, so it can travel in the intent.
        if(licenseKey != null) {
            intent.putExtra("com.nornetec.android.LICENSE_KEY", licenseKey);
        } else if(licenseFile.exists()) {
            intent.putExtra(EXTRA_LICENSE_FILE, licenseFile);
        }

        return intent;
    }

}
