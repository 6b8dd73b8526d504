/*
 * Shows one device as a header plus a list of cards, either for the phone the app runs on
 * (my-device mode) or for a device passed in. onCreate restores a complete saved state or calls
 * loadData, which resolves the full device record and has the stories provider turn it into cards
 * in the comparisons list the adapter reads. If the phone's own device is not recognized, a single
 * offline card built from local device information replaces the list. Results can arrive before or
 * after the view exists, so progress and error visibility live in flags that onViewCreated
 * reapplies. As ComparisonSideDataProvider it keeps per-device filter and test choices with
 * defaults, saved and restored through parallel arrays.
 */
package com.nornetec.flamenco.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.BaseApplication;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.controller.network.exceptions.MyDeviceNotRecognizedException;
import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.model.device.TextInfo;
import com.nornetec.flamenco.model.device.cardinfo.MyDeviceUnrecognizedCardInfo;
import com.nornetec.flamenco.model.json.BaseDeviceJson;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceType;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.observable.ActionSafe;
import com.nornetec.flamenco.ui.BaseFragment;
import com.nornetec.flamenco.ui.components.LoadingView;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseCardInfoAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.ComparisonSideDataProvider;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleDeviceFragment extends BaseFragment implements ComparisonSideDataProvider {

    private static final Logger log = LoggerFactory.getLogger(SingleDeviceFragment.class);

    /**
     * Several of these keys serve both the arguments bundle and the saved state, for example the
     * my-device flag and the two default selections.
     */
    private static final String KEY_DEVICE_JSON = "com.nornetec.android.DEVICE_FRAGMENT_DEVICE_JSON";
    private static final String KEY_IS_MY_DEVICE = "com.nornetec.android.DEVICE_FRAGMENT_IS_MY_DEVICE_MODE";
    private static final String KEY_IS_DEVICE_UNRECOGNIZED = "com.nornetec.android.DEVICE_FRAGMENT_IS_DEVICE_UNRECOGNIZED";
    private static final String KEY_FILTER_SELECTED_DEFAULT = "com.nornetec.android.DEVICE_FRAGMENT_FILTER_SELECTED_DEFAULT";
    private static final String KEY_TEST_SELECTED_DEFAULT = "com.nornetec.android.DEVICE_FRAGMENT_TEST_SELECTED_DEFAULT";
    private static final String KEY_DEVICE_INFOS = "com.nornetec.android.DEVICE_FRAGMENT_DEVICE_INFOS";
    private static final String KEY_DEVICE_JSON_MINIMAL = "com.nornetec.android.DEVICE_FRAGMENT_DEVICE_JSON_MINIMAL";
    /**
     * Color resources handed out in turn by getColorResMapByOsVersion; the ninth distinct OS
     * version wraps back to the first color.
     */
    public static final int[] CHART_COLORS =
            {
                    R.color.flm_chart_1,
                    R.color.flm_chart_2,
                    R.color.flm_chart_3,
                    R.color.flm_chart_4,
                    R.color.flm_chart_5,
                    R.color.flm_chart_6,
                    R.color.flm_chart_7,
                    R.color.flm_chart_8,
            };
    /**
     * The selection maps are stored as two arrays each, the key and value of one entry sharing an
     * index.
     */
    private static final String KEY_FILTERS_SELECTED_KEYS = "com.nornetec.android.DEVICES_COMPARISON_FILTER_SELECTED_KEYS";
    private static final String KEY_FILTERS_SELECTED_VALUES = "com.nornetec.android.DEVICES_COMPARISON_FILTER_SELECTED_VALUES";
    private static final String KEY_TESTS_SELECTED_KEYS = "com.nornetec.android.DEVICES_COMPARISON_TESTS_SELECTED_KEYS";
    private static final String KEY_TESTS_SELECTED_VALUES = "com.nornetec.android.DEVICES_COMPARISON_TESTS_SELECTED_VALUES";

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private RecyclerView rvMyDevice;
    private ImageView ivDevice;
    private Toolbar myDeviceToolbar;
    private TextView tvOsVersion;

    /**
     * Full device record; once set, getDeviceJsonObs reuses it instead of asking the network
     * again.
     */
    private DeviceJson deviceJson;

    private BaseCardInfoAdapter adapter;
    /**
     * Handed to the adapter in onCreateView, so it is cleared and refilled in place rather than
     * reassigned; the adapter keeps this same reference.
     */
    private ArrayList<BaseCardInfo> comparisons;

    private boolean isMyDeviceMode = false;

    private LoadingView vProgress;

    private View vErrorContainer;

    private View btErrorRetry;

    /**
     * Kept outside the views so that a state reached while no view exists is still shown once
     * onViewCreated runs.
     */
    private boolean showProgress = false;

    private boolean showError = false;

    /**
     * True after the backend reported the phone's own device as unknown; the header then comes
     * from local device information instead of deviceJson.
     */
    private boolean isDeviceUnrecognized = false;

    /**
     * Used when no per-device filter was chosen; loadData sets it to null in my-device mode.
     */
    private TestFilterWithApi defaultFilterSelected;

    private TestAndPresetType defaultTestSelected;

    /**
     * Keyed by device id, filled through setFilterSelected by the cards.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Long, TestFilterWithApi> filtersSelected = new HashMap<>();

    @SuppressLint("UseSparseArrays")
    private Map<Long, TestAndPresetType> testsSelected = new HashMap<>();
    private View vTopContainer;

    /**
     * A null json makes getDeviceJsonObs look up the phone's own device. The test is stored by
     * constant name and resolved back through TestDb when loaded.
     */
    public static Fragment newInstance(@Nullable DeviceJsonMinimal json, boolean isMyDevice,
                                       @Nullable TestFilterWithApi filterType,
                                       @Nullable TestAndPresetType testAndPresetType) {
        final Fragment newInstance = new SingleDeviceFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_DEVICE_JSON_MINIMAL, json);
        args.putBoolean(KEY_IS_MY_DEVICE, isMyDevice);
        args.putParcelable(KEY_FILTER_SELECTED_DEFAULT, filterType);
        args.putString(KEY_TEST_SELECTED_DEFAULT, testAndPresetType != null ? testAndPresetType.getJavaConstantName() : null);
        newInstance.setArguments(args);
        return newInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments bundle set by newInstance; without it this line throws.
        isMyDeviceMode = getArguments().getBoolean(KEY_IS_MY_DEVICE);

        // Created before restoreInstance runs, since restoring refills this list.
        comparisons = new ArrayList<>();

        // Reuses saved state only when restoreInstance reports it complete; otherwise data is
        // fetched again. When restore succeeds the progress flag is cleared so the restored cards
        // are shown.
        if (savedInstanceState == null || !restoreInstance(savedInstanceState)) {
            loadData();
        } else {
            showProgress = false;
        }
    }

    private void loadData() {
        // Resets state so a retry starts clean; in onCreate the view does not exist yet, so
        // updateShowProgressAndError changes no view and onViewCreated applies the flags later.
        isDeviceUnrecognized = false;
        showProgress = true;
        showError = false;
        updateShowProgressAndError();

        if (isMyDeviceMode) {
            defaultFilterSelected = null;
            defaultTestSelected = null;
        } else {
            // Only a device shown outside my-device mode gets default selections, taken from the
            // arguments.
            defaultFilterSelected = getArguments().getParcelable(KEY_FILTER_SELECTED_DEFAULT);
            defaultTestSelected = TestDb.findTestByJavaConstantName(
                    getArguments().getString(KEY_TEST_SELECTED_DEFAULT));
        }

        // The device record is resolved first and feeds the card query; results are delivered on
        // the main thread because the success and error handlers touch views and the adapter.
        addSubscription(Flamenco.productCtrl().getStoriesProvider().getSingleDeviceComparisons(getDeviceJsonObs(), isMyDeviceMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(newComparisons -> {
                    // Turns off the spinner and swaps in the new cards; the adapter is null when
                    // results arrive before onCreateView.
                    showProgress = false;
                    showError = false;
                    updateShowProgressAndError();
                    comparisons.clear();
                    comparisons.addAll(newComparisons);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }, error -> {
                    log.error("Error during init data", error);
                    // An unrecognized own device is not an error for the user, so local data is
                    // shown; any other failure shows the error panel whose retry runs loadData
                    // again.
                    if (error instanceof MyDeviceNotRecognizedException) {
                        initOfflineData();
                    } else {
                        showErrorWithRetryAction(this::loadData);
                    }
                }));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.flm_fragment_single_device, container, false);

        vTopContainer = v.findViewById(R.id.flm_my_device_top_container);

        rvMyDevice = (RecyclerView) v.findViewById(R.id.flm_rv_my_device);

        myDeviceToolbar = (Toolbar) v.findViewById(R.id.flm_device_toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) v.findViewById(R.id.flm_my_device_collapsing_toolbar);
        // Allows long device names to wrap onto a second title line.
        collapsingToolbarLayout.setMaxLines(2);

        // The collapsing app bar with image and OS version is visible only in my-device mode.
        FViews.visib(isMyDeviceMode, v.findViewById(R.id.flm_device_app_bar));

        ivDevice = (ImageView) v.findViewById(R.id.flm_device_iv);

        vProgress = (LoadingView) v.findViewById(R.id.flm_loading_view_my_device);
        vErrorContainer = v.findViewById(R.id.flm_error_container);
        btErrorRetry = v.findViewById(R.id.flm_bt_error_retry);

        tvOsVersion = (TextView) v.findViewById(R.id.flm_device_tv_os);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvMyDevice.setLayoutManager(layoutManager);

        // The adapter reads the shared list, which may already hold restored or loaded cards, and
        // gets this fragment as the source of per-device selections.
        adapter = new BaseCardInfoAdapter(comparisons, this);
        rvMyDevice.setAdapter(adapter);

        rvMyDevice.addItemDecoration(new BiDirectionalDivider(getContext(), BiDirectionalDivider.Mode.MODE_DIVIDER_SPACE));

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies progress, error and header state that may have been set while there was no view.
        updateShowProgressAndError();
        refreshHeader();
    }

    /**
     * Returns true only when the device is known or marked unrecognized, both defaults exist
     * unless in my-device mode, and at least one card was saved. Example: a non-my-device screen
     * with a saved deviceJson and cards but no default test returns false, so onCreate calls
     * loadData, which then reuses the restored deviceJson without fetching it again.
     */
    private boolean restoreInstance(@NonNull Bundle savedInstanceState) {
        isMyDeviceMode = savedInstanceState.getBoolean(KEY_IS_MY_DEVICE, false);
        isDeviceUnrecognized = savedInstanceState.getBoolean(KEY_IS_DEVICE_UNRECOGNIZED, false);

        deviceJson = savedInstanceState.getParcelable(KEY_DEVICE_JSON);

        long[] filtersKeys = savedInstanceState.getLongArray(KEY_FILTERS_SELECTED_KEYS);
        List<TestFilterWithApi> filtersValues = savedInstanceState.getParcelableArrayList(KEY_FILTERS_SELECTED_VALUES);
        filtersSelected.clear();
        // Pairs entries by index, as written by onSaveInstanceState; absent arrays leave the map
        // empty.
        if (filtersKeys != null && filtersValues != null) {
            for (int i = 0; i < filtersKeys.length; i++) {
                filtersSelected.put(filtersKeys[i], filtersValues.get(i));
            }
        }

        long[] testsKeys = savedInstanceState.getLongArray(KEY_TESTS_SELECTED_KEYS);
        String[] testsValues = savedInstanceState.getStringArray(KEY_TESTS_SELECTED_VALUES);
        testsSelected.clear();
        if (testsKeys != null && testsValues != null) {
            for (int i = 0; i < testsKeys.length; i++) {
                // Test types were saved by constant name and are turned back into objects here.
                testsSelected.put(testsKeys[i], TestDb.findTestByJavaConstantName(testsValues[i]));
            }
        }
        defaultFilterSelected = savedInstanceState.getParcelable(KEY_FILTER_SELECTED_DEFAULT);

        String testNameNew = savedInstanceState.getString(KEY_TEST_SELECTED_DEFAULT);
        // The key is absent when no default test existed at save time, hence the null check.
        defaultTestSelected = testNameNew != null ? TestDb.findTestByJavaConstantName(testNameNew) : null;

        // The adapter is normally still null here, since onCreate runs before onCreateView; the
        // list is filled for the adapter to pick up later.
        List<BaseCardInfo> deviceInfos = savedInstanceState.getParcelableArrayList(KEY_DEVICE_INFOS);
        if (deviceInfos != null) {
            comparisons.clear();
            comparisons.addAll(deviceInfos);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        return (isDeviceUnrecognized || deviceJson != null)
                &&
                (isMyDeviceMode
                        || JavaUtil.all(JavaUtil.arrayOf(defaultFilterSelected, defaultTestSelected), JavaUtil::nonNull))
                &&
                comparisons.size() > 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initOfflineData() {
        isDeviceUnrecognized = true;
        showProgress = false;
        showError = false;
        updateShowProgressAndError();

        final MyDeviceInfo myDeviceInfo = Flamenco.systemCtrl().getMyDeviceInfo();
        updateHeader(new BaseDeviceJson() {
            @Override
            public String getName() {
                return myDeviceInfo.getModel();
            }

            @Override
            public int getId() {
                return 0;
            }

            @Override
            public String getImageUrl() {
                return null;
            }

            @Override
            public DeviceType getType() {
                return null;
            }
        });

        // The OS line uses the locally reported version, since no server record exists.
        tvOsVersion.setText(getString(R.string.flm_android_with_version, myDeviceInfo.getOsVersion()));

        comparisons.clear();
        comparisons.add(new MyDeviceUnrecognizedCardInfo(myDeviceInfo));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_DEVICE_JSON, deviceJson);
        // Saving the cards lets restoreInstance skip a reload when the rest of the state is
        // complete.
        outState.putParcelableArrayList(KEY_DEVICE_INFOS, comparisons);
        outState.putBoolean(KEY_IS_MY_DEVICE, isMyDeviceMode);
        outState.putBoolean(KEY_IS_DEVICE_UNRECOGNIZED, isDeviceUnrecognized);

        // Each map is flattened in a single pass so keys and values land at matching indices.
        long[] filtersKeys = new long[filtersSelected.entrySet().size()];
        ArrayList<TestFilterWithApi> filtersValues = new ArrayList<>();
        int index = 0;
        for (Map.Entry<Long, TestFilterWithApi> entry : filtersSelected.entrySet()) {
            filtersKeys[index++] = entry.getKey();
            filtersValues.add(entry.getValue());
        }
        outState.putLongArray(KEY_FILTERS_SELECTED_KEYS, filtersKeys);
        outState.putParcelableArrayList(KEY_FILTERS_SELECTED_VALUES, filtersValues);

        long[] testsKeys = new long[testsSelected.entrySet().size()];
        String[] testsValues = new String[testsSelected.entrySet().size()];
        int i = 0;
        for (Map.Entry<Long, TestAndPresetType> entry : testsSelected.entrySet()) {
            testsKeys[i] = entry.getKey();
            testsValues[i++] = entry.getValue().getJavaConstantName();
        }

        outState.putLongArray(KEY_TESTS_SELECTED_KEYS, testsKeys);
        outState.putStringArray(KEY_TESTS_SELECTED_VALUES, testsValues);
        outState.putParcelable(KEY_FILTER_SELECTED_DEFAULT, defaultFilterSelected);
        // Written only when present; restoreInstance treats a missing key as no default test.
        if (defaultTestSelected != null) {
            outState.putString(KEY_TEST_SELECTED_DEFAULT, defaultTestSelected.getJavaConstantName());
        }
    }

    /**
     * Without a view the flags are only kept; onViewCreated applies them later.
     */
    private void updateShowProgressAndError() {
        if (getView() != null) {
            log.debug("updateShowProgress: {}", showProgress);
            FViews.visib(showProgress, vProgress);
            FViews.visib(showError, vErrorContainer);
        }
    }

    private void showErrorWithRetryAction(ActionSafe retry) {
        if (getView() != null) {
            showProgress = false;
            showError = true;
            updateShowProgressAndError();

            // Replaces any earlier retry listener, so only the most recent retry action runs.
            btErrorRetry.setOnClickListener(__ -> retry.run());
        }
    }

    /**
     * Picks the device source in order: the cached record, a lookup by the id from the arguments,
     * or a lookup of the phone's own device from local device information.
     */
    private Single<DeviceJson> getDeviceJsonObs() {
        DeviceJsonMinimal jsonMinimal = getArguments() == null ? null : getArguments().getParcelable(KEY_DEVICE_JSON_MINIMAL);
        Single<DeviceJson> deviceJsonSingle =
                (deviceJson != null)
                        ? Single.just(deviceJson)
                        : (jsonMinimal != null)
                        ? Flamenco.networkCtrl().getDeviceById(jsonMinimal.getId())
                        : Flamenco.networkCtrl().getMyDevice(Flamenco.systemCtrl().getMyDeviceInfo());

        // Caching and header refresh happen on the main thread because refreshHeader touches
        // views; the final switch keeps the downstream card query off the main thread.
        return deviceJsonSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(deviceJsonResponse -> {
                    deviceJson = deviceJsonResponse;
                    refreshHeader();
                })
                .observeOn(Schedulers.io());
    }

    /**
     * Uses the full record when present, otherwise the local-information header for an
     * unrecognized device; with neither, the header stays unchanged.
     */
    private void refreshHeader() {
        if (getView() != null) {
            if (deviceJson != null) {
                updateHeader(deviceJson);
                updateAndroidVersion(deviceJson);
            } else if (isDeviceUnrecognized) {
                final MyDeviceInfo myDeviceInfo = Flamenco.systemCtrl().getMyDeviceInfo();
                updateHeader(new BaseDeviceJson() {
                    @Override
                    public String getName() {
                        return myDeviceInfo.getModel();
                    }

                    @Override
                    public int getId() {
                        return 0;
                    }

                    @Override
                    public String getImageUrl() {
                        return null;
                    }

                    @Override
                    public DeviceType getType() {
                        return null;
                    }
                });

                tvOsVersion.setText(getString(R.string.flm_android_with_version, myDeviceInfo.getOsVersion()));
            }
        }
    }

    /**
     * A non-null image path is appended to the base image URL resource and loaded with Picasso; a
     * missing path gets the generic phone icon. A missing name falls back to the my-device label.
     */
    private void updateHeader(BaseDeviceJson deviceJson) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String deviceImageUrl = deviceJson.getImageUrl();
        if (deviceImageUrl != null) {
            Picasso.get()
                    .load(getString(R.string.flm_base_url_images) + deviceImageUrl)
                    .into(ivDevice);
        } else {
            ivDevice.setImageResource(R.drawable.ic_phone_android_black_24dp);
        }

        String deviceName = deviceJson.getName();
        if (deviceName != null) {
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setTitle(deviceName);
            }
        } else if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(getString(R.string.flm_menu_label_my_device));
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateAndroidVersion(DeviceJson deviceJson) {
        String androidVersion;
        // In my-device mode the version comes from the phone itself; otherwise the record formats
        // its own.
        if (isMyDeviceMode) {
            androidVersion = getString(
                    R.string.flm_android_with_version,
                    Flamenco.systemCtrl().getMyDeviceInfo().getOsVersion());
        } else {
            androidVersion = deviceJson.getOsVersionFormatted(getContext());
        }

        if (tvOsVersion != null && androidVersion != null) {
            tvOsVersion.setText(androidVersion);
        }
        // In global debug the device id is appended, turning for example "Android 9" into "Android
        // 9 | id: 42".
        if (BaseApplication.get().isGlobalDebug()) {
            tvOsVersion.setText(tvOsVersion.getText() + " | id: " + deviceJson.getId());
        }
    }

    /**
     * Same as the five-argument form with no number format.
     */
    public static void addTextInfo(Context context, List<TextInfo> textInfoList,
                                   @StringRes int labelRes, String value) {
        addTextInfo(context, textInfoList, labelRes, value, null);
    }

    public static void addTextInfo(Context context, List<TextInfo> textInfoList,
                                   @StringRes int labelRes, String value, NumberFormat format) {
        // Yes/no values are mapped first, then empty values get the not-available text.
        value = localizeYesOrNo(context, value);
        textInfoList.add(new TextInfo(context.getString(labelRes), str(context, value), format));
    }

    /**
     * Case-insensitive: "YES" becomes the yes string, "No" becomes the data-not-available string,
     * and every other value passes through unchanged.
     */
    private static String localizeYesOrNo(Context context, String value) {
        if ("yes".equalsIgnoreCase(value)) {
            return context.getString(R.string.flm_yes);
        } else if ("no".equalsIgnoreCase(value)) {
            return context.getString(R.string.flm_data_not_available);
        }
        return value;
    }

    /**
     * Null or empty values show the data-not-available string instead of a blank.
     */
    private static String str(Context context, String value) {
        return StringUtils.isEmptyOrNull(value) ? context.getString(R.string.flm_data_not_available) : value;
    }

    @Nullable
    @Override
    public TestFilterWithApi getFilterSelected(long deviceId) {
        // A device with no choice of its own, for example id 7 with no entry, gets
        // defaultFilterSelected, which may be null.
        return JavaUtil.valueOrDefault(filtersSelected.get(deviceId), defaultFilterSelected);
    }

    @Override
    public void setFilterSelected(long deviceId, TestFilterWithApi filterType) {
        // Per-device choices override the default and are saved in onSaveInstanceState.
        filtersSelected.put(deviceId, filterType);
    }

    @Nullable
    @Override
    public TestAndPresetType getTestSelected(long deviceId) {
        // Falls back to defaultTestSelected when the device has no choice of its own.
        return JavaUtil.valueOrDefault(testsSelected.get(deviceId), defaultTestSelected);
    }

    @Override
    public void setTestSelected(long deviceId, TestAndPresetType testAndPresetType) {
        testsSelected.put(deviceId, testAndPresetType);
    }

    @NonNull
    @Override
    public Map<String, Integer> getColorResMapByOsVersion(List<ResultJson> result) {
        // Colors follow first appearance of each distinct major version, indexed by the map's size
        // before insertion: versions "8", "9", "8", "10" give 8 the first color, 9 the second and
        // 10 the third. blockingGet returns at once because the source is a plain iterable with no
        // scheduler.
        return Observable.fromIterable(result)
                .map(ResultJson::getOsVersionMajor)
                .distinct()
                .collect(
                        () -> new HashMap<String, Integer>(),
                        (map, item) -> map.put(item, CHART_COLORS[map.size() % CHART_COLORS.length])
                ).blockingGet();
    }

    @Override
    public boolean isMyDevice() {
        return isMyDeviceMode;
    }

    @NonNull
    @Override
    public Map<String, Integer> getColorResMapByDeviceId() {
        return null;
    }
}
