/*
 * Drives the app through Robolectric from its entry points and checks where start-up leads. One
 * test reaches the main screen with three benchmark pages and four bottom tabs. Two follow the
 * storage-permission dialog and request cycle on the splash screen, one until the OpenGL check
 * starts and one to a permanent denial. The last opens the main screen too early and expects the
 * way back to the splash screen. Each test builds its own activities, and steps that set off more
 * work are followed by AppTestSupport.idle before the next assertion.
 */
package com.ul.benchmarks.vrmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.controller.product.compatibility.OpenGLTestActivity;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.MainViewType;
import com.nornetec.flamenco.ui.main.fragment.SingleDeviceFragment;
import com.nornetec.flamenco.ui.main.fragment.UserResultsFragment;
import com.nornetec.flamenco.ui.main.fragment.devicelist.DeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * From the launcher, as Android starts it, to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void launcherReachesMainScreenWithFourTabsAndBenchmarkPages() {
        MainActivity main = AppTestSupport.startMainActivity();

        assertFalse(main.isFinishing());
        assertTrue(PrefsUtils.isTutorialDone());
        ViewPager pager = main.findViewById(R.id.flm_pager_benchmarks);
        PagerAdapter pages = pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals(main.getString(R.string.vrm_benchmark_amber_room_title), pages.getPageTitle(0));
        assertEquals(main.getString(R.string.vrm_benchmark_purple_room_title), pages.getPageTitle(1));
        assertEquals(main.getString(R.string.vrm_benchmark_indigo_room_title), pages.getPageTitle(2));
        // findViewById searches the pager's children in order and returns the first match, so this
        // reads the description on the first page child, which must be Amber Room's.
        assertEquals(main.getString(R.string.vrm_benchmark_amber_room_description),
                ((TextView) pager.findViewById(R.id.flm_tv_benchmark_description)).getText().toString());
        // "Recommended" shows on the Amber Room page alone.
        int[] descriptions = {R.string.vrm_benchmark_amber_room_description,
                R.string.vrm_benchmark_purple_room_description, R.string.vrm_benchmark_indigo_room_description};
        for (int i = 0; i < descriptions.length; i++) {
            // Passing false switches pages without a scroll animation, so there is no animation to
            // wait out before the search below.
            pager.setCurrentItem(i, false);
            AppTestSupport.idle();
            View page = null;
            // The pager also keeps neighbouring pages as children, so the current page is found by
            // its description text rather than by child index. If no child matches, page stays
            // null and the check below fails with a NullPointerException.
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (AppTestSupport.texts(pager.getChildAt(c)).contains(main.getString(descriptions[i]))) {
                    page = pager.getChildAt(c);
                }
            }
            // For i = 0 the marker must be visible; for i = 1 and 2 it must be invisible or gone.
            assertEquals(i == 0, page.findViewById(R.id.flm_v_recommended).getVisibility() == View.VISIBLE);
        }

        BottomNavigationView navigation = main.findViewById(R.id.flm_bottom_navigation);
        assertEquals(4, navigation.getMenu().size());
        // The three arrays line up index by index: e.g. flm_nav_devices must put a
        // DeviceListFragment into flm_main_container under the tag "DEVICES".
        int[] items = {R.id.flm_nav_results, R.id.flm_nav_my_device, R.id.flm_nav_devices, R.id.flm_nav_benchmarks};
        Class<?>[] fragments = {UserResultsFragment.class, SingleDeviceFragment.class, DeviceListFragment.class,
                VrmAllBenchmarksFragment.class};
        MainViewType[] tabs = {MainViewType.RESULTS, MainViewType.MY_DEVICE, MainViewType.DEVICES, MainViewType.BENCHMARKS};
        for (int i = 0; i < items.length; i++) {
            // Selecting an item from code behaves like tapping it, so the app's own selection
            // handling swaps the fragment.
            navigation.setSelectedItemId(items[i]);
            AppTestSupport.idle();
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.flm_main_container).getClass());
            assertEquals(tabs[i].name(), main.getSupportFragmentManager().findFragmentById(R.id.flm_main_container).getTag());
        }
    }

    @Test
    public void deniedPermissionIsAskedForAgainUntilGranted() {
        // setup() takes the splash activity through create, start and resume, and the reason
        // dialog shown by then is read back as the latest alert dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main(R.string.vrm_reason_for_requesting_permission),
                shadowOf(reason).getMessage().toString());
        // Confirming the reason dialog leads to the permission request that the calls below
        // answer.
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // The user allows reading and denies writing: the one still missing is asked for again.
        // After a plain denial, Android shows the rationale for it.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The returned array is the request being answered, so at first both storage permissions
        // are asked for together. Without the rationale flag set above, the write denial would
        // count as permanent, as in the next test.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppTestSupport.answerPermissionRequest(splash, true, false));
        assertEquals(BaseApplication.STATE_MISSING_PERMISSIONS, BaseApplication.get().getInitState());

        // Granted at last: the OpenGL check starts.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                AppTestSupport.answerPermissionRequest(splash, true));
        // Only write is in the second request, since read was granted in the first. Granting it
        // moves the state on by itself, and the OpenGL test is the next started activity.
        assertEquals(BaseApplication.STATE_MISSING_OPENGL_INIT, BaseApplication.get().getInitState());
        assertEquals(OpenGLTestActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionDeniedForGoodIsNotAskedForAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        // "Don't ask again": no rationale, and the system would deny every new request at once.
        AppTestSupport.answerPermissionRequest(splash, true, false);

        // No rationale flag is set in this test, so the write denial counts as permanent and
        // nothing further is started for a result.
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        assertEquals(BaseApplication.STATE_MISSING_PERMISSIONS, BaseApplication.get().getInitState());
    }

    @Test
    public void mainScreenOpenedBeforeStartUpGoesBackToTheLauncher() {
        // Built directly, so none of the start-up that the splash screen runs has happened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The main layout was never inflated, so its bottom navigation cannot be found.
        assertNull(main.findViewById(R.id.flm_bottom_navigation));
    }

    /**
     * Resolves a string resource through the application object, so it needs no activity instance.
     */
    private static String main(int res) {
        return BaseApplication.get().getString(res);
    }
}
