/*
 * Acts as the app's network layer. It builds one OkHttp client with a disk cache and cache
 * interceptors, points three Retrofit services at configured base URLs (or a local address while
 * networking is disabled), and wraps their calls in RxJava types backed by in-memory maps. Most
 * getters check a map first; otherwise they call a service and store the reply in a success
 * callback, so nothing is cached until the returned stream is subscribed. Many failures are turned
 * into IRRELEVANT sentinel objects that are never cached. A server timestamp checked at
 * construction decides whether the HTTP and in-memory caches are cleared.
 */
package com.nornetec.flamenco.controller.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.license.model.ParsedLicenseKey;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.arielle.util.Pair;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.network.exceptions.MyDeviceNotRecognizedException;
import com.nornetec.flamenco.controller.network.service.DibbsService;
import com.nornetec.flamenco.controller.network.service.FlamencoService;
import com.nornetec.flamenco.controller.network.service.LicenseService;
import com.nornetec.flamenco.exceptions.NoConnectionException;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.DistributionByTest;
import com.nornetec.flamenco.model.json.MarketPerformancesByTest;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.json.PopularDevicesDistributions;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.ResultJsonMinimal;
import com.nornetec.flamenco.model.json.ResultsByDevice;
import com.nornetec.flamenco.model.json.ResultsByTypeAndOS;
import com.nornetec.flamenco.model.license.LicenseActivationResponse;
import com.nornetec.flamenco.observable.operator.DeviceDistributionToFrequency;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;
import com.nornetec.flamenco.util.SystemUtils;
import com.nornetec.flamenco.util.TripleP;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class NetworkController {

    private static final Logger log = LoggerFactory.getLogger(NetworkController.class);
    private static final boolean LOG_NETWORK_CALLS = true;

    /**
     * When true, the stored device id reads as 0 and the device lookup fails at once with
     * MyDeviceNotRecognizedException, without contacting the server.
     */
    private static final boolean DEBUG_NOT_RECOGNIZED = Boolean.valueOf("false");
    /**
     * Base URL used for the three services and for image loads while the controller is disabled,
     * so requests go to this device's own address instead of a real host.
     */
    private static final String LOCALHOST = "http://127.0.0.1/";

    /**
     * These six references are rebuilt by each setEnabled call; callers that kept an earlier
     * service instance keep its old base URL.
     */
    private Retrofit flamencoRetrofit;
    private FlamencoService flamencoService;
    private Retrofit dibbsRetrofit;
    private DibbsService dibbsService;
    private Retrofit licenseRetrofit;
    private LicenseService licenseService;

    /**
     * The volatile fields hold in-memory caches filled from Rx success callbacks, which may run on
     * other threads; volatile makes a reference set there (or replaced, as for the all-devices map
     * and the market list) visible to later callers.
     */
    private volatile DeviceListMetadata cachedDeviceListMetadata;
    private volatile DeviceJson cachedMyDevice;
    /**
     * Full device records keyed by device id, filled by getDeviceById and getDevicesById.
     */
    @SuppressLint("UseSparseArrays")
    private volatile Map<Integer, DeviceJson> cachedDevices = Collections.synchronizedMap(new HashMap<>());
    /**
     * Minimal records stored one at a time, currently only for the user's own device, consulted
     * before the all-devices map.
     */
    @SuppressLint("UseSparseArrays")
    private volatile Map<Integer, DeviceJsonMinimal> cachedSingleDeviceJsonMinimal = Collections.synchronizedMap(new HashMap<>());
    /**
     * Every minimal device keyed by id, in name order once filled; getAllDevicesMinimalMap
     * replaces the whole reference with the map it collects.
     */
    @SuppressLint("UseSparseArrays")
    private volatile Map<Integer, DeviceJsonMinimal> cachedAllDeviceJsonMinimal = Collections.synchronizedMap(new HashMap<>());
    /**
     * Keyed by the pair of test constant name and device id, so the same test on two devices gives
     * two entries.
     */
    private volatile Map<PairP<String, Integer>, DistributionByDeviceAndTest> cachedDistributionByDeviceAndTest =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Per-device lists after the frequency transform, holding only non-empty lists.
     */
    @SuppressLint("UseSparseArrays")
    private volatile Map<Integer, List<DistributionByDeviceAndTest>> cachedDistributionByDevice =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Keyed by the Java constant name of the test and preset type.
     */
    private volatile Map<String, DistributionByTest> cachedDistributionByTest =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Stored under the server reply's id while read by the query key built from the parameters, so
     * hits rely on those two strings being equal.
     */
    private volatile Map<String, ResultsByTypeAndOS> cachedResultsMap =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Filled only through processResultsByDevice, so every cached entry already has its sub-scores
     * sorted.
     */
    @SuppressLint("UseSparseArrays")
    private volatile Map<Integer, ResultsByDevice> cachedResultsByDevice =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Insertion-ordered map keyed by the test type the reply reports, not by the type that was
     * requested.
     */
    private volatile Map<TestAndPresetType, MarketPerformancesByTest> cachedMarkedPerformances =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Whole market list; a size of zero is read as "not loaded", so an empty server reply is
     * fetched again on every call.
     */
    private volatile List<MarketPerformancesByTest> cachedAllMarkedPerformances = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled under the test type found in each reply.
     */
    private volatile Map<TestAndPresetType, PopularDevicesDistributions> cachedPopularDevicesDistributions =
            Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Read without locking by getPicassoRequest, hence volatile in addition to the synchronized
     * accessors.
     */
    private volatile boolean enabled;
    /**
     * Final and shared by all three Retrofit instances, so its disk cache survives switching
     * between enabled and disabled.
     */
    private final OkHttpClient okHttpClient;

    /**
     * Must run at most once per process: Picasso.setSingletonInstance at the end throws if a
     * singleton was already installed.
     */
    public NetworkController(Context context, boolean enabled) {
        // In global debug mode the max-age value from resources is replaced by 100; both values go
        // to the request and response interceptors.
        int flmMaxAgeCacheWithInternet = context.getResources().getInteger(R.integer.flm_max_age_cache_with_internet);
        if (BaseApplication.get().isGlobalDebug()) {
            flmMaxAgeCacheWithInternet = 100;
        }
        int flmMaxStaleCacheWithoutInternet = context.getResources().getInteger(R.integer.flm_max_stale_cache_without_internet);

        RequestCacheInterceptor requestCacheInterceptor = new RequestCacheInterceptor(flmMaxAgeCacheWithInternet,
                flmMaxStaleCacheWithoutInternet);
        ResponseCacheInterceptor responseCacheInterceptor = new ResponseCacheInterceptor(flmMaxAgeCacheWithInternet,
                flmMaxStaleCacheWithoutInternet);

        int cacheSize = context.getResources().getInteger(R.integer.flm_http_responses_cache_size);

        okhttp3.logging.HttpLoggingInterceptor.Logger networkLogger = message -> log.debug(message);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(networkLogger);
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        File httpResponsesCacheFolder = new File(context.getCacheDir(), "responses");
        // OkHttp treats cacheSize as a byte limit for the responses folder under the app cache
        // directory.
        Cache cache = new Cache(httpResponsesCacheFolder, cacheSize);
        // The request interceptor is registered both as an application and as a network
        // interceptor, so it sees calls answered from cache as well as calls that reach the
        // network.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(requestCacheInterceptor)
                .addNetworkInterceptor(requestCacheInterceptor)
                .addNetworkInterceptor(responseCacheInterceptor)
                .cache(cache);
        // Body-level logging is attached only in global debug mode; otherwise the interceptor
        // built above is left unused.
        if (BaseApplication.get().isGlobalDebug()) {
            okHttpBuilder.addInterceptor(loggingInterceptor);
        }
        // The client has to exist before setEnabled, because initClients hands it to every
        // Retrofit builder.
        okHttpClient = okHttpBuilder.build();

        // Order matters: initClients creates flamencoService, which validateOkHttpCache calls on
        // the next line.
        setEnabled(context, enabled);

        validateOkHttpCache();

        Picasso.Builder picassoBuilder = new Picasso.Builder(context);
        int customImagesCacheSize = context.getResources().getInteger(R.integer.flm_http_images_cache_size);
        File cacheImagesFolder = new File(context.getCacheDir(), "images");
        // Images get their own disk cache folder and size, separate from the JSON response cache.
        Picasso.setSingletonInstance(
                picassoBuilder.downloader(
                        new OkHttp3Downloader(cacheImagesFolder, customImagesCacheSize))
                        .build());
    }

    /**
     * Synchronized so the three services are rebuilt together and isEnabled never sees a
     * half-switched state. The debug or live URL is chosen only when enabled; disabled mode uses
     * LOCALHOST for all three.
     */
    public synchronized void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
        String baseUrl = enabled ?
                BaseApplication.get().isGlobalDebug() ? context.getString(R.string.flm_base_url_debug) : context.getString(R.string.flm_base_url_live)
                : LOCALHOST;
        String dibbsUrl = enabled ? context.getString(R.string.flm_base_url_dibbs) : LOCALHOST;
        String licenseUrl = enabled ? context.getString(R.string.flm_base_url_license) : LOCALHOST;
        initClients(baseUrl, dibbsUrl, licenseUrl);
    }

    private void initClients(String serverUrl, String dibbsUrl, String licenseUrl) {
        // One lenient Jackson mapper and one converter factory are shared by all three services.
        ObjectMapper objectMapper = JsonUtil.getCommonIgnoreErrorsMapper();
        JacksonConverterFactory jacksonConverterFactory = JacksonConverterFactory.create(objectMapper);

        log.debug("Setting base url: {}", serverUrl);
        flamencoRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(jacksonConverterFactory)
                .baseUrl(serverUrl)
                .build();
        flamencoService = flamencoRetrofit.create(FlamencoService.class);
        dibbsRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(jacksonConverterFactory)
                .baseUrl(dibbsUrl)
                .build();
        dibbsService = dibbsRetrofit.create(DibbsService.class);
        licenseRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(jacksonConverterFactory)
                .baseUrl(licenseUrl)
                .build();
        licenseService = licenseRetrofit.create(LicenseService.class);
    }

    /**
     * Loads the given URL only when enabled; the context argument is not used.
     */
    public RequestCreator getPicassoRequest(Context context, String imageUrl) {
        if (enabled) {
            return Picasso.get().load(imageUrl);
        } else {
            // Network disabled: load a local address instead of the real image
            return Picasso.get().load(LOCALHOST);
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns whichever instance the last setEnabled call built.
     */
    public DibbsService getDibbsService() {
        return dibbsService;
    }

    /**
     * With a cached own device, the minimal form comes from the single-device map, then the
     * all-devices map. If neither has it, it is derived from the full record and stored in the
     * single-device map when subscribed. Without a cached device the server lookup runs, and the
     * full record is cached before mapping.
     */
    public Single<DeviceJsonMinimal> getMyDeviceMinimal(MyDeviceInfo myDeviceInfo) {
        if (cachedMyDevice != null) {
            DeviceJsonMinimal deviceJsonMinimal = getCachedDeviceJsonMinimal(cachedMyDevice.getId());

            return deviceJsonMinimal == null ?
                    Single.just(DeviceJsonMinimal.from(cachedMyDevice)).doOnSuccess(this::setCachedDeviceJsonMinimal) :
                    Single.just(deviceJsonMinimal);
        } else {
            return findMyDeviceSingle(myDeviceInfo)
                    .doOnSuccess(json -> cachedMyDevice = json)
                    .map(DeviceJsonMinimal::from);
        }
    }

    /**
     * The stored id is read first (deferred until subscription), then the cached device or a fresh
     * server lookup is returned; a successful lookup fills cachedMyDevice.
     */
    public Single<DeviceJson> getMyDevice(MyDeviceInfo myDeviceInfo) {
        return getMyDeviceIdFromPrefs()
                .flatMap(myDeviceId -> {
                    if (cachedMyDevice != null) {
                        return Single.just(cachedMyDevice);
                    } else {
                        return findMyDeviceSingle(myDeviceInfo).doOnSuccess(json -> cachedMyDevice = json);
                    }
                });
    }

    public Single<DistributionByTest> getScoreDistributionForTest(@NonNull TestAndPresetType testAndPresetType) {
        return getScoreDistributionForTest(testAndPresetType.getJavaConstantName());
    }

    /**
     * A failed request logs and emits DistributionByTest.IRRELEVANT instead of an error; the
     * identity check keeps that sentinel out of the cache, so the next call tries the server
     * again.
     */
    public Single<DistributionByTest> getScoreDistributionForTest(String javaEnumConstantName) {
        DistributionByTest cached = cachedDistributionByTest.get(javaEnumConstantName);

        if (cached == null) {
            return flamencoService.getScoreDistributionForTest(javaEnumConstantName)
                    .onErrorReturn(throwable -> {
                        log.error("error during getScoreDistributionForTest(" + javaEnumConstantName + ")", throwable);
                        return DistributionByTest.IRRELEVANT;
                    })
                    .doOnSuccess(json -> {
                        if (json != DistributionByTest.IRRELEVANT) {
                            cachedDistributionByTest.put(javaEnumConstantName, json);
                        }
                    });
        } else {
            return Single.just(cached);
        }
    }

    public Single<DistributionByDeviceAndTest> getScoreDistributionForTestAndDevice(@NonNull TestAndPresetType testAndPresetType,
                                                                                    int deviceId) {
        return getScoreDistributionForTestAndDevice(testAndPresetType.getJavaConstantName(), deviceId);
    }

    /**
     * Same pattern as the per-test variant, with a cache key of the test name and device id: an
     * error yields the IRRELEVANT sentinel, which is not stored.
     */
    public Single<DistributionByDeviceAndTest> getScoreDistributionForTestAndDevice(String javaEnumConstantName, int deviceId) {
        PairP<String, Integer> key = PairP.create(javaEnumConstantName, deviceId);
        DistributionByDeviceAndTest cached = cachedDistributionByDeviceAndTest.get(key);

        if (cached == null) {
            return flamencoService.getScoreDistributionsForTestAndDevice(javaEnumConstantName, deviceId)
                    .onErrorReturn(throwable -> {
                        log.error("error during getScoreDistributionForTestAndDevice(" + javaEnumConstantName + "," + deviceId + ")", throwable);
                        return DistributionByDeviceAndTest.IRRELEVANT;
                    })
                    .doOnSuccess(json -> {
                        if (json != DistributionByDeviceAndTest.IRRELEVANT) {
                            cachedDistributionByDeviceAndTest.put(key, json);
                        }
                    });
        } else {
            return Single.just(cached);
        }
    }

    /**
     * Errors become an empty list. Each distribution goes through DeviceDistributionToFrequency,
     * empty entries are dropped, and the survivors are collected. If none remain, the Maybe
     * completes without a value and nothing is cached. A device with no usable data is therefore
     * asked for again on every call.
     */
    public Maybe<List<DistributionByDeviceAndTest>> getScoreDistributionsDevice(int deviceId) {
        List<DistributionByDeviceAndTest> cached = cachedDistributionByDevice.get(deviceId);

        if (cached == null) {
            return flamencoService.getScoreDistributionsForDevice(String.valueOf(deviceId))
                    .onErrorReturn(throwable -> {
                        log.error("error during getScoreDistributionsDevice(" + deviceId + ")", throwable);
                        return Collections.emptyList();
                    })
                    .flatMapObservable(Observable::fromIterable)
                    .compose(new DeviceDistributionToFrequency<>())
                    .filter(distributionByDeviceAndTest -> !distributionByDeviceAndTest.isEmpty())
                    .toList().filter(list -> !list.isEmpty())
                    .doOnSuccess(ts -> cachedDistributionByDevice.put(deviceId, ts));
        } else {
            return Maybe.just(cached);
        }

    }

    /**
     * Resolves the user's device first, then looks up the distribution for that device's id,
     * reusing both caches.
     */
    public Single<DistributionByDeviceAndTest> getScoreDistributionForTestandMyDevice(MyDeviceInfo myDeviceInfo,
                                                                                      String javaEnumConstantName) {
        return getMyDevice(myDeviceInfo)
                .flatMap(deviceJson -> getScoreDistributionForTestAndDevice(javaEnumConstantName, deviceJson.getId()));
    }

    /**
     * No error handling here, so a failed request reaches the subscriber. The reply is cached
     * under the test it reports, which must equal the requested one for later calls to hit the
     * cache.
     */
    public Single<PopularDevicesDistributions> getPopularDevicesDistributions(TestAndPresetType testAndPresetType) {
        PopularDevicesDistributions cached = cachedPopularDevicesDistributions.get(testAndPresetType);

        if (cached != null) {
            return Single.just(cached);
        } else {
            return flamencoService.getPopularDevicesDistributions(testAndPresetType.getJavaConstantName())
                    .doOnSuccess(json -> cachedPopularDevicesDistributions.put(json.getTest(), json));
        }
    }

    /**
     * An error gives DeviceJson.IRRELEVANT to the caller and leaves the cache untouched.
     */
    public Single<DeviceJson> getDeviceById(Integer deviceId) {
        DeviceJson cached = cachedDevices.get(deviceId);

        if (cached == null) {
            return flamencoService.getDeviceById(deviceId)
                    .onErrorReturn(throwable -> {
                        log.error("error during getDeviceById(" + deviceId + ")", throwable);
                        return DeviceJson.IRRELEVANT;
                    })
                    .doOnSuccess(json -> {
                        if (json != DeviceJson.IRRELEVANT) {
                            cachedDevices.put(deviceId, json);
                        }
                    });
        } else {
            return Single.just(cached);
        }
    }

    /**
     * Cached devices are emitted straight away. The ids with no cache entry are fetched in one
     * batch call, and each fetched device is cached. The merged output is sorted by position in
     * deviceIds: for ids [7, 3, 9] with 3 cached, only 7 and 9 are requested and the list comes
     * back as 7, 3, 9. An empty input makes no request and yields an empty list.
     */
    public Single<List<DeviceJson>> getDevicesById(List<Integer> deviceIds) {
        return Observable.fromIterable(deviceIds).map(deviceId -> JavaUtil.valueOrDefault(cachedDevices.get(deviceId), DeviceJson.IRRELEVANT))
                .filter(deviceJson -> deviceJson != DeviceJson.IRRELEVANT)
                .toList().flatMapObservable(cachedResults -> Observable.merge(
                        Observable.fromIterable(cachedResults),
                        Observable.fromIterable(deviceIds)
                                .filter(deviceId -> {
                                    // Linear scan over the cached results; an id is sent to the
                                    // server only if no cached device has it.
                                    for (DeviceJson deviceJson : cachedResults) {
                                        if (deviceJson.getId() == deviceId) {
                                            return false;
                                        }
                                    }
                                    return true;
                                })
                                .toList()
                                .flatMap(networkIds -> networkIds.isEmpty() ?
                                        Single.just(new ArrayList<DeviceJson>())
                                        : flamencoService.getDevicesByIds(JavaUtil.unboxIntList(networkIds)))
                                .flatMapObservable(Observable::fromIterable)
                                .doOnNext(json -> cachedDevices.put(json.getId(), json)))
                ).toSortedList((json1, json2) -> Integer.compare(deviceIds.indexOf(json1.getId()), deviceIds.indexOf(json2.getId())));
    }

    /**
     * Without network it fails with NoConnectionException before any request; only a successful
     * reply is cached.
     */
    public Single<DeviceListMetadata> getDeviceListMetadata() {
        if (cachedDeviceListMetadata != null) {
            return Single.just(cachedDeviceListMetadata);
        }

        Context context = BaseApplication.get();
        if (SystemUtils.isNetworkAvailable(context)) {
            return flamencoService.getDeviceListMetadata()
                    .doOnSuccess(json -> cachedDeviceListMetadata = json);
        } else {
            return Single.error(new NoConnectionException());
        }
    }

    /**
     * Emptiness counts as "not loaded". A fresh fetch sorts devices by name and collects them into
     * a LinkedHashMap, so iterating the map follows name order. That new map then replaces the
     * cache field.
     */
    public Single<? extends Map<Integer, DeviceJsonMinimal>> getAllDevicesMinimalMap() {
        if (cachedAllDeviceJsonMinimal != null && cachedAllDeviceJsonMinimal.size() != 0) {
            return Single.just(cachedAllDeviceJsonMinimal);
        } else {
            return flamencoService.getAllDevicesMinimal()
                    .toObservable()
                    .flatMapIterable(list -> list)
                    .sorted((lhs, rhs) -> lhs.getName().compareTo(rhs.getName()))
                    .collect(LinkedHashMap<Integer, DeviceJsonMinimal>::new, (map, device) -> map.put(device.getId(), device))
                    .doOnSuccess(map -> cachedAllDeviceJsonMinimal = map);
        }
    }

    /**
     * The cache key is the query string derived from the parameters. On a fresh fetch every result
     * gets the parameters stamped on it before the reply is cached. Either way the results then go
     * through zipDevicesWithResults for device info and ranking.
     */
    public Single<List<ResultJsonMinimal>> getResultsByTestAndOS(TripleP<TestAndPresetType,
            String, String> parameters) {
        String cacheKey = ResultsByTypeAndOS.getQueryFromParameters(parameters);

        ResultsByTypeAndOS cached = cachedResultsMap.get(cacheKey);

        Single<ResultsByTypeAndOS> single = cached == null ?
                flamencoService.getResultListByTestAndOS(cacheKey)
                        .doOnSuccess(json -> {
                            for (ResultJsonMinimal result : json.getResults()) {
                                result.setParameters(parameters);
                            }

                            cachedResultsMap.put(json.getId(), json);
                        })
                : Single.just(cached);

        return zipDevicesWithResults(single.map(ResultsByTypeAndOS::getResults));
    }

    /**
     * The query stream is subscribed twice, once to find cache hits and once to find the keys to
     * fetch, so it must give the same items on each subscription. Triples with any null part are
     * dropped. Missing keys are fetched in one batch call, and each reply's parameters are rebuilt
     * from its id. All result lists are flattened into one list before ranking.
     */
    public Single<List<ResultJsonMinimal>> getResultsByTestAndOS(Observable<TripleP<TestAndPresetType,
            String, String>> queries) {
        final Observable<String> cacheKeys = queries.filter(q -> q.first != null && q.second != null
                && q.third != null)
                .map(ResultsByTypeAndOS::getQueryFromParameters);

        final Single<List<ResultJsonMinimal>> networkKeysSingle = cacheKeys
                .map(cacheKey -> JavaUtil.valueOrDefault(cachedResultsMap.get(cacheKey), ResultsByTypeAndOS.IRRELEVANT))
                .filter(cachedResult -> cachedResult != ResultsByTypeAndOS.IRRELEVANT)
                .toList()
                .flatMapObservable(cachedResults -> Observable.merge(
                        Observable.fromIterable(cachedResults),
                        cacheKeys
                                .filter(cacheKey -> {
                                    for (ResultsByTypeAndOS cachedResult : cachedResults) {
                                        if (cachedResult.getId().equals(cacheKey)) {
                                            return false;
                                        }
                                    }
                                    return true;
                                })
                                .toList()
                                .flatMap(networkKeys -> {
                                    // No request is made when every key was already cached.
                                    return networkKeys.isEmpty() ?
                                            Single.just(Collections.<ResultsByTypeAndOS>emptyList())
                                            : flamencoService.getResultListByTestAndOSList(networkKeys.toArray(new String[networkKeys.size()]));
                                })
                                .flatMapObservable(Observable::fromIterable)
                                .doOnNext(json -> {
                                    TripleP<TestAndPresetType, String, String> parameters = json.getParametersFromId();
                                    for (ResultJsonMinimal result : json.getResults()) {
                                        result.setParameters(parameters);

                                    }
                                    cachedResultsMap.put(json.getId(), json);
                                })
                )).map(ResultsByTypeAndOS::getResults).collect(ArrayList::new, List::addAll);

        return zipDevicesWithResults(networkKeysSingle);
    }

    /**
     * Waits for both the all-devices map and the results, then sorts the results by overall score,
     * highest first. It gives ranks from 1 and attaches each result's minimal device, which is
     * null if the id is missing from the map. For scores 500, 800 and 650 the order becomes 800,
     * 650, 500 with ranks 1, 2, 3. The list is modified in place.
     */
    private Single<List<ResultJsonMinimal>> zipDevicesWithResults(Single<List<ResultJsonMinimal>> resultsSingle) {
        return Single.zip(getAllDevicesMinimalMap(),
                resultsSingle,
                (devices, results) -> {
                    Collections.sort(results, (lhs, rhs) -> rhs.getOverallScore() - lhs.getOverallScore());

                    for (int i = 0; i < results.size(); i++) {
                        ResultJsonMinimal result = results.get(i);

                        result.setResultDeviceInfo(
                                devices.get(result.getDeviceId()));

                        result.setRank(i + 1);
                    }

                    return results;
                });
    }

    /**
     * An id absent from the map makes map return null, which RxJava 2 turns into an error instead
     * of an empty value.
     */
    public Single<DeviceJsonMinimal> getDeviceMinimalById(int deviceId) {
        return getAllDevicesMinimalMap()
                .map(map -> map.get(deviceId));
    }

    /**
     * Keeps only results whose OS version equals fullOsVersion exactly; "ALL" selects the entries
     * that getAverageScoreForTest reads.
     */
    public Single<List<ResultJson>> getResultsByOSAndDevice(String fullOsVersion, int deviceId) {
        ResultsByDevice cachedResults = cachedResultsByDevice.get(deviceId);

        Single<ResultsByDevice> networkSingle = cachedResults == null ?
                flamencoService.getResultListByDevice(deviceId)
                        .doOnSuccess(this::processResultsByDevice) : Single.just(cachedResults);

        return networkSingle
                .toObservable()
                .flatMapIterable(ResultsByDevice::getResults)
                .filter(result -> result.getOsVersion() != null && result.getOsVersion().equals(fullOsVersion))
                .toList();
    }

    /**
     * Sorts each result's sub-scores by ascending ordering priority of their type, then caches the
     * reply under its own id. Sorting before storing means cached and fresh replies look the same.
     */
    private void processResultsByDevice(ResultsByDevice json) {
        for (ResultJson result : json.getResults()) {
            Collections.sort(result.getSubScores(), (o1, o2) -> {
                return Integer.compare(o1.getResultType().getOrderingPriority(), o2.getResultType().getOrderingPriority());
            });
        }

        cachedResultsByDevice.put(json.getId(), json);
    }

    /**
     * Concatenates the per-test groups in their sorted order; no results at all yields an empty
     * Maybe.
     */
    public Maybe<List<ResultJson>> getOSVersionComparisonResultsFlat(DeviceJsonMinimal deviceJsonMinimal) {
        return getOSVersionComparisonResults(deviceJsonMinimal)
                .flatMapObservable(list -> Observable.fromIterable(list).concatMapIterable(list1 -> list1))
                .toList()
                .filter(list -> !list.isEmpty());
    }

    /**
     * Every result is tagged with the given device, results lacking OS type or version are
     * dropped, and the rest are grouped per test. Each group is sorted with the product
     * controller's OS-version comparator. Groups are then ordered by the reverse of the test
     * recommendation comparison. Any error is logged and the Maybe completes empty.
     */
    public Maybe<List<List<ResultJson>>> getOSVersionComparisonResults(DeviceJsonMinimal deviceJsonMinimal) {
        return getResultsByDevice(deviceJsonMinimal.getId())
                .flatMap(resultsByDevice -> addDeviceInfosToResults(resultsByDevice, deviceJsonMinimal))
                .flatMapObservable(json -> Observable.fromIterable(json.getResults()))
                .filter(input -> input.getOsType() != null && input.getOsVersion() != null)
                .groupBy(ResultJson::getTestAndPresetType)
                .flatMapSingle(group -> group.toSortedList(Flamenco.productCtrl().getResultByOSVersionComparator()))
                .toSortedList((list1, list2) -> {
                    if (list1.isEmpty() && list2.isEmpty()) {
                        return 0;
                    }

                    if (list1.isEmpty()) {
                        // Empty lists go first
                        return -1;
                    }

                    if (list2.isEmpty()) {
                        // Empty lists go first
                        return 1;
                    }

                    TestAndPresetType firstType = list1.get(0).getTestAndPresetType();
                    TestAndPresetType secondType = list2.get(0).getTestAndPresetType();

                    // Negated to sort by test recommendation in reverse order
                    return -Flamenco.productCtrl().compareTestRecommendation(firstType, secondType);
                })
                .filter(list -> !list.isEmpty())
                .doOnError(throwable -> log.error("error during getOSVersionComparisonResults", throwable))
                .onErrorComplete();
    }

    /**
     * Pairs the device's "ALL" results, each tagged with the device info, with the full market
     * list. The Maybe is empty when either side is empty or when anything fails.
     */
    public Maybe<Pair<List<ResultJson>, List<MarketPerformancesByTest>>> getMarketPerformanceComparisons(DeviceJsonMinimal deviceJsonMinimal) {
        Single<List<ResultJson>> deviceSingle = getResultsByDevice(deviceJsonMinimal.getId())
                .flatMapObservable(json -> Observable.fromIterable(json.getResults()))
                .filter(result -> "ALL".equals(result.getOsVersion()))
                .doOnNext(json -> json.setResultDeviceInfo(deviceJsonMinimal))
                .toList();

        SingleSource<List<MarketPerformancesByTest>> averagesSingle = getAllMarketPerformances();

        return Single.zip(deviceSingle, averagesSingle, Pair::create)
                .filter(pair -> !pair.first.isEmpty() && !pair.second.isEmpty())
                .doOnError(throwable -> log.error("error during getMarketPerformanceComparisons", throwable))
                .onErrorComplete();
    }

    /**
     * A non-empty cached list is reused. A fresh reply has null elements removed and then replaces
     * the cache field.
     */
    private SingleSource<List<MarketPerformancesByTest>> getAllMarketPerformances() {
        if (cachedAllMarkedPerformances.size() > 0) {
            return Single.just(cachedAllMarkedPerformances);
        } else {
            return flamencoService.getAllMarketPerformances()
                    .map(JavaUtil::removeNullElements)
                    .doOnSuccess(allCached -> cachedAllMarkedPerformances = allCached);
        }
    }

    /**
     * Results without device info are dropped here, which covers devices that
     * addDeviceInfosToResults could not match. The rest are filtered to the given OS version and
     * grouped per test in arrival order. The groups are ordered like those in
     * getOSVersionComparisonResults, and errors complete the Maybe empty.
     */
    public Maybe<List<List<ResultJson>>> getDeviceComparisonResults(String osVersion, List<DeviceJsonMinimal> deviceJsonMinimals) {
        return getResultsByDevices(deviceJsonMinimals)
                .flatMapIterable(ResultsByDevice::getResults)
                .filter(result -> result.getResultDeviceInfo() != null && osVersion.equals(result.getOsVersion()))
                .groupBy(ResultJson::getTestAndPresetType)
                .flatMapSingle(Observable::toList)
                .toSortedList((list1, list2) -> {
                    if (list1.isEmpty() && list2.isEmpty()) {
                        return 0;
                    }

                    if (list1.isEmpty()) {
                        // Empty lists go first
                        return -1;
                    }

                    if (list2.isEmpty()) {
                        // Empty lists go first
                        return 1;
                    }

                    TestAndPresetType firstType = list1.get(0).getTestAndPresetType();
                    TestAndPresetType secondType = list2.get(0).getTestAndPresetType();

                    // Negated to sort by test recommendation in reverse order
                    return -Flamenco.productCtrl().compareTestRecommendation(firstType, secondType);
                })
                .filter(list -> !list.isEmpty())
                .doOnError(throwable -> log.error("error during getDeviceComparisonResults", throwable))
                .onErrorComplete();
    }

    /**
     * Checks with containsKey, not a null lookup, to decide on a fetch. A failure yields the
     * IRRELEVANT sentinel, which is not cached, and a success is stored under the test type the
     * reply reports.
     */
    public Single<MarketPerformancesByTest> getMarketPerformancesByTest(TestAndPresetType testAndPresetType) {
        if (!cachedMarkedPerformances.containsKey(testAndPresetType)) {
            return flamencoService.getMarketPerformancesByTest(testAndPresetType.getJavaConstantName())
                    .onErrorReturn(throwable -> {
                        log.error("Error during getMarketPerformancesByTest(" + testAndPresetType + ")", throwable);
                        return MarketPerformancesByTest.IRRELEVANT;
                    })
                    .doOnSuccess(json -> {
                        if (json != MarketPerformancesByTest.IRRELEVANT) {
                            cachedMarkedPerformances.put(json.getTestAndPresetType(), json);
                        }
                    });
        } else {
            return Single.just(cachedMarkedPerformances.get(testAndPresetType));
        }
    }

    /**
     * Returns the first "ALL" result for the given test, or ResultJson.IRRELEVANT when the device
     * has none.
     */
    public Single<ResultJson> getAverageScoreForTest(int deviceId, TestAndPresetType testAndPresetType) {
        return getResultsByOSAndDevice("ALL", deviceId)
                .flatMapObservable(Observable::fromIterable)
                .filter(result -> result.getTestAndPresetType().equals(testAndPresetType))
                .first(ResultJson.IRRELEVANT);
    }

    /**
     * Runs on a new thread and is not awaited by the constructor. When the server timestamp is
     * newer than the stored one, every cache is evicted and the new value stored: local 100 and
     * server 120 clears the caches and saves 120, while 120 against 120 keeps them. A failed
     * request is only logged, so the caches stay as they are.
     */
    private void validateOkHttpCache() {
        flamencoService.getDBTimestamp()
                .subscribeOn(Schedulers.newThread())
                .subscribe(fromServer -> {
                    long currentDBTimestamp = PrefsUtils.getDBTimestamp();
                    long serverTimestamp = fromServer.timestamp;
                    if (currentDBTimestamp < serverTimestamp) {
                        log.info("Remote timestamp {} is more recent than local {}. Evicting all cache.",
                                serverTimestamp, currentDBTimestamp);
                        evictAllCache();
                        PrefsUtils.setDBTimestamp(serverTimestamp);
                    } else {
                        log.info("Remote timestamp {} is older or equal to local {}. Cache is valid.",
                                serverTimestamp, currentDBTimestamp);
                    }
                }, throwable -> {
                    log.error("Error during retrieval of remote timestamp", throwable);
                });
    }

    /**
     * The HTTP cache is evicted first; if that throws IOException, the in-memory maps that follow
     * are left unchanged and the error is only logged.
     */
    public void evictAllCache() {
        try {
            okHttpClient.cache().evictAll();

            cachedMyDevice = null;
            cachedDevices.clear();
            cachedSingleDeviceJsonMinimal.clear();
            cachedAllDeviceJsonMinimal.clear();
            cachedDeviceListMetadata = null;
            cachedDistributionByDeviceAndTest.clear();
            cachedDistributionByDevice.clear();
            cachedDistributionByTest.clear();
            cachedResultsMap.clear();
            cachedResultsByDevice.clear();
            cachedMarkedPerformances.clear();
            cachedAllMarkedPerformances.clear();

        } catch (IOException e) {
            log.error("Error during evictAllCache()", e);
        }
    }

    @Nullable
    private DeviceJsonMinimal getCachedDeviceJsonMinimal(int d) {
        DeviceJsonMinimal fromSingle = cachedSingleDeviceJsonMinimal.get(d);

        if (fromSingle != null) {
            return fromSingle;
        } else {
            return cachedAllDeviceJsonMinimal.get(d);
        }
    }

    /**
     * A null argument is ignored, so nothing is stored.
     */
    private void setCachedDeviceJsonMinimal(@Nullable DeviceJsonMinimal d) {
        if (d != null) {
            cachedSingleDeviceJsonMinimal.put(d.getId(), d);
        }
    }

    /**
     * A fresh reply passes through processResultsByDevice, which sorts and caches it.
     */
    public Single<ResultsByDevice> getResultsByDevice(int deviceId) {
        ResultsByDevice cache = cachedResultsByDevice.get(deviceId);
        if (cache != null) {
            return Single.just(cache);
        } else {
            return flamencoService.getResultListByDevice(deviceId)
                    .doOnSuccess(this::processResultsByDevice);
        }
    }

    /**
     * Read lazily at subscription from Hawk under the key findMyDeviceSingle writes; 0 when
     * nothing has been stored.
     */
    private Single<Integer> getMyDeviceIdFromPrefs() {
        if (DEBUG_NOT_RECOGNIZED) {
            return Single.just(0);
        } else {
            return Single.fromCallable(() -> Hawk.get("com.nornetec.MY_DEVICE_ID", 0));
        }
    }

    /**
     * Cached per-device results are emitted first; the missing ids are fetched in one batch call
     * and each reply is processed and cached. The merged stream is then sorted back to the input
     * order and tagged with device info.
     */
    public Observable<ResultsByDevice> getResultsByDevices(List<DeviceJsonMinimal> deviceJsonMinimals) {
        return Observable.fromIterable(deviceJsonMinimals).map(DeviceJsonMinimal::getId)
                .map(deviceId -> JavaUtil.valueOrDefault(cachedResultsByDevice.get(deviceId), ResultsByDevice.IRRELEVANT))
                .filter(resultsByDevice -> resultsByDevice != ResultsByDevice.IRRELEVANT)
                .toList().flatMapObservable(cachedResults -> Observable.fromIterable(cachedResults)
                        .mergeWith(
                                Observable.fromIterable(deviceJsonMinimals)
                                        .map(DeviceJsonMinimal::getId)
                                        .filter(deviceId -> {
                                            for (ResultsByDevice results : cachedResults) {
                                                if (results.getId() == deviceId) {
                                                    return false;
                                                }
                                            }
                                            return true;
                                        })
                                        .toList()
                                        .flatMap(networkIds -> {
                                            return networkIds.isEmpty() ?
                                                    Single.just(new ArrayList<ResultsByDevice>())
                                                    : flamencoService.getResultListsByDevices(JavaUtil.unboxIntList(networkIds));
                                        })
                                        .flatMapObservable(Observable::fromIterable)
                                        .doOnNext(resultsByDevice -> processResultsByDevice(resultsByDevice))
                        )
                )
                // Restore the order of the input list
                .sorted((resultsByDeviceA, resultsByDeviceB) -> {
                    // Positions come from indexOf with a new DeviceJsonMinimal built from the id,
                    // so the order depends on DeviceJsonMinimal equality matching on id; an id not
                    // found gives -1 and sorts first.
                    return Integer.compare(deviceJsonMinimals.indexOf(new DeviceJsonMinimal(resultsByDeviceA.getId())),
                            deviceJsonMinimals.indexOf(new DeviceJsonMinimal(resultsByDeviceB.getId())));
                })
                .flatMapSingle(resultsByDevice -> addDeviceInfosToResults(resultsByDevice, deviceJsonMinimals));
    }

    /**
     * When no listed device has the id, the error is logged and the results are tagged with null
     * device info, which getDeviceComparisonResults then filters out.
     */
    private Single<ResultsByDevice> addDeviceInfosToResults(ResultsByDevice resultsByDevice, List<DeviceJsonMinimal> deviceJsonMinimalList) {
        DeviceJsonMinimal resultDevice = DeviceJsonMinimal.findById(deviceJsonMinimalList, resultsByDevice.getId());
        if (resultDevice == null) {
            log.error("Couldn't find device in results by device, id {}", resultsByDevice.getId());
        }
        return addDeviceInfosToResults(resultsByDevice, resultDevice);
    }

    /**
     * Sets the device info on every result; last with a default only waits for the iteration to
     * finish, so an empty result list still emits the same ResultsByDevice.
     */
    private Single<ResultsByDevice> addDeviceInfosToResults(ResultsByDevice resultsByDevice, DeviceJsonMinimal deviceJsonMinimal) {
        return Observable.fromIterable(resultsByDevice.getResults())
                .doOnNext(resultJson -> resultJson.setResultDeviceInfo(deviceJsonMinimal))
                .last(ResultJson.IRRELEVANT)
                .map(resultJson -> resultsByDevice);
    }

    /**
     * Sends six device properties in one query and takes the first match. An empty list fails with
     * MyDeviceNotRecognizedException. A found device's id is stored in Hawk for
     * getMyDeviceIdFromPrefs.
     */
    private Single<DeviceJson> findMyDeviceSingle(MyDeviceInfo myDeviceInfo) {
        Single<DeviceJson> error = Single.error(new MyDeviceNotRecognizedException());
        if (DEBUG_NOT_RECOGNIZED) {
            return error;
        } else {
            return flamencoService.findDeviceByParameters(
                    myDeviceInfo.getBrand(),
                    myDeviceInfo.getModel(),
                    myDeviceInfo.getManufacturer(),
                    myDeviceInfo.getDevice(),
                    myDeviceInfo.getCpuModel(),
                    myDeviceInfo.getCpuModel2()
            )
                    .flatMap(list -> {
                        if (list.isEmpty()) {
                            // We haven't found anything
                            return error;
                        } else {
                            return Single.just(list.get(0));
                        }
                    })
                    .doOnSuccess(deviceJson -> {
                        if (deviceJson != DeviceJson.IRRELEVANT) {
                            Hawk.put("com.nornetec.MY_DEVICE_ID", deviceJson.getId());
                        }
                    });
        }
    }

    @Deprecated
    private Single<DeviceJson> findMyDeviceSingleOld(MyDeviceInfo myDeviceInfo) {
        if (DEBUG_NOT_RECOGNIZED) {
            return Single.error(new MyDeviceNotRecognizedException());
        }

        String brandModelKey = (myDeviceInfo.getBrand() + "|" + myDeviceInfo.getModel()).toLowerCase(Locale.ROOT);
        String brandModelDeviceKey = (myDeviceInfo.getBrand() + "|" + myDeviceInfo.getModel() + "||" + myDeviceInfo.getDevice()).toLowerCase(Locale.ROOT);
        String brandModelManufacturerDeviceKey = (myDeviceInfo.getBrand() + "|" + myDeviceInfo.getModel() + "|" + myDeviceInfo.getManufacturer() + "|"
                + myDeviceInfo.getDevice()).toLowerCase(Locale.ROOT);
        String brandModelManufacturerDeviceCpuKey = (myDeviceInfo.getBrand() + "|" + myDeviceInfo.getModel() + "|" + myDeviceInfo.getManufacturer() + "|"
                + myDeviceInfo.getDevice() + "|" + myDeviceInfo.getCpuModel()).toLowerCase(Locale.ROOT);

        try {
            return Observable.concat(
                    flamencoService.findDeviceByBrandModelPairs3Like(URLEncoder.encode(brandModelManufacturerDeviceCpuKey, "utf-8")),
                    flamencoService.findDeviceByBrandModelPairs2Like(URLEncoder.encode(brandModelManufacturerDeviceKey, "utf-8")),
                    flamencoService.findDeviceByBrandModelPairs3Like(URLEncoder.encode(brandModelManufacturerDeviceKey, "utf-8")),
                    flamencoService.findDeviceByBrandModelPairs2Like(URLEncoder.encode(brandModelDeviceKey, "utf-8"))
            )
                    .concatWith(flamencoService.findDeviceByBrandModelPairs2Like(URLEncoder.encode(brandModelKey, "utf-8")))
                    .filter(list -> !list.isEmpty())
                    .first(Collections.emptyList())
                    .flatMapObservable(Observable::fromIterable)
                    .firstOrError()
                    .onErrorResumeNext(Single.error(new MyDeviceNotRecognizedException()))
                    .doOnSuccess(deviceJson -> {
                        if (deviceJson != DeviceJson.IRRELEVANT) {
                            Hawk.put("com.nornetec.MY_DEVICE_ID", deviceJson.getId());
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            log.error("Error during url encoding", e);
            return Single.error(e);
        }
    }

    /**
     * Any lookup error, including an unrecognized device, becomes an empty Maybe instead of an
     * error.
     */
    public Maybe<DeviceJson> getMyDeviceMaybe(MyDeviceInfo myDeviceInfo) {
        return getMyDevice(myDeviceInfo).onErrorReturnItem(DeviceJson.IRRELEVANT)
                .filter(deviceJson -> deviceJson != DeviceJson.IRRELEVANT);
    }

    /**
     * Sends the product's short name, the hashed license key and the activation code to the
     * license service; nothing is cached and errors reach the caller.
     */
    public Single<LicenseActivationResponse> activateOnlineLicense(Product product, ParsedLicenseKey parsedLicenseKey, String activationCode) {
        return licenseService.activateLicense(product.getShortName(), parsedLicenseKey.getHashedKey(), activationCode);
    }
}
