/*
 * Builds the device performance comparison card. From the devices, test filters and results it
 * derives structuredData, which maps each test filter to per-device groups of results, ordered as
 * in the devices list. Only the three input lists are stored and parcelled; initData rebuilds
 * structuredData both in the main constructor and after unparcelling. No scheduler is used, so
 * initData runs synchronously and the map is complete when either constructor returns.
 */
package com.nornetec.flamenco.model.comparison.cardinfo;

import android.os.Parcel;

import com.nornetec.arielle.util.Pair;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.WithMetadataBaseCardInfo;
import com.nornetec.flamenco.model.device.DeviceResultsOfTestFilter;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.util.JavaUtil;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestsWithApiDevicesCardInfo extends WithMetadataBaseCardInfo
{
    public static final Logger log = LoggerFactory.getLogger(TestsWithApiDevicesCardInfo.class);
    private final List<DeviceJsonMinimal> devices;
    private final List<TestFilterWithApi> testFilterWithApiList;
    private final List<ResultJson> resultsWithDeviceInfo;
    /**
     * Holds only filters that matched at least one result; a filter with no results gets no entry.
     */
    private final Map<TestFilterWithApi, List<DeviceResultsOfTestFilter>> structuredData = new HashMap<>();

    public List<DeviceJsonMinimal> getDevices() { return devices; }
    public List<TestFilterWithApi> getTestFilterWithApiList() { return testFilterWithApiList; }
    public List<ResultJson> getResultsWithDeviceInfo() { return resultsWithDeviceInfo; }
    public Map<TestFilterWithApi, List<DeviceResultsOfTestFilter>> getStructuredData() { return structuredData; }

    public static final Creator<TestsWithApiDevicesCardInfo> CREATOR = new Creator<TestsWithApiDevicesCardInfo>()
    {
        @Override public TestsWithApiDevicesCardInfo createFromParcel(Parcel source)
        {return new TestsWithApiDevicesCardInfo(source);}

        @Override public TestsWithApiDevicesCardInfo[] newArray(int size) {return new TestsWithApiDevicesCardInfo[size];}
    };

    public TestsWithApiDevicesCardInfo(DeviceListMetadata metadata,
                                       List<DeviceJsonMinimal> devices,
                                       List<TestFilterWithApi> testFilterWithApiList,
                                       List<ResultJson> resultsWithDeviceInfo)
    {
        super(WITH_API_TESTS_COMPARE_DEVICES, R.string.flm_performance, metadata);

        this.devices = devices;
        this.testFilterWithApiList = testFilterWithApiList;
        this.resultsWithDeviceInfo = resultsWithDeviceInfo;

        // Must run after the three fields are set, since the pipeline reads results, filters and
        // devices.
        initData();
    }

    private void initData()
    {
        // Results are grouped first by their filter, then within each filter by their device info.
        // Each filter's device groups are sorted by the device's index in devices: with devices
        // [A, B] and groups for B and A, A (index 0) comes before B (index 1). A device not found
        // in devices has index -1 and sorts first. An error only gets logged, so structuredData
        // keeps just the entries stored before it.
        Observable.fromIterable(resultsWithDeviceInfo)
                .filter(this::hasTestFilterForResult)
                .toMultimap(this::findTestFilterForResult)
                .flatMapObservable(tfMap -> Observable.fromIterable(tfMap.entrySet()))
                .map(e -> Pair.create(e.getKey(), e.getValue()))
                .flatMapSingle(tfList -> Single.zip(
                        Single.just(tfList.first),
                        Observable.fromIterable(tfList.second)
                                .toMultimap(ResultJson::getResultDeviceInfo)
                                .flatMapObservable(deviceMap -> Observable.fromIterable(deviceMap.entrySet()))
                                .sorted((deviceA, deviceB) -> devices.indexOf(deviceA.getKey()) - devices.indexOf(deviceB.getKey()))
                                .map(deviceMap -> new DeviceResultsOfTestFilter(deviceMap.getKey(), deviceMap.getValue()))
                                .toList(),
                        Pair::create
                ))
                .subscribe(tfDeviceList -> structuredData.put(tfDeviceList.first, tfDeviceList.second),
                        e -> log.error("Error during TestsWithApiDevicesComparison init data", e));
    }

    private boolean hasTestFilterForResult(ResultJson result)
    {
        // Uses the same test match as findTestFilterForResult, so the grouping step only sees
        // results that match at least one filter.
        return JavaUtil.any(testFilterWithApiList,
                testFilterWithApi -> JavaUtil.any(testFilterWithApi.testAggregates, versions -> versions.hasTest(result.getTestAndPresetType())));
    }

    private TestFilterWithApi findTestFilterForResult(ResultJson result) throws Exception
    {
        // Declared to throw so it can serve as the toMultimap key function; any exception it
        // throws ends the pipeline and is only logged by initData.
        return JavaUtil.single(testFilterWithApiList,
                testFilterWithApi -> JavaUtil.any(testFilterWithApi.testAggregates, versions -> versions.hasTest(result.getTestAndPresetType())));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(devices);
        dest.writeTypedList(testFilterWithApiList);
        // Only the three inputs are written, in this order; structuredData is derived from them
        // and left out.
        dest.writeTypedList(resultsWithDeviceInfo);
    }
    protected TestsWithApiDevicesCardInfo(Parcel in)
    {
        super(in);
        this.devices = in.createTypedArrayList(DeviceJsonMinimal.CREATOR);
        this.testFilterWithApiList = in.createTypedArrayList(TestFilterWithApi.CREATOR);
        this.resultsWithDeviceInfo = in.createTypedArrayList(ResultJson.CREATOR);
        // Re-derives structuredData from the lists just read, as the main constructor does.
        initData();
    }

    @Override
    public int describeContents() {return 0;}
}
