/*
 * Screen that compares the devices passed in the intent. With exactly one device it hosts that
 * device's fragment and stops. Otherwise it fetches full device data, list metadata and per-device
 * results in one zipped request, turns them into a fixed list of cards and shows them in a
 * RecyclerView, with a loading view and a retry view around it. The activity also serves the cards
 * as their ComparisonSideDataProvider: it hands out per-device colours and remembers each card's
 * selected test filter by parent id, and those filters, with the cards themselves, survive
 * recreation through the saved state.
 */
package com.nornetec.flamenco.ui.devices;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.comparison.cardinfo.BatteryHwCardInfo;
import com.nornetec.flamenco.model.comparison.cardinfo.ChipsetHwCardInfo;
import com.nornetec.flamenco.model.comparison.cardinfo.CpuOrGpuHwCardInfo;
import com.nornetec.flamenco.model.comparison.cardinfo.DisplayHwCardInfo;
import com.nornetec.flamenco.model.comparison.cardinfo.MemoryHwCardInfo;
import com.nornetec.flamenco.model.comparison.cardinfo.TestsWithApiDevicesCardInfo;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.json.ResultsByDevice;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.BundleKeys;
import com.nornetec.flamenco.ui.components.LoadingView;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseCardInfoAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.ComparisonSideDataProvider;
import com.nornetec.flamenco.ui.main.fragment.SingleDeviceFragment;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.TripleP;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares the devices picked in the device list. One device is shown with its own device
 * screen; two or more get a performance card and one card per hardware part, each device in its
 * own chart colour.
 */
public class DevicesComparisonActivity extends BaseActivity implements ComparisonSideDataProvider {

    private static final Logger log = LoggerFactory.getLogger(DevicesComparisonActivity.class);

    /**
     * Lets onCreate find the fragment the manager restored after recreation, so a second one is
     * not added.
     */
    private static final String TAG_SINGLE_DEVICE_FRAGMENT = "single_device_fragment";
    /**
     * Saved-state key of the whole card list.
     */
    private static final String KEY_CARD_INFOS = BundleKeys.PREFIX + "DEVICES_COMPARISON_CARD_INFOS";

    /**
     * Holds the running load; it is cleared in onDestroy so no result reaches the views of a
     * destroyed activity.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Devices from the intent, in pick order; replaced by an empty list when the extra is absent,
     * so it is never null after onCreate.
     */
    private ArrayList<DeviceJsonMinimal> devices;
    /**
     * Card list given to the adapter; it is only cleared and refilled before notifyDataSetChanged,
     * never reassigned.
     */
    private final ArrayList<BaseCardInfo> comparisons = new ArrayList<>();
    /**
     * Chart colour resource per device, keyed by the id as text.
     */
    private final Map<String, Integer> colorResByDeviceId = new HashMap<>();

    /**
     * Filter used by every card that has no choice of its own; may be null.
     */
    @Nullable
    private TestFilterWithApi defaultFilterSelected;

    /**
     * Each card's chosen filter, keyed by its parent id; the cards set it through
     * setFilterSelected, and it is carried through saved state.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Long, TestFilterWithApi> filtersSelected = new HashMap<>();

    private BaseCardInfoAdapter adapter;
    private RecyclerView rvComparisons;
    private LoadingView vLoading;
    private View vErrorContainer;
    private View btErrorRetry;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_devices_comparison);

        devices = (ArrayList<DeviceJsonMinimal>) getIntent().getSerializableExtra(BundleKeys.DEVICES_COMPARISON_DEVICES_MINIMALS);
        if (devices == null) {
            devices = new ArrayList<>();
        }
        defaultFilterSelected = getIntent().getParcelableExtra(BundleKeys.DEVICES_COMPARISON_FILTER_SELECTED_DEFAULT);
        // Colours go to the devices in the order they were picked, wrapping round the chart colours.
        for (int i = 0; i < devices.size(); i++) {
            int[] colors = SingleDeviceFragment.CHART_COLORS;
            // Keys are the decimal id text, so id 42 becomes "42"; if CHART_COLORS held four
            // colours, the fifth device (i = 4) would get colors[0].
            colorResByDeviceId.put(String.valueOf(devices.get(i).getId()), colors[i % colors.length]);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.flm_toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists once the toolbar has been set as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (devices.size() == 1) {
            getSupportActionBar().setTitle(devices.get(0).getName());
        } else {
            // The count picks the plural form and also fills its number placeholder.
            getSupportActionBar().setTitle(getResources().getQuantityString(
                    R.plurals.flm_compare_comparing_x_devices, devices.size(), devices.size()));
        }

        rvComparisons = (RecyclerView) findViewById(R.id.flm_rv_devices_comparison);
        vLoading = (LoadingView) findViewById(R.id.flm_v_loading);
        vErrorContainer = findViewById(R.id.flm_error_container);
        btErrorRetry = findViewById(R.id.flm_bt_error_retry);

        if (devices.size() == 1) {
            // A single device gets the device screen; the fragment keeps its own state.
            FViews.hide(rvComparisons, vLoading, vErrorContainer);
            // Only the first creation adds the fragment; after recreation the manager has already
            // restored it under this tag.
            if (getSupportFragmentManager().findFragmentByTag(TAG_SINGLE_DEVICE_FRAGMENT) == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flm_fl_single_device_container,
                                SingleDeviceFragment.newInstance(devices.get(0), false, defaultFilterSelected, null),
                                TAG_SINGLE_DEVICE_FRAGMENT)
                        .commit();
            }
            // The list, adapter and saved cards are never set up on this path, so adapter stays
            // null.
            return;
        }

        // Zero devices also take this path and fetch with an empty id list.
        FViews.hide(findViewById(R.id.flm_fl_single_device_container));
        rvComparisons.setLayoutManager(new LinearLayoutManager(this));
        rvComparisons.addItemDecoration(new BiDirectionalDivider(this, BiDirectionalDivider.Mode.MODE_DIVIDER_SPACE));
        // The adapter must exist before restoreInstance, which calls notifyDataSetChanged on it.
        adapter = new BaseCardInfoAdapter(comparisons, this);
        rvComparisons.setAdapter(adapter);

        // Saved cards keep their ids, and with them the selections made on them.
        if (savedInstanceState == null || !restoreInstance(savedInstanceState)) {
            // Runs on a first start, and also when the saved state held no cards.
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Flamenco.systemCtrl().setCurrentScreenForAnalytics(this, "devices_comparison");
    }

    @Override
    protected void onDestroy() {
        // clear disposes the pending load but leaves the container usable.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Fetches the devices, the device list metadata and the all-versions results of every
     * device, then builds the cards; any failure shows the retry view.
     */
    private void loadData() {
        showProgress();

        // Ids are in the same order as devices.
        List<Integer> deviceIds = new ArrayList<>();
        for (DeviceJsonMinimal device : devices) {
            deviceIds.add(device.getId());
        }
        Single<List<DeviceJson>> devicesSingle = Flamenco.networkCtrl().getDevicesById(deviceIds);

        // Every device's result groups are flattened into one stream. Only results that have
        // device info and the all-versions OS value "ALL" are kept, and they are collected into
        // one list.
        Single<List<ResultJson>> resultsSingle = Flamenco.networkCtrl().getResultsByDevices(devices)
                .flatMapIterable(ResultsByDevice::getResults)
                .filter(result -> result.getResultDeviceInfo() != null && "ALL".equals(result.getOsVersion()))
                .toList();

        // The zip emits once all three sources succeed, and the first failure of any of them goes
        // to the error branch. buildComparisons runs upstream of observeOn, so only the two
        // subscriber callbacks are moved to the main thread.
        subscriptions.add(Single.zip(devicesSingle, Flamenco.networkCtrl().getDeviceListMetadata(), resultsSingle,
                TripleP::create)
                .map(data -> buildComparisons(data.first, data.second, data.third))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newComparisons -> {
                    // Replaces any earlier cards, for example after a retry, in the same list
                    // object.
                    comparisons.clear();
                    comparisons.addAll(newComparisons);
                    adapter.notifyDataSetChanged();
                    FViews.hide(vLoading, vErrorContainer);
                    FViews.show(rvComparisons);
                }, error -> {
                    log.error("Error during loading devices comparison", error);
                    showErrorWithRetry();
                }));
    }

    private List<BaseCardInfo> buildComparisons(List<DeviceJson> deviceJsonList, DeviceListMetadata metadata,
                                                List<ResultJson> results) {
        // Only the first part of the returned pair, the test filters, is used.
        List<TestFilterWithApi> testFilters = Flamenco.productCtrl().createTestFilters(metadata).first;

        List<ChipsetHwCardInfo.SingleData> chipsets = new ArrayList<>();
        List<CpuOrGpuHwCardInfo.SingleData> cpus = new ArrayList<>();
        List<CpuOrGpuHwCardInfo.SingleData> gpus = new ArrayList<>();
        List<MemoryHwCardInfo.SingleData> memories = new ArrayList<>();
        List<DisplayHwCardInfo.SingleData> displays = new ArrayList<>();
        List<BatteryHwCardInfo.SingleData> batteries = new ArrayList<>();
        // Each device adds one entry to every hardware list, so all the lists share the order of
        // deviceJsonList.
        for (DeviceJson deviceJson : deviceJsonList) {
            chipsets.add(new ChipsetHwCardInfo.SingleData(deviceJson));
            cpus.add(new CpuOrGpuHwCardInfo.SingleData(deviceJson, deviceJson.getCpu()));
            gpus.add(new CpuOrGpuHwCardInfo.SingleData(deviceJson, deviceJson.getGpu()));
            memories.add(new MemoryHwCardInfo.SingleData(deviceJson));
            displays.add(new DisplayHwCardInfo.SingleData(deviceJson));
            batteries.add(new BatteryHwCardInfo.SingleData(deviceJson));
        }

        // Card order is fixed: performance first, then chipset, CPU, GPU, memory, display and
        // battery.
        List<BaseCardInfo> cards = new ArrayList<>();
        // The performance card gets the intent's minimal devices, not the fetched ones, along with
        // all the kept results.
        cards.add(new TestsWithApiDevicesCardInfo(metadata, devices, testFilters, results));
        cards.add(new ChipsetHwCardInfo(chipsets));
        cards.add(new CpuOrGpuHwCardInfo(BaseCardInfo.CPU, cpus));
        cards.add(new CpuOrGpuHwCardInfo(BaseCardInfo.GPU, gpus));
        cards.add(new MemoryHwCardInfo(memories));
        cards.add(new DisplayHwCardInfo(displays));
        cards.add(new BatteryHwCardInfo(batteries));
        return cards;
    }

    private void showProgress() {
        FViews.show(vLoading);
        FViews.hide(vErrorContainer, rvComparisons);
    }

    private void showErrorWithRetry() {
        FViews.hide(vLoading, rvComparisons);
        FViews.show(vErrorContainer);
        // Set on every error; each tap starts a fresh load with progress shown.
        btErrorRetry.setOnClickListener(__ -> loadData());
    }

    /**
     * Returns true when saved cards were restored, so nothing has to be fetched.
     */
    private boolean restoreInstance(@NonNull Bundle savedInstanceState) {

        // Keys and values are parallel, as onSaveInstanceState writes them.
        long[] filtersKeys = savedInstanceState.getLongArray(BundleKeys.DEVICES_COMPARISON_FILTER_SELECTED_KEYS);
        List<TestFilterWithApi> filtersValues = savedInstanceState.getParcelableArrayList(BundleKeys.DEVICES_COMPARISON_FILTER_SELECTED_VALUES);
        // Filters are restored even when no cards were saved, so the fresh load that follows keeps
        // the user's choices.
        filtersSelected.clear();
        if (filtersKeys != null && filtersValues != null) {
            for (int i = 0; i < filtersKeys.length; i++) {
                // Index i of the keys pairs with index i of the values.
                filtersSelected.put(filtersKeys[i], filtersValues.get(i));
            }
        }

        List<BaseCardInfo> cardInfos = savedInstanceState.getParcelableArrayList(KEY_CARD_INFOS);
        // Missing or empty saved cards mean a fetch is still needed.
        if (cardInfos == null || cardInfos.isEmpty()) {
            return false;
        }
        comparisons.clear();
        comparisons.addAll(cardInfos);
        adapter.notifyDataSetChanged();
        FViews.hide(vLoading, vErrorContainer);
        FViews.show(rvComparisons);
        return true;
    }

    /**
     * The filter map is flattened into parallel arrays, as the bundle cannot hold a map.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the cards as shown, so a recreated screen skips the network.
        outState.putParcelableArrayList(KEY_CARD_INFOS, comparisons);

        long[] filtersKeys = new long[filtersSelected.size()];
        ArrayList<TestFilterWithApi> filtersValues = new ArrayList<>();
        int index = 0;
        // Both arrays are filled in the same pass, so they stay paired whatever order the map
        // gives; {7→A, 9→B} may give keys [9, 7] with values [B, A].
        for (Map.Entry<Long, TestFilterWithApi> entry : filtersSelected.entrySet()) {
            filtersKeys[index++] = entry.getKey();
            filtersValues.add(entry.getValue());
        }
        outState.putLongArray(BundleKeys.DEVICES_COMPARISON_FILTER_SELECTED_KEYS, filtersKeys);
        outState.putParcelableArrayList(BundleKeys.DEVICES_COMPARISON_FILTER_SELECTED_VALUES, filtersValues);
    }

    /**
     * No card here compares OS versions.
     */
    @NonNull
    @Override
    public Map<String, Integer> getColorResMapByOsVersion(List<ResultJson> result) {
        return Collections.emptyMap();
    }

    @NonNull
    @Override
    public Map<String, Integer> getColorResMapByDeviceId() {
        // The live map, filled once in onCreate.
        return colorResByDeviceId;
    }

    @Override
    public boolean isMyDevice() {
        // The compared devices are never treated as the user's own device.
        return false;
    }

    /**
     * The cards here select test filters, not single tests.
     */
    @Nullable
    @Override
    public TestAndPresetType getTestSelected(long parentId) {
        return null;
    }

    /**
     * Ignored, as getTestSelected never has a value to return.
     */
    @Override
    public void setTestSelected(long parentId, TestAndPresetType testType) {
    }

    @Nullable
    @Override
    public TestFilterWithApi getFilterSelected(long parentId) {
        // Looks the card up by its parent id and passes the intent's default as the fallback for
        // cards with no stored choice.
        return JavaUtil.valueOrDefault(filtersSelected.get(parentId), defaultFilterSelected);
    }

    @Override
    public void setFilterSelected(long parentId, TestFilterWithApi filter) {
        // A later call for the same parent id replaces the earlier choice.
        filtersSelected.put(parentId, filter);
    }
}
