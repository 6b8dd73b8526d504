/*
 * Opens settings and the license screen from the main activity's options menu and checks each
 * action's effect on stored preferences, app services and views. A stub server runs for every
 * test. openFromMenu builds the menu with the activity's own code and clears earlier recorded
 * starts before the click, so the start it reads is the menu item's.
 */
package com.ul.benchmarks.vrmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.nornetec.arielle.license.model.LicenseType;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.license.LicenseActivity;
import com.nornetec.flamenco.ui.settings.SettingsActivity;
import com.nornetec.flamenco.ui.splash.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;


import stubs.server.StubServer;

/** Settings, the license screen and the tutorial, opened from the main activity's menu after start-up. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndLicenseTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test, stopped in tearDown even when a test fails.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void analyticsSwitchedOffInSettingsPersistsAndStopsTrackingAndTutorialEndsSilently() {
        SettingsActivity settings = openFromMenu(AppTestSupport.startMainActivity(),
                R.id.flm_action_settings, SettingsActivity.class);
        Switch analytics = settings.findViewById(R.id.flm_switch_analytics);
        // Analytics starts enabled both in the switch and in the event tracker.
        assertTrue(analytics.isEnabled() && analytics.isChecked());
        assertTrue(Flamenco.systemCtrl().getEventTracker().isEnabled());

        // A click on the row container, not the switch, toggles the setting.
        settings.findViewById(R.id.flm_rl_opt_out_analytics_container).performClick();

        assertFalse(analytics.isChecked());
        // The opt-out is checked in three places: the stored preference, the application's
        // derivation from the license manager, and the live event tracker.
        assertFalse(PrefsUtils.isAnalyticsEnabled());
        assertFalse(BaseApplication.isAnalyticsEnabled(Flamenco.licenseController().getLicenseManager()));
        assertFalse(Flamenco.systemCtrl().getEventTracker().isEnabled());

        // The tutorial opened from Settings closes back to Settings without opening the main screen.
        settings.findViewById(R.id.flm_rl_tutorial_container).performClick();
        // Only the settings activity's own start queue is read, so the tutorial must be the first
        // start it recorded.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        tutorial.findViewById(R.id.flm_bt_tutorial_skip).performClick();
        assertTrue(tutorial.isFinishing());
        // Skip must finish the tutorial without starting any other activity, such as the main
        // screen.
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }

    @Test
    public void keyEnteredOnLicenseScreenIsRefusedAndLicenseStaysBasic() {
        LicenseActivity license = openFromMenu(AppTestSupport.startMainActivity(),
                R.id.flm_action_license, LicenseActivity.class);
        TextView type = license.findViewById(R.id.flm_tv_license_type);
        // Expected label is the registered-type format string filled with the basic type name.
        String basic = license.getString(R.string.flm_license_registered_type,
                license.getString(R.string.flm_license_registered_type_basic));
        assertEquals(basic, type.getText().toString());

        // A key that activation refuses; the type label and license must not change.
        license.<TextView>findViewById(R.id.flm_et_input_license).setText("abcde-fghij-klmno");
        license.findViewById(R.id.flm_bt_license_register).performClick();
        // Activation is asynchronous. The buttons container showing again marks the request's end,
        // so it is polled.
        AppTestSupport.idleUntil(() -> license.findViewById(R.id.flm_ll_license_bts_container).isShown());

        TextInputLayout input = license.findViewById(R.id.flm_til_input_license);
        assertEquals(license.getString(R.string.flm_error_license_activation), String.valueOf(input.getError()));
        assertEquals(LicenseType.BASIC, Flamenco.licenseController().getLicenseInfo().getLicenseType());
        assertEquals(basic, type.getText().toString());
        // The register button is enabled again, so the user can retry.
        assertTrue(license.findViewById(R.id.flm_bt_license_register).isEnabled());
    }

    @Test
    public void emptyKeyIsRefusedOnLicenseScreen() {
        LicenseActivity license = openFromMenu(AppTestSupport.startMainActivity(),
                R.id.flm_action_license, LicenseActivity.class);
        // With no text entered, the error is set at once without any request, so no polling is
        // needed.
        license.findViewById(R.id.flm_bt_license_register).performClick();

        TextInputLayout input = license.findViewById(R.id.flm_til_input_license);
        assertEquals(license.getString(R.string.flm_error_license_key_empty), String.valueOf(input.getError()));
        assertTrue(license.findViewById(R.id.flm_ll_license_bts_container).isShown());
        assertEquals(LicenseType.BASIC, Flamenco.licenseController().getLicenseInfo().getLicenseType());
    }

    private static <T extends Activity> T openFromMenu(MainActivity main, int itemId, Class<T> type) {
        // The menu is filled by the activity's own onCreateOptionsMenu, so the visibility check
        // reflects the current app state.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(itemId).isVisible());
        // Starts are recorded app-wide; clearing drops those made during start-up, so the next
        // start read is the menu item's.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(itemId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The recorded intent only names the target, so the activity is built and set up from it
        // here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
