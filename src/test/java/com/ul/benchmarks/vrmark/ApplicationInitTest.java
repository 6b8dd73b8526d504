/*
 * Checks the application's start-up under Robolectric. After AppTestSupport.startUntilInitialized,
 * the app is in STATE_INITIALIZED, has stored OpenGL and device details in preferences, and has
 * its Flamenco controllers built. Without that call, it stays in STATE_MISSING_PERMISSIONS and
 * refuses full initialization. A further test starts StubServer and calls CPUID.init under two
 * Build model values, then checks the fields its JsonParser fills in.
 */
package com.ul.benchmarks.vrmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import GALRALOR.CPUID;
import GALRALOR.JsonParser;

import android.os.Build;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.system.OpenGLDetails;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.util.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

import stubs.gl.StubGl;
import stubs.server.StubServer;

/**
 * MainApplication's start-up state, and Flamenco as fullInitializeAsync builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {

    @Test
    public void withPermissionsAndStoredGlAndDeviceDetailsFlamencoIsBuilt() throws Exception {
        // This must come first, because every Flamenco accessor below relies on the initialized
        // application.
        AppTestSupport.startUntilInitialized();

        assertTrue(BaseApplication.get() instanceof MainApplication);
        assertEquals(BaseApplication.STATE_INITIALIZED, BaseApplication.get().getInitState());
        // The GL details read back are the ones passed in at start-up: version "3.2" plus the
        // StubGl driver and extension strings.
        OpenGLDetails gl = PrefsUtils.getOpenGLDetails();
        assertEquals("3.2", gl.glesVersion);
        assertEquals(StubGl.VERSION, gl.driverVersion);
        assertEquals(StubGl.EXTENSIONS, gl.extensions);
        assertNotNull(PrefsUtils.getMyDeviceInfo());

        assertSame(MainActivity.class, Flamenco.systemCtrl().getMainActivityClass());
        assertFalse(Flamenco.productCtrl().getDlcDefinitions().isEmpty());
        assertTrue(Flamenco.resultsCtrl().getResultService().getResults().isEmpty());
        assertNotNull(Flamenco.bmRunStateCtrl().getXmlResultSerializer());
        assertTrue(Flamenco.networkCtrl().isEnabled());
        assertFalse(Flamenco.resProvider().getTestName(
                TestDb.findTest(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.PERFORMANCE)).isEmpty());
        // A real temporary file is written, then read through Flamenco.files().absolute to show
        // that the file access layer is set up.
        File file = File.createTempFile("flamenco", ".txt");
        Files.write(file.toPath(), "read".getBytes());
        assertEquals("read", Flamenco.files().absolute(file.getPath()).readString());
        assertEquals("", Flamenco.versionFlavor());
        assertTrue(Flamenco.licenseController().isLicenseStateValid());
        // The OS version in the collected system info comes from Build.VERSION.RELEASE of the
        // Robolectric environment.
        assertEquals(Build.VERSION.RELEASE,
                Flamenco.systemCtrl().getSystemInfoService().getSystemInfo().getOs().getOsVersion());
    }

    @Test
    public void deviceInfoLookupIsAnsweredFromTheStandInsDeviceData() throws Exception {
        AppTestSupport.startUntilInitialized();
        // Started only after initialization and stopped in finally, so a failed assertion does not
        // leave it running.
        StubServer server = StubServer.start();
        try {
            // CPUID looks up device data under the current Build model, so the model is set before
            // each init.
            ShadowBuild.setModel("Pixel");
            CPUID.getInstance().init(BaseApplication.get());
            // The parser object is kept here, but the second lookup reads
            // CPUID.getInstance().jsonParser again, because init on the singleton replaces what
            // the assertions inspect.
            JsonParser pixel = CPUID.getInstance().jsonParser;
            assertEquals(100, pixel.m_iStatus);
            assertEquals("Google", pixel.m_szBrand);
            assertEquals(2770, pixel.m_iBatteryCapacity);
            assertEquals(143.8, pixel.m_dH, 0.001);
            assertEquals(8.5, pixel.m_dE, 0.001);

            // For a model the server has no data for, the status is 404 rather than 100.
            ShadowBuild.setModel("Unknown Phone 1");
            CPUID.getInstance().init(BaseApplication.get());
            assertEquals(404, CPUID.getInstance().jsonParser.m_iStatus);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withAPermissionMissingTheAppStaysUninitialized() {
        // No start-up helper is called here, so the permissions the app needs are missing.
        BaseApplication app = BaseApplication.get();

        assertEquals(BaseApplication.STATE_MISSING_PERMISSIONS, app.getInitState());
        // Even with valid GL and device details, full initialization throws in this state.
        // ensureApplicationInit then returns false and leaves the state unchanged.
        assertThrows(IllegalStateException.class, () -> app.fullInitializeAsync(
                new OpenGLDetails("3.2", StubGl.VERSION, StubGl.EXTENSIONS), SystemUtils.buildMyDeviceInfo(app), false));
        assertFalse(app.ensureApplicationInit());
        assertEquals(BaseApplication.STATE_MISSING_PERMISSIONS, app.getInitState());
    }
}
