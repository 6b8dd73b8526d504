/*
 * Keeps the app's view of downloadable content packages (DLCs) and the benchmark tests they
 * provide. The constructor loads DLC definitions and test metadata from the injected providers and
 * creates a Chops client. The client's state transitions pass through a sampled subject to the
 * main thread, where the install state and progress of each DLC are rebuilt and posted on the
 * event bus. Install, uninstall, discovery and cancel requests are forwarded to the client as
 * commands, and install-state queries report NOT_DISCOVERED until discovery has been started.
 * Compatibility checks, the recommended test and the OS and version comparators are derived from
 * the DLC definitions, and most remaining methods forward to the TestDetailsProvider.
 */
package com.nornetec.flamenco.controller.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ProductVersionKey;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.ResultType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.productdb.DlcDefinition;
import com.nornetec.arielle.productdb.DlcFlag;
import com.nornetec.arielle.productdb.DlcProvidedBenchmarkTest;
import com.nornetec.arielle.productdb.DlcProvidedTestFlag;
import com.nornetec.arielle.util.Pair;
import com.nornetec.chops.ChopsClient;
import com.nornetec.chops.client.ChopsClientImpl;
import com.nornetec.chops.clientmodel.ChopsClientConfig;
import com.nornetec.chops.clientmodel.ChopsState;
import com.nornetec.chops.clientmodel.ChopsTransition;
import com.nornetec.chops.clientmodel.DlcCommand;
import com.nornetec.chops.clientmodel.InstallState;
import com.nornetec.chops.clientmodel.OverallCommand;
import com.nornetec.chops.progress.Progress;
import com.nornetec.chops.service.ChopsServiceConfig;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.bus.EventManager;
import com.nornetec.flamenco.bus.progress.ChopsProgressEvent;
import com.nornetec.flamenco.controller.network.NetworkController;
import com.nornetec.flamenco.controller.product.compatibility.CompatibilityChecker;
import com.nornetec.flamenco.controller.product.compatibility.CompatibilityIssue;
import com.nornetec.flamenco.controller.results.ResultDataHelper;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.MaxAndAvgReferenceScoreJson;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.providers.BeautyProvider;
import com.nornetec.flamenco.providers.ProductVersionProvider;
import com.nornetec.flamenco.providers.StoriesProvider;
import com.nornetec.flamenco.providers.TestDetailsProvider;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductController {

    private static final Logger log = LoggerFactory.getLogger(ProductController.class);

    /**
     * Fixed display order used by getOSTypeComparator; any type not in this list sorts after all
     * three.
     */
    private static final ImmutableList<String> OS_TYPES = ImmutableList.of("Android", "iOS", "Windows");

    private ChopsClient client;
    /**
     * Lazily filled cache for calculateRecommendedTest; once set it is never cleared, so later
     * compatibility or DLC changes do not alter the recommendation.
     */
    private TestAndPresetType recommendedTestAndPresetType = null;
    /**
     * Rebuilt from scratch on every processed transition and handed by reference to each
     * ChopsProgressEvent, so subscribers hold the same map instance that the next update clears
     * and refills.
     */
    private final Map<String, DlcInstallState> dlcInstallStateMap = new HashMap<>();

    /**
     * Gates getInstallStateForDlc and getDlcProgress: while false they report NOT_DISCOVERED and
     * null instead of querying the client. It becomes true only right after a START_DISCOVERY
     * command is fired.
     */
    private final AtomicBoolean chopsInitialized = new AtomicBoolean(false);

    private final ProductVersionProvider productVersionProvider;
    private final ProductVersionKey productVersionKey;
    @NonNull private final BeautyProvider beautyProvider;
    private final ImmutableList<DlcDefinition> dlcDefinitions;
    @NonNull private final CompatibilityChecker compatibilityChecker;
    private final String workloadDataDirectory;
    private final TestDetailsProvider testDetailsProvider;
    private final ImmutableList<TestAndPresetType> testsWithoutOverallScore;
    /**
     * Maps a test's Java constant name to the constant name of its paired preset, used at startup
     * to keep one of each pair selected; as an ImmutableBiMap, copyOf rejects duplicate values as
     * well as duplicate keys.
     */
    private final ImmutableBiMap<String, String> PAIRS;
    @NonNull private final TestAndPresetType defaultTestAndPresetType;
    private final StoriesProvider storiesProvider;

    /**
     * Receives every transition from the client listener; the constructor's subscription samples
     * it so the UI handles at most one transition per 50 ms window.
     */
    private final PublishSubject<ChopsTransition> chopsUpdatesSubject;

    public ProductController(@NonNull final Context context, @NonNull final TestDetailsProvider testDetailsProvider,
                             @NonNull final BeautyProvider beautyProvider, @NonNull final ProductVersionProvider productVersionProvider,
                             @NonNull final StoriesProvider storiesProvider, @NonNull final CompatibilityChecker compatibilityChecker,
                             @NonNull final NetworkController networkController, final boolean isDownloadEnabledForGatewayBuild,
                             @NonNull final MyDeviceInfo deviceInfo, final boolean startDiscovery) {
        this.productVersionProvider = productVersionProvider;
        this.productVersionKey = productVersionProvider.getArielleProductVersionKey();
        this.beautyProvider = beautyProvider;
        this.dlcDefinitions = beautyProvider.loadDlcData();
        this.compatibilityChecker = compatibilityChecker;

        // The workload data location is the dlc subfolder of the external files directory, kept as
        // a file URI string rather than a plain path.
        final File dlcDirRoot = new File(context.getExternalFilesDir(null), "dlc");
        workloadDataDirectory = dlcDirRoot.getAbsoluteFile().toURI().toString();

        this.testDetailsProvider = testDetailsProvider;
        testsWithoutOverallScore = testDetailsProvider.getTestsWithoutOverallScores(context);
        PAIRS = ImmutableBiMap.copyOf(testDetailsProvider.getTestPairs(context));
        defaultTestAndPresetType = testDetailsProvider.getDefaultTestAndPresetType(context);
        this.storiesProvider = storiesProvider;

        // Sampling emits only the latest transition of each window, so intermediate states can be
        // skipped while the newest one is still delivered; processing then runs on the main
        // thread, which is where dlcInstallStateMap is modified.
        chopsUpdatesSubject = PublishSubject.create();
        chopsUpdatesSubject
                .sample(50, TimeUnit.MILLISECONDS) // Throttle the updates if they come too frequently
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::processChopsUpdate, this::processSubjectError);

        // initChops must run after the providers are stored, because it reads
        // productVersionProvider and beautyProvider, and the subject must exist before the client
        // listener is attached to it.
        initChops(context, isDownloadEnabledForGatewayBuild, startDiscovery);
        updateDeviceInfoAtStartup(networkController, deviceInfo);
    }

    /**
     * Creates a fresh client and, when requested, starts discovery once the previous client has
     * been destroyed. Synchronized so two concurrent calls cannot both replace the client field.
     */
    public synchronized void initChops(final Context context, final boolean isDownloadEnabledForGatewayBuild,
                                       final boolean startDiscovery) {
        // The flag is cleared first, so queries fall back to NOT_DISCOVERED while the client is
        // being swapped.
        chopsInitialized.set(false);
        final ChopsServiceConfig serviceConfig = productVersionProvider.getChopsServiceConfigCustom();
        final ChopsClientConfig chopsConfig = new ChopsClientConfig();
        chopsConfig.setProductVersionKey(productVersionProvider.getChopsProductVersionKey());
        chopsConfig.setAllowNetUsage(isDownloadEnabledForGatewayBuild);
        chopsConfig.setInstallDir(context.getExternalFilesDir(null));
        chopsConfig.setSideloadDir(beautyProvider.getSideloadsDirectory());
        final Single<Boolean> destroySingle;
        if (client != null) {
            // A client that is still discovering is left in place, and the new configuration is
            // not applied.
            if (client.getState().isDiscovering()) {
                return;
            }

            // Destroying the old client is deferred into the Single, so it runs on the background
            // thread below, after the new client has already been assigned.
            destroySingle = Single.fromCallable(client::destroy);
        } else {
            destroySingle = Single.just(true);
        }

        client = new ChopsClientImpl(chopsConfig, serviceConfig);
        // The listener is attached before discovery starts, so no transition from the new client
        // is missed.
        client.addListener(transition -> chopsUpdatesSubject.onNext(transition));

        // On a new thread the old client is destroyed first and discovery is started on the new
        // client only afterwards; if destroy throws, discovery is skipped and the error is logged
        // and reported.
        destroySingle
                .doOnSuccess(v -> {
                    if (startDiscovery) {
                        //Important, do not change the order of starting and setting chopsInitialized. The chopsClientState() returns NOT_DISCOVERED when chopsInitialized is false (getInstallStateForDlc)
                        client.fireCommand(OverallCommand.START_DISCOVERY);
                        chopsInitialized.set(true);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribe(
                        success -> log.debug("Chops initialized: {}", success),
                        error -> {
                            log.error("Error during chops init", error);
                            BaseApplication.get().logError(error);
                        }
                );
    }

    public Product getProduct() {
        return productVersionKey.getProduct();
    }

    public Version getProductVersion() {
        return productVersionKey.getVersion();
    }

    public String getWorkloadDataDirectory() {
        return workloadDataDirectory;
    }

    public StoriesProvider getStoriesProvider() {
        return storiesProvider;
    }

    /**
     * Returns NOT_DISCOVERED until discovery has been started, otherwise the client's install
     * state for the DLC's binding key.
     */
    public InstallState getInstallStateForDlc(final String dlcName) {
        if (isChopsInitialized()) {
            return getChopsClientState().getDlcInstallState(generateBindingKey(dlcName));
        } else {
            return InstallState.NOT_DISCOVERED;
        }
    }

    /**
     * Null before discovery starts, and also whenever the client reports no progress for the DLC.
     */
    @Nullable
    public Progress getDlcProgress(final String dlcName) {
        if (isChopsInitialized()) {
            return getChopsClientState().getDlcProgress(generateBindingKey(dlcName));
        } else {
            return null;
        }
    }

    /**
     * Keys are built from the DLC name alone, so the same name addresses the same DLC in client
     * state queries and in commands.
     */
    private ChopsDlcToProductBindingKey generateBindingKey(final String dlcName) {
        return new ChopsDlcToProductBindingKey(dlcName);
    }

    public boolean isChopsInitialized() {
        return chopsInitialized.get();
    }

    public ChopsState getChopsClientState() {
        return client.getState();
    }

    /**
     * Starts discovery only when the client's overall state is idle; in any other state the call
     * does nothing and the flag keeps its value.
     */
    public void requestStartDiscovery() throws IllegalStateException {
        if (client == null) {
            throw new IllegalStateException("Can't start install if chops is not initialized");
        }

        if (client.getState().getOverallState().isIdle()) {
            client.fireCommand(OverallCommand.START_DISCOVERY);
            chopsInitialized.set(true);
        }
    }

    /**
     * Forwards an INSTALL command for the named DLC; progress and completion arrive later as
     * transitions through processChopsUpdate.
     */
    public void requestStartDlcInstall(final String dlcName) throws IllegalStateException {
        if (client == null) {
            throw new IllegalStateException("Can't start install if chops is not initialized");
        }

        client.fireCommand(generateBindingKey(dlcName), DlcCommand.INSTALL);
    }

    public void requestStartDlcUninstall(final String dlcName) {
        if (client == null) {
            throw new IllegalStateException("Can't start uninstall if chops is not initialized");
        }

        client.fireCommand(generateBindingKey(dlcName), DlcCommand.UNINSTALL);
    }

    /**
     * Cancel is sent as an overall command, so it applies to the client as a whole rather than to
     * a single DLC; with no client nothing happens.
     */
    public void requestStopChopsClient() {
        if (client != null) {
            client.fireCommand(OverallCommand.CANCEL);
        }
    }

    private void processSubjectError(final Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Runs on the main thread for each sampled transition and rebuilds one DlcInstallState per
     * known DLC definition from the new state. An event is posted after each definition is
     * handled, so with three definitions three events are posted per transition, and the last one
     * carries all three entries.
     */
    private void processChopsUpdate(final ChopsTransition chopsTransition) {
        final ChopsState chopsState = chopsTransition.getNewState();
        log.debug("New chops state: " + chopsState.toString());
        // Cleared first so that the map holds only entries for the current dlcDefinitions, filled
        // from this transition.
        dlcInstallStateMap.clear();
        for (final DlcDefinition dlc : dlcDefinitions) {
            final ChopsDlcToProductBindingKey bindingKey = new ChopsDlcToProductBindingKey(dlc.getDlcName());
            final InstallState dlcInstallStateForDlc = chopsState.getDlcInstallState(bindingKey);
            final Progress dlcProgress = chopsState.getDlcProgress(bindingKey);
            DlcInstallState dlcInstallState = dlcInstallStateMap.get(dlc.getDlcName());
            if (dlcInstallState == null) {
                dlcInstallState = new DlcInstallState();
                dlcInstallState.setDlcName(dlc.getDlcName());
                dlcInstallStateMap.put(dlc.getDlcName(), dlcInstallState);
            }
            dlcInstallState.setInstallState(dlcInstallStateForDlc);
            dlcInstallState.setProgress(dlcProgress);
            EventManager.bus().post(new ChopsProgressEvent(chopsState.isDiscovering(), dlcInstallStateMap));
        }
    }

    public ImmutableList<DlcDefinition> getDlcDefinitions() {
        return dlcDefinitions;
    }

    /**
     * Filters synchronously on the calling thread, and blockingGet returns at once because the
     * source is an in-memory list. With includeHidden false, definitions flagged HIDDEN are
     * dropped.
     */
    public ImmutableList<DlcDefinition> getDlcDefinitions(boolean includeHidden) {
        return Observable.fromIterable(getDlcDefinitions())
                .filter(dlcDefinition -> includeHidden || !dlcDefinition.getFlags().contains(DlcFlag.HIDDEN))
                .toList()
                .map(ImmutableList::copyOf)
                .blockingGet();
    }

    /**
     * Flattens the provided tests of every selected DLC in definition order. With includeHidden
     * false, hiding applies at both levels: tests of a hidden DLC and hidden tests of a visible
     * DLC are both left out.
     */
    public ImmutableList<DlcProvidedBenchmarkTest> getAllDlcProvidedBenchmarkTests(boolean includeHidden) {
        return Observable.fromIterable(getDlcDefinitions(includeHidden))
                .flatMapIterable(DlcDefinition::getProvidedBenchmarkTests)
                .filter(test -> includeHidden || !test.getFlags().contains(DlcProvidedTestFlag.HIDDEN))
                .toList()
                .map(ImmutableList::copyOf)
                .blockingGet();
    }

    /**
     * The position is within the list that includes hidden DLCs and hidden tests, matched by
     * equals on the test type; returns -1 when no DLC provides the test.
     */
    public int indexOfTestAndPresetType(final TestAndPresetType testAndPresetType){
        final List<DlcProvidedBenchmarkTest> collect = getAllDlcProvidedBenchmarkTests(true);
        for (int i = 0; i < collect.size(); i++) {
            if(collect.get(i).getBenchmarkTest().equals(testAndPresetType)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first definition whose name matches exactly, or null when none does.
     */
    public DlcDefinition getDlcDefinitionByName(final String dlcName) {
        for (final DlcDefinition dlcDefinition : dlcDefinitions) {
            if (dlcDefinition.getDlcName().equals(dlcName)) {
                return dlcDefinition;
            }
        }
        return null;
    }

    /**
     * Matches by Java constant name rather than by equals and returns the first match across all
     * definitions, hidden ones included; returns null for a null argument or when nothing matches.
     */
    @Nullable
    public DlcProvidedBenchmarkTest getDlcProvidedBenchmarkTest(final TestAndPresetType testAndPresetType) {
        if (testAndPresetType == null) {
            return null;
        }

        for (final DlcDefinition dlcDefinition : dlcDefinitions) {
            for (final DlcProvidedBenchmarkTest benchmarkTest : dlcDefinition.getProvidedBenchmarkTests()) {
                if (benchmarkTest.getBenchmarkTest().getJavaConstantName().equals(testAndPresetType.getJavaConstantName())) {
                    return benchmarkTest;
                }
            }
        }
        return null;
    }

    @Nullable
    public ResultType getBatteryTestBeginType() {
        return testDetailsProvider.getBatteryTestBeginType();
    }

    public ResultType getBatteryTestEndType() {
        return testDetailsProvider.getBatteryTestEndType();
    }

    public int getPollingBufferSize() {
        return testDetailsProvider.getPollingBufferSize();
    }

    public int getPollingDelay() {
        return testDetailsProvider.getPollingDelay();
    }

    public int getResultProcessingDelayMs() {
        return testDetailsProvider.getResultProcessingDelayMs();
    }

    public ImmutableList<TestAndPresetType> getTestsWithoutOverallScore() {
        return testsWithoutOverallScore;
    }

    /**
     * Builds an array parallel to the input: an entry is true only when the stored preference
     * selects the test and a DLC provides a compatible test with that constant name. A null array
     * fails the check before anything is allocated.
     */
    public boolean[] getSelectionStatusesForTests(String[] tpts) {
        boolean[] selectionStatusesForTests;
        JavaUtil.checkNotNull(tpts, "tpts cannot be null");
        selectionStatusesForTests = new boolean[tpts.length];
        for (int i = 0; i < tpts.length; i++) {
            String tpt = tpts[i];
            selectionStatusesForTests[i] = PrefsUtils.getSelectionStatusForTest(tpt)
                    && isTestCompatible(tpt);
        }
        return selectionStatusesForTests;
    }

    @Nullable
    public CompatibilityChecker getCompatibilityChecker() {
        return compatibilityChecker;
    }

    /**
     * Fetches the device's minimal record, then, in parallel, its results for all OS versions and
     * the device list metadata, and decides for each paired test whether the test or its preset
     * stays selected. This runs only when the preference asks for it; otherwise the only work is
     * fetching and storing a missing device type.
     */
    private void updateDeviceInfoAtStartup(final NetworkController networkController, final MyDeviceInfo deviceInfo) {
        if (PrefsUtils.isUpdateSelectionStatusForTests()) {
            Single<DeviceJsonMinimal> minimalSingle = networkController.getMyDeviceMinimal(deviceInfo);

            // The device type is stored only when none is saved yet, as a side effect of the same
            // request.
            if(PrefsUtils.getMyDeviceType() == null) {
                minimalSingle = minimalSingle.doOnSuccess(c -> PrefsUtils.setMyDeviceType(c.getType()));
            }

            // zip waits for both requests; if either fails, the error handler logs it and no
            // selection status is written.
            Single.zip(minimalSingle.flatMap(c -> networkController.getResultsByOSAndDevice("ALL", c.getId()))
                            .subscribeOn(Schedulers.io()),
                    networkController.getDeviceListMetadata().subscribeOn(Schedulers.io()),
                    Pair::create)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(pair -> {
                        final List<ResultJson> results = pair.first;
                        final DeviceListMetadata metadata = pair.second;
                        List<PairP<String, Boolean>> changes = new ArrayList<>();
                        for (final ResultJson resultJson : results) {
                            TestAndPresetType type = resultJson.getTestAndPresetType();
                            final String testName = type.getJavaConstantName();
                            // Results whose test has no paired preset are skipped, so only paired
                            // tests change selection.
                            final String presetName = PAIRS
                                    .get(testName);
                            if (presetName == null) {
                                continue;
                            }

                            boolean defaultReferenceValueFound = false;
                            for (final MaxAndAvgReferenceScoreJson scoreJson : metadata.getReferenceScores()) {
                                if (scoreJson == null) {
                                    continue;
                                }

                                final TestAndPresetType scoreJsonTestAndPresetType = scoreJson
                                        .getTestAndPresetType();

                                if (scoreJsonTestAndPresetType == null) {
                                    continue;
                                }

                                // Only a reference score for the same test that applies to all OS
                                // versions counts; the first such entry decides, and the break
                                // ends the search.
                                if (scoreJsonTestAndPresetType.equals(type) && (scoreJson.getOsVersion() == null
                                        || scoreJson.getOsVersion().equals("ALL"))) {
                                    defaultReferenceValueFound = true;
                                    final long scoreCap = scoreJson.getScoreCap();
                                    // A cap of zero or less never deselects the test. For example,
                                    // with a cap of 4000 a score of 4500 selects the preset and
                                    // deselects the test, while a score of 3500 keeps the test
                                    // selected.
                                    if (scoreCap > 0 && resultJson.getOverallScore() > scoreCap) {
                                        // we disable pure performance test and enable mixed
                                        changes.add(PairP.create(type.getJavaConstantName(), false));
                                        changes.add(PairP.create(presetName, true));
                                    } else {
                                        changes.add(PairP.create(type.getJavaConstantName(), true));
                                        changes.add(PairP.create(presetName, false));
                                    }
                                    break;
                                }
                            }
                            if (!defaultReferenceValueFound) {
                                log.warn("Reference score not found in metadata");
                                // Without a matching reference score, a fixed threshold of 5000 is
                                // used instead: a score of 5200 selects the preset, while exactly
                                // 5000 keeps the test.
                                if(resultJson.getOverallScore()>5000){
                                    // we disable pure performance test and enable mixed since score is above 5000.
                                    changes.add(PairP.create(type.getJavaConstantName(), false));
                                    changes.add(PairP.create(presetName, true));
                                }else {
                                    changes.add(PairP.create(type.getJavaConstantName(), true));
                                    changes.add(PairP.create(presetName, false));
                                }

                            }
                        }
                        // All changes are written in one call after every result is processed, in
                        // the order they were added, so an entry from a later result can follow an
                        // earlier entry for the same test.
                        PrefsUtils.setSelectionStatusForTests(changes);
                    }, e -> {
                        log.error("Error during updateDeviceInfoAtStartup()", e);
                    });
        } else if (PrefsUtils.getMyDeviceType() == null) {
            networkController.getMyDeviceMinimal(deviceInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(minimal -> PrefsUtils.setMyDeviceType(minimal.getType()),
                            e -> log.error("Error during updateDeviceInfoAtStartup()", e));
        }
    }

    /**
     * Picks, once, the compatible non-hidden DLC test with the highest recommendation value. On a
     * tie the earlier test in definition order is kept, because the comparison is strict. When no
     * test is compatible, the provider's default is cached instead.
     */
    @NonNull
    public TestAndPresetType calculateRecommendedTest() {
        if (recommendedTestAndPresetType == null) {
            DlcProvidedBenchmarkTest recommendedTest = null;
            for (final DlcProvidedBenchmarkTest dlcProvidedBenchmarkTest : getAllDlcProvidedBenchmarkTests(false)) {
                if (isTestCompatible(dlcProvidedBenchmarkTest)) {
                    if (recommendedTest == null || (recommendedTest.getRecommendation()
                            < dlcProvidedBenchmarkTest.getRecommendation())) {
                        recommendedTest = dlcProvidedBenchmarkTest;
                    }
                }
            }
            if (recommendedTest == null) {
                log.warn("Couldn't find proper recommended test for device, returning default");
                recommendedTestAndPresetType = defaultTestAndPresetType;
            } else {
                recommendedTestAndPresetType = recommendedTest.getBenchmarkTest();
            }
        }

        return recommendedTestAndPresetType;
    }

    public boolean isTestCompatible(final TestAndPresetType testAndPresetType){
        return isTestCompatible(testAndPresetType.getJavaConstantName());
    }

    /**
     * Searches all definitions, hidden ones included; the first test with the given constant name
     * decides, and a name that no DLC provides counts as incompatible.
     */
    public boolean isTestCompatible(final String testAndPreset){
        for (final DlcDefinition dlcDefinition : getDlcDefinitions()) {
            for (final DlcProvidedBenchmarkTest dlcProvidedBenchmarkTest : dlcDefinition
                    .getProvidedBenchmarkTests()) {
                if (dlcProvidedBenchmarkTest.getBenchmarkTest().getJavaConstantName().equals(testAndPreset)) {
                    return isTestCompatible(dlcProvidedBenchmarkTest);
                }
            }
        }
        return false;
    }

    /**
     * A null result means either that no DLC provides the test or that the checker found no issue.
     */
    @Nullable
    public CompatibilityIssue getCompatibilityIssue(final TestAndPresetType testAndPresetType){
        final DlcProvidedBenchmarkTest dlcProvidedBenchmarkTest = getDlcProvidedBenchmarkTest(testAndPresetType);

        if(dlcProvidedBenchmarkTest != null && compatibilityChecker != null){
            return compatibilityChecker.checkCompatibility(dlcProvidedBenchmarkTest);
        }

        return null;
    }

    /**
     * A test is compatible exactly when the checker reports no issue for it.
     */
    private boolean isTestCompatible(final DlcProvidedBenchmarkTest test) {
        if (compatibilityChecker == null) {
            log.error("Cannot check compatibility with compatibilityChecker null");
            return false;
        }

        return compatibilityChecker.checkCompatibility(test) == null;
    }

    /**
     * Orders tests by ascending recommendation value and places tests that no DLC provides, or
     * that lack a value, after the others. For example, values 2.0 and 5.0 give a negative result,
     * so the 2.0 test sorts first.
     */
    public int compareTestRecommendation(final TestAndPresetType test1,
            final TestAndPresetType test2) {
        final DlcProvidedBenchmarkTest dlcTest1 = getDlcProvidedBenchmarkTest(test1);
        final DlcProvidedBenchmarkTest dlcTest2 = getDlcProvidedBenchmarkTest(test2);
        if(dlcTest1 == null && dlcTest2 == null){
            return 0;
        }

        if (dlcTest1 == null || dlcTest1.getRecommendation() == null) {
            return 1;
        } else if (dlcTest2 == null || dlcTest2.getRecommendation() == null) {
            return -1;
        } else {
            return Double.compare(dlcTest1.getRecommendation(), dlcTest2.getRecommendation());
        }
    }

    /**
     * Sorts Android, iOS and Windows in that order and any other type after them; two unknown
     * types compare equal.
     */
    public Comparator<String> getOSTypeComparator() {
        return (lhs, rhs) -> {
            final int i1 = OS_TYPES.indexOf(lhs);
            final int i2 = OS_TYPES.indexOf(rhs);
            if (i1 < 0 && i2 < 0) {
                return 0;
            } else if (i1 < 0) {
                return 1;
            } else if (i2 < 0) {
                return -1;
            } else {
                return i1 - i2;
            }
        };
    }

    /**
     * Orders first by OS type, case-insensitively, with a null type first. It then puts the ALL
     * version first and higher versions before lower ones by swapping the arguments to
     * versionCompare. For example, versions 9 and 10 give versionCompare(10, 9) = 1, so 10 sorts
     * first.
     */
    public Comparator<PairP<String, String>> getOSTypeAndVersionComparator() {
        return (lhs, rhs) -> {
            if (lhs.first == null && rhs.first != null) {
                return -1;
            } else if (lhs.first != null && rhs.first == null) {
                return 1;
            } else if (lhs.first != null) {
                final int res = lhs.first.toLowerCase()
                        .compareTo(rhs.first.toLowerCase());
                if (res != 0) {
                    return res;
                }
            }

            if (lhs.second.equals("ALL")) {
                return rhs.second.equals("ALL") ? 0 : -1;
            } else if (rhs.second.equals("ALL")) {
                return 1;
            }

            // Non-numeric version parts make versionCompare throw; the fallback then compares the
            // strings case-insensitively, still in reverse order.
            try {
                return versionCompare(rhs.second, lhs.second);
            } catch (final Exception e) {
                log.error(String
                                .format("Error during parsing of os versions: %s and %s", lhs.second,
                                        rhs.second),
                        e);
                return rhs.second.compareToIgnoreCase(lhs.second);
            }
        };
    }

    /**
     * Compares dot-separated numeric versions part by part and returns -1, 0 or 1. Equal leading
     * parts are skipped, the first differing part is compared as an integer, and if one version
     * runs out of parts the longer one is greater. For example, 10.1 vs 10.2 gives -1, and 10 vs
     * 10.0 gives -1 because only the lengths differ.
     */
    public static int versionCompare(String str1, String str2)
            throws NumberFormatException {

        String[] vals1 = str1.split("\\.");

        String[] vals2 = str2.split("\\.");

        int i = 0;

        // Parts are compared as strings here, so 01 and 1 reach the integer comparison, which
        // finds them equal and returns 0 without looking at later parts.
        while (i < vals1.length && i < vals2.length && vals1[i]
                .equals(vals2[i])) {

            i++;

        }

        if (i < vals1.length && i < vals2.length) {

            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));

            return Integer.signum(diff);

        } else {

            return Integer.signum(vals1.length - vals2.length);

        }
    }

    /**
     * Null results sort last; all other results are ordered by OS type and version through the
     * comparator from getOSTypeAndVersionComparator, built once per returned comparator.
     */
    public Comparator<ResultJson> getResultByOSVersionComparator() {
        final Comparator<PairP<String, String>> osTypeAndVersionComparator = getOSTypeAndVersionComparator();
        return (lhs, rhs) -> {
            if (lhs == null) {
                return rhs == null ? 0 : 1;
            }
            if (rhs == null) {
                return -1;
            }
            return osTypeAndVersionComparator
                    .compare(PairP.create(lhs.getOsType(), lhs.getOsVersion()),
                            PairP.create(rhs.getOsType(), rhs.getOsVersion()));
        };
    }

    public boolean hasDemo(){
        return testDetailsProvider.hasDemo();
    }

    public Pair<List<TestFilterWithApi>, Integer> createTestFilters(@Nullable DeviceListMetadata activeMetadata) {
        return testDetailsProvider.createTestFilters(activeMetadata);
    }

    @NonNull
    public String getResultTypeGroupingKey(ResultType type){
        return testDetailsProvider.getResultTypeGroupingKey(type);
    }

    public boolean requiresScreenCalibration() {
        return testDetailsProvider.requiresScreenCalibration();
    }

    @NonNull
    public TestAndPresetType getRecommendedTestIfCapped(@NonNull final TestAndPresetType benchmark) {
        return calculateRecommendedTest();
    }

    public boolean shouldAddEventMarkerForWorkloadStart(final WorkloadType workloadType){
        return testDetailsProvider.shouldAddEventMarkerForWorkloadStart(workloadType);
    }

    public boolean requiresVulkan(final TestAndPresetType testAndPresetType){
        return testDetailsProvider.requiresVulkan(testAndPresetType);
    }

    public boolean isCollectThermalData(){
        return testDetailsProvider.collectThermalData();
    }

    public ResultDataHelper.ScoreTreeMode getScoreTreeModeForTest(TestAndPresetType type){
        return testDetailsProvider.getScoreTreeModeForTest(type);
    }

    public ResultLevelType getMinLevelSubScoreForTest(TestAndPresetType type){
        return testDetailsProvider.getMinLevelSubScoreForTest(type);
    }

    public boolean isTestAllowedToSubmit(TestAndPresetType type){
        return testDetailsProvider.isTestAllowedToSubmit(type);
    }


}
