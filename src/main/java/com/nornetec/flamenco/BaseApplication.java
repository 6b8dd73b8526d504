/*
 * Bootstraps the app's benchmark services in two stages and tracks progress in an integer state.
 * onCreate prepares the providers and the install id, and, when every required permission is
 * granted, the license manager. It leaves the state at STATE_MISSING_OPENGL_INIT or
 * STATE_MISSING_PERMISSIONS. A later full initialization fills a Flamenco.Builder with controllers
 * and publishes the Flamenco singleton; it runs either asynchronously on RxJava schedulers or
 * synchronously from details cached in PrefsUtils. It then sets STATE_INITIALIZED and calls
 * onAppInitialized, and, on the asynchronous path only, any registered listener. Static helpers
 * combine license flags with user preferences to gate network use, analytics and crash reporting.
 */
package com.nornetec.flamenco;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.nornetec.arielle.license.LicenseInfoProvider;
import com.nornetec.arielle.license.LicenseManager;
import com.nornetec.arielle.license.LicenseManagerImpl;
import com.nornetec.arielle.license.model.LicenseType;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.flamenco.controller.benchmark.BmRunStateController;
import com.nornetec.flamenco.controller.license.LicenseController;
import com.nornetec.flamenco.controller.network.NetworkController;
import com.nornetec.flamenco.controller.product.ProductController;
import com.nornetec.flamenco.controller.product.compatibility.CompatibilityChecker;
import com.nornetec.flamenco.controller.results.ResultsController;
import com.nornetec.flamenco.controller.results.TotalBatteryBenchmarkProcessor;
import com.nornetec.flamenco.controller.system.OpenGLDetails;
import com.nornetec.flamenco.controller.system.SystemController;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.providers.BeautyProvider;
import com.nornetec.flamenco.providers.ProductVersionProvider;
import com.nornetec.flamenco.providers.ResProvider;
import com.nornetec.flamenco.providers.StoriesProvider;
import com.nornetec.flamenco.providers.TestDetailsProvider;
import com.nornetec.flamenco.ui.main.BaseMainActivity;
import com.nornetec.flamenco.ui.splash.OnAppInitializedListener;
import com.nornetec.flamenco.util.Tracer;
import com.nornetec.flamenco.util.files.impl.AndroidFiles;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseApplication extends Application {

    /**
     * Only equality against these values is ever tested, never ordering. The normal sequence is
     * MISSING_PERMISSIONS or MISSING_OPENGL_INIT after onCreate, then NOT_INITIALIZED once a
     * caller moves past the OpenGL step, INITIALIZING during full init, and finally INITIALIZED. A
     * failed async init drops back to NOT_INITIALIZED.
     */
    public static final int STATE_MISSING_PERMISSIONS = -1;
    public static final int STATE_MISSING_OPENGL_INIT = 0;
    public static final int STATE_NOT_INITIALIZED = 1;
    public static final int STATE_INITIALIZING = 2;
    public static final int STATE_INITIALIZED = 3;
    /**
     * Assigned in onCreate, so logging from this class works only after onCreate has run.
     */
    private static Logger log;

    /**
     * Set in onCreate; get() returns null before then.
     */
    protected static BaseApplication sInstance;

    /**
     * Independent setup steps whose results go into the builder. The async path runs them
     * concurrently and the sync path runs them in declaration order. A new value needs a case in
     * both switches: otherwise the async path maps it to an empty stream and the sync switch,
     * which has no default, skips it silently.
     */
    private enum InitTasks {
        INIT_LICENCE_AND_SYSTEM_CONTROLLER,
        INIT_NETWORK_CONTROLLER,
        INIT_LOCALIZER,
    }

    /**
     * Volatile so the async completion callback on the main thread sees the latest value set or
     * cleared by setInitializedListener or removeInitializedListener.
     */
    @Nullable
    private volatile OnAppInitializedListener appInitializedListener = null;

    private BeautyProvider beautyProvider;
    private String installId;
    private ProductVersionProvider productVersionProvider;
    private TestDetailsProvider testDetailsProvider;
    private LicenseInfoProvider licenseInfoProvider;

    /**
     * Written by onCreate, both init paths and setInitState, and read by getInitState and
     * ensureApplicationInit, possibly on different threads; hence volatile.
     */
    private volatile int initState;

    /**
     * Null until initStartupLicense runs, and onCreate calls that only when all permissions are
     * granted. Both full-init paths raise IllegalStateException if it is still null.
     */
    @Nullable
    protected LicenseManagerImpl licenseManager;

    public static BaseApplication get() {
        return sInstance;
    }

    /**
     * True only when the license permits network use and the user's crash-reporting preference is
     * on. A null manager or missing license info yields false.
     */
    public static boolean isCrashReportingEnabled(@Nullable LicenseManager licenseManager){
        return isNetworkAllowed(licenseManager)
                && PrefsUtils.isCrashReportingEnabled();
    }

    /**
     * Needs all three: network allowed, online tracking enabled by the license, and the analytics
     * preference. Example: a license that allows network use but disables tracking gives false
     * even with the preference on.
     */
    public static boolean isAnalyticsEnabled(@Nullable LicenseManager licenseManager){
        return isNetworkAllowed(licenseManager)
                && isAnalyticsAllowed(licenseManager)
                && PrefsUtils.isAnalyticsEnabled();
    }

    /**
     * Fails closed: no manager, or no current license info, means false.
     */
    public static boolean isAnalyticsAllowed(@Nullable LicenseManager licenseManager){
        return licenseManager != null
                && licenseManager.getCurrentLicenseInfo() != null
                && licenseManager.getCurrentLicenseInfo().isEnableOnlineTracking();
    }

    public static boolean isNetworkAllowed(@Nullable LicenseManager licenseManager){
        return licenseManager != null
                && licenseManager.getCurrentLicenseInfo() != null
                && licenseManager.getCurrentLicenseInfo().isNetworkUseAllowed();
    }

    @NonNull
    protected abstract TestDetailsProvider buildTestDetailsProvider();

    @NonNull
    protected abstract BeautyProvider buildBeautyProvider();

    @NonNull
    protected abstract StoriesProvider buildStoriesProvider(TestDetailsProvider testDetailsProvider);

    @NonNull
    protected abstract ProductVersionProvider buildProductVersionProvider();

    @NonNull
    protected abstract LicenseInfoProvider buildLicenseInfoProvider();

    @NonNull
    protected abstract ResProvider buildLocalizer();

    @NonNull
    protected abstract String getVersionFlavor();

    public abstract boolean isGlobalDebug();

    public abstract void initCrashlytics();

    @NonNull
    protected abstract Class<? extends BaseMainActivity> getMainActivityClass();

    /**
     * Overridable hook; the default processor is passed to ResultsController in both full-init
     * paths.
     */
    protected TotalBatteryBenchmarkProcessor buildBatteryBenchmarkProcessor(){
        return new TotalBatteryBenchmarkProcessor();
    }

    public abstract void logError(Throwable throwable);

    @NonNull
    public abstract String[] getRequiredPermissions();

    @StringRes
    public abstract int getReasonForRequestingPermission();

    /**
     * Called once the Flamenco singleton is built: on the main thread after async init, and on the
     * calling thread after sync init.
     */
    protected void onAppInitialized(){
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so that get() returns this instance while the remaining steps and the
        // subclass build hooks run.
        sInstance = this;
        log = LoggerFactory.getLogger(BaseApplication.class);
        // PrefsUtils must be initialised before retrieveInstallId and the preference-based gating
        // helpers read from it.
        PrefsUtils.init(this);
        beautyProvider = buildBeautyProvider();
        // The test DB is loaded here on the main thread into the field instance, which the async
        // path later hands to its controllers.
        beautyProvider.loadTestDb();
        installId = retrieveInstallId();
        productVersionProvider = buildProductVersionProvider();
        licenseInfoProvider = buildLicenseInfoProvider();
        testDetailsProvider = buildTestDetailsProvider();

        // Without permissions the state stays STATE_MISSING_PERMISSIONS and licenseManager stays
        // null. ensureApplicationInit refuses that state and validateInitState throws on it, so
        // after permissions are granted a caller has to run initStartupLicense and change the
        // state through setInitState.
        if (checkAllPermissions()) {
            initStartupLicense();
            // Permissions alone are not enough: OpenGL details are still required before full init
            // may start.
            initState = STATE_MISSING_OPENGL_INIT;
        } else {
            initState = STATE_MISSING_PERMISSIONS;
        }

        // Sends RxJava errors that no subscriber can receive to the subclass's logError.
        RxJavaPlugins.setErrorHandler(this::logError);

    }

    /**
     * Builds a new LicenseManagerImpl for the current product on every call, replacing any
     * previous one. When the provider cannot register licenses, an empty key string is registered
     * directly instead of loading from the key file handler. Returns true only when a current
     * license exists and its type is not BASIC.
     */
    public boolean initStartupLicense() {
        Product product = productVersionProvider.getArielleProductVersionKey().getProduct();
        licenseManager = new LicenseManagerImpl(product, licenseInfoProvider, licenseInfoProvider.forceAllPredefinedKeys());
        if (licenseInfoProvider.canRegisterLicense()) {
            LicenseController.initStartupLicense(licenseInfoProvider.getLicenseKeyFileHandler(), licenseManager);
        } else {
            licenseManager.registerLicenseKey("");
        }
        // Runs after the license manager exists, so the implementation can consult
        // isCrashReportingEnabled(licenseManager).
        initCrashlytics();

        // Report back if there's premium license active.
        return licenseManager.getCurrentLicenseInfo() != null &&
                licenseManager.getCurrentLicenseInfo().getLicenseType() != LicenseType.BASIC;
    }

    public int getInitState() {
        return initState;
    }

    /**
     * Stores any int without checking it. fullInitializeAsync proceeds only if the state has been
     * set to STATE_NOT_INITIALIZED beforehand.
     */
    public void setInitState(int initState) {
        this.initState = initState;
    }

    public String getInstallId() {
        return installId;
    }

    /**
     * Requires STATE_NOT_INITIALIZED. MISSING_OPENGL_INIT and MISSING_PERMISSIONS throw from
     * validateInitState, while INITIALIZING and INITIALIZED only log and return. The method
     * returns before the work finishes; completion is reported through onAppInitialized and the
     * listener. A failure resets the state so that a retry is possible. validateDownloadedResults
     * reaches ProductController only on this path.
     */
    @SuppressLint("CheckResult")
    public void fullInitializeAsync(@NonNull OpenGLDetails openGLDetails, @NonNull MyDeviceInfo myDeviceInfo, boolean validateDownloadedResults) {

        if(!validateInitState()) {
            log.error("Initializing from illegal state: " + initState);
            return;
        }

        Flamenco.Builder flamencoBuilder = Flamenco.init();

        StoriesProvider storiesProvider = buildStoriesProvider(testDetailsProvider);

        CompatibilityChecker compatibilityChecker = new CompatibilityChecker(testDetailsProvider, openGLDetails);

        // Set before subscribing so that a second call, or ensureApplicationInit, sees the work
        // already in progress.
        initState = STATE_INITIALIZING;

        Tracer.get().startEvent("fullInitializeAsync");
        // flatMap subscribes to all three callables at once, each on a computation thread, so the
        // builder setters may run concurrently and in any order.
        Observable.fromArray(InitTasks.values())
                .flatMap(initTask -> {
                    switch (initTask) {
                        case INIT_LICENCE_AND_SYSTEM_CONTROLLER:
                            return Observable.fromCallable(() -> {
                                Tracer.get().startEvent("initHawkAndSystemController");
                                // Whether analytics is enabled is evaluated once, when this
                                // controller is constructed.
                                SystemController systemController = new SystemController(
                                        this,
                                        testDetailsProvider,
                                        myDeviceInfo,
                                        getMainActivityClass(),
                                        isAnalyticsEnabled(licenseManager)
                                );
                                flamencoBuilder.systemController(systemController);
                                Tracer.get().endEvent("initHawkAndSystemController");
                                return true;
                            }).subscribeOn(Schedulers.computation());
                        case INIT_NETWORK_CONTROLLER:
                            return Observable.fromCallable(() -> {
                                Tracer.get().startEvent("initNetworkController");
                                NetworkController networkController = new NetworkController(this, isNetworkAllowed(licenseManager));
                                flamencoBuilder.networkController(networkController);
                                Tracer.get().endEvent("initNetworkController");
                                return true;
                            }).subscribeOn(Schedulers.computation());
                        case INIT_LOCALIZER:
                            return Observable.fromCallable(() -> {
                                Tracer.get().startEvent("initLocalizer");
                                ResProvider localizer = buildLocalizer();
                                flamencoBuilder.localizer(localizer);
                                Tracer.get().endEvent("initLocalizer");
                                return true;
                            }).subscribeOn(Schedulers.computation());
                        default:
                            // Reached by no current enum value; it keeps the stream's type intact.
                            return Observable.empty();
                    }
                })
                .toList()
                .observeOn(Schedulers.computation())
                .map(ignored -> {
                    // Runs only after toList has collected every task result, so all three builder
                    // fields are set. If any task threw, this step is skipped and the error goes
                    // to the error consumer.
                    Tracer.get().startEvent("otherInit");
                    NetworkController networkController = flamencoBuilder.getNetworkController();
                    // These guards turn a missing prerequisite into an error delivered to the
                    // error consumer, instead of passing null into the dependent controllers.
                    if (networkController == null) {
                        throw new IllegalStateException("No network controller");
                    }
                    SystemController systemController = flamencoBuilder.getSystemController();
                    if (systemController == null) {
                        throw new IllegalStateException("No system controller");
                    }
                    if(licenseManager == null){
                        throw new IllegalStateException("no license manager");
                    }
                    // ProductController needs the network controller, and LicenseController needs
                    // both controllers plus ProductController, so this construction order is
                    // fixed.
                    ProductController productController = new ProductController(
                            this,
                            testDetailsProvider,
                            beautyProvider,
                            productVersionProvider,
                            storiesProvider,
                            compatibilityChecker,
                            networkController,
                            isNetworkAllowed(licenseManager),
                            myDeviceInfo,
                            validateDownloadedResults);
                    LicenseController licenseController = new LicenseController(
                            licenseInfoProvider,
                            licenseManager,
                            productVersionProvider,
                            networkController,
                            systemController,
                            productController,
                            installId
                    );

                    // The remaining components depend on none of the builder's outputs and are
                    // added in one chain.
                    flamencoBuilder
                            .licenseController(licenseController)
                            .productController(productController)
                            .files(new AndroidFiles(getAssets()))
                            .versionFlavor(getVersionFlavor())
                            .userResultsController(new ResultsController(
                                    this,
                                    productVersionProvider,
                                    buildBatteryBenchmarkProcessor(),
                                    myDeviceInfo))
                            .benchmarkRunStateController(new BmRunStateController(
                                    this,
                                    beautyProvider));
                    Tracer.get().endEvent("otherInit");
                    return true;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(created -> {
                            // The singleton is published before the state becomes INITIALIZED, so
                            // anything that sees STATE_INITIALIZED on the main thread finds
                            // Flamenco ready.
                            flamencoBuilder.build();
                            initState = STATE_INITIALIZED;
                            Tracer.get().endEvent("fullInitializeAsync");
                            onAppInitialized();
                            // Copied to a local so that a removeInitializedListener call between
                            // the null check and the invocation cannot cause a
                            // NullPointerException.
                            OnAppInitializedListener appInitializedListener = this.appInitializedListener;
                            if (appInitializedListener != null) {
                                appInitializedListener.onAppInitialized();
                            }
                        },
                        exception -> {
                            log.error("Error during init", exception);
                            // Resetting to NOT_INITIALIZED lets fullInitializeAsync or
                            // ensureApplicationInit try again.
                            initState = STATE_NOT_INITIALIZED;
                        });
    }


    // Will check current state of initialization and will redo basic initialization if necessary.
    // This is needed since app cannot be initialized without permissions and other details.
    // Return true if application is or became really initialized.
    public boolean ensureApplicationInit() {
        // STATE_MISSING_OPENGL_INIT and NOT_INITIALIZED fall to the default and try the
        // synchronous path. Example: the state is INITIALIZED but Flamenco.getInstance() returns
        // null; this also goes to tryInitializeSync, which rebuilds the singleton.
        switch (initState) {
            case STATE_INITIALIZING:
                // Reported through logError rather than thrown, so callers only see false.
                logError(new IllegalStateException("Cannot initialize while initializing already"));
                return false;
            case STATE_MISSING_PERMISSIONS:
                logError(new IllegalStateException("Cannot initialize without permissions"));
                return false;
            case STATE_INITIALIZED:
                if(Flamenco.getInstance() == null || !Flamenco.getInstance().isInitialized()) {
                    return tryInitializeSync();
                }
                return true;
            default:
                return tryInitializeSync();
        }
    }

    public void setInitializedListener(OnAppInitializedListener appInitializedListener){
        this.appInitializedListener = appInitializedListener;
    }

    public void removeInitializedListener(){
        this.appInitializedListener = null;
    }

    /**
     * Generates a random UUID only when none is stored, then persists it so that later launches
     * return the same id.
     */
    private String retrieveInstallId() {

        String installId = PrefsUtils.getInstallId();
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            PrefsUtils.setInstallId(installId);
        }
        return installId;
    }

    /**
     * Stops at the first permission that is not granted; an empty permission list counts as all
     * granted.
     */
    private boolean checkAllPermissions() {
        for(String permission: getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws for the two states that mean a prerequisite is missing. Otherwise it returns true
     * only for STATE_NOT_INITIALIZED, so INITIALIZING and INITIALIZED make the caller log and
     * return.
     */
    private boolean validateInitState() {
        if(initState == STATE_MISSING_OPENGL_INIT) {
            throw new IllegalStateException("Initializing Flamenco without opengl");
        }
        if(initState == STATE_MISSING_PERMISSIONS) {
            throw new IllegalStateException("Initializing Flamenco without all required permissions");
        }
        return initState == STATE_NOT_INITIALIZED;
    }

    /**
     * Performs the same assembly as fullInitializeAsync, but on the calling thread and in enum
     * order. Here validateDownloadedResults is always false and no listener is notified. The local
     * beautyProvider and productVersionProvider shadow the fields, so newly built instances go to
     * the controllers on this path, while licenseManager, licenseInfoProvider and installId come
     * from the fields.
     */
    private void fullInitializeSynch(@NonNull OpenGLDetails openGLDetails, @NonNull MyDeviceInfo myDeviceInfo) {

        if(!validateInitState()) {
            log.error("Initializing from illegal state: " + initState);
            return;
        }

        Tracer.get().startEvent("fullInitializeSynch");
        initState = STATE_INITIALIZING;
        Flamenco.Builder flamencoBuilder = Flamenco.init();

        CompatibilityChecker compatibilityChecker = new CompatibilityChecker(testDetailsProvider, openGLDetails);

        BeautyProvider beautyProvider = buildBeautyProvider();
        ProductVersionProvider productVersionProvider = buildProductVersionProvider();
        StoriesProvider storiesProvider = buildStoriesProvider(testDetailsProvider);

        for (InitTasks initTask : InitTasks.values()) {

            switch (initTask) {

                case INIT_LICENCE_AND_SYSTEM_CONTROLLER:
                    SystemController systemController = new SystemController(
                            this,
                            testDetailsProvider,
                            myDeviceInfo,
                            getMainActivityClass(),
                            isAnalyticsEnabled(licenseManager)
                    );
                    flamencoBuilder.systemController(systemController);
                    break;

                case INIT_NETWORK_CONTROLLER:
                    NetworkController networkController = new NetworkController(this, isNetworkAllowed(licenseManager));
                    flamencoBuilder.networkController(networkController);
                    break;

                case INIT_LOCALIZER:
                    ResProvider localizer = buildLocalizer();
                    flamencoBuilder.localizer(localizer);
                    break;
            }
        }

        // Same prerequisite checks as the async path, run before constructing the dependent
        // controllers.
        NetworkController networkController = flamencoBuilder.getNetworkController();
        if (networkController == null) {
            throw new IllegalStateException("No network controller");
        }
        SystemController systemController = flamencoBuilder.getSystemController();
        if (systemController == null) {
            throw new IllegalStateException("No system controller");
        }
        if(licenseManager == null){
            throw new IllegalStateException("no license manager");
        }
        ProductController productController = new ProductController(this,
                testDetailsProvider,
                beautyProvider,
                productVersionProvider,
                storiesProvider,
                compatibilityChecker,
                networkController,
                isNetworkAllowed(licenseManager),
                myDeviceInfo,
                false);
        LicenseController licenseController = new LicenseController(
                licenseInfoProvider,
                licenseManager,
                productVersionProvider,
                networkController,
                systemController,
                productController,
                installId
        );


        flamencoBuilder.licenseController(licenseController)
                .productController(productController)
                .files(new AndroidFiles(getAssets()))
                .versionFlavor(getVersionFlavor())
                .userResultsController(new ResultsController(
                        this,
                        productVersionProvider,
                        buildBatteryBenchmarkProcessor(),
                        myDeviceInfo))
                .benchmarkRunStateController(new BmRunStateController(
                        this,
                        beautyProvider));

        flamencoBuilder.build();
        initState = STATE_INITIALIZED;
        Tracer.get().endEvent("fullInitializeSynch");
        onAppInitialized();
    }

    /**
     * Reads the OpenGL and device details cached in PrefsUtils. When both are present it forces
     * the state to NOT_INITIALIZED, which bypasses the OpenGL check in validateInitState. It
     * reports success only if the state ends at INITIALIZED. If either detail is missing, nothing
     * changes and it returns false, logging the OpenGL detail first when both are absent.
     */
    private boolean tryInitializeSync() {
        OpenGLDetails openGLDetails = PrefsUtils.getOpenGLDetails();
        MyDeviceInfo myDeviceInfo = PrefsUtils.getMyDeviceInfo();

        if(openGLDetails != null && myDeviceInfo != null) {
            initState = STATE_NOT_INITIALIZED;
            fullInitializeSynch(openGLDetails, myDeviceInfo);
            return initState == STATE_INITIALIZED;
        } else {
            if(openGLDetails == null) {
                log.warn("Cannot initialize without openGLDetails");
                return false;
            }
            log.warn("Cannot initialize without myDeviceInfo");
        }
        return false;
    }

}
