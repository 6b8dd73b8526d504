/*
 * Drives the app's startup sequence through a nested Helper, which reads the application's init
 * state and then takes one of several paths. It asks for missing permissions, launches an OpenGL
 * check activity, starts async full initialization, waits for an initialization already running,
 * or reports completion at once. The activity forwards permission and activity results to the
 * helper, which advances from permissions to the OpenGL check to initialization. Completion comes
 * back through the listener's onAppInitialized. Because requiresFlamenco returns false, the base
 * onCreate skips ensureApplicationInit and leaves initialization to the helper. Helper is public
 * and static and takes any Activity, so another activity can drive the same sequence if it
 * forwards its results.
 */
package com.nornetec.flamenco.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.product.compatibility.OpenGLTestActivity;
import com.nornetec.flamenco.controller.system.OpenGLDetails;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.splash.OnAppInitializedListener;
import com.nornetec.flamenco.util.SystemUtils;
import com.nornetec.flamenco.util.Tracer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseEntryPointActivity<T extends BasePresenter> extends BaseActivity<T> implements
        OnAppInitializedListener {

    private static final Logger log = LoggerFactory.getLogger(BaseEntryPointActivity.class);

    private Helper helper;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; when init is already done, the constructor calls back
        // onAppInitialized on this activity immediately, so subclass code there runs inside
        // onCreate. Chops discovery is always requested here.
        helper = new BaseEntryPointActivity.Helper(this, true, this);
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive while helper is still null are dropped.
        if (helper != null) {
            helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (helper != null) {
            // The boolean from handleActivityResult is not used here.
            helper.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Empty, but CallSuper requires overrides to call it.
     */
    @Override @CallSuper public void onAppInitialized() {
    }

    /**
     * Keeps BaseActivity.onCreate from calling ensureApplicationInit; the helper's state switch
     * handles initialization instead.
     */
    @Override protected boolean requiresFlamenco() {
        return false;
    }

    public static class Helper implements OnAppInitializedListener {

        /**
         * Matched in onRequestPermissionsResult to tell this helper's permission request apart
         * from others.
         */
        private static final int REQUEST_MISSING_PERMISSIONS = 9989;

        /**
         * Public so code that forwards activity results can recognise the OpenGL check's request
         * code.
         */
        public static final int REQUEST_OPENGL_CHECK = 1221;

        private final Activity activity;
        private final OnAppInitializedListener listener;
        /**
         * Passed through to fullInitializeAsync.
         */
        private final boolean startChopsDiscovery;

        public Helper(Activity activity, boolean startChopsDiscovery, @NonNull OnAppInitializedListener listener) {
            this.activity = activity;
            this.startChopsDiscovery = startChopsDiscovery;
            this.listener = listener;

            // init states as reported by BaseApplication.getInitState()
            switch (getApp().getInitState()) {

                case BaseApplication.STATE_MISSING_PERMISSIONS:
                    showReasonForPermissionRequest();
                    break;

                case BaseApplication.STATE_MISSING_OPENGL_INIT:
                    openGLInit();
                    break;

                case BaseApplication.STATE_NOT_INITIALIZED:
                    OpenGLDetails openGLDetails = PrefsUtils.getOpenGLDetails();
                    MyDeviceInfo myDeviceInfo = PrefsUtils.getMyDeviceInfo();
                    // Both cached values must be present to skip the OpenGL check; if either is
                    // missing, the check runs again and rebuilds both.
                    if (openGLDetails != null && myDeviceInfo != null) {
                        startInitializeAsync(openGLDetails, myDeviceInfo);
                    } else {
                        openGLInit();
                    }
                    break;

                case BaseApplication.STATE_INITIALIZING:
                    // Another initialization is already running; registering as listener lets its
                    // completion reach this helper.
                    getApp().setInitializedListener(this);
                    break;

                case BaseApplication.STATE_INITIALIZED:
                    // Already initialized: the listener is notified synchronously from within the
                    // constructor.
                    onAppInitialized();
                    break;

            }
        }

        @Override public void onAppInitialized() {
            // The application's initialized listener is cleared before the outer listener is
            // notified.
            getApp().removeInitializedListener();
            listener.onAppInitialized();
        }

        // This method can be used for showing up a explanation for why specific permissions are needed.
        private void showReasonForPermissionRequest() {
            final int reasonForRequestingPermission = getApp().getReasonForRequestingPermission();

            // The reason is a string resource id passed to setMessage; zero or less means no
            // explanation dialog.
            if (reasonForRequestingPermission > 0) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.flm_missing_permissions)
                        .setMessage(reasonForRequestingPermission)
                        .setPositiveButton(R.string.flm_ok, (dialog, which) -> requestMissingPermissions())
                        // In case the user just taps outside the dialog
                        .setOnCancelListener(dialog -> requestMissingPermissions())
                        .show();
            } else {
                // no explanation should be shown before requesting
                requestMissingPermissions();
            }
        }

        private void requestMissingPermissions() {
            String[] permissionsToAsk = getMissingPermissions();

            // With nothing missing, no request is sent, so no result comes back and the flow does
            // not advance to the OpenGL check from here.
            if (permissionsToAsk.length > 0) {
                ActivityCompat.requestPermissions(activity, permissionsToAsk, REQUEST_MISSING_PERMISSIONS);
            }
        }

        // will check the missing permissions every time and not the new permissions to be granted
        private String[] getMissingPermissions() {
            List<String> notGranted = new ArrayList<>();
            for (String permission : getApp().getRequiredPermissions()) {
                // Each required permission is checked afresh on every call, so permissions granted
                // meanwhile drop out.
                if (ContextCompat.checkSelfPermission(activity,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permission);
                }
            }

            return notGranted.toArray(new String[notGranted.size()]);
        }

        // BaseEntryPointActivity always tries to re-request again that all permissions would be granted.
        // onRequestPermissionsResult can be called multiple times after calling requestMissingPermissions
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_MISSING_PERMISSIONS) {
                // An empty array skips the loop and falls to the missing-permissions check below.
                if (grantResults != null) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // Any denial asks again for every permission still missing, not only the
                        // denied one, unless the user chose not to be asked again.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // After a denial, false here means the user chose not to be asked
                            // again: the helper logs and stops, and the init state is left
                            // unchanged.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                                log.warn("permission permanently denied: {}", permissions[i]);
                                return;
                            }
                            // Permission denied, try again.
                            requestMissingPermissions();
                            return;
                        }
                    }

                    // on rare case only some of the permissions were not given and ask them again
                    if (getMissingPermissions().length > 0) {
                        requestMissingPermissions();
                        return;
                    }

                    // if we got here, permission granted, everything is ok
                    getApp().initStartupLicense();
                    getApp().setInitState(BaseApplication.STATE_MISSING_OPENGL_INIT);
                    openGLInit();

                } else {
                    // user cancelled
                    showReasonForPermissionRequest();
                }
            }
        }

        private BaseApplication getApp() {
            return BaseApplication.get();
        }

        private void openGLInit() {
            log.debug("running OpenGL check");
            // This trace event is ended in handleActivityResult once the check returns.
            Tracer.get().startEvent("openGLInit");

            // The OpenGL check runs in its own activity; its result arrives in handleActivityResult
            Intent intent = new Intent(activity, OpenGLTestActivity.class);
            activity.startActivityForResult(intent, REQUEST_OPENGL_CHECK);
        }

        public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
            if (requestCode == REQUEST_OPENGL_CHECK) {
                // resultCode is not checked, so any outcome of the check proceeds; a null intent
                // passes null extras to buildOpenGLDetails.
                OpenGLDetails openGLDetails = SystemUtils.buildOpenGLDetails(activity,
                        (intent != null ? intent.getExtras() : null));
                // Persisting both values lets a later start in NOT_INITIALIZED skip the OpenGL
                // check.
                PrefsUtils.setOpenGLDetails(openGLDetails);

                MyDeviceInfo myDeviceInfo = SystemUtils.buildMyDeviceInfo(activity);
                PrefsUtils.setMyDeviceInfo(myDeviceInfo);

                Tracer.get().endEvent("openGLInit");

                startInitializeAsync(openGLDetails, myDeviceInfo);
                // True tells the caller that this request code was handled here.
                return true;
            }
            return false;
        }

        private void startInitializeAsync(OpenGLDetails openGLDetails, MyDeviceInfo myDeviceInfo) {
            // The state and listener are set before the async start, so the helper is registered
            // when initialization begins.
            getApp().setInitState(BaseApplication.STATE_NOT_INITIALIZED);
            getApp().setInitializedListener(this);
            getApp().fullInitializeAsync(openGLDetails, myDeviceInfo, startChopsDiscovery);
        }

    }

}
