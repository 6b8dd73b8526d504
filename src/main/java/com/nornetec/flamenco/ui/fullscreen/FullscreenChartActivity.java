/*
 * Shows one chart full screen, chosen by a content-type extra that the static startFullscreenFor
 * overloads put into the launching Intent. onCreate finds the views and calls setupContent, which
 * builds a LineChart with the matching view holder's init helper and places it in the content
 * frame. A tap on the chart toggles the toolbar and system bars, and other gestures only hide
 * them. Each hide or show runs in two steps: the first happens at once and the second is posted
 * with a delay on one shared Handler. For monitoring data, a spinner picks preset pairs of series
 * or a final custom entry that opens a multi-choice dialog, and both paths end in
 * displayChartSeries, which swaps the chart's data from a map of prebuilt series.
 */
package com.nornetec.flamenco.ui.fullscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.charts.BaseChartData;
import com.nornetec.flamenco.model.charts.ChartDataType;
import com.nornetec.flamenco.model.json.DeviceListMetadata;
import com.nornetec.flamenco.model.json.DistributionByDeviceAndTest;
import com.nornetec.flamenco.model.json.ResultJson;
import com.nornetec.flamenco.model.result.cardinfo.ComparisonWithDistributionCardInfo;
import com.nornetec.flamenco.model.result.cardinfo.ComparisonWithPopularDevicesCardInfo;
import com.nornetec.flamenco.model.result.cardinfo.MonitoringDataCardInfo;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.components.ViewInterface;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.WithApiScoreDistributionVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ComparisonWithDistributionVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ComparisonWithPopularDevicesDistributionVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.MonitoringDataVH;
import com.nornetec.flamenco.util.ChartUtils;
import com.nornetec.flamenco.util.EspressoIdlingResource;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FullscreenChartActivity extends BaseActivity {

    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    /**
     * Delay in milliseconds between toolbar changes and system UI visibility changes.
     */
    private static final int UI_ANIMATION_DELAY = 300;

    /**
     * Serialized into the Intent under the content-type key and switched on in setupContent. Each
     * constant pairs with exactly one startFullscreenFor overload, which puts the extras that case
     * reads back.
     */
    public enum ContentType {
        COMPARISON_WITH_DISTRIBUTION,
        COMPARISON_WITH_POPULAR_DEVICES,
        MONITORING_DATA,
        COMPARISON_WITH_DISTRIBUTION_MY_DEVICE
    }

    /**
     * True while the toolbar and system bars are meant to be shown. It starts true in onCreate and
     * is flipped at once by hide() and show(), before their delayed second steps run, so a
     * repeated call in the same state returns early.
     */
    private boolean mVisible;
    /**
     * Shared by all three delayed runnables so that each hide or show can cancel the other's
     * pending step. The no-argument constructor binds it to the looper of the thread building the
     * activity, which is the main thread, so posted work runs there.
     */
    private final Handler mHideHandler = new Handler();
    /**
     * Holds one chart at a time, because addFullscreenContentView clears it first. It is also the
     * view whose system UI visibility flags switch the activity in and out of fullscreen.
     */
    private FrameLayout mContentView;
    private Toolbar toolbar;

    /**
     * Identifies what kind of chart should be shown
     */
    private ContentType contentType;

    /**
     * Only used when contentType is MONITORING_DATA
     */
    private ImageButton ibEditCustomMDEntries;
    /**
     * Lists one entry per important pair of data types plus a trailing custom entry. Its selection
     * decides which series the monitoring chart shows.
     */
    private Spinner spinnerMDEntries;
    /**
     * Only used when contentType is MONITORING_DATA
     */
    private MonitoringDataCardInfo mdCardInfo;
    /**
     * Only used when contentType is MONITORING_DATA
     */
    private HashMap<ChartDataType, ILineDataSet> chartSeriesMap;
    /**
     * Needed to identify the selected entries if monitoring data chart is involved
     */
    private List<ChartDataType> selectedDataTypes;

    /**
     * The chart currently shown. Every case that builds a chart assigns it before
     * setupChartListener, which dereferences it.
     */
    private LineChart lineChart;

    /**
     * Replaced each time openCustomEntriesDialog runs. The row views and click handlers read check
     * states from its ListView, so it is assigned before the dialog is shown.
     */
    private AlertDialog alertDialogCustomChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flm_activity_fullscreen_chart);

        mVisible = true;
        mContentView = (FrameLayout) findViewById(R.id.flm_fl_fullscreen_content);
        toolbar = (Toolbar) findViewById(R.id.flm_toolbar);
        // The toolbar starts hidden and comes back only through show(). The margins below offset
        // it by the status bar height at the top and the navigation bar height on the right. This
        // is needed because the layout flags let the content extend under the system bars.
        FViews.hide(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Up button
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        FViews.setMarginTop(toolbar, getStatusBarHeight());
        FViews.setMarginRight(toolbar, getNavigationBarHeight());

        spinnerMDEntries = (Spinner) findViewById(R.id.flm_spinner_md_pair_entries);
        ibEditCustomMDEntries = (ImageButton) findViewById(R.id.flm_bt_md_edit_custom_entries);
        ViewCompat.setBackgroundTintList(spinnerMDEntries, ColorStateList.valueOf(Color.WHITE));

        // Runs last because its cases hide or show the toolbar-area controls found above and read
        // the Intent extras.
        setupContent();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(200);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
     * such resource exists, and then the result stays 0 and the toolbar gets no top margin.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns 0 unless the platform reports that it shows a navigation bar and also defines
     * navigation_bar_height. getDimensionPixelSize gives the value in pixels, ready to use as a
     * margin.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int result = 0;
        if (hasNavBar(resources)) {
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Reads the platform boolean config_showNavigationBar by name. A missing resource (id 0)
     * counts as having no navigation bar.
     */
    public boolean hasNavBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Every case makes a LineChart with touch and pinch zoom enabled, stores it in lineChart,
     * attaches the gesture listener and puts it into the content frame. Only the monitoring-data
     * case keeps the spinner visible.
     */
    private void setupContent() {
        Bundle bundle = getIntent().getExtras();
        // A missing extra yields null here. It is checked before the switch because switching on a
        // null enum would throw a NullPointerException.
        contentType = (ContentType) bundle.getSerializable("com.nornetec.android.FULLSCREEN_CONTENT_TYPE");

        JavaUtil.checkNotNull(contentType, "Missing content type");
        switch (contentType) {

            // Draws the card's distribution comparison. The spinner and edit button serve only the
            // monitoring-data chart, so they are hidden here.
            case COMPARISON_WITH_DISTRIBUTION: {
                ComparisonWithDistributionCardInfo comparisonWithDistributionCardInfo = bundle
                        .getParcelable("com.nornetec.android.FULLSCREEN_COMPARISON_WITH_DISTRIBUTION");
                LineChart chart = new LineChart(this);
                ComparisonWithDistributionVH.initChart(this, comparisonWithDistributionCardInfo,
                        chart, false);
                chart.setTouchEnabled(true);
                chart.setPinchZoom(true);
                this.lineChart = chart;
                setupChartListener();
                addFullscreenContentView(chart);
                // Hide monitoring data controls
                FViews.hide(spinnerMDEntries, ibEditCustomMDEntries);
            }
            break;
            case COMPARISON_WITH_POPULAR_DEVICES: {
                ComparisonWithPopularDevicesCardInfo comparisonWithPopularCardInfo = bundle
                        .getParcelable("com.nornetec.android.FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES");
                // When the card info is missing or holds no distributions, nothing is drawn. The
                // frame stays empty and no gesture listener is attached, so taps do not toggle the
                // bars in that case.
                if (comparisonWithPopularCardInfo == null || comparisonWithPopularCardInfo.popularDevicesDistributions.getDistributions().isEmpty()) {
                    return;
                }
                // Indexes the card's distribution list to pick the device the user had selected.
                // Bundle.getInt returns 0 when the key is absent.
                int selectedPosition = bundle.getInt(
                        "com.nornetec.android.FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES_SELECTED_POSITION");
                DistributionByDeviceAndTest distribution = comparisonWithPopularCardInfo.popularDevicesDistributions.getDistributions()
                        .get(selectedPosition);
                ResultJson userResult = comparisonWithPopularCardInfo.userResult;

                DeviceListMetadata deviceListMetadata = comparisonWithPopularCardInfo.getDeviceListMetadata();
                LineChart chart = new LineChart(this);
                ComparisonWithPopularDevicesDistributionVH.initChart(this, chart,
                        deviceListMetadata, distribution, userResult, false);
                chart.setTouchEnabled(true);
                chart.setPinchZoom(true);
                this.lineChart = chart;
                setupChartListener();
                addFullscreenContentView(chart);
                // Hide monitoring data controls
                FViews.hide(spinnerMDEntries, ibEditCustomMDEntries);
            }
            break;
            // Only this case uses the series map and the spinner. The chart is initialised empty
            // and is filled by setupMonitoringDataChart, which runs after the chart is attached
            // and the map exists.
            case MONITORING_DATA: {
                LineChart chart = new LineChart(this);
                MonitoringDataVH.initChart(this, chart);
                chart.setTouchEnabled(true);
                chart.setPinchZoom(true);
                chart.getLegend().setEnabled(true);
                lineChart = chart;
                chartSeriesMap = new HashMap<>();
                // Set MD controls visible
                FViews.show(spinnerMDEntries);
                // The edit button starts hidden. setupMonitoringDataChart shows it again when the
                // initial selection is the custom entry.
                FViews.hide(ibEditCustomMDEntries);
                setupChartListener();
                addFullscreenContentView(chart);
                setupMonitoringDataChart();
            }
            break;

            case COMPARISON_WITH_DISTRIBUTION_MY_DEVICE: {

                DeviceListMetadata deviceListMetadata = bundle
                        .getParcelable("com.nornetec.android.FULLSCREEN_COMPARISON_METADATA");
                DistributionByDeviceAndTest distribution = bundle
                        .getParcelable("com.nornetec.android.FULLSCREEN_COMPARISON_DISTRIBUTION");
                ResultJson userBestScore = bundle
                        .getParcelable("com.nornetec.android.FULLSCREEN_COMPARISON_USER_BEST_SCORE");
                LineChart chart = new LineChart(this);
                WithApiScoreDistributionVH.initChart(chart);
                chart.setTouchEnabled(true);
                chart.setPinchZoom(true);

                // The helper returns the line data together with the user's data set and the
                // user's entry. The set is passed on for extra formatting before setData is
                // called.
                WithApiScoreDistributionVH.DistributionChartData floatListDistributionChartData = WithApiScoreDistributionVH
                        .getLineDataFromDistributionAndUser(
                                this,
                                deviceListMetadata,
                                distribution,
                                userBestScore,
                                getString(R.string.flm_device_my_best_score)
                        );

                LineData lineData = floatListDistributionChartData.lineData;

                WithApiScoreDistributionVH.setupExtraFormattingForDistribution(distribution,
                        floatListDistributionChartData.userSet, chart);

                chart.setData(lineData);
                // When the helper found a user entry, it is highlighted at its x value in the data
                // set at index getDataSetCount() - 1. For example, with three data sets the
                // highlight goes to index 2.
                if (floatListDistributionChartData.userEntry != null) {
                    chart.highlightValue(floatListDistributionChartData.userEntry.getX(),
                            lineData.getDataSetCount() - 1);
                }


                this.lineChart = chart;
                setupChartListener();
                addFullscreenContentView(chart);
                // Hide monitoring data controls
                FViews.hide(spinnerMDEntries, ibEditCustomMDEntries);

            }
            break;

        }
    }

    /**
     * Needs lineChart and chartSeriesMap, both set by the MONITORING_DATA case before this call.
     * It reads the card info, the initial spinner position (0 if absent) and the earlier selected
     * types. It then builds one data set per chart entry, configures the spinner and shows the
     * initial series.
     */
    private void setupMonitoringDataChart() {
        // Prepare monitoring data extras
        mdCardInfo = getIntent().getParcelableExtra("com.nornetec.android.FULLSCREEN_MONITORING_DATA_ENTRIES");
        int selectedEntriesPosition = getIntent()
                .getIntExtra("com.nornetec.android.FULLSCREEN_MONITORING_DATA_SELECTED_POSITION", 0);
        // Holds the ArrayList put by the monitoring-data startFullscreenFor overload. It is drawn
        // only when the initial position is the custom entry, and it pre-checks the custom
        // dialog's rows.
        selectedDataTypes = (List<ChartDataType>) getIntent()
                .getSerializableExtra("com.nornetec.android.FULLSCREEN_MONITORING_DATA_SELECTED_TYPES");

        // Prepare monitoring data chart
        for (BaseChartData chartData : mdCardInfo.mdChartEntries) {
            ILineDataSet dataSet = MonitoringDataVH.buildDataSetFromMonitoringData(chartData);
            // Keyed by type, so if two entries share a type, only the later data set stays in the
            // map.
            chartSeriesMap.put(chartData.getType(), dataSet);
        }

        // Prepare spinner
        final List<PairP<ChartDataType, ChartDataType>> spinnerEntries = new ArrayList<>();

        // Each identifier pair is resolved into ChartDataType objects. displayChartSeries later
        // uses these objects as map keys, so a lookup only succeeds when they equal the types
        // taken from the chart entries.
        for (PairP<String, String> importantPair : mdCardInfo.importantChartDataTypePairs) {
            spinnerEntries.add(
                    PairP.create(
                            ChartDataType.getFromIdentifier(this, importantPair.first),
                            ChartDataType.getFromIdentifier(this, importantPair.second)
                    )
            );
        }
        // A pair of two nulls is appended as the custom entry. populate and
        // onChartDataTypeSelected recognise it with allNotNull, and the code elsewhere treats the
        // last index as custom.
        spinnerEntries.add(PairP
                .<ChartDataType, ChartDataType>create(null, null));
        // Both the closed spinner and its dropdown rows are labelled through populate. This
        // replaces the text ArrayAdapter would otherwise take from each item's toString.
        ArrayAdapter<PairP<ChartDataType, ChartDataType>> mdEntriesAdapter =
                new ArrayAdapter<PairP<ChartDataType, ChartDataType>>
                        (this, R.layout.flm_spinner_dropdown_white, spinnerEntries) {

                    @Override
                    @NonNull
                    public View getView(int position, @Nullable View convertView,
                            @NonNull ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        populate(view, position);
                        return view;
                    }

                    @Override
                    public View getDropDownView(int position, @Nullable View convertView,
                            @NonNull ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        populate(view, position);
                        return view;
                    }

                    private void populate(View view, int position) {
                        TextView textView = ((TextView) view.findViewById(android.R.id.text1));
                        PairP<ChartDataType, ChartDataType> chartDataTypePairP = spinnerEntries
                                .get(position);
                        // A preset pair is shown as both names without units, joined by the couple
                        // format string. The null pair gets the custom label.
                        if (chartDataTypePairP.allNotNull()) {
                            String vis1 = chartDataTypePairP.first.nameWithoutUnit;
                            String vis2 = chartDataTypePairP.second.nameWithoutUnit;
                            textView.setText(view.getContext()
                                    .getString(R.string.flm_bmresults_monitoring_data_couple, vis1,
                                            vis2));
                        } else {
                            textView.setText(R.string.flm_bmresults_monitoring_data_graph_custom);
                        }
                    }
                };
        // Dropdown rows use the platform layout, while the closed spinner keeps the white layout
        // passed to the constructor.
        mdEntriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Cancel and outside dismissal of the dialog call setSelection(prevSpinnerSelection), so
        // the current position is captured before the dialog opens.
        ibEditCustomMDEntries.setOnClickListener(v -> {
            prevSpinnerSelection = spinnerMDEntries.getSelectedItemPosition(); // Useful to restore
            // to previous value
            openCustomEntriesDialog();
        });

        spinnerMDEntries.setAdapter(mdEntriesAdapter);
        if (selectedEntriesPosition != spinnerMDEntries.getSelectedItemPosition()) {
            spinnerMDEntries.setSelection(selectedEntriesPosition);
        }
        // The custom entry is always last. For example, with two important pairs there are three
        // entries, and position 2 draws the custom types from the Intent without animation and
        // shows the edit button.
        boolean isLastSelection = selectedEntriesPosition == spinnerEntries.size() - 1;
        if (isLastSelection) {
            // Display custom chart series.
            displayChartSeries(selectedDataTypes, false);
            FViews.show(ibEditCustomMDEntries);
        } else {
            // Display `default`chart series.
            PairP<ChartDataType, ChartDataType> selectedPair = spinnerEntries
                    .get(selectedEntriesPosition);
            // A preset pair draws its two series plus the markers series, without animation, and
            // records its position in prevSpinnerSelection.
            onChartDataTypeSelected(selectedPair, selectedEntriesPosition, false);
            FViews.hide(ibEditCustomMDEntries);
        }

        // Listen to spinner selection change
        skipNextSpinnerListenerEvent = true;
        spinnerMDEntries.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipNextSpinnerListenerEvent) {
                    skipNextSpinnerListenerEvent = false;
                    return;
                } // else
                // Later user picks redraw with animation, and choosing the custom entry opens the
                // dialog instead.
                PairP<ChartDataType, ChartDataType> selectedPair = spinnerEntries.get(position);
                onChartDataTypeSelected(selectedPair, position, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * A single tap toggles the toolbar and system bars. Long press, double tap, fling, scale and
     * translate only hide them, so zooming or panning never brings the bars back. The gesture
     * start and end callbacks do nothing.
     */
    private void setupChartListener() {
        lineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture
                    lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture
                    lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                hide();
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                hide();
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                toggle();
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float
                    velocityY) {
                hide();
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                hide();
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                hide();
            }
        });
    }

    /**
     * Sizes the view to fill the frame and replaces whatever the frame held before.
     */
    private void addFullscreenContentView(View fullscreenContentView) {
        fullscreenContentView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.removeAllViews();
        mContentView.addView(fullscreenContentView);
    }

    /**
     * Picks a direction from mVisible. Both hide() and show() also return early if the UI is
     * already in the requested state.
     */
    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * The toolbar goes at once, and after UI_ANIMATION_DELAY (300 ms) mHidePart2Runnable hides the
     * system bars. A pending show step is cancelled first, so a quick show followed by a hide
     * cannot bring the toolbar back afterwards.
     */
    private void hide() {
        // Hide UI first
        if (!mVisible) {
            return;
        }
        FViews.visib(toolbar, false, true);

        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        // The idling counter is raised before each post, and the posted runnable lowers it when it
        // runs.
        EspressoIdlingResource.increment();
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Works in reverse order from hide(). The layout-only flags are set at once, which brings the
     * bars back while keeping the chart laid out behind them. The toolbar returns 300 ms later in
     * mShowPart2Runnable, and any pending hide step is cancelled so it cannot hide the bars again.
     */
    @SuppressLint("InlinedApi")
    private void show() {
        // Show the system bar
        if (mVisible) {
            return;
        }
        mContentView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        mVisible = true;
        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        EspressoIdlingResource.increment();
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Schedules a call to hide() in delay milliseconds, canceling any previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Called from onPostCreate with 200 ms. mHideRunnable lowers the idling counter and then
        // calls hide(), which does nothing if the UI is already hidden.
        mHideHandler.removeCallbacks(mHideRunnable);
        EspressoIdlingResource.increment();
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /**
     * Immersive sticky mode, together with the fullscreen and hide-navigation flags, keeps the
     * bars away until the user swipes from an edge; they then appear briefly and hide again.
     * LAYOUT_STABLE and the layout flags keep the chart from resizing as the bars come and go.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            EspressoIdlingResource.decrement();
            // Delayed removal of status and navigation bar
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    };
    /**
     * The toolbar returns only after the system bars have been asked to reappear by show().
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            EspressoIdlingResource.decrement();
            // Delayed display of UI elements
            FViews.visib(toolbar, true, true);
        }
    };
    private final Runnable mHideRunnable = () -> {
        EspressoIdlingResource.decrement();
        hide();
    };

    /**
     * The spinner position restored when the custom dialog is cancelled. It is updated when a
     * preset pair is applied and when the edit button opens the dialog, and it starts at 0.
     */
    private int prevSpinnerSelection = 0;
    /**
     * A one-shot flag, set just before the spinner listener is attached and cleared by its first
     * callback.
     */
    private boolean skipNextSpinnerListenerEvent = false;

    /**
     * A preset pair shows its two series plus the series resolved from the MARKERS identifier, and
     * hides the edit button. The null custom pair instead shows the edit button and opens the
     * dialog. The chart and prevSpinnerSelection stay unchanged until Done or Cancel.
     */
    private void onChartDataTypeSelected(PairP<ChartDataType, ChartDataType> selection,
            int selectionPosition, boolean animated) {
        if (selection.allNotNull()) {
            List<ChartDataType> selectedDataTypes = ImmutableList
                    .of(selection.first, selection.second,
                            ChartDataType.getFromIdentifier(this, "MARKERS"));
            displayChartSeries(selectedDataTypes, animated);
            FViews.hide(ibEditCustomMDEntries);
            prevSpinnerSelection = selectionPosition;
        } else {
            FViews.show(ibEditCustomMDEntries);
            openCustomEntriesDialog();
        }
    }

    /**
     * Stores dataTypes as the current selection so the dialog can pre-check it, then builds
     * LineData from the matching prebuilt sets. Types with no entry in the map are skipped, so an
     * unmatched list gives a chart with no series.
     */
    private void displayChartSeries(List<ChartDataType> dataTypes, boolean animated) {
        selectedDataTypes = dataTypes;
        List<ILineDataSet> series = new ArrayList<>();
        for (ChartDataType dataType : dataTypes) {
            ILineDataSet dataSet = chartSeriesMap.get(dataType);
            if (dataSet != null) {
                series.add(dataSet);
            }
        }

        // Sets visibility and labels
        boolean needShowCpuFreqAxis = JavaUtil.any(dataTypes,
                type -> type.identifier.equals("CPU_FREQUENCY"));
        lineChart.getAxisRight().setEnabled(needShowCpuFreqAxis);
        lineChart.getAxisLeft().setDrawLabels(
                JavaUtil.any(dataTypes,
                        type -> !type.identifier.equals("CPU_FREQUENCY")
                                && !type.identifier.equals("MARKERS")
                )
        );

        LineData data = new LineData(series);
        lineChart.setData(data);
        // Adjust x axis max value based on loaded data
        lineChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
        ChartUtils.highlightAllPossibleValues(lineChart, data);
        // Initial display passes false; spinner picks and the dialog's Done pass true.
        if (animated) {
            lineChart.animateY(200);
        }
    }

    /**
     * The row at position 0 of the custom dialog, the select-all entry. It carries no type
     * (getData is null), which is why the Done handler and the pre-check loop start at index 1.
     * Its view type 1 keeps its divider layout from being recycled for a type row.
     */
    private class SelectAllTypesWithStatus implements ViewInterface<ChartDataType> {
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                row = inflater
                        .inflate(R.layout.select_dialog_multichoice_with_divider, parent, false);
            }

            CheckedTextView tv = (CheckedTextView) row.findViewById(android.R.id.text1);
            // In multiple-choice mode the ListView owns each position's checked state, so recycled
            // rows are re-synced from it on every bind.
            tv.setChecked(alertDialogCustomChart.getListView().isItemChecked(position));
            tv.setText(R.string.flm_bmresults_monitoring_data_graph_custom_all_units);
            return row;
        }

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public ChartDataType getData() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * One row per chart entry type, with view type 0, labelled with the name including its unit.
     * getData supplies the type that Done collects when the row is checked.
     */
    private class ChartDataTypeWithStatus implements ViewInterface<ChartDataType> {
        @NonNull
        ChartDataType chartDataType;

        public ChartDataTypeWithStatus(
                @NonNull ChartDataType chartDataType) {
            this.chartDataType = chartDataType;
        }

        @Override
        public ChartDataType getData() {
            return chartDataType;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                row = inflater.inflate(R.layout.select_dialog_multichoice, parent, false);
            }

            CheckedTextView tv = (CheckedTextView) row.findViewById(android.R.id.text1);
            tv.setChecked(alertDialogCustomChart.getListView().isItemChecked(position));
            tv.setText(chartDataType.nameWithUnit);
            return row;
        }

        @Override
        public int getItemViewType() {
            return 0;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * Builds a fresh dialog on each call. Row 0 is select-all and rows 1..n follow
     * mdCardInfo.mdChartEntries in order, so row i maps to entry i-1. Done applies the checked
     * types with animation, while Cancel and outside dismissal put the spinner back on
     * prevSpinnerSelection.
     */
    private void openCustomEntriesDialog() {
        List<ViewInterface<ChartDataType>> viewables = new ArrayList<>();
        viewables.add(new SelectAllTypesWithStatus());
        for (BaseChartData entry : mdCardInfo.mdChartEntries) {
            viewables.add(new ChartDataTypeWithStatus(entry.getType()));
        }
        // Create your dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Each row draws itself through its ViewInterface. Reporting two view types keeps the
        // select-all layout and the plain layout apart when the ListView recycles rows.
        ArrayAdapter<ViewInterface<ChartDataType>> alertDialogCustomChartAdapter =
                new ArrayAdapter<ViewInterface<ChartDataType>>(this,
                        R.layout.select_dialog_multichoice, android.R.id.text1, viewables) {

                    @Override
                    @NonNull
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        return getItem(position).getView(position, convertView, parent);
                    }

                    @Override
                    public int getItemViewType(int position) {
                        ViewInterface<ChartDataType> item = getItem(position);
                        return item != null ? item.getItemViewType() : 0;
                    }

                    @Override
                    public boolean areAllItemsEnabled() {
                        return true;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }
                };
        // The builder gets no click listener. Clicks are handled by the ListView listener set
        // after create(), which carries the select-all logic.
        builder.setAdapter(alertDialogCustomChartAdapter, null)
                // Set your ok button
                .setPositiveButton(R.string.flm_action_done, (dialog, which) -> {
                    List<ChartDataType> selectedTypes = new ArrayList<>();
                    // Index 0 is skipped because the select-all row has no type. The order of
                    // selectedTypes follows the row order.
                    for (int i = 1; i < alertDialogCustomChartAdapter.getCount(); i++) {
                        if (alertDialogCustomChart.getListView().isItemChecked(i)) {
                            selectedTypes
                                    .add(alertDialogCustomChartAdapter.getItem(i).getData());
                        }
                    }
                    displayChartSeries(selectedTypes, true);
                    alertDialogCustomChart.dismiss();
                })
                // Set your cancel button
                .setNegativeButton(R.string.flm_action_cancel, (dialog, which) -> {
                    // If prevSpinnerSelection differs from the current position, the spinner
                    // listener fires and redraws that preset. If it is the same position, no
                    // callback comes and the chart keeps its current series.
                    spinnerMDEntries.setSelection(prevSpinnerSelection);
                    alertDialogCustomChart.dismiss();
                })
                .setOnCancelListener(dialog -> {
                    spinnerMDEntries.setSelection(prevSpinnerSelection);
                });

        alertDialogCustomChart = builder.create();
        // Turning off item focus lets row clicks reach the ListView. Multiple-choice mode makes
        // the ListView track a checked state for each position, which the rows and handlers read.
        alertDialogCustomChart.getListView().setItemsCanFocus(false);
        alertDialogCustomChart.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // By the time this runs, the ListView has already flipped the clicked row's checked state,
        // so isNowChecked holds the new state.
        alertDialogCustomChart.getListView().setOnItemClickListener((parent, view, position, id) -> {
            boolean isNowChecked = alertDialogCustomChart.getListView().isItemChecked(position);
            if (position == 0) {
                // This is a 'all' entry, so set all the checkboxes to the same state
                for (int i = 1; i < alertDialogCustomChartAdapter.getCount(); i++) {
                    alertDialogCustomChart.getListView().setItemChecked(i, isNowChecked);
                }
            } else {
                // A different type than the first one is set/unset and we need to consider that
                // you can't check all entries AND have a check mark for the 'all' entry
                if (!isNowChecked) {
                    // If we didn't just check off an item, we can be certain we don't have all
                    // checked
                    alertDialogCustomChart.getListView().setItemChecked(0, false);
                } else {
                    // Figure out if we should check the 'all entry' checkbox
                    // Assume all are checked until we find an unchecked one
                    boolean isAllChecked = true;
                    // Every type row must be checked for select-all to turn on. For example, with
                    // three types, checking row 3 while rows 1 and 2 are checked also checks row
                    // 0, while one unchecked row leaves it off.
                    int i = 1;
                    while (i < alertDialogCustomChartAdapter.getCount()) {
                        isAllChecked = isAllChecked && alertDialogCustomChart.getListView()
                                .isItemChecked(i);
                        i++;
                    }
                    if (isAllChecked) {
                        alertDialogCustomChart.getListView().setItemChecked(0, true);
                    }
                }
            }

            // Re-evaluated after every click, so Done is disabled whenever no row is checked.
            updateDialogPositiveButton();
        });

        // Must come before updateDialogPositiveButton, which returns early unless the dialog is
        // showing.
        alertDialogCustomChart.show();

        // Pre-checks the rows whose type is in the current selection and unchecks the rest. Row 0
        // is checked only when every type row ended up checked.
        if (selectedDataTypes != null) {
            boolean isAllChecked = true;
            for (int i = 1; i < alertDialogCustomChartAdapter.getCount(); i++) {
                if (selectedDataTypes.contains(viewables.get(i).getData())) {
                    alertDialogCustomChart.getListView().setItemChecked(i, true);
                } else {
                    isAllChecked = false;
                    alertDialogCustomChart.getListView().setItemChecked(i, false);
                }
            }
            if (isAllChecked) {
                alertDialogCustomChart.getListView().setItemChecked(0, true);
            }
        }
        updateDialogPositiveButton();
    }

    /**
     * Scans every row, including row 0, and enables Done when any of them is checked. It does
     * nothing if no dialog exists or it is not showing.
     */
    private void updateDialogPositiveButton() {
        if (alertDialogCustomChart == null || !alertDialogCustomChart.isShowing()) {
            return;
        }
        boolean isAtLeastOneChecked = false;
        for (int i = 0; i < alertDialogCustomChart.getListView().getAdapter().getCount(); i++) {
            isAtLeastOneChecked = isAtLeastOneChecked || alertDialogCustomChart.getListView()
                    .isItemChecked(i);
        }
        alertDialogCustomChart.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isAtLeastOneChecked);
    }

    /**
     * The card info is read back with getParcelable under the same key in the
     * COMPARISON_WITH_DISTRIBUTION case, so both key strings must stay identical.
     */
    public static void startFullscreenFor(@NonNull Context context,
            @NonNull ComparisonWithDistributionCardInfo cardInfo) {
        Intent intent = new Intent(context, FullscreenChartActivity.class);
        intent.putExtra("com.nornetec.android.FULLSCREEN_CONTENT_TYPE", ContentType.COMPARISON_WITH_DISTRIBUTION);
        intent.putExtra("com.nornetec.android.FULLSCREEN_COMPARISON_WITH_DISTRIBUTION", cardInfo);
        context.startActivity(intent);
    }

    /**
     * The keys must match those read in the COMPARISON_WITH_POPULAR_DEVICES case, where
     * selectedPosition indexes the card's distribution list.
     */
    public static void startFullscreenFor(@NonNull Context context,
            @NonNull ComparisonWithPopularDevicesCardInfo cardInfoWithPopularDevices,
            int selectedPosition) {
        Intent intent = new Intent(context, FullscreenChartActivity.class);
        intent.putExtra("com.nornetec.android.FULLSCREEN_CONTENT_TYPE", ContentType.COMPARISON_WITH_POPULAR_DEVICES);
        intent.putExtra("com.nornetec.android.FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES", cardInfoWithPopularDevices);
        intent.putExtra("com.nornetec.android.FULLSCREEN_COMPARISON_WITH_POPULAR_DEVICES_SELECTED_POSITION", selectedPosition);
        context.startActivity(intent);
    }

    /**
     * The types are copied into an ArrayList so they travel as a Serializable extra, which
     * setupMonitoringDataChart casts back to a List. selectedPosition is a spinner index, and the
     * last index means the custom series.
     */
    public static void startFullscreenFor(
            @NonNull Context context,
            @NonNull MonitoringDataCardInfo monitoringDataCardInfo,
            @NonNull List<ChartDataType> selectedDataTypes,
            int selectedPosition) {

        Intent intent = new Intent(context, FullscreenChartActivity.class);
        intent.putExtra("com.nornetec.android.FULLSCREEN_CONTENT_TYPE", ContentType.MONITORING_DATA);
        intent.putExtra("com.nornetec.android.FULLSCREEN_MONITORING_DATA_ENTRIES", monitoringDataCardInfo);
        intent.putExtra("com.nornetec.android.FULLSCREEN_MONITORING_DATA_SELECTED_TYPES",
                new ArrayList<>(selectedDataTypes));
        intent.putExtra("com.nornetec.android.FULLSCREEN_MONITORING_DATA_SELECTED_POSITION", selectedPosition);
        context.startActivity(intent);

    }

    /**
     * Carries the three objects that the COMPARISON_WITH_DISTRIBUTION_MY_DEVICE case reads back
     * with getParcelable. The key strings must stay identical on both sides.
     */
    public static void startFullscreenFor(
            @NonNull Context context,
            @NonNull
                    DeviceListMetadata deviceListMetadata,
            @NonNull
                    DistributionByDeviceAndTest distribution,
            @NonNull
                    ResultJson userBestScore) {
        Intent intent = new Intent(context, FullscreenChartActivity.class);
        intent.putExtra("com.nornetec.android.FULLSCREEN_CONTENT_TYPE",
                ContentType.COMPARISON_WITH_DISTRIBUTION_MY_DEVICE);
        intent.putExtra("com.nornetec.android.FULLSCREEN_COMPARISON_METADATA", deviceListMetadata);
        intent.putExtra("com.nornetec.android.FULLSCREEN_COMPARISON_DISTRIBUTION", distribution);
        intent.putExtra("com.nornetec.android.FULLSCREEN_COMPARISON_USER_BEST_SCORE", userBestScore);
        context.startActivity(intent);


    }
}
