/*
 * Shows the device ranking screen: a list of devices scored on the selected test, with
 * device-type, test and OS filters, a sort order, a search box and a multi-select bar for
 * comparing up to five devices. On a fresh start the view setup reads saved or default filters and
 * fetches the list metadata together with the current device. The metadata fills the test spinner
 * and then attaches the listeners. The spinner's first selection triggers the first results query,
 * whose results feed the list adapter, the "my device" footer and a two-step tour. Every later
 * filter change goes through a single update method that can store the filters, query again and
 * send a tracking event. The selection list is one shared instance read by the list, chip and
 * search adapters, so each change to it must be followed by notifying those adapters.
 */
package com.nornetec.flamenco.ui.main.fragment.devicelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultFormatterProvider;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.internal.ResultFormatterLocal;
import com.nornetec.arielle.util.Pair;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.devicelist.FilterSelection;
import com.nornetec.flamenco.model.devicelist.SortBy;
import com.nornetec.flamenco.model.devicelist.SortDirection;
import com.nornetec.flamenco.model.json.DeviceJson;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.DeviceType;
import com.nornetec.flamenco.model.json.ResultJsonMinimal;
import com.nornetec.flamenco.model.product.OSTypeWithAPIAndVersions;
import com.nornetec.flamenco.model.product.TestFilterWithApi;
import com.nornetec.flamenco.observable.ActionSafe;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.BaseFragment;
import com.nornetec.flamenco.ui.OnBackPressedListener;
import com.nornetec.flamenco.ui.ViewFragment;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.ItemCheckedChangeListener;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicelist.DeviceChipAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicelist.DeviceListAdapter;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicelist.DeviceSearchListAdapter;
import com.nornetec.flamenco.ui.components.spinner.adapter.PanelSpinnerAdapter;
import com.nornetec.flamenco.ui.devices.DevicesComparisonActivity;
import com.nornetec.flamenco.ui.main.MainActivityPresenter;
import com.nornetec.flamenco.ui.main.fragment.dialog.OsTypeAndVersionDialogFragment;
import com.nornetec.flamenco.util.FOptional;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.SystemUtils;
import com.nornetec.flamenco.util.TripleP;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * The fragment is itself the spinner, click and checked-change listener, so each of those
 * callbacks dispatches on the view that fired it. As the selection provider handed to both device
 * adapters, it also tells rows whether devices may be added or removed and which formatter renders
 * a score.
 */
public class DeviceListFragment extends BaseFragment<MainActivityPresenter> implements
        ViewFragment, AdapterView.OnItemSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, DeviceListSelectionProvider {

    /**
     * Upper bound on the shared selection, enforced through isAddingDeviceEnabled: with four
     * devices picked one more may be added, with five adding is refused.
     */
    private static final int MAX_N_COMPARISON_DEVICES = 5;

    /**
     * Fragment tag used in onClick to find and remove a dialog that is already showing before a
     * new one is added.
     */
    private static final String TAG_DIALOG_OS_FILTER = "TAG_DIALOG_OS_FILTER";
    /**
     * Request code the OS dialog reports back with; onActivityResult acts only on this code and
     * ignores all others.
     */
    private static final int REQUEST_CODE_DIALOG_OS_TYPE_AND_FILTERS = 145;

    private static final Logger logger = LoggerFactory.getLogger(DeviceListFragment.class);

    private SwipeRefreshLayout swipeRefreshLayout;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private Spinner sortBySpinner;
    private ImageButton ibtSortDirection;
    private RecyclerView rvDevices;
    private RecyclerView rvSelectedDevicesChips;
    private Button btOsFilter;
    private NavigationView filterPanel;
    private DrawerLayout drawerLayout;
    private CheckBox cbFilterSmartphone;
    private CheckBox cbFilterTablet;
    private CheckBox cbFilterOthers;
    private TextView tvOSSelected;
    private FloatingActionButton btMyDevice;
    private Switch switchSaveFilters;

    private View vErrorContainer;
    private TextView tvErrorText;
    private TextView tvNoResults;
    private Button btErrorRetry;
    private Spinner testSpinner;
    private Toolbar toolbarCompare;
    private View vChipsContainer;
    private View vFilterContainer;
    private Button btGoToCompare;
    private MenuItem btGoToCompareToolbar;

    private AutoCompleteTextView actvDeviceSearch;
    private DeviceListAdapter devicesAdapter;
    private DeviceChipAdapter devicesChipAdapter;

    private View myDeviceFooter;
    private DeviceListAdapter.DeviceVH myDeviceVH;

    private DeviceSearchListAdapter deviceSearchListAdapter;

    /**
     * Null until the metadata query succeeds or a bundle provides it; restoredInstance treats a
     * null value as a failed restore.
     */
    private DeviceListMetadata metadata = null;
    /**
     * This same list instance is given to the list adapter, the chip adapter and the search
     * adapter, so it must be mutated in place and never reassigned after those adapters are built.
     */
    private ArrayList<DeviceJsonMinimal> selectedDevices = null;
    /**
     * Backs the search dropdown adapter; queryResults clears and refills it on the main thread so
     * the adapter keeps the same instance.
     */
    private ArrayList<DeviceJsonMinimal> deviceSearchResults = null;
    /**
     * Backs the test spinner adapter, which holds this instance, so onMetadataAvailable clears and
     * refills it rather than replacing it.
     */
    private ArrayList<TestFilterWithApi> tests;
    /**
     * True until the test spinner's first onItemSelected, which comes from the programmatic
     * setSelection in onMetadataAvailable rather than from the user, so no tracking event is sent
     * for it.
     */
    private boolean firstTestSpinnerSelection;
    /**
     * Current sort, device types and test filter; saved in the instance bundle and, when the save
     * switch is on, written to preferences on every update.
     */
    private FilterSelection filterSelection;
    /**
     * The last result list before the device-type filter, kept so updateMyDevice can still find
     * this device's result when its own type is filtered out.
     */
    private List<ResultJsonMinimal> notFilteredResults;

    /**
     * Step one of the tour (tap a row); non-null only while that step is on screen.
     */
    @Nullable
    private TourGuide singleDeviceRowClickTour;

    /**
     * Step two of the tour (tap a device image); non-null only while that step is on screen.
     */
    @Nullable
    private TourGuide deviceImageClickTour;

    /**
     * Stays true from the start of step one until step two ends, including the gap between the
     * steps when step one has closed but step two is not yet shown.
     */
    private boolean tourRunning = false;
    /**
     * Set when step one closes; onResume uses it to start step two after returning from the
     * comparison screen that the row tap opened.
     */
    private boolean deviceClickTourDone = false;
    /**
     * Set when step two closes, so onResume does not show it a second time.
     */
    private boolean deviceImageTourDone = false;

    /**
     * Takes no arguments; all state comes from preferences, the network or a saved bundle.
     */
    public static DeviceListFragment newInstance() {
        logger.debug("new DeviceListFragment instance");
        return new DeviceListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the back-press listener consume presses for tour steps, the drawer and the
        // selection before the host handles them; the matching unregister is in onDestroy.
        registerOnBackPressedListener(onBackPressedListener);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews must run before initViewsAndAdapters, because the latter dereferences every
        // view field it assigns.
        View rootView = inflater.inflate(R.layout.flm_fragment_device_list, container, false);
        findViews(rootView);
        initViewsAndAdapters(rootView.getContext(), savedInstanceState);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the search popup so it does not stay attached while the fragment is paused.
        actvDeviceSearch.dismissDropDown();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Step two resumes here only when step one is finished, step two is not already showing
        // and it has not been completed before.
        if (tourRunning) {
            if (deviceClickTourDone && deviceImageClickTour == null && !deviceImageTourDone) {
                showDeviceImageClickTour();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones restoredInstance reads back; the current-device entry may be
        // null, and restore treats it as optional.
        outState.putParcelable("com.nornetec.android.DEVICES_FILTER_METADATA", metadata);
        outState.putParcelable("com.nornetec.android.DEVICES_FILTERS_SELECTED", filterSelection);
        outState.putParcelableArrayList("com.nornetec.android.DEVICES_FILTER_TEST_ALL", tests);
        outState.putParcelable("com.nornetec.android.DEVICES_MY_DEVICE", devicesAdapter.getMyDevice());
        outState.putParcelableArrayList("com.nornetec.android.DEVICES_LIST_OF_SELECTED", selectedDevices);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown, pairing with the registration in onCreate.
        unregisterOnBackPressedListener(onBackPressedListener);
        super.onDestroy();
    }

    /**
     * Binds every view field from the inflated layout; the casts fail at runtime if a layout id
     * refers to a view of another type.
     */
    private void findViews(View rootView) {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.flm_app_bar_layout);
        toolbar = (Toolbar) rootView.findViewById(R.id.flm_toolbar);
        sortBySpinner = (Spinner) rootView.findViewById(R.id.flm_spinner_sort_by);
        ibtSortDirection = (ImageButton) rootView.findViewById(R.id.flm_ibt_sort_direction);
        rvDevices = (RecyclerView) rootView.findViewById(R.id.flm_rv_devices_list);
        rvSelectedDevicesChips = (RecyclerView) rootView.findViewById(R.id.flm_rv_selected_devices_chips);
        btOsFilter = (Button) rootView.findViewById(R.id.ll_bt_os_version_filter);
        filterPanel = (NavigationView) rootView.findViewById(R.id.flm_filter_panel);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.flm_filter_panel_drawer_layout);
        cbFilterSmartphone = (CheckBox) rootView.findViewById(R.id.flm_checkbox_smartphone);
        cbFilterTablet = (CheckBox) rootView.findViewById(R.id.flm_checkbox_tablet);
        cbFilterOthers = (CheckBox) rootView.findViewById(R.id.flm_checkbox_others);
        actvDeviceSearch = (AutoCompleteTextView) rootView.findViewById(R.id.flm_actv_search_devices);
        vErrorContainer = rootView.findViewById(R.id.flm_error_container);
        tvErrorText = (TextView) rootView.findViewById(R.id.flm_tv_error_text);
        tvNoResults = (TextView) rootView.findViewById(R.id.flm_tv_no_results);
        btErrorRetry = (Button) rootView.findViewById(R.id.flm_bt_error_retry);
        testSpinner = (Spinner) rootView.findViewById(R.id.flm_spinner_tests);
        toolbarCompare = (Toolbar) rootView.findViewById(R.id.flm_toolbar_compare);
        vChipsContainer = rootView.findViewById(R.id.flm_ll_chips_container);
        vFilterContainer = rootView.findViewById(R.id.flm_v_filters_container);
        btGoToCompare = (Button) rootView.findViewById(R.id.flm_bt_goto_compare);
        tvOSSelected = (TextView) rootView.findViewById(R.id.flm_tv_os_version_filter_label);
        btMyDevice = (FloatingActionButton) rootView.findViewById(R.id.flm_bt_my_device);
        switchSaveFilters = (Switch) rootView.findViewById(R.id.flm_switch_save_filters);
        myDeviceFooter = rootView.findViewById(R.id.flm_my_device_footer);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.flm_srl_device_list);
    }

    /**
     * Sets up the toolbars, spinners and lists, then either restores state from the bundle or
     * builds fresh state and starts the metadata query. The adapters that need selectedDevices and
     * deviceSearchResults are created after that branch, so they receive whichever instances it
     * produced.
     */
    private void initViewsAndAdapters(Context context, Bundle savedInstanceState) {
        toolbar.setTitle("");
        toolbar.inflateMenu(R.menu.flm_device_list_menu);

        MenuItem filterPanelMenuItem = toolbar.getMenu().findItem(R.id.flm_action_filter_panel);
        View filterPanelActionView = filterPanelMenuItem.getActionView();
        // The keyboard is dismissed first so the drawer does not open underneath the search
        // field's input method.
        filterPanelActionView.setOnClickListener(v -> {
            closeKeyboardIfOpen();
            drawerLayout.openDrawer(filterPanel);
        });

        // Sort by spinner
        firstTestSpinnerSelection = true;

        // The order of this list fixes the spinner positions that setSelection later looks up with
        // indexOf, so for example NAME maps to position 1; a sortBy value missing from the list
        // yields -1.
        List<SortBy> sortByValues = Arrays.asList(SortBy.SCORE, SortBy.NAME);
        PanelSpinnerAdapter sortByAdapter = new PanelSpinnerAdapter<>(
                context,
                R.layout.flm_item_spinner_filters,
                android.R.layout.simple_spinner_dropdown_item,
                sortByValues);

        sortBySpinner.setAdapter(sortByAdapter);

        // Sort direction button
        ibtSortDirection.setOnClickListener(this);

        // Recycler view
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvDevices.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = new BiDirectionalDivider(
                getContext(),
                BiDirectionalDivider.Mode.MODE_DIVIDER_LINE);
        rvDevices.addItemDecoration(itemDecoration);

        // Passing this fragment as the selection provider lets rows ask isAddingDeviceEnabled and
        // getResultFormatter while they bind.
        devicesAdapter = new DeviceListAdapter(onDeviceClickListener, onDeviceCheckedChangeListener, this);
        rvDevices.setAdapter(devicesAdapter);

        // Selected devices recycler view
        RecyclerView.LayoutManager chipsLayoutManager = new LinearLayoutManager(getContext());
        rvSelectedDevicesChips.setLayoutManager(chipsLayoutManager);

        RecyclerView.ItemDecoration chipRvItemDecoration = new BiDirectionalDivider(
                getContext(),
                BiDirectionalDivider.Mode.MODE_DIVIDER_SPACE);
        rvSelectedDevicesChips.addItemDecoration(chipRvItemDecoration);

        btOsFilter.setOnClickListener(this);

        // Restoring instance state or creating new instance
        if (savedInstanceState == null || !restoredInstance(savedInstanceState)) {
            tests = new ArrayList<>();
            // Use the saved filters if the user asked to remember them
            if (PrefsUtils.isFilterSelectionSaved()) {
                // Stored filters are used only when the user has turned on the remember-filters
                // switch; a null result falls through to the defaults below.
                filterSelection = PrefsUtils.getFilterSelection();
            }
            // If not stored filters, create default filters
            if (filterSelection == null) {
                filterSelection = defaultFilterSelection();
            }
            // Keeps the selection list when restoredInstance managed to read it from the bundle
            // even though another required value was missing; otherwise an empty list is created.
            selectedDevices = savedInstanceState != null && selectedDevices != null ? selectedDevices : new ArrayList<>();
            deviceSearchResults = new ArrayList<>();
            devicesAdapter.setSelectedDevices(selectedDevices);

            // OS FILTER
            btOsFilter.setEnabled(false);

            // Checkbox states are made to match filterSelection.deviceTypes before the metadata
            // query may overwrite them with the current device's type.
            updateCheckFilters();

            // Asynchronous; the test spinner and the result list stay empty until
            // onMetadataAvailable runs on the main thread.
            queryDeviceListMetadata();
        }

        // Built after the restore-or-create branch so it receives the same list instance the
        // device adapter already holds.
        devicesChipAdapter = new DeviceChipAdapter(getContext(), selectedDevices, onChipRemovedListener);
        rvSelectedDevicesChips.setAdapter(devicesChipAdapter);

        deviceSearchListAdapter = new DeviceSearchListAdapter(
                getContext(), deviceSearchResults, onDeviceClickListener, onDeviceCheckedChangeListener, this);
        deviceSearchListAdapter.setSelectedDevices(selectedDevices);

        actvDeviceSearch.setAdapter(deviceSearchListAdapter);
        // When the field gains focus with enough text typed to reach the threshold, the dropdown
        // is reopened. The call is posted and guarded by an attach check, because showing a popup
        // for a view that is detached from its window fails.
        actvDeviceSearch.setOnFocusChangeListener((v, hasFocus) -> {
            View root = getView();
            if (root != null) {
                if (hasFocus && actvDeviceSearch.getText().length() >= actvDeviceSearch.getThreshold()) {
                    root.post(() -> {
                        if (getView() != null) {
                            if (getView().isAttachedToWindow()) {
                                actvDeviceSearch.showDropDown();
                            }
                        }
                    });
                }
            }
        });

        // Starts the button on the static icon for the current direction; swapSortDirection
        // replaces it on every tap.
        if (SortDirection.ASCENDING.equals(filterSelection.sortDirection)) {
            ibtSortDirection.setImageResource(R.drawable.ic_sort_ascending);
        } else if (SortDirection.DESCENDING.equals(filterSelection.sortDirection)) {
            ibtSortDirection.setImageResource(R.drawable.ic_sort_descending);
        }

        // Selecting by index sets the stored sort on the spinner; its item listener is attached
        // later, in restore or onMetadataAvailable.
        sortBySpinner.setSelection(sortByValues.indexOf(filterSelection.sortBy));

        // Test spinner
        testSpinner.setAdapter(new PanelSpinnerAdapter<>(context, android.R.layout.simple_spinner_item,
                android.R.layout.simple_spinner_dropdown_item, tests));

        // Needs selectedDevices to exist, since its last step sizes the compare toolbar from the
        // selection.
        initToolbarCompare();

        // These views stay hidden until results, an error, the current device or a selection gives
        // them something to show.
        FViews.hide(vErrorContainer, toolbarCompare, myDeviceFooter, btMyDevice, tvNoResults);

        // With an empty selection this shows the filter row and hides the chip row.
        updateRvChipsVisibility();
    }

    /** Restores the state from the bundle; returns false if something required was missing */
    private boolean restoredInstance(@NonNull Bundle savedInstanceState) {
        // Every read returns null when its key is absent, which the null check below turns into a
        // failed restore.
        metadata = savedInstanceState.getParcelable("com.nornetec.android.DEVICES_FILTER_METADATA");
        filterSelection = savedInstanceState.getParcelable("com.nornetec.android.DEVICES_FILTERS_SELECTED");
        selectedDevices = savedInstanceState.getParcelableArrayList("com.nornetec.android.DEVICES_LIST_OF_SELECTED");
        deviceSearchResults = savedInstanceState.getParcelableArrayList("com.nornetec.android.DEVICES_LIST_SEARCH_RESULTS");
        tests = savedInstanceState.getParcelableArrayList("com.nornetec.android.DEVICES_FILTER_TEST_ALL");

        // Optional: a null current device only leaves the footer hidden until queryMyDevice fills
        // it.
        DeviceJsonMinimal myDevice = savedInstanceState.getParcelable("com.nornetec.android.DEVICES_MY_DEVICE");

        // Values without which the screen cannot be rebuilt without the network; the current
        // device is deliberately not among them.
        Object[] requiredObjects = {
                metadata, filterSelection, selectedDevices, deviceSearchResults, tests
        };

        // A single null among the required values makes the caller discard the partial restore and
        // start the fresh path.
        boolean somethingsIsNull = JavaUtil.any(JavaUtil.arrayOf(requiredObjects), o -> o == null);

        if (somethingsIsNull) {
            return false;
        }

        // Nothing is loading after a restore, so any refresh indicator carried over is cleared.
        swipeRefreshLayout.setRefreshing(false);

        // The list adapter must point at the restored list, since the chip and search adapters
        // created later use the same instance.
        devicesAdapter.setSelectedDevices(selectedDevices);
        devicesAdapter.setMyDevice(myDevice);

        updateCheckFilters();
        updateOSSelectedLabel();
        updateMyDevice();

        // Set listeners

        switchSaveFilters.setOnCheckedChangeListener(this);
        // Listeners are attached only after the checkboxes and switch have been set from restored
        // state, so restoring does not fire filter updates or queries.
        sortBySpinner.setOnItemSelectedListener(this);
        // Safe to enable, because a restored filterSelection always passed the null check above.
        btOsFilter.setEnabled(true);

        return true;
    }

    /**
     * Hides the keyboard and clears focus from whichever view has it; it does nothing when no view
     * is focused.
     */
    private void closeKeyboardIfOpen() {
        // Uses the host activity, so it may only be called while the fragment is attached.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Clearing focus also stops the search field's focus listener from reopening its
            // dropdown.
            view.clearFocus();
        }
    }

    /**
     * Inflates the contextual toolbar shown while devices are selected and wires its go-to-compare
     * item, panel item, navigation icon and the drawer's compare button, then sets its initial
     * visibility.
     */
    private void initToolbarCompare() {
        toolbarCompare.inflateMenu(R.menu.flm_device_list_compare_menu);
        btGoToCompareToolbar = toolbarCompare.getMenu().findItem(R.id.flm_action_compare_go);
        // Returning true marks the item as handled; any unknown item returns false and is left to
        // the default handling.
        toolbarCompare.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.flm_action_compare_go) {
                startCompareActivity();
                return true;
            } else if (item.getItemId() == R.id.flm_action_compare_panel) {
                // Opens the end-side drawer, the same gravity the back-press handler checks before
                // closing drawers.
                drawerLayout.openDrawer(GravityCompat.END);
                return true;
            }
            return false;
        });
        // The navigation icon runs the same chain as a back press: it closes a tour step or the
        // drawer, or clears the selection.
        toolbarCompare.setNavigationOnClickListener(view -> onBackPressedListener.onLocalBackPressed());
        // The drawer is closed before the comparison screen starts so it is not left open on
        // return.
        btGoToCompare.setOnClickListener(view -> {
            drawerLayout.closeDrawers();
            startCompareActivity();
        });
        // Applies the current selection count so the toolbar is hidden or titled correctly from
        // the start.
        updateToolbarCompare();
    }

    /**
     * Opens the comparison screen for the whole selection with the current test filter as its
     * default. The tracking event is sent only when more than one device is selected, while the
     * screen is started in every case.
     */
    private void startCompareActivity() {
        if (selectedDevices.size() > 1) {
            // blockingGet is immediate here because the chain only maps an in-memory list and
            // schedules nothing; for example two selected devices give a two-element name array.
            String[] devicesNameArray = Observable.fromIterable(selectedDevices)
                    .map(DeviceJsonMinimal::getName).toList()
                    .map(names -> names.toArray(new String[names.size()]))
                    .blockingGet();

            DeviceJsonMinimal myDevice = devicesAdapter.getMyDevice();

            // Reports whether the user's own device is part of the comparison; with no known
            // current device this is false and its name is null.
            boolean hasMyDeviceAsDefault = myDevice != null && selectedDevices.contains(myDevice);
            String myDeviceName = myDevice != null ? myDevice.getName() : null;

            Flamenco.systemCtrl().getEventTracker().onCompareDevices(devicesNameArray, devicesNameArray.length, hasMyDeviceAsDefault, myDeviceName);
        }
        Intent intent = new Intent(getContext(), DevicesComparisonActivity.class);
        intent.putExtra("com.nornetec.android.DEVICES_COMPARISON_DEVICES_MINIMALS", selectedDevices);
        // The selected test filter travels with the intent so the comparison screen opens on the
        // same test.
        intent.putExtra("com.nornetec.android.DEVICES_COMPARISON_FILTER_SELECTED_DEFAULT", filterSelection.testFilter);
        startActivity(intent);
    }

    /**
     * Exactly one of the two rows is visible: filters when nothing is selected, chips as soon as
     * one device is selected.
     */
    private void updateRvChipsVisibility() {
        FViews.visib(selectedDevices.isEmpty(), vFilterContainer);
        FViews.visib(selectedDevices.size() > 0, vChipsContainer);
    }

    /**
     * Sets the switch and the three type checkboxes from state. The checkbox listeners are
     * detached first so that setting them programmatically does not reach onCheckedChanged and
     * start queries.
     */
    private void updateCheckFilters() {
        // Remove listeners

        cbFilterSmartphone.setOnCheckedChangeListener(null);
        cbFilterTablet.setOnCheckedChangeListener(null);
        cbFilterOthers.setOnCheckedChangeListener(null);

        // The switch mirrors the stored preference rather than filterSelection, because
        // remembering filters is a setting of its own.
        if (PrefsUtils.isFilterSelectionSaved()) {
            switchSaveFilters.setChecked(true);
        } else {
            switchSaveFilters.setChecked(false);
        }

        // Each box is checked exactly when its type is in the set; for example a set holding only
        // TABLET leaves just the tablet box checked.
        cbFilterSmartphone.setChecked(filterSelection.deviceTypes.contains(DeviceType.PHONE));
        cbFilterTablet.setChecked(filterSelection.deviceTypes.contains(DeviceType.TABLET));
        cbFilterOthers.setChecked(filterSelection.deviceTypes.contains(DeviceType.OTHER));

        // Add listeners

        cbFilterSmartphone.setOnCheckedChangeListener(this);
        // Reattached only after all three boxes hold their final state.
        cbFilterTablet.setOnCheckedChangeListener(this);
        cbFilterOthers.setOnCheckedChangeListener(this);
    }

    /**
     * Fetches the list metadata and the current device in parallel and pairs them. A failed
     * current-device lookup becomes an empty optional, so only a metadata failure fails the pair
     * and shows the retry view.
     */
    private void queryDeviceListMetadata() {
        Single<DeviceListMetadata> testFiltersSingle = Flamenco.networkCtrl().getDeviceListMetadata();
        Single<Pair<DeviceListMetadata, FOptional<DeviceJson>>> deviceInfoModelSingle = Single.zip(
                testFiltersSingle,
                Flamenco.networkCtrl().getMyDevice(Flamenco.systemCtrl().getMyDeviceInfo())
                        .map(FOptional::of).onErrorReturnItem(FOptional.empty()),
                Pair::makePair);

        // The network work runs on the IO scheduler and the result is handled on the main thread,
        // because the handler touches views.
        addSubscription(
                deviceInfoModelSingle
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onMetadataAvailable,
                                throwable -> {
                                    logger.error("Error during queryMetadataForFilters()", throwable);
                                    // Retry runs this same method again, repeating both lookups.
                                    showErrorWithRetryAction(this::queryDeviceListMetadata);
                                })
        );
    }

    /**
     * Builds the test filters from the metadata, restores the previous test selection when its id
     * still exists, fills the spinner, attaches the remaining listeners and selects a test. That
     * selection triggers onItemSelected, which runs the first results query.
     */
    private void onMetadataAvailable(Pair<DeviceListMetadata, FOptional<DeviceJson>> pair) {
        // Init filter selection
        metadata = pair.first;
        DeviceJson myDevice = pair.second.orElse(null);

        // Emptied before refilling so the spinner adapter keeps its reference to the same list.
        tests.clear();
        // Returns the available test filters together with the index to use when no previous
        // selection matches.
        Pair<List<TestFilterWithApi>, Integer> testAggregateAndFiltersIndexPair = Flamenco
                .productCtrl().createTestFilters(metadata);
        List<TestFilterWithApi> testFilters = testAggregateAndFiltersIndexPair.first;
        Integer testFiltersPosDefault = testAggregateAndFiltersIndexPair.second;

        // A known current device narrows the type filter to that device's type alone, overriding
        // saved or default types; for example a tablet leaves only TABLET in the set.
        if (myDevice != null) {
            filterSelection.deviceTypes.clear();
            filterSelection.deviceTypes.add(myDevice.getType());
            updateCheckFilters();
        }

        // Init test spinner, trying to select the previously selected test suite
        int indexToSelect = -1;
        if (filterSelection.testFilter != null) {
            TestFilterWithApi testFilterToSelect = filterSelection.testFilter;

            // First try to select the same test suite
            for (int index = 0; index < testFilters.size(); index++) {
                TestFilterWithApi currentTestFilter = testFilters.get(index);
                // Tests are matched by id, because the freshly built filter objects are new
                // instances; the first match wins.
                if (currentTestFilter.id.equals(testFilterToSelect.id)) {
                    indexToSelect = index;
                    // Copies the old sub-selections onto the new filter before it becomes the
                    // active one.
                    restoreTestFilterFromSaved(currentTestFilter, testFilterToSelect);
                    break;
                }
            }
        }

        // Added after the matching loop, so indexToSelect refers to positions in testFilters,
        // which equal the positions in tests.
        tests.addAll(testFilters);

        ((ArrayAdapter)testSpinner.getAdapter()).notifyDataSetChanged();
        // Attached before setSelection below so the programmatic selection reaches onItemSelected.
        testSpinner.setOnItemSelectedListener(this);

        // Reattached here for the fresh path; the restore path attaches them in
        // updateCheckFilters.
        cbFilterSmartphone.setOnCheckedChangeListener(this);
        cbFilterTablet.setOnCheckedChangeListener(this);
        cbFilterOthers.setOnCheckedChangeListener(this);

        switchSaveFilters.setOnCheckedChangeListener(this);
        sortBySpinner.setOnItemSelectedListener(this);

        // The matched test takes priority; otherwise the index from createTestFilters is used.
        // Either way the spinner selection then starts the results query.
        if (indexToSelect >= 0) {
            filterSelection.testFilter = testFilters.get(indexToSelect);
            testSpinner.setSelection(indexToSelect);
        } else {
            filterSelection.testFilter = testFilters.get(testFiltersPosDefault);
            testSpinner.setSelection(testFiltersPosDefault);
        }

        // Enabled now that filterSelection.testFilter is set.
        btOsFilter.setEnabled(true);

        // Init refresh device list action for swipe down
        swipeRefreshLayout.setOnRefreshListener(this::queryResults);
    }

    /**
     * For each aggregate of the new filter that equals one in the old filter, carries over its
     * enabled flag. The old preset is copied only if the new aggregate still offers it, and the
     * old OS version only if the preset was copied and that version is listed for the selected
     * test.
     */
    private void restoreTestFilterFromSaved(TestFilterWithApi newTestFilter, TestFilterWithApi oldTestFilter) {
        for (OSTypeWithAPIAndVersions testAggregate : newTestFilter.testAggregates) {
            // Matching relies on OSTypeWithAPIAndVersions equality, not on list position.
            int oldTestAggregateIndex = oldTestFilter.testAggregates.indexOf(testAggregate);
            if (oldTestAggregateIndex >= 0) {
                OSTypeWithAPIAndVersions oldTestAggregate = oldTestFilter.testAggregates.get(oldTestAggregateIndex);
                testAggregate.enabled = oldTestAggregate.enabled;

                if (oldTestAggregate.selectedPreset != null &&
                        testAggregate.presets.contains(oldTestAggregate.selectedPreset)) {
                    testAggregate.selectedPreset = oldTestAggregate.selectedPreset;
                    if (oldTestAggregate.selectedOSVersion != null &&
                            testAggregate.getOSVersionsForSelectedTest().contains(oldTestAggregate.selectedOSVersion)) {
                        testAggregate.selectedOSVersion = oldTestAggregate.selectedOSVersion;
                    }
                }
            }
        }
    }

    /**
     * Sorts by score, descending, and filters on the device type stored in preferences, or PHONE
     * when none is stored. The test filter is null, so onMetadataAvailable falls back to its
     * default index.
     */
    private FilterSelection defaultFilterSelection() {
        FilterSelection filterSelection = new FilterSelection();
        filterSelection.sortBy = SortBy.SCORE;
        filterSelection.sortDirection = SortDirection.DESCENDING;

        DeviceType myDeviceType = PrefsUtils.getMyDeviceType();
        if (myDeviceType == null) {
            // Wrapped in a HashSet because the set is later cleared and changed in place, and a
            // singleton set cannot be modified.
            filterSelection.deviceTypes = new HashSet<>(Collections.singleton(DeviceType.PHONE));
        } else {
            filterSelection.deviceTypes = new HashSet<>(Collections.singleton(myDeviceType));
        }

        filterSelection.testFilter = null;
        return filterSelection;
    }

    /** Recyclerview Item selection listeners */
    private final ItemCheckedChangeListener<DeviceJsonMinimal> onDeviceCheckedChangeListener = (view, position, data, isChecked) -> {
        // There was a click on the device tour. Cleaning it here.
        if (tourRunning && deviceImageClickTour != null) {
            // Any checkbox change counts as completing tour step two.
            cleanUpDeviceImageClick();
        }

        // A check of a device not yet selected appends it; every other event removes the device
        // when it is present.
        if (isChecked && !selectedDevices.contains(data)) {
            selectedDevices.add(data);
            // The new chip is the last item, so with three devices selected position 2 is
            // inserted.
            devicesChipAdapter.notifyItemInserted(selectedDevices.size() - 1);
        } else {
            // The index is read before removal so the chip adapter is told the position the item
            // had.
            int index = selectedDevices.indexOf(data);
            if (index >= 0) {
                selectedDevices.remove(data);
                devicesChipAdapter.notifyItemRemoved(index);
            }
        }

        // The footer holder is outside the RecyclerView, so its checked state has to be refreshed
        // by hand.
        if (data.equals(devicesAdapter.getMyDevice()) && myDeviceVH != null ) {
            myDeviceVH.updateSelectedStatus();
        }

        updateToolbarCompare();
        updateRvChipsVisibility();
        updateDevicesSelectEnabled();
    };

    /**
     * Handles a chip being removed. When the selection has become empty, the drawer closes and the
     * row visibility switch waits 150 ms so the chip container does not vanish while the drawer is
     * still animating.
     */
    private final ItemClickListener<DeviceJsonMinimal> onChipRemovedListener = (view, position, data, views) -> {
        if (selectedDevices.isEmpty()) {
            drawerLayout.closeDrawers();
            drawerLayout.postDelayed(this::updateRvChipsVisibility, 150);
        }
        updateToolbarCompare();
        // Only a row currently in the result list is rebound; a device missing from it gives -1
        // and is skipped.
        final int index = devicesAdapter.indexOfDevice(data);
        if (index >= 0) {
            // The non-null payload asks for a partial rebind of that row, which updates its
            // checkbox without a full change animation.
            devicesAdapter.notifyItemChanged(index, new Object());
        }

        // The footer copy of the current device is refreshed separately because it lives outside
        // the list.
        if (data.equals(devicesAdapter.getMyDevice()) && myDeviceVH != null ) {
            myDeviceVH.updateSelectedStatus();
        }
    };

    /**
     * A row tap opens the comparison screen for that single device. Finishing step one here does
     * not start step two; onResume shows it when the user comes back.
     */
    private final ItemClickListener<DeviceJsonMinimal> onDeviceClickListener = (view, adapterPosition, data, views) -> {
        if (tourRunning && singleDeviceRowClickTour != null) {
            cleanUpDeviceRowClick();
        } else if (tourRunning && deviceImageClickTour != null) {
            cleanUpDeviceImageClick();
        }

        ArrayList<DeviceJsonMinimal> singleDeviceSelected = new ArrayList<>();
        singleDeviceSelected.add(data);
        Intent intent = new Intent(getContext(), DevicesComparisonActivity.class);
        intent.putExtra("com.nornetec.android.DEVICES_COMPARISON_DEVICES_MINIMALS", singleDeviceSelected);
        intent.putExtra("com.nornetec.android.DEVICES_COMPARISON_FILTER_SELECTED_DEFAULT", filterSelection.testFilter);
        startActivity(intent);
    };

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    /**
     * Consumes a back press in this order: tour step one (moving on to step two), tour step two,
     * an open end drawer, then a non-empty selection. It returns false only when none of these
     * applies, letting the host handle it.
     */
    private final OnBackPressedListener onBackPressedListener = () -> {
        if (tourRunning && singleDeviceRowClickTour != null) {
            cleanUpDeviceRowClick();
            showDeviceImageClickTour();
            return true;
        } else if (tourRunning && deviceImageClickTour != null) {
            cleanUpDeviceImageClick();
            return true;
        } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
            return true;
        } else if (selectedDevices.size() > 0) {
            // The chip adapter is told of a full data change after the adapter clears the
            // selection.
            devicesAdapter.clearAllSelected();
            devicesChipAdapter.notifyDataSetChanged();
            if (myDeviceVH != null) {
                myDeviceVH.updateSelectedStatus();
            }
            updateToolbarCompare();
            updateRvChipsVisibility();
            updateDevicesSelectEnabled();
            return true;
        }
        return false;
    };

    /**
     * Shows the compare toolbar while anything is selected, titled with the count. The compare
     * buttons appear only from two devices upward, and the app bar is expanded so the toolbar is
     * in view. With an empty selection the toolbar is hidden.
     */
    private void updateToolbarCompare() {
        if (selectedDevices.size() > 0) {
            if (toolbarCompare.getVisibility() != View.VISIBLE) {
                FViews.visib(true, true, toolbarCompare);
            }
            // The count is passed twice: once to choose the plural form and once as the format
            // argument, so three devices pick the plural form and print 3.
            final String title = getResources().getQuantityString(R.plurals.flm_compare_device_list_compare_label, selectedDevices.size(), selectedDevices.size());
            toolbarCompare.setTitle(title);
            FViews.visib(selectedDevices.size() > 1, true, btGoToCompare);
            btGoToCompareToolbar.setVisible(selectedDevices.size() > 1);
            appBarLayout.setExpanded(true, true);
        } else {
            if (toolbarCompare.getVisibility() == View.VISIBLE) {
                FViews.visib(false, true, toolbarCompare);
            }
        }
    }

    /**
     * Applies the test's default OS and preset choices when it has none and refreshes the OS
     * label; it does nothing when no test is selected.
     */
    private void onTestSelected() {
        if (filterSelection.testFilter == null) {
            return;
        }

        filterSelection.testFilter.initDefaultSelectionIfNecessary();

        updateOSSelectedLabel();
    }

    /**
     * Updates the direction button and flips filterSelection.sortDirection. The animated branch
     * loads the drawable for the direction in force before the flip and starts its animation; the
     * static branch sets the icon of the direction about to take effect.
     */
    private void swapSortDirection() {
        // Animation is used only when the current drawable is animated and the platform check
        // passes; otherwise a plain icon is swapped in.
        if (ibtSortDirection.getDrawable() instanceof AnimatedVectorDrawable && SystemUtils.gtLollipop()) {
            AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) ibtSortDirection.getDrawable();
            if (drawable.isRunning()) {
                ((AnimatedVectorDrawable) ibtSortDirection.getDrawable()).stop();
            }
            if (SortDirection.ASCENDING.equals(filterSelection.sortDirection)) {
                ibtSortDirection.setImageResource(R.drawable.ic_sort_ascending);
            } else if (SortDirection.DESCENDING.equals(filterSelection.sortDirection)) {
                ibtSortDirection.setImageResource(R.drawable.ic_sort_descending);
            }
            ((AnimatedVectorDrawable) ibtSortDirection.getDrawable()).start();
        } else {
            if (SortDirection.ASCENDING.equals(filterSelection.sortDirection)) {
                ibtSortDirection.setImageResource(R.drawable.ic_sort_descending);
            } else if (SortDirection.DESCENDING.equals(filterSelection.sortDirection)) {
                ibtSortDirection.setImageResource(R.drawable.ic_sort_ascending);
            }
        }
        // Anything other than DESCENDING becomes DESCENDING: DESCENDING turns into ASCENDING,
        // while ASCENDING or null turns into DESCENDING.
        filterSelection.sortDirection = SortDirection.DESCENDING.equals(filterSelection.sortDirection) ?
                SortDirection.ASCENDING : SortDirection.DESCENDING;
    }

    /** Device list */

    private void queryResults() {
        // There should be always a selected test/preset because we init filter spinner with results
        // coming from metadata query
        if (filterSelection.testFilter == null) {
            // Without a test filter there is nothing to query, and the refresh indicator is left
            // unchanged.
            return;
        }

        // Shown before the request starts; it is cleared in the success handler or by
        // showErrorWithRetryAction.
        swipeRefreshLayout.setRefreshing(true);

        FViews.hide(tvNoResults);

        // Old rows are cleared at once so stale scores are not shown under a new filter.
        devicesAdapter.clearResults();

        // First loads the map of all devices and refreshes the search dropdown on the main thread.
        // It then switches to IO, queries results for the current test and OS selection, and drops
        // results with no device info before the list returns to the main thread.
        Single<List<ResultJsonMinimal>> resultsSingle = Flamenco.networkCtrl().getAllDevicesMinimalMap()
                .map(Map::values)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(devices -> {
                    deviceSearchResults.clear();
                    deviceSearchResults.addAll(devices);
                    deviceSearchListAdapter.notifyDataSetChanged();
                })
                .observeOn(Schedulers.io())
                .flatMap(x -> {
                    // The query is built when this step runs, so it reflects filterSelection at
                    // that moment rather than when the chain was assembled.
                    Observable<TripleP<TestAndPresetType, String, String>> queryDetails =
                            filterSelection.testFilter.getQueryForCurrentSelectionObs();
                    return Flamenco.networkCtrl().getResultsByTestAndOS(queryDetails);
                })
                .flatMapObservable(Observable::fromIterable)
                .filter(x -> x.getResultDeviceInfo() != null)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        // Success hands the list to onNewResultsAvailable; any failure along the chain goes to the
        // retry view.
        addSubscription(
                resultsSingle
                        .subscribe(resultsResponse -> {
                            onNewResultsAvailable(resultsResponse);
                            swipeRefreshLayout.setRefreshing(false);
                        },
                        throwable -> {
                            logger.error("Error during queryResults()", throwable);
                            // Retry reruns the whole results query with the filters that apply at
                            // that time.
                            showErrorWithRetryAction(this::queryResults);
                        })
        );
    }

    /**
     * Shows the error view and arms the retry button with the given action. The button clears its
     * own listener before running the action, so a second tap cannot start the action twice.
     */
    private void showErrorWithRetryAction(ActionSafe retryAction) {
        swipeRefreshLayout.setRefreshing(false);

        FViews.visib(true, true, vErrorContainer);
        FViews.hide(tvNoResults);

        btErrorRetry.setOnClickListener(view -> {
            FViews.hide(vErrorContainer, tvNoResults);
            swipeRefreshLayout.setRefreshing(true);
            // Cleared here; the next failure arms the button again.
            btErrorRetry.setOnClickListener(null);
            retryAction.run();
        });
    }

    /**
     * Toggles the empty-state text only; showErrorWithRetryAction hides it separately.
     */
    private void showNoResultsWarning(boolean show) {
        FViews.visib(show, tvNoResults);
    }

    /**
     * Keeps results whose device type is in the current type filter and hands them to the adapter
     * with the test's score cap, then sorts. It sets the largest score as the bar scale, updates
     * the footer and, the first time results are non-empty, starts the tour.
     */
    private void onNewResultsAvailable(List<ResultJsonMinimal> originalResults) {
        List<ResultJsonMinimal> results = JavaUtil.filter(originalResults, result -> result.getResultDeviceInfo() != null
                && filterSelection.deviceTypes.contains(result.getResultDeviceInfo().getType()));

        // The unfiltered list is kept so updateMyDevice can show this device's score even when its
        // type is unchecked.
        notFilteredResults = originalResults;

        // A score cap of 0 is passed when no test filter is set.
        devicesAdapter.setResults(results, filterSelection.testFilter != null ? filterSelection.testFilter.scoreCap : 0);
        devicesAdapter.sort(filterSelection.sortBy, filterSelection.sortDirection);

        // Starts at 0, so an empty list or only non-positive scores give 0; scores of 120, 340 and
        // 90 give 340.
        int maxScore = 0;
        for (ResultJsonMinimal result : results) {
            int score = result.getOverallScore();
            if (score > maxScore) {
                maxScore = score;
            }
        }

        devicesAdapter.setMaxScore(maxScore);

        showNoResultsWarning(results.isEmpty());

        // The current device is fetched once; afterwards only its footer row is refreshed.
        if (devicesAdapter.getMyDevice() == null) {
            queryMyDevice();
        } else {
            updateMyDevice();
        }

        // Starts the tour only when there are rows to point at, no tour is running and it was
        // never completed. Posting waits for the list to lay out its new rows.
        if (!results.isEmpty() && !tourRunning && !PrefsUtils.isCompareScreenTourDone()) {
            tourRunning = true;

            rvDevices.post(this::showDeviceRowClickTour);
        }
    }

    /**
     * Picks the visible row the tour points at: the third child, or the last one when fewer are
     * laid out. Two children give index 1, and none gives null.
     */
    @Nullable
    private DeviceListAdapter.DeviceVH getViewHolderForTour() {
        if (rvDevices.getChildCount() == 0) {
            return null;
        }

        final int pos = Math.min(2, rvDevices.getChildCount() - 1);

        // The cast holds because the device list adapter builds DeviceVH holders.
        return (DeviceListAdapter.DeviceVH) rvDevices.getChildViewHolder(rvDevices.getChildAt(pos));
    }

    /**
     * Shows tour step one around a visible row; tapping the overlay ends step one and opens step
     * two. It does nothing when the fragment is detached or no row is laid out.
     */
    private void showDeviceRowClickTour() {
        if (getContext() == null) {
            return;
        }

        final DeviceListAdapter.DeviceVH vh = getViewHolderForTour();
        if (vh == null) {
            return;
        }

        tourRunning = true;
        deviceClickTourDone = false;

        // The CLICK technique lets the tap pass through to the highlighted view, so tapping the
        // row also runs its own click handler.
        singleDeviceRowClickTour = TourGuide.init(getActivity()).with(TourGuide.Technique.CLICK);
        if (singleDeviceRowClickTour == null) {
            return;
        }

        ToolTip toolTip = new ToolTip()
                .setTitle(getString(R.string.flm_compare_tour_device_row_tap_title))
                .setDescription(getString(R.string.flm_compare_tour_device_row_tap_description));
        singleDeviceRowClickTour
                .setPointer(new Pointer())
                .setToolTip(toolTip)
                .setOverlay(
                        new Overlay()
                                .setStyle(Overlay.Style.RECTANGLE)
                                .setOnClickListener(v -> {
                                    // The overlay can outlive the fragment, so a detached fragment
                                    // ignores the tap.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    cleanUpDeviceRowClick();
                                    showDeviceImageClickTour();
                                })
                ).playOn(vh.itemView);
    }

    /**
     * Shows tour step two as a circle around the device image of the same row picked for step one;
     * tapping it ends the tour.
     */
    private void showDeviceImageClickTour() {
        if (getContext() == null) {
            return;
        }

        final DeviceListAdapter.DeviceVH vh = getViewHolderForTour();
        if (vh == null) {
            return;
        }

        tourRunning = true;
        // Cleared again so a retried step two is not treated as already shown.
        deviceImageTourDone = false;

        // Assigned before the overlay is built, which also keeps onResume from showing a second
        // copy.
        deviceImageClickTour = TourGuide.init(getActivity()).with(TourGuide.Technique.CLICK);
        if (deviceImageClickTour == null) {
            return;
        }

        ToolTip toolTip = new ToolTip()
                .setTitle(getString(R.string.flm_compare_tour_device_image_tap_title))
                .setDescription(getString(R.string.flm_compare_tour_device_image_tap_description));

        deviceImageClickTour
                .setToolTip(toolTip)
                .setOverlay(new Overlay()
                                .setStyle(Overlay.Style.CIRCLE)
                                .setOnClickListener(v -> {
                                    if (getContext() == null) {
                                        return;
                                    }
                                    cleanUpDeviceImageClick();
                                })
                ).playOn(vh.flipViewDevice);
    }

    /**
     * Ends step one but leaves tourRunning true, so onResume or the back handler can still move on
     * to step two.
     */
    private void cleanUpDeviceRowClick() {
        if (singleDeviceRowClickTour != null) {
            singleDeviceRowClickTour.cleanUp();
            singleDeviceRowClickTour = null;
        }
        tourRunning = true;
        deviceClickTourDone = true;
    }

    /**
     * Ends the tour and stores it as done, so onNewResultsAvailable never starts it again.
     */
    private void cleanUpDeviceImageClick() {
        if (deviceImageClickTour != null) {
            deviceImageClickTour.cleanUp();
            deviceImageClickTour = null;
        }
        tourRunning = false;
        deviceImageTourDone = true;

        PrefsUtils.setCompareScreenTourDone(true);
    }

    /**
     * Asks every visible list row and the footer row to recompute whether its checkbox may be
     * toggled, since that depends on the selection count. The search adapter is refreshed as a
     * whole.
     */
    private void updateDevicesSelectEnabled() {
        for (int childPosition = 0; childPosition < rvDevices.getChildCount(); childPosition++) {
            final View child = rvDevices.getChildAt(childPosition);
            final RecyclerView.ViewHolder vh = rvDevices.getChildViewHolder(child);
            // Only DeviceVH holders know how to update their selectability; other holder types are
            // skipped.
            if (vh != null && vh instanceof DeviceListAdapter.DeviceVH) {
                ((DeviceListAdapter.DeviceVH) vh).updateSelectabilityForViewHolder();
            }
        }
        if (myDeviceVH != null) {
            myDeviceVH.updateSelectabilityForViewHolder();
        }

        // Trigger update of our search list too
        deviceSearchListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the current device as a pinned footer row with its score, or hides the footer and
     * removes the bottom padding when the device is unknown.
     */
    private void updateMyDevice() {
        final DeviceJsonMinimal myDevice = devicesAdapter.getMyDevice();
        if (myDevice == null) {
            // Zero padding lets the list use the space the footer would otherwise take.
            FViews.hide(true, myDeviceFooter);
            FViews.setPaddingBottom(rvDevices, 0);
        } else {
            if (myDeviceVH == null) {
                ViewGroup myDeviceVHRoot = (ViewGroup) myDeviceFooter;
                // The footer reuses the list's row holder around the footer's first child, so it
                // looks like a list row.
                myDeviceVH = devicesAdapter.new DeviceVH(myDeviceVHRoot.getChildAt(0)) ;
            }

            // The position from the displayed results is bound with the result; when the device is
            // only found in the unfiltered list the position becomes -1.
            Pair<ResultJsonMinimal, Integer> resultAndPositionPair =
                    JavaUtil.firstWithIndex(devicesAdapter.getResults(),
                            result -> myDevice.equals(result.getResultDeviceInfo()));
            if (notFilteredResults != null && resultAndPositionPair.first == null) {
                resultAndPositionPair = Pair.create(JavaUtil.first(notFilteredResults,
                        result -> myDevice.equals(result.getResultDeviceInfo())), -1);
            }
            ResultJsonMinimal myDeviceResult = resultAndPositionPair.first;

            if (myDeviceResult != null) {
                myDeviceVH.bindData(myDeviceResult, resultAndPositionPair.second);
            } else {
                // With no real result, a placeholder result is built. It carries the selected test
                // of the first enabled Android aggregate, or no test when there is no test filter
                // or no such aggregate.
                ResultJsonMinimal fakeMyDeviceResult;
                if (filterSelection.testFilter == null) {
                    fakeMyDeviceResult = ResultJsonMinimal.mockResultForMyDevice(
                            null, myDevice, -1);
                } else {
                    // Selecting an android test
                    OSTypeWithAPIAndVersions osWithApiAndVersions =
                            JavaUtil.first(filterSelection.testFilter.testAggregates,
                                    testAggregate -> testAggregate.enabled && testAggregate.osType.equals("Android"));
                    if (osWithApiAndVersions == null) {
                        fakeMyDeviceResult = ResultJsonMinimal.mockResultForMyDevice(
                                null, myDevice, -1);
                    } else {
                        TestAndPresetType selectedTest =
                                osWithApiAndVersions.getSelectedTest();

                        fakeMyDeviceResult = ResultJsonMinimal.mockResultForMyDevice(
                                selectedTest, myDevice, -1);
                    }
                }
                myDeviceVH.bindData(fakeMyDeviceResult, -1);
            }

            FViews.show(true, myDeviceFooter);

            // Reserve room below the list for the footer
            if (rvDevices.getPaddingBottom() == 0) {
                myDeviceFooter.requestLayout();
                FViews.setPaddingBottom(rvDevices, myDeviceFooter.getMeasuredHeight());
            }
        }
    }

    ///////////////////////////////// Items selected listeners ////////////////////////////////

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves both spinners, told apart by the id of the AdapterView that fired.
        int parentId = parent.getId();
        // Sort by spinner
        if (parentId == R.id.flm_spinner_sort_by) {
            // A sort change reorders the current rows locally, so no query is needed, but it is
            // tracked.
            filterSelection.sortBy = (SortBy) sortBySpinner.getSelectedItem();
            devicesAdapter.sort(filterSelection.sortBy, filterSelection.sortDirection);
            onUpdateFilterSelection(false, true);
        } else if (parentId == R.id.flm_spinner_tests) {
            // A test change always queries results; tracking is skipped for the first,
            // programmatic selection.
            filterSelection.testFilter = (TestFilterWithApi) testSpinner.getSelectedItem();
            onTestSelected();
            onUpdateFilterSelection(true, !firstTestSpinnerSelection);
            if (firstTestSpinnerSelection) {
                firstTestSpinnerSelection = false;
                // Returning here also skips the test-selected event for that first selection.
                return;
            }
            // Reports the chosen test together with the current device's name, which is null while
            // that device is unknown.
            if (filterSelection.testFilter != null) {
                String myDeviceName = devicesAdapter.getMyDevice() != null ?
                        devicesAdapter.getMyDevice().getName() : null;
                Flamenco.systemCtrl().getEventTracker().onTestSelected(
                        "compare_screen",
                        filterSelection.testFilter.id, myDeviceName, null);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Before the OS dialog is shown, any dialog under the same tag is removed and the
        // transaction is added to the back stack; with no test filter the transaction is never
        // committed.
        if (v.getId() == R.id.ll_bt_os_version_filter) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_DIALOG_OS_FILTER);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            if (filterSelection.testFilter != null) {
                DialogFragment newFragment = OsTypeAndVersionDialogFragment.newInstance(filterSelection.testFilter.testAggregates);
                // Targeting this fragment routes the dialog's result to onActivityResult under the
                // request code.
                newFragment.setTargetFragment(this, REQUEST_CODE_DIALOG_OS_TYPE_AND_FILTERS);
                newFragment.show(ft, TAG_DIALOG_OS_FILTER);
            }
        } else if (v.getId() == R.id.flm_ibt_sort_direction) {
            // The sort direction flips and the rows are re-sorted locally, so no new query is
            // made.
            swapSortDirection();
            devicesAdapter.sort(filterSelection.sortBy, filterSelection.sortDirection);
            onUpdateFilterSelection(false, true);
        }
    }

    /**
     * Leaves the previous label text when no test filter is set.
     */
    private void updateOSSelectedLabel() {
        if (filterSelection.testFilter != null) {
            final String selectedOsLabel = filterSelection.testFilter.getDescriptionForCurrentSelection();
            tvOSSelected.setText(selectedOsLabel);
        }
    }

    /**
     * Handles the OS dialog result. On RESULT_OK it replaces the active test filter's aggregates
     * in place with the returned list, updates the label and queries again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DIALOG_OS_TYPE_AND_FILTERS:
                if (resultCode == Activity.RESULT_OK && filterSelection.testFilter != null) {
                    ArrayList<OSTypeWithAPIAndVersions> selectedOSTypeAndFilters = data.getParcelableArrayListExtra("com.nornetec.android.API_AND_OS_TYPE_AND_VERSION_LIST");
                    // Replaced in place so every holder of the testFilter reference sees the new
                    // aggregates.
                    filterSelection.testFilter.testAggregates.clear();
                    filterSelection.testFilter.testAggregates.addAll(selectedOSTypeAndFilters);
                    updateOSSelectedLabel();
                    onUpdateFilterSelection(true, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The save switch only toggles persistence. Any type checkbox rebuilds the device-type set
     * from all three boxes, so the set always matches the checkboxes whichever one fired.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchSaveFilters) {
            // Stores the choice only; no query is needed because the visible filters are
            // unchanged.
            PrefsUtils.setFilterSelectionSaved(isChecked);
            onUpdateFilterSelection(false, false);
            Flamenco.systemCtrl().getEventTracker().onRememberMyFiltersInCompareScreen(filterSelection, isChecked);
        } else {
            if (cbFilterSmartphone.isChecked()) {
                filterSelection.deviceTypes.add(DeviceType.PHONE);
            } else {
                filterSelection.deviceTypes.remove(DeviceType.PHONE);
            }
            if (cbFilterTablet.isChecked()) {
                filterSelection.deviceTypes.add(DeviceType.TABLET);
            } else {
                filterSelection.deviceTypes.remove(DeviceType.TABLET);
            }
            if (cbFilterOthers.isChecked()) {
                filterSelection.deviceTypes.add(DeviceType.OTHER);
            } else {
                filterSelection.deviceTypes.remove(DeviceType.OTHER);
            }

            // A type change requires a new query, since the device list is rebuilt from fresh
            // results.
            onUpdateFilterSelection(true, true);
        }
    }

    /**
     * Common step after any filter change: stores the filters when the switch is on, optionally
     * queries and tracks, and always refreshes the footer.
     */
    private void onUpdateFilterSelection(boolean queryResultsNeeded, boolean eventTrack) {
        if (switchSaveFilters.isChecked()) {
            // The preference write runs on a background thread so it does not block the main
            // thread.
            AsyncTask.execute(() -> PrefsUtils.setFilterSelection(filterSelection));
        }

        if (queryResultsNeeded) {
            queryResults();
        }
        if (eventTrack) {
            Flamenco.systemCtrl().getEventTracker().onFilterSelectionInCompareScreen(filterSelection);
        }
        // Runs after the query has only been started, so the footer reflects results not yet
        // replaced.
        updateMyDevice();
    }

    /**
     * Looks up the current device; on success it is stored in the adapter and the footer is shown.
     * A failure is only logged and the footer stays hidden.
     */
    private void queryMyDevice() {
        addSubscription(
                Flamenco.networkCtrl().getMyDeviceMinimal(Flamenco.systemCtrl().getMyDeviceInfo())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deviceJsonMinimal -> {
                            devicesAdapter.setMyDevice(deviceJsonMinimal);
                            updateMyDevice();
                        },
                        throwable -> {
                            logger.error("Error in queryMyDevice()", throwable);
                        })
        );
    }

    /**
     * Adding stays allowed below the cap; for example four selected returns true and five returns
     * false.
     */
    @Override
    public boolean isAddingDeviceEnabled() {
        return selectedDevices.size() < MAX_N_COMPARISON_DEVICES;
    }

    /**
     * Uses the overall-level formatter for the result's test when a test filter is active and the
     * result carries parameters; otherwise it uses the no-op formatter.
     */
    @Override
    public ResultFormatterLocal getResultFormatter(ResultJsonMinimal result) {
        TestAndPresetType testAndPresetType = result.getParameters() != null
                ? result.getParameters().first : null;
        boolean useOverallScore = filterSelection.testFilter != null && testAndPresetType != null;
        ResultFormatterLocal resultFormatterLocal;

        if (useOverallScore) {
            resultFormatterLocal = TestDb.findResultTypeByTestAndLevel(
                    testAndPresetType, ResultLevelType.OVERALL).getFormatterLocal();
        } else {
            resultFormatterLocal = ResultFormatterProvider.FORMATTER_NOOP;
        }
        return resultFormatterLocal;
    }

    /**
     * Removal is never restricted; only adding is capped.
     */
    @Override
    public boolean isRemovingDeviceEnabled() {
        return true;
    }

}
