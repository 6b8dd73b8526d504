/*
 * Exercises DLC content through the chops client against a local ContentServer, using the first
 * DLC manifest it serves. The tests cover install and uninstall from the Settings row, an install
 * that fails on a corrupted chunk and is then completed by an update, sideloaded packages with an
 * intact and a changed signature, the benchmark page's download followed by the run, discovery
 * bookkeeping when a newer version replaces an installed one, and per-test minimum API level
 * messages. setUp starts a new server for each test and publishes its base URL in the
 * chops.baseUrl system property, which tearDown clears. Because installs finish in the background,
 * progress is awaited with idleUntil, either on the product controller's InstallState or on the
 * row's status text and button.
 */
package com.ul.benchmarks.vrmark;

import static com.ul.benchmarks.vrmark.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.productdb.CompatibilityRequirements;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.clientmodel.OverallState;
import com.nornetec.chops.enginemodel.DiscoveryResult;
import com.nornetec.chops.enginemodel.UpdateType;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.controller.product.compatibility.CompatibilityChecker;
import com.nornetec.flamenco.controller.product.compatibility.CompatibilityIssue;
import com.nornetec.flamenco.ui.settings.SettingsActivity;
import com.ul.benchmarks.vrmark.provider.VrmBeautyProvider;
import com.google.common.io.ByteStreams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import stubs.content.ContentServer;

/**
 * DLC content through chops against the content-server stand-in: install, failed install, update
 * and uninstall from Settings, a sideloaded package, and the benchmark page's download.
 */
@RunWith(RobolectricTestRunner.class)
public class DlcTest {

    /**
     * The DLC's binding key name. It is used for state lookups, for the install folder name and
     * for the source path of the expected file contents.
     */
    private static final String DLC = "vrma-ipa-android-data";

    private ContentServer server;
    /**
     * The first DLC manifest the server serves. Its files, chunks and key are what the tests
     * compare against.
     */
    private ChopsDlcManifest<DisembodiedChunk> manifest;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        // Set before any activity is started in a test, so the app's content requests go to this
        // test's server, which records them.
        System.setProperty("chops.baseUrl", server.getBaseUrl());
        manifest = server.getContent().getDlcManifests().get(0);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that a later test does not pick up a stopped server's URL.
        System.clearProperty("chops.baseUrl");
    }

    @Test
    public void settingsInstallsTheDlcFromVerifiedChunksAndUninstallsIt() throws Exception {
        View row = openSettingsDlcRow();
        assertEquals(row.getContext().getString(R.string.flm_settings_install), button(row).getText().toString());

        // The same row button installs, updates or uninstalls depending on the current state, and
        // its label changes with it.
        button(row).performClick();
        waitForRow(row, R.string.flm_settings_install_state_installed);
        assertEquals(InstallState.INSTALLED, state());
        // For each file, every chunk must have been fetched as /chunks/<hash>.chunk, and the
        // installed file must match the source file under stubs/data/content/<DLC>/1.0 byte for
        // byte.
        for (ChopsFile<DisembodiedChunk> file : manifest.getChopsFiles()) {
            for (DisembodiedChunk chunk : file.getChunks()) {
                assertTrue(server.getRequests().contains("/chunks/" + chunk.getHash() + ".chunk"));
            }
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/content", DLC, "1.0", file.getPath())),
                              Files.readAllBytes(installDir().resolve(file.getPath())));
        }

        assertEquals(row.getContext().getString(R.string.flm_uninstall), button(row).getText().toString());
        button(row).performClick();
        waitForRow(row, R.string.flm_settings_install_state_not_installed);
        assertEquals(InstallState.INSTALL_AVAILABLE, state());
        // Uninstalling removes the DLC's whole install folder, not just its files.
        assertFalse(Files.exists(installDir()));
    }

    @Test
    public void chunkWithWrongHashFailsTheInstallAndUpdateInstallsItAfterwards() throws Exception {
        ChopsFile<DisembodiedChunk> file = manifest.getChopsFiles().get(0);
        // Only the first chunk of the first file gets a wrong hash on the server, which is enough
        // to fail the install.
        server.corruptChunk(file.getChunks().get(0).getHash());
        View row = openSettingsDlcRow();

        button(row).performClick();
        waitForRow(row, R.string.flm_settings_install_state_updated_required);
        // The update phase fails: the DLC needs an update, with chops' download error; nothing is
        // swapped into the install folder.
        assertEquals(InstallState.UPDATE_REQUIRED, state());
        assertEquals("DOWNLOAD_FAILED",
                     Flamenco.productCtrl().getChopsClientState().getDlcError(new ChopsDlcToProductBindingKey(DLC)));
        // The file with the bad chunk never appears in the install folder.
        assertFalse(Files.exists(installDir().resolve(file.getPath())));
        assertEquals(row.getContext().getString(R.string.flm_settings_update), button(row).getText().toString());

        // With the chunks restored, a click on the same button, now labelled as an update,
        // completes the install.
        server.restoreChunks();
        button(row).performClick();
        waitForRow(row, R.string.flm_settings_install_state_installed);
        // The installed file's size equals the length listed in the manifest.
        assertEquals(file.getLength(), Files.size(installDir().resolve(file.getPath())));
    }

    @Test
    public void sideloadedPackageInstallsWithoutTheNetwork() throws Exception {
        Path pkg = server.getContent().getSideloadPackage(manifest.getKey());
        // offlineSideloadTarget stops the server before the package is copied in, so the install
        // can only come from the sideload folder.
        Files.copy(pkg, offlineSideloadTarget(pkg));

        AppTestSupport.startMainActivity();
        // The DLC is flagged to install by itself once discovery finds its sideloaded package.
        idleUntil(() -> state() == InstallState.INSTALLED);
        for (ChopsFile<DisembodiedChunk> file : manifest.getChopsFiles()) {
            assertEquals(file.getLength(), Files.size(installDir().resolve(file.getPath())));
        }
    }

    @Test
    public void sideloadedPackageWithAWrongSignatureIsNotInstalled() throws Exception {
        Path pkg = server.getContent().getSideloadPackage(manifest.getKey());
        // The same package with one byte of its signature changed.
        try (ZipFile in = new ZipFile(pkg.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(offlineSideloadTarget(pkg)))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                byte[] data = ByteStreams.toByteArray(in.getInputStream(entry));
                if (entry.getName().endsWith(".sha")) {
                    data[0] ^= 1;
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
            }
        }

        AppTestSupport.startMainActivity();
        // Waits for discovery to finish rather than for an install state, because with a refused
        // package no install ever happens.
        idleUntil(() -> Flamenco.productCtrl().getChopsClientState().getOverallState() == OverallState.IDLE_DISCOVERY_DONE);
        // Refused: offline discovery finds no content for the DLC, which stays undiscovered.
        assertEquals(InstallState.NOT_DISCOVERED, state());
        assertFalse(Files.exists(installDir()));
    }

    @Test
    public void benchmarkPageDownloadsTheMissingDlcThenStartsTheRun() {
        MainActivity main = AppTestSupport.startMainActivity();
        // The FAB is clicked only once discovery reports the DLC as available; before that, there
        // would be nothing to download.
        idleUntil(() -> state() == InstallState.INSTALL_AVAILABLE);
        View fab = main.findViewById(R.id.flm_fab_benchmark);
        View progress = main.findViewById(R.id.flm_ll_progress_dlc_install);
        assertFalse(progress.isShown());

        // The first click starts the download and shows the progress view. A second click, once
        // the DLC is installed and the progress view is gone, starts the launcher activity.
        fab.performClick();
        assertTrue(progress.isShown());
        idleUntil(() -> state() == InstallState.INSTALLED && !progress.isShown());

        fab.performClick();
        Intent run = shadowOf(main).getNextStartedActivity();
        assertEquals(VrmBenchmarkLauncherActivity.class.getName(), run.getComponent().getClassName());
    }

    @Test
    public void installingTheNewerVersionReplacesTheOlderInstalledOne() {
        ChopsProductManifest product = server.getContent().getProductManifest();
        // Discovery is set up as if version 0.9 were installed. The stored product manifest offers
        // a newer version, so the update type is UPDATE.
        TreeSet<ChopsDlcKey> installed = new TreeSet<>(Collections.singleton(new ChopsDlcKey(DLC, new Version("0.9"))));
        DiscoveryResult discovery = new DiscoveryResult(product.getKey(), installed, new TreeMap<>(), new TreeMap<>(),
                                                        new TreeMap<>(), false);
        discovery.storeManifest(product);
        ChopsDlcToProductBindingKey dlc = new ChopsDlcToProductBindingKey(DLC);
        assertEquals(UpdateType.UPDATE, discovery.getUpdateInfo(dlc).getUpdateType());

        // setInstalled replaces the 0.9 key with the manifest's key, after which there is no
        // update left.
        assertTrue(discovery.setInstalled(dlc));
        assertEquals(Collections.singleton(manifest.getKey()), discovery.getCurrentlyInstalledDlcs());
        assertEquals(UpdateType.NO_UPDATE, discovery.getUpdateInfo(dlc).getUpdateType());
    }

    @Test
    public void testsThatNeedANewerAndroidEachShowTheirOwnMinimumVersion() {
        AppTestSupport.startUntilInitialized();
        CompatibilityChecker checker = Flamenco.productCtrl().getCompatibilityChecker();
        TestAndPresetType test = TestDb.findTest(BenchmarkTestFamily.VRMA_AMBER_ROOM_PERF, Preset.PERFORMANCE);
        // The two requirements differ only in API level, 98 and 99. Each message carries its own
        // number, which shows the text is built per check.
        CompatibilityIssue first = checker.checkCompatibility(new DlcProvidedBenchmarkTest(test, "1.0", null, null,
                null, null, null, null, null, new CompatibilityRequirements(98, "98", null, null, null), null, null));
        CompatibilityIssue second = checker.checkCompatibility(new DlcProvidedBenchmarkTest(test, "1.0", null, null,
                null, null, null, null, null, new CompatibilityRequirements(99, "99", null, null, null), null, null));

        assertEquals(CompatibilityIssue.COMPATIBILITY_ISSUE_SDK_VERSION, first);
        assertEquals("This test needs Android API level 98 or newer.", first.getMessageLocalized(BaseApplication.get()));
        assertEquals("This test needs Android API level 99 or newer.", second.getMessageLocalized(BaseApplication.get()));
    }

    /** Start-up, discovery done, Settings from the main menu, tests section expanded: the DLC's row. */
    private static View openSettingsDlcRow() {
        MainActivity main = AppTestSupport.startMainActivity();
        idleUntil(() -> state() == InstallState.INSTALL_AVAILABLE);
        // Robolectric only records the intent that the menu click starts, so SettingsActivity is
        // built and set up from that intent by hand.
        shadowOf(main).clickMenuItem(R.id.flm_action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                                                              shadowOf(main).getNextStartedActivity()).setup().get();
        // Expands the tests section; the DLC list is filled in only after this.
        settings.findViewById(R.id.flm_rl_tests_container).performClick();
        RecyclerView list = settings.findViewById(R.id.flm_rv_settings_dlcs);
        // Waits until the RecyclerView has laid out at least one row before the first row is
        // taken.
        idleUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        waitForRow(row, R.string.flm_settings_install_state_not_installed);
        return row;
    }

    /** Stops the content server (no network) and returns the package's place in the sideload folder. */
    private Path offlineSideloadTarget(Path pkg) {
        // Once the server is stopped, any content request from the app fails, which keeps the
        // sideload tests offline.
        server.stop();
        File sideloads = new VrmBeautyProvider().getSideloadsDirectory();
        // mkdirs returns false if the folder already exists, so this also checks that the sideload
        // folder starts out absent.
        assertTrue(sideloads.mkdirs());
        return sideloads.toPath().resolve(pkg.getFileName());
    }

    private static void waitForRow(View row, int stateText) {
        String expected = row.getContext().getString(stateText);
        TextView status = row.findViewById(R.id.flm_tv_item_dlc_status);
        // The status text's last line must be the expected state and the button must be enabled,
        // meaning no operation on the DLC is still in progress.
        idleUntil(() -> status.getText().toString().endsWith("\n" + expected) && button(row).isEnabled());
    }

    private static Button button(View row) {
        return row.findViewById(R.id.flm_bt_item_dlc_uninstall);
    }

    private static InstallState state() {
        return Flamenco.productCtrl().getInstallStateForDlc(DLC);
    }

    private static Path installDir() {
        // The workload data directory is a URI string, and each DLC is installed in a subfolder
        // named after its key.
        return Paths.get(URI.create(Flamenco.productCtrl().getWorkloadDataDirectory())).resolve(DLC);
    }
}
