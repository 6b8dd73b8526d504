/*
 * Builds the app's settings screen and wires each row to an action: app version, demo toggle,
 * crash-report and analytics switches, tutorial, brightness calibration, support and website
 * links, plus tools shown only in global debug mode. Tapping the tests row runs
 * swapDlcsVisibility, which flattens DLC definitions and their visible, license-allowed benchmark
 * tests into one list for the inner DLCsAdapter. The adapter's install and uninstall buttons set
 * onRequestInstall or onRequestUninstall and then start the request on the product controller.
 * onChopsProgressEvent refreshes the list on each progress event, and once the client is idle it
 * clears the matching flag and shows a success toast unless the client is broken.
 */
package com.nornetec.flamenco.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.transition.TransitionManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.arielle.license.LicenseInfoProvider;
import com.nornetec.arielle.license.LicenseManagerImpl;
import com.nornetec.arielle.license.model.LicenseInfoImpl;
import com.nornetec.arielle.productdb.DlcDefinition;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.arielle.productdb.DlcProvidedTestFlag;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.bus.progress.ChopsProgressEvent;
import com.nornetec.flamenco.exceptions.CrashTestException;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.splash.TutorialActivity;
import com.nornetec.flamenco.util.FViews;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    /**
     * The view stays in the layout all the time; collapsing swaps in an adapter over an empty list
     * instead of hiding it.
     */
    private RecyclerView rvDLCs;

    /**
     * Records which adapter rvDLCs holds; it starts false, so the first tap on the tests row loads
     * the content, and swapDlcsVisibility flips it after every swap.
     */
    private boolean dlcsExpanded = false;

    /**
     * Root handed to TransitionManager so the list growing or shrinking is animated.
     */
    private ViewGroup llSettingsContainer;

    /**
     * Rotated by 180 degrees on every toggle, so its direction tracks dlcsExpanded only as long as
     * swapDlcsVisibility is the sole place that toggles.
     */
    private View vTestsExpandedArrow;

    /**
     * Set by the uninstall button in DlcDefinitionViewHolder and cleared by onChopsProgressEvent
     * once the client is idle, so one success toast follows each finished request.
     */
    boolean onRequestUninstall = false;

    /**
     * Same role as onRequestUninstall, but for install and update requests started from the list.
     */
    boolean onRequestInstall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.flm_activity_settings);

        // Back-navigation
        final Toolbar toolbar = findViewById(R.id.flm_toolbar);
        setSupportActionBar(toolbar);
        // The action bar was just set from the toolbar, so getSupportActionBar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Tests DLC expand section
        llSettingsContainer = findViewById(R.id.flm_ll_settings_container);
        vTestsExpandedArrow = findViewById(R.id.flm_iv_tests_arrow);
        rvDLCs = findViewById(R.id.flm_rv_settings_dlcs);
        // Only the layout manager is set up front; no adapter is attached until the first expand,
        // so the list starts empty.
        rvDLCs.setLayoutManager(new LinearLayoutManager(this));

        ((TextView) findViewById(R.id.flm_tv_setting_app_version))
                .setText(extractAppVersion());

        initSwitchDemo();

        findViewById(R.id.flm_rl_app_info_container).setOnClickListener(view -> openAppInStore());
        findViewById(R.id.flm_rl_tests_container).setOnClickListener(view -> swapDlcsVisibility());
        findViewById(R.id.flm_rl_tutorial_container).setOnClickListener(view -> {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("com.nornetec.android.TUTORIAL_END_SILENTLY", true);
            startActivity(intent);
        });

        View vRlCalibrateBrightness = findViewById(R.id.flm_rl_calibrate_brightness_container);
        // The calibration row is shown and clickable only when the product controller says the
        // screen needs calibrating; otherwise it is hidden and gets no listener.
        if (Flamenco.productCtrl().requiresScreenCalibration()) {
            FViews.show(vRlCalibrateBrightness);
            vRlCalibrateBrightness.setOnClickListener(view -> {
                startActivity(new Intent(this, CalibrateBrightnessActivity.class));
            });
        } else {
            FViews.hide(vRlCalibrateBrightness);
        }

        findViewById(R.id.flm_rl_report_a_problem_container).setOnClickListener(view -> {
            openUrl(getString(R.string.flm_url_support_page));
        });

        initSwitchCrashReports();
        initSwitchAnalytics();

        // In global debug mode the four debug rows get handlers; in every other run they are
        // hidden and no listeners are attached.
        if (BaseApplication.get().isGlobalDebug()) {
            findViewById(R.id.flm_rl_reset_cache_container).setOnClickListener(v -> {
                Flamenco.networkCtrl().evictAllCache();
                Toast.makeText(this, R.string.flm_settings_cache_reset_successful, Toast.LENGTH_SHORT).show();
            });

            findViewById(R.id.flm_rl_reset_compare_tour_guide).setOnClickListener(v -> {
                PrefsUtils.setCompareScreenTourDone(false);
                // don't localizable
                Toast.makeText(this, "Reset tour successful", Toast.LENGTH_SHORT).show();
            });

            final TextView tvDebugValues = findViewById(R.id.flm_tv_debug_values);
            MyDeviceInfo myDeviceInfo = Flamenco.systemCtrl().getMyDeviceInfo();
            // Shows six device fields from MyDeviceInfo, one per line, with each %s filled in the
            // order of the arguments.
            tvDebugValues.setText(String.format("brand: %s\nmodel: %s\ndevice: %s\nmanufacturer: %s\ncpumodel: %s\ncpumodel2: %s",
                    myDeviceInfo.getBrand(),
                    myDeviceInfo.getModel(),
                    myDeviceInfo.getDevice(),
                    myDeviceInfo.getManufacturer(),
                    myDeviceInfo.getCpuModel(),
                    myDeviceInfo.getCpuModel2()));
            findViewById(R.id.flm_rl_crash_test).setOnClickListener(v -> {
                // The exception is thrown from a click handler on the main thread, where nothing
                // catches it, so it ends the app process.
                throw new CrashTestException();
            });

        } else {
            FViews.hide(findViewById(R.id.flm_rl_reset_cache_container),
                    findViewById(R.id.flm_rl_reset_compare_tour_guide),
                    findViewById(R.id.flm_ll_debug_values_container),
                    findViewById(R.id.flm_rl_crash_test));
        }

        findViewById(R.id.flm_v_fm_logo).setOnClickListener(v -> {
            openUrl(getString(R.string.flm_url_website_home));
        });
    }

    /**
     * The switch starts at the stored preference; it is set before the listener is attached, so
     * that first setChecked writes nothing back. A tap on the row calls performClick, which
     * toggles the switch and fires the same listener, so the row and the switch share one path
     * into PrefsUtils. Without a demo, the whole row is hidden.
     */
    private void initSwitchDemo() {
        if (Flamenco.productCtrl().hasDemo()) {
            Switch switchShowDemo = findViewById(R.id.flm_checkbox_show_demo);
            switchShowDemo.setChecked(PrefsUtils.isRunningDemoActive());
            switchShowDemo.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                PrefsUtils.setRunningDemoActive(isChecked);
            });
            findViewById(R.id.flm_rl_show_demo_container)
                    .setOnClickListener(view -> {
                        switchShowDemo.performClick();
                    });
        } else {
            FViews.hide(findViewById(R.id.flm_rl_show_demo_container));
        }
    }

    /**
     * Crash reporting can only be changed when the license manager allows network use. Then the
     * switch shows the current setting, saves each change to PrefsUtils and asks the user to
     * restart. Otherwise the switch is disabled and shown unchecked, and the row's listener is
     * cleared. No listener is attached in that branch, so the stored preference is left as it was.
     */
    private void initSwitchCrashReports() {
        Switch switchCrashReports = findViewById(R.id.flm_switch_crash_reports);

        LicenseManagerImpl licenseInfoProvider = Flamenco.licenseController().getLicenseManager();
        if (BaseApplication.isNetworkAllowed(licenseInfoProvider)) {
            switchCrashReports.setEnabled(true);
            switchCrashReports.setChecked(BaseApplication.isCrashReportingEnabled(licenseInfoProvider));
            switchCrashReports.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                PrefsUtils.setCrashReportingEnabled(isChecked);
                Toast.makeText(this, R.string.flm_please_restart_application_to_apply_changes,
                        Toast.LENGTH_SHORT).show();
            });
            findViewById(R.id.flm_rl_opt_out_crash_reports_container)
                    .setOnClickListener(view -> {
                        switchCrashReports.performClick();
                    });
        } else {
            switchCrashReports.setEnabled(false);
            switchCrashReports.setChecked(false);
            findViewById(R.id.flm_rl_opt_out_crash_reports_container)
                    .setOnClickListener(null);

        }
    }

    /**
     * Same pattern as initSwitchCrashReports, gated on isAnalyticsAllowed. A change is saved to
     * PrefsUtils and also pushed straight to the event tracker, so no restart is asked for. The
     * local named switchCrashReports holds the analytics switch.
     */
    private void initSwitchAnalytics() {
        Switch switchCrashReports = (Switch) findViewById(R.id.flm_switch_analytics);

        LicenseManagerImpl licenseInfoProvider = Flamenco.licenseController().getLicenseManager();
        if (BaseApplication.isAnalyticsAllowed(licenseInfoProvider)) {
            switchCrashReports.setEnabled(true);
            switchCrashReports.setChecked(BaseApplication.isAnalyticsEnabled(licenseInfoProvider));
            switchCrashReports.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                PrefsUtils.setAnalyticsEnabled(isChecked);
                Flamenco.systemCtrl().getEventTracker().setAnalyticsEnabled(isChecked);
            });
            findViewById(R.id.flm_rl_opt_out_analytics_container)
                    .setOnClickListener(view -> {
                        switchCrashReports.performClick();
                    });
        } else {
            switchCrashReports.setEnabled(false);
            switchCrashReports.setChecked(false);
            findViewById(R.id.flm_rl_opt_out_analytics_container)
                    .setOnClickListener(null);
        }
    }

    /**
     * Builds an ACTION_VIEW intent from the parsed URL and lets the system pick the app that opens
     * it.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the tutorial or calibration screens reports
        // the "settings" screen again.
        Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, "settings");
    }

    private void openAppInStore() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Formats the version string resource with versionName and versionCode of this app's own
     * package; flags 0 asks for no extra package data. On NameNotFoundException it prints the
     * stack trace and returns an empty string.
     */
    private String extractAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return getString(R.string.flm_settings_app_version_name, packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Collapsing installs an adapter over an empty list. Expanding appends each DLC definition
     * followed by its tests, skipping any test that is hidden by its isHidden method or by the
     * HIDDEN flag, or that the license does not allow to run. For example, DLC A with tests t1
     * (hidden), t2 (allowed) and t3 (not allowed) gives [A, t2]. Either way the flag flips, the
     * layout change animates and the arrow turns.
     */
    private void swapDlcsVisibility() {
        if (dlcsExpanded) {
            rvDLCs.setAdapter(new DLCsAdapter(Collections.emptyList()));
        } else {
            final ImmutableList<DlcDefinition> dlcDefinitions = Flamenco.productCtrl()
                    .getDlcDefinitions(false);
            List<Object> content = new ArrayList<>();
            for (DlcDefinition dlcDefinition : dlcDefinitions) {
                // The order matters: each definition is followed directly by its own tests, so the
                // rows render as a header with its tests beneath it.
                content.add(dlcDefinition);
                // The license info and provider are fetched again for each DLC, inside the loop.
                LicenseInfoImpl licenseInfo = Flamenco.licenseController().getLicenseInfo();
                LicenseInfoProvider licenseInfoProvider = Flamenco.licenseController().getLicenseInfoProvider();
                for (DlcProvidedBenchmarkTest providedBenchmarkTest : dlcDefinition.getProvidedBenchmarkTests()) {
                    if (providedBenchmarkTest.isHidden() ||
                            providedBenchmarkTest.getFlags().contains(DlcProvidedTestFlag.HIDDEN))
                        continue;
                    if (licenseInfoProvider.isTestRunAllowed(licenseInfo, providedBenchmarkTest.getBenchmarkTest())) {
                        content.add(providedBenchmarkTest);
                    }
                }
            }
            rvDLCs.setAdapter(new DLCsAdapter(content));
        }
        // beginDelayedTransition runs after the adapter swap but before the next layout pass, so
        // the resulting size change is still animated.
        dlcsExpanded = !dlcsExpanded;
        TransitionManager.beginDelayedTransition(llSettingsContainer);
        vTestsExpandedArrow.animate().rotationBy(180).start();
    }

    /**
     * Any event that carries a DLC install-state map redraws the whole list; the holders read
     * install state at bind time, so a rebind shows the new state. For each pending request, the
     * flag is cleared as soon as the client goes idle, even if it is broken, and the success toast
     * appears only when it is not broken. Both flags can be settled by the same event.
     */
    @Subscribe
    public void onChopsProgressEvent(ChopsProgressEvent event) {
        if (event.dlcInstallStateMap != null) {
            if (rvDLCs.getAdapter() != null)
                rvDLCs.getAdapter().notifyDataSetChanged();
        }
        if (onRequestUninstall) {
            if (Flamenco.productCtrl().getChopsClientState().isIdle()) {
                onRequestUninstall = false;
                if (!Flamenco.productCtrl().getChopsClientState().isBroken()) {
                    Toast.makeText(this, R.string.flm_settings_uninstall_successful, Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (onRequestInstall) {
            if (Flamenco.productCtrl().getChopsClientState().isIdle()) {
                onRequestInstall = false;
                if (!Flamenco.productCtrl().getChopsClientState().isBroken()) {
                    Toast.makeText(this, R.string.flm_settings_install_successful, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The items list mixes DlcDefinition and DlcProvidedBenchmarkTest objects in display order.
     * getItemViewType maps them to types 0 and 1, and onCreateViewHolder and onBindViewHolder rely
     * on that mapping.
     */
    private class DLCsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Object> items;

        DLCsAdapter(List<Object> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 creates a definition row and type 1 a test row; any other type throws.
            switch (viewType) {
                case 0:
                    return new DlcDefinitionViewHolder(parent);
                case 1:
                    return new TestViewHolder(parent);
                default:
                    throw new IllegalArgumentException("Illegal view type");
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object o = items.get(position);
            // The holder matches the item because getItemViewType makes the same instanceof
            // checks; an item of any other class is left unbound.
            if (o instanceof DlcDefinition) {
                ((DlcDefinitionViewHolder) holder).bindData(((DlcDefinition) o), position);
            } else if (o instanceof DlcProvidedBenchmarkTest) {
                ((TestViewHolder) holder).bindData(((DlcProvidedBenchmarkTest) o), position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            Object o = items.get(position);
            if (o instanceof DlcDefinition) {
                return 0;
            } else if (o instanceof DlcProvidedBenchmarkTest) {
                return 1;
            }
            // For other classes the base adapter returns 0, so such an item gets a definition
            // holder that onBindViewHolder then skips.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Each item's id is its position in the list.
            return position;
        }

        /**
         * One DLC row: name, size and state text, a progress view, and a single button whose label
         * and action depend on the install state read from the product controller at bind time.
         */
        class DlcDefinitionViewHolder extends BaseVH<DlcDefinition> {

            final TextView tvDlcName;
            final TextView tvDlcStatus;
            final Button btInstallOrUninstall;
            final View vProgress;

            DlcDefinitionViewHolder(ViewGroup parent) {
                super(parent, R.layout.flm_item_settings_dlc);
                tvDlcName = itemView.findViewById(R.id.flm_tv_item_dlc_name);
                tvDlcStatus = itemView.findViewById(R.id.flm_tv_item_dlc_status);
                btInstallOrUninstall = itemView.findViewById(R.id.flm_bt_item_dlc_uninstall);
                vProgress = itemView.findViewById(R.id.flm_progress);
            }

            @Override
            public void bindData(DlcDefinition object, int position) {
                InstallState installState = Flamenco.productCtrl().getInstallStateForDlc(object.getDlcName());

                // The progress view is visible only while this DLC's install state is working.
                FViews.visib(installState.isWorking(), vProgress);

                // There are three cases. Installed shows Uninstall. Installable or update-only
                // shows Install or Update, and both start the same install request. Any other
                // state hides the button and clears its listener.
                if (installState.isInstalled()) {
                    FViews.visib(true, btInstallOrUninstall);
                    btInstallOrUninstall.setEnabled(true);
                    btInstallOrUninstall.setText(R.string.flm_uninstall);
                    btInstallOrUninstall.setOnClickListener(v -> {
                        Flamenco.systemCtrl().getEventTracker().onUninstallBenchmarkDlc(object.getDlcName());
                        // The flag is set before the request starts, so any progress event the
                        // request produces already sees it.
                        onRequestUninstall = true;
                        Flamenco.productCtrl().requestStartDlcUninstall(object.getDlcName());
                    });
                } else if (installState.isInstallable() || installState.isUpdateableOnly()) {
                    FViews.visib(true, btInstallOrUninstall);
                    btInstallOrUninstall.setEnabled(true);
                    if (installState.isInstallable())
                        btInstallOrUninstall.setText(R.string.flm_settings_install);
                    else
                        btInstallOrUninstall.setText(R.string.flm_settings_update);
                    btInstallOrUninstall.setOnClickListener(v -> {
                        // The install event is tracked with two null arguments for both the
                        // install and the update label.
                        Flamenco.systemCtrl().getEventTracker().onInstallBenchmarkDlc(object.getDlcName(), null, null);
                        onRequestInstall = true;
                        Flamenco.productCtrl().requestStartDlcInstall(object.getDlcName());
                    });
                } else {
                    FViews.invis(btInstallOrUninstall);
                    btInstallOrUninstall.setEnabled(false);
                    btInstallOrUninstall.setOnClickListener(null);
                }
                // Overrides the enabled state set by each branch above: while the client is
                // working every button is disabled. In the last branch the button may be enabled
                // again, but it is hidden and has no listener.
                btInstallOrUninstall.setEnabled(!Flamenco.productCtrl().getChopsClientState().isWorking());

                tvDlcName.setText(Flamenco.resProvider().getUIDlcName(object.getDlcName()));
                // The size line is added only when getSize is not null. For example, a size of 120
                // is formatted with "120" and shown above the state text, separated by a newline.
                String size = "";
                if (object.getSize() != null) {
                    size = itemView.getResources().getString(R.string.flm_formatter_value_with_unit_mb, String.valueOf(object.getSize()));
                }
                String stateStr = installStateToStringLocalized(installState, itemView.getContext());
                if (size.isEmpty()) {
                    tvDlcStatus.setText(stateStr);
                } else {
                    tvDlcStatus.setText(size + "\n" + stateStr);
                }
            }

            /**
             * When new states are added, fix this!
             */
            private String installStateToStringLocalized(InstallState state, Context context) {
                switch (state) {
                    case REPAIR_CHAINED_ABOUT_TO_START:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case REPAIR_ABOUT_TO_START:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case REPAIRING_CHAINED:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case REPAIRING:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case UNINSTALL_PENDING:
                        return context.getString(R.string.flm_settings_install_state_uninstalling);
                    case UNINSTALL_REQUESTED:
                        return context.getString(R.string.flm_settings_install_state_uninstalling);
                    case UNINSTALLING_CHAINED:
                        return context.getString(R.string.flm_settings_install_state_uninstalling);
                    case UNINSTALLING:
                        return context.getString(R.string.flm_settings_install_state_uninstalling);
                    case INSTALLED_CHAINED:
                        return context.getString(R.string.flm_settings_install_state_installed);
                    case INSTALLED:
                        return context.getString(R.string.flm_settings_install_state_installed);
                    case UPDATING:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case INSTALLING_CHAINED:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case INSTALLING:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case FIXED_INSTALL:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case NOT_AVAILABLE_DUE_TO_LICENSE:
                        return context.getString(R.string.flm_settings_install_state_license_error);
                    case UPDATE_REQUIRED:
                        return context.getString(R.string.flm_settings_install_state_updated_required);
                    case UPDATE_REQUIRED_CHAINED:
                        return context.getString(R.string.flm_settings_install_state_updated_required);
                    case UPGRADE_REQUIRED:
                        return context.getString(R.string.flm_settings_install_state_installing);
                    case ERROR:
                        return context.getString(R.string.flm_settings_install_state_error);
                    case INSTALL_AVAILABLE:
                        return context.getString(R.string.flm_settings_install_state_not_installed);
                    case INSTALL_AVAILABLE_CHAINED:
                        return context.getString(R.string.flm_settings_install_state_not_installed);
                }
                return context.getString(R.string.flm_settings_install_state_unknown);
            }
        }

        /**
         * One test row: the test's display name and a short version string in a single TextView.
         */
        class TestViewHolder extends BaseVH<DlcProvidedBenchmarkTest> {

            final TextView tvFirst;

            TestViewHolder(ViewGroup parent) {
                super(parent, R.layout.flm_item_settings_test);
                tvFirst = itemView.findViewById(android.R.id.text1);
            }

            @Override
            public void bindData(DlcProvidedBenchmarkTest object, int position) {
                // The char ' ' follows a String, so it is concatenated as a space rather than
                // added as a number.
                final String text = Flamenco.resProvider().getTestName(object.getBenchmarkTest()) + ' ' +
                        itemView.getResources().getString(R.string.flm_settings_version_short, object.getVersion());
                tvFirst.setText(text);
            }
        }
    }
}
