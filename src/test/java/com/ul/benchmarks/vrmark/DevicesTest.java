/*
 * Drives the main screen's My device and Devices tabs against StubServer, which is started before
 * and stopped after every test. Each test starts the app to the main activity, switches tab
 * through the bottom navigation, then polls with idleUntil until adapters hold the server's data.
 * It then asserts ranking order, sort direction, the tablet filter, search suggestions, the
 * compare tour, the comparison screen and the device report upload. names, suggestions and shows
 * turn adapters and the view tree into values for those assertions.
 */
package com.ul.benchmarks.vrmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ul.benchmarks.vrmark.AppTestSupport.idle;
import static com.ul.benchmarks.vrmark.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.model.comparison.cardinfo.TestsWithApiDevicesCardInfo;
import com.nornetec.flamenco.model.device.DeviceResultsOfTestFilter;
import com.nornetec.flamenco.model.device.cardinfo.WithApiOSVersionCardInfo;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.ResultJsonMinimal;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseCardInfoAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicelist.DeviceListAdapter;
import com.nornetec.flamenco.ui.devices.DevicesComparisonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServer;

/** My device and Devices tabs against the replacement device API (stubs.server.StubServer). */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * A new server per test, so reports recorded in one test never reach another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before any app start-up, so the app's first requests reach it.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void devicesTabListsRankedDevicesSearchesAndComparesTwo() {
        MainActivity main = AppTestSupport.startMainActivity();
        // Selecting the item runs the same handling as a tap, and idle lets the tab build its
        // views.
        main.<BottomNavigationView>findViewById(R.id.flm_bottom_navigation).setSelectedItemId(R.id.flm_nav_devices);
        idle();
        RecyclerView list = main.findViewById(R.id.flm_rv_devices_list);
        // Waits both for adapter rows and for laid-out children, because view holders exist only
        // for rows that have been laid out.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // The phones of the server's data, ranked by their Amber Room Performance average on Android.
        assertEquals(Arrays.asList("Xiaomi Mi 8", "Samsung Galaxy S9+", "Google Pixel 2 XL", "LG V30",
                "Motorola Moto Z2 Force", "Samsung Galaxy S8", "Huawei Mate 10 Pro", "Google Pixel",
                "Asus ZenFone AR", "ZTE Axon 7"), names(list));

        // The compare tour on its first showing: back moves from the row step to the image step,
        // then ends the tour for good.
        View decor = main.getWindow().getDecorView();
        idleUntil(() -> shows(decor, main.getString(R.string.flm_compare_tour_device_row_tap_title)));
        // Back is pressed while each tour step is showing, which moves the tour on.
        main.onBackPressed();
        idleUntil(() -> shows(decor, main.getString(R.string.flm_compare_tour_device_image_tap_title)));
        main.onBackPressed();
        assertFalse(shows(decor, main.getString(R.string.flm_compare_tour_device_image_tap_title)));
        // The tour's end is stored in preferences.
        assertTrue(PrefsUtils.isCompareScreenTourDone());

        // Sort direction flips the ranking; the tablet box in the filter panel brings in the tablet.
        main.findViewById(R.id.flm_ibt_sort_direction).performClick();
        // The flip reverses the same ten rows, so the last-ranked phone now comes first.
        assertEquals("ZTE Axon 7", names(list).get(0));
        // Checking the box reloads the list asynchronously, so the wait is for the row count to go
        // from 10 to 11.
        main.<CheckBox>findViewById(R.id.flm_checkbox_tablet).setChecked(true);
        idleUntil(() -> names(list).size() == 11);
        // The direction is still flipped, and under it the added tablet sorts first.
        assertEquals("Samsung Galaxy Tab S3", names(list).get(0));

        AutoCompleteTextView search = main.findViewById(R.id.flm_actv_search_devices);
        search.setText("pixel 2");
        // The suggestion adapter filters asynchronously, so its count is polled rather than read
        // at once.
        idleUntil(() -> search.getAdapter().getCount() == 1);
        assertEquals("Google Pixel 2 XL", ((DeviceJsonMinimal) search.getAdapter().getItem(0)).getName());
        // The search matches device names only, not the device type.
        for (String[] query : new String[][]{{"phone"}, {"tab", "Samsung Galaxy Tab S3"}, {"pixel", "Google Pixel", "Google Pixel 2 XL"}}) {
            // Each array holds the query followed by the expected names; {"phone"} expects an
            // empty list, because subList(1, 1) is empty.
            search.setText(query[0]);
            idleUntil(() -> suggestions(search).equals(Arrays.asList(query).subList(1, query.length)));
        }

        // Pick the first two rows: two chips, then compare.
        for (int i = 0; i < 2; i++) {
            ((DeviceListAdapter.DeviceVH) list.findViewHolderForAdapterPosition(i)).leftContainer.performClick();
            // Each pick is idled before the next, so the chip list reflects it.
            idle();
        }
        assertEquals(2, main.<RecyclerView>findViewById(R.id.flm_rv_selected_devices_chips).getAdapter().getItemCount());
        main.findViewById(R.id.flm_bt_goto_compare).performClick();

        // The compare button starts the comparison with a plain start, so it is read from
        // getNextStartedActivity.
        Intent compare = shadowOf(main).getNextStartedActivity();
        assertEquals(DevicesComparisonActivity.class.getName(), compare.getComponent().getClassName());
        DevicesComparisonActivity comparison = Robolectric.buildActivity(DevicesComparisonActivity.class, compare).setup().get();
        RecyclerView cards = comparison.findViewById(R.id.flm_rv_devices_comparison);
        idleUntil(() -> cards.getAdapter().getItemCount() > 0);
        TestsWithApiDevicesCardInfo performance =
                (TestsWithApiDevicesCardInfo) ((BaseCardInfoAdapter) cards.getAdapter()).getBaseCardInfos().get(0);
        assertEquals(2, performance.getDevices().size());
        // The comparison keeps the devices in pick order, which is the list's first two rows.
        assertEquals(names(list).subList(0, 2), Arrays.asList(performance.getDevices().get(0).getName(),
                performance.getDevices().get(1).getName()));
        // One bar per device and test: each device's all-versions result only.
        assertFalse(performance.getStructuredData().isEmpty());
        for (List<DeviceResultsOfTestFilter> byDevice : performance.getStructuredData().values()) {
            // Each test's entry holds one DeviceResultsOfTestFilter per compared device.
            assertEquals(2, byDevice.size());
            for (DeviceResultsOfTestFilter device : byDevice) {
                Set<TestAndPresetType> tests = new HashSet<>();
                for (ResultJson result : device.resultsByApi) {
                    assertEquals("ALL", result.getOsVersion());
                    // add returns false on a duplicate, so one device listing the same test and
                    // preset twice fails here.
                    assertTrue(tests.add(result.getTestAndPresetType()));
                }
            }
        }
    }

    @Test
    public void myDeviceTabShowsItsScoreCard() {
        // Build values set before start-up are what the app reads as this device, so the server's
        // record for this model is found.
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setDevice("sailfish");
        MainActivity main = AppTestSupport.startMainActivity();
        main.<BottomNavigationView>findViewById(R.id.flm_bottom_navigation).setSelectedItemId(R.id.flm_nav_my_device);
        idle();
        RecyclerView cards = main.findViewById(R.id.flm_rv_my_device);
        // The adapter is only set once data arrives, hence the null check.
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);

        Object first = ((BaseCardInfoAdapter) cards.getAdapter()).getBaseCardInfos().get(0);
        assertTrue(first instanceof WithApiOSVersionCardInfo);
        assertEquals("Google Pixel", ((WithApiOSVersionCardInfo) first).getDevice().getName());
    }

    @Test
    public void unknownDeviceSendsItsReportToTheServer() {
        // With Robolectric's default Build values the server knows no record, so the first card
        // offers the report form.
        MainActivity main = AppTestSupport.startMainActivity();
        main.<BottomNavigationView>findViewById(R.id.flm_bottom_navigation).setSelectedItemId(R.id.flm_nav_my_device);
        idle();
        RecyclerView cards = main.findViewById(R.id.flm_rv_my_device);
        // The first child is used below, so a laid-out row is needed, not just an adapter item.
        idleUntil(() -> cards.getAdapter() != null && cards.getChildCount() > 0);

        View card = cards.getChildAt(0);
        card.<EditText>findViewById(R.id.flm_et_message_to_send).setText("please add me");
        card.findViewById(R.id.flm_bt_send_info).performClick();
        // The stored sent flag marks the end of the send; the server's reports are read only after
        // it.
        idleUntil(PrefsUtils::hasSentDeviceInfo);

        assertEquals(1, server.getReports().size());
        // The model field carries Robolectric's default Build.MODEL.
        assertEquals("robolectric", server.getReports().get(0).fields.get("model"));
        assertEquals("please add me", server.getReports().get(0).fields.get("message"));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than its views, so rows not laid out are included.
        for (ResultJsonMinimal result : ((DeviceListAdapter) list.getAdapter()).getResults()) {
            names.add(result.getResultDeviceInfo().getName());
        }
        return names;
    }

    private static List<String> suggestions(AutoCompleteTextView search) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            names.add(((DeviceJsonMinimal) search.getAdapter().getItem(i)).getName());
        }
        // Sorted so the comparison ignores the order the adapter returns names in.
        Collections.sort(names);
        return names;
    }

    private static boolean shows(View view, String text) {
        // contentEquals also matches styled text; a match counts only if the view and all its
        // ancestors are visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
