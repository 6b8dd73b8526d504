/*
 * Retrofit interface that reads device, score, distribution, market-performance and popularity
 * data from the server, with every method a GET on a path relative to the Retrofit base URL.
 * Path-based methods fetch one record by its id or by a test-and-preset name. Query-based methods
 * filter a collection and return a list. Most calls return a Single that emits once, while the two
 * substring searches return an Observable. No request is sent until the result is subscribed to,
 * so the caller picks the threads.
 */
package com.nornetec.flamenco.controller.network.service;

import com.nornetec.flamenco.model.json.DBTimestamp;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.DistributionByTest;
import com.nornetec.flamenco.model.json.MarketPerformancesByTest;
import com.nornetec.flamenco.model.json.PopularDevicesDistributions;
import com.nornetec.flamenco.model.json.ResultsByDevice;
import com.nornetec.flamenco.model.json.ResultsByTypeAndOS;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit adapter for the device and score API
 */
public interface FlamencoService {

    ///////////////////////////////////////////////
    // MISC UTILITIES
    ///////////////////////////////////////////////

    @GET("timestamp")
    @Headers("Accept: application/json")
    Single<DBTimestamp> getDBTimestamp();

    ///////////////////////////////////////////////
    // DEVICE DETAILS
    ///////////////////////////////////////////////

    @GET("deviceListMetadata")
    @Headers("Accept: application/json")
    Single<DeviceListMetadata> getDeviceListMetadata();

    /**
     * The int id is turned into text in the path, so id 42 requests devicesMinimal/42.
     */
    @GET("devicesMinimal/{deviceId}")
    @Headers("Accept: application/json")
    Single<DeviceJsonMinimal> getDeviceMinimalById(@Path("deviceId") int id);

    /**
     * Returns every minimal device record in one list, and the trailing slash is part of the
     * requested path.
     */
    @GET("devicesMinimal/")
    @Headers("Accept: application/json")
    Single<List<DeviceJsonMinimal>> getAllDevicesMinimal();

    @GET("devices/{deviceId}")
    @Headers("Accept: application/json")
    Single<DeviceJson> getDeviceById(@Path("deviceId") int id);

    /**
     * Retrofit adds one id parameter per array element, so ids 3 and 7 give devices?id=3&id=7, and
     * an empty array sends no id filter.
     */
    @GET("devices?")
    @Headers("Accept: application/json")
    Single<List<DeviceJson>> getDevicesByIds(@Query("id") int... ids);

    /**
     * Retrofit leaves out any parameter whose value is null, so passing only brand and model
     * filters by those two fields alone.
     */
    @GET("devices?")
    @Headers("Accept: application/json")
    Single<List<DeviceJson>> findDeviceByParameters(
            @Query("brand") String brand,
            @Query("model") String model,
            @Query("manufacturer") String manufacturer,
            @Query("device") String device,
            @Query("cpuModel") String cpuModel,
            @Query("cpuModel2") String cpuModel2);

    /**
     * Because encoded is set, the search term goes into the URL unchanged, so the caller must
     * percent-encode reserved characters itself.
     */
    @GET("devices?")
    @Headers("Accept: application/json")
    Observable<List<DeviceJson>> findDeviceByBrandModelPairs3Like(@Query(value = "brandModelPairs3_like", encoded = true) String searchTerm);
    /**
     * Same as the search above, but it sends the term as the brandModelPairs2_like parameter.
     */
    @GET("devices?")
    @Headers("Accept: application/json")
    Observable<List<DeviceJson>> findDeviceByBrandModelPairs2Like(@Query(value = "brandModelPairs2_like", encoded = true) String searchTerm);

    ///////////////////////////////////////////////
    // SCORES
    ///////////////////////////////////////////////

    @GET("resultsByTypeAndOS?")
    @Headers("Accept: application/json")
    Single<List<ResultsByTypeAndOS>> getResultListByTestAndOSList(@Query("id") String... ids);

    /**
     * Fetches one result set by its string id, while the list variant above repeats id once per
     * given string.
     */
    @GET("resultsByTypeAndOS/{queryId}")
    @Headers("Accept: application/json")
    Single<ResultsByTypeAndOS> getResultListByTestAndOS(@Path("queryId") String queryId);

    /**
     * As in getDevicesByIds, each int becomes its own id parameter, and the reply is a list of
     * per-device result sets.
     */
    @GET("resultsByDevice?")
    @Headers("Accept: application/json")
    Single<List<ResultsByDevice>> getResultListsByDevices(@Query("id") int... ids);

    /**
     * Single-device counterpart of the list call above, with the id in the path.
     */
    @GET("resultsByDevice/{deviceId}")
    @Headers("Accept: application/json")
    Single<ResultsByDevice> getResultListByDevice(@Path("deviceId") int id);

    ///////////////////////////////////////////////
    // SCORE DISTRIBUTIONS
    ///////////////////////////////////////////////

    @GET("distributionsByDevice?")
    @Headers("Accept: application/json")
    Single<DistributionByDeviceAndTest> getScoreDistributionsForTestAndDevice(@Query("test") String testId, @Query("deviceId") int deviceId);

    /**
     * Unlike the other device lookups, this one takes the device id as a String, and it returns a
     * list of distributions rather than one.
     */
    @GET("distributionsByDevice/{deviceId}")
    @Headers("Accept: application/json")
    Single<List<DistributionByDeviceAndTest>> getScoreDistributionsForDevice(@Path("deviceId") String deviceId);

    /**
     * Looks up the distribution by a test-and-preset name, the same key form that the
     * market-performance and popularity calls use.
     */
    @GET("distributions/{testAndPresetType}")
    @Headers("Accept: application/json")
    Single<DistributionByTest> getScoreDistributionForTest(@Path("testAndPresetType") String testAndPresetType);

    ///////////////////////////////////////////////
    // MARKET PERFORMANCE
    ///////////////////////////////////////////////

    @GET("marketPerformances/{testAndPresetType}")
    @Headers("Accept: application/json")
    Single<MarketPerformancesByTest> getMarketPerformancesByTest(@Path("testAndPresetType") String testAndPresetType);

    /**
     * Returns market performance for every test in one list, the bulk form of the lookup above.
     */
    @GET("marketPerformances/")
    @Headers("Accept: application/json")
    Single<List<MarketPerformancesByTest>> getAllMarketPerformances();

    ///////////////////////////////////////////////
    // POPULARITY
    ///////////////////////////////////////////////

    @GET("popularDevicesDistributions/{testAndPresetType}")
    @Headers("Accept: application/json")
    Single<PopularDevicesDistributions> getPopularDevicesDistributions(@Path("testAndPresetType") String testAndPresetType);
}
