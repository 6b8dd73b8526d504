/*
 * Binds a result card that shows device monitoring data: one row per metric with its min–max
 * range, and a line chart of series the user can choose. bindData turns each monitoring entry into
 * a chart data set and stores it in a map keyed by type. It then fills the range rows and builds a
 * spinner of preset type pairs followed by a trailing custom entry. Picking a pair, or confirming
 * the multi-choice dialog behind the custom entry, goes through displayChartSeries. That method
 * looks up the data sets in the map, redraws the chart and writes the choice back onto the bound
 * card info, so a later bind or the fullscreen chart can restore it. initChart and
 * buildDataSetFromMonitoringData are static and use no instance state.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornetec.arielle.util.StringUtils;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.charts.BaseChartData;
import com.nornetec.flamenco.model.charts.ChartDataType;
import com.nornetec.flamenco.model.charts.EventChartData;
import com.nornetec.flamenco.model.charts.HiloChartData;
import com.nornetec.flamenco.model.charts.SingleChartData;
import com.nornetec.flamenco.model.result.cardinfo.MonitoringDataCardInfo;
import com.nornetec.flamenco.ui.components.ViewInterface;
import com.nornetec.flamenco.ui.components.chart.EventMarkerView;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.fullscreen.FullscreenChartActivity;
import com.nornetec.flamenco.util.ChartUtils;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.PairP;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.common.collect.ImmutableList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View holder for one monitoring data card; the map, dialog and selection fields below are reset
 * or replaced during bindData and the selection callbacks.
 */
public class MonitoringDataVH extends BaseVH<MonitoringDataCardInfo> {
  private static final Logger logger = LoggerFactory.getLogger(MonitoringDataVH.class);

  /**
   * Filled again on each bind. A value can be null when an entry has no time stamps;
   * displayChartSeries skips those.
   */
  private final Map<ChartDataType, ILineDataSet> chartSeriesMap = new HashMap<>();
  /**
   * Created again by each openCustomEntriesDialog call; the dialog rows read its list view to draw
   * their checked marks.
   */
  private AlertDialog alertDialogCustomChart;
  /**
   * Types currently drawn on the chart; null until the first displayChartSeries, and until then a
   * tap on the chart does nothing.
   */
  private List<ChartDataType> selectedDataTypes;

  /**
   * True only between setting the initial spinner selection in bindData and the next
   * onChartDataTypeSelected, so restoring the custom entry on bind does not open the dialog.
   */
  private boolean spinnerSelectMDEntriesFirstSelection = false;

  private final TextView tvTitle;
  private final TextView tvSubtitle;

  private final View llCPUClockContainer;
  private final TextView tvCPUClockLabel;
  private final TextView tvCPUClockValue;

  private final View llBatteryContainer;
  private final TextView tvBatteryLabel;
  private final TextView tvBatteryValue;

  private final View llTempContainer;
  private final TextView tvTempLabel;
  private final TextView tvTempValue;

  private final View llFpsContainer;
  private final TextView tvFpsLabel;
  private final TextView tvFpsValue;

  private final View llCPUUsageContainer;
  private final TextView tvCPUUsageLabel;
  private final TextView tvCPUUsageValue;


  private final Spinner spinnerSelectMDEntries;
  private final ImageButton ibEditCustomMDEntries;
  private final TextView tvUnitsSelected;

  private final LineChart lineChart;

  /**
   * Dialog row at position 0 that stands for every type; it carries no data and uses its own
   * layout with a divider, hence view type 1.
   */
  private class SelectAllTypesWithStatus implements ViewInterface<ChartDataType> {

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_dialog_multichoice_with_divider, parent, false);
      }

      CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
      // The checked mark mirrors the dialog list view's choice state, so alertDialogCustomChart
      // must already be assigned when rows are drawn; builder.create runs before show, which
      // ensures this.
      tv.setChecked(alertDialogCustomChart.getListView().isItemChecked(position));
      tv.setText(R.string.flm_bmresults_monitoring_data_graph_custom_all_units);
      return convertView;
    }

    @Override
    public int getItemViewType() {
      return 1;
    }

    @Override
    public boolean isEnabled() {
      return true;
    }

    /**
     * Null because the Done handler starts collecting at position 1 and never reads this row's
     * data.
     */
    @Override
    public ChartDataType getData() {
      return null;
    }
  }

  /**
   * Dialog row for one chart type, view type 0, labelled with the type's name and unit.
   */
  private class ChartDataTypeWithStatus implements ViewInterface<ChartDataType> {
    @NonNull
    ChartDataType chartDataType;

    ChartDataTypeWithStatus(@NonNull ChartDataType chartDataType) {
      this.chartDataType = chartDataType;
    }

    @Override
    public ChartDataType getData() {
      return chartDataType;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_dialog_multichoice, parent, false);
      }

      CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
      tv.setChecked(alertDialogCustomChart.getListView().isItemChecked(position));
      tv.setText(chartDataType.nameWithUnit);
      return convertView;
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
   * forSharing selects the layout variant; the sharing variant swaps the spinner container for a
   * static units label container.
   */
  public MonitoringDataVH(ViewGroup boundView, boolean forSharing) {
    super(boundView, forSharing ? R.layout.flm_item_result_monitoring_data_card_for_sharing :
                                  R.layout.flm_item_result_monitoring_data_card);

    tvTitle = (TextView) itemView.findViewById(R.id.flm_tv_device_header_label);
    tvSubtitle = (TextView) itemView.findViewById(R.id.flm_tv_device_header_subtitle);

    llCPUClockContainer = itemView.findViewById(R.id.flm_ll_md_cpu_clock_container);
    tvCPUClockLabel = (TextView) itemView.findViewById(R.id.flm_tv_md_cpu_clock_label);
    tvCPUClockValue = (TextView) itemView.findViewById(R.id.flm_tv_md_cpu_clock_value);

    llBatteryContainer = itemView.findViewById(R.id.flm_ll_md_battery_container);
    tvBatteryLabel = (TextView) itemView.findViewById(R.id.flm_tv_md_battery_label);
    tvBatteryValue = (TextView) itemView.findViewById(R.id.flm_tv_md_battery_value);

    llTempContainer = itemView.findViewById(R.id.flm_ll_md_temperature_container);
    tvTempLabel = (TextView) itemView.findViewById(R.id.flm_tv_md_temperature_label);
    tvTempValue = (TextView) itemView.findViewById(R.id.flm_tv_md_temperature_value);

    llFpsContainer = itemView.findViewById(R.id.flm_ll_md_fps_container);
    tvFpsLabel = (TextView) itemView.findViewById(R.id.flm_tv_md_fps_label);
    tvFpsValue = (TextView) itemView.findViewById(R.id.flm_tv_md_fps_value);

    llCPUUsageContainer = itemView.findViewById(R.id.flm_ll_md_cpu_usage_container);
    tvCPUUsageLabel = (TextView) itemView.findViewById(R.id.flm_tv_md_cpu_usage_label);
    tvCPUUsageValue = (TextView) itemView.findViewById(R.id.flm_tv_md_cpu_usage_value);

    spinnerSelectMDEntries = (Spinner) itemView.findViewById(R.id.flm_spinner_md_pair_entries);
    ibEditCustomMDEntries = (ImageButton) itemView.findViewById(R.id.flm_bt_md_edit_custom_entries);
    tvUnitsSelected = (TextView) itemView.findViewById(R.id.flm_tv_units_selected);

    lineChart = (LineChart) itemView.findViewById(R.id.flm_line_chart);


    // The sharing variant shows the units labels and hides the spinner container; the other
    // variant does the reverse, and each gets its own subtitle.
    if(forSharing) {
      FViews.show(itemView.findViewById(R.id.flm_ll_units_labels_container));
      FViews.hide(itemView.findViewById(R.id.flm_rl_md_spinner_units_container));
      tvSubtitle.setText(R.string.flm_bmresults_monitoring_data_subtitle_for_sharing);
    }
    else {
      FViews.hide(itemView.findViewById(R.id.flm_ll_units_labels_container));
      FViews.show(itemView.findViewById(R.id.flm_rl_md_spinner_units_container));
      tvSubtitle.setText(R.string.flm_bmresults_monitoring_data_subtitle);
    }

    tvTitle.setText(R.string.flm_bmresults_monitoring_data_title);


    // The edit button reopens the custom dialog. It starts hidden and onChartDataTypeSelected
    // shows it only while the custom spinner entry is selected.
    ibEditCustomMDEntries.setOnClickListener(v -> openCustomEntriesDialog());
    FViews.hide(ibEditCustomMDEntries);

    initChart(itemView.getContext(), lineChart);

    // Opens the fullscreen chart with the current types and spinner position, but only after
    // displayChartSeries has run at least once.
    itemView.findViewById(R.id.flm_fl_chart_wrapper).setOnClickListener(v -> {
      if (selectedDataTypes != null) {
        String testName = boundData.test.getJavaConstantName();

        // analytics
        Flamenco.systemCtrl().getEventTracker().onOpenFullscreenChart("monitoring_data_card", testName, null);

        FullscreenChartActivity.startFullscreenFor(itemView.getContext(), boundData, selectedDataTypes,
                                                   spinnerSelectMDEntries.getSelectedItemPosition());
      }
    });
  }

  /**
   * Applies fixed settings: touch and tap or drag highlighting off, no description, an event
   * marker view, both y axes starting at zero, and an x axis at the bottom starting at zero with
   * steps of one.
   */
  public static void initChart(Context context, LineChart lineChart) {
    Legend legend = lineChart.getLegend();
    legend.setWordWrapEnabled(true);

    lineChart.setTouchEnabled(false);
    lineChart.getDescription().setEnabled(false);
    lineChart.setHighlightPerTapEnabled(false);
    lineChart.setHighlightPerDragEnabled(false);
    lineChart.setMarker(new EventMarkerView(context));

    // configure y axis
    YAxis yrAxis = lineChart.getAxisRight();
    yrAxis.setDrawGridLines(true);
    // The right axis holds CPU frequency series, which buildDataSetFromMonitoringData binds to it;
    // displayChartSeries turns the axis on only when that type is shown.
    yrAxis.setAxisMinimum(0f);

    YAxis ylAxis = lineChart.getAxisLeft();
    ylAxis.setDrawGridLines(true);
    ylAxis.setAxisMinimum(0f);

    // configure x axis
    XAxis xAxis = lineChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

    // This overrides the earlier true for the left axis, so only the right axis draws horizontal
    // grid lines.
    ylAxis.setDrawGridLines(false);

    xAxis.setAxisMinimum(0f);
    // Granularity 1 keeps x-axis labels at least one unit apart.
    xAxis.setGranularity(1f);
  }

  @Override
  public void bindData(MonitoringDataCardInfo data, int position) {
    super.bindData(data, position);

    final Context context = itemView.getContext();

    // A reused holder still holds the previous card's data sets, so the map is emptied first;
    // otherwise a type absent from the new card could still be drawn.
    chartSeriesMap.clear();
    for (BaseChartData chartData : data.mdChartEntries) {
      ILineDataSet dataSet = buildDataSetFromMonitoringData(chartData);
      chartSeriesMap.put(chartData.getType(), dataSet);
    }

    // Each update call shows or hides its row depending on whether a matching entry exists, then
    // fills in the range text.
    updateCpuClock(context);
    updateBattery(context);
    updateTemperature(context);
    updateFps(context);
    updateCpuUsage(context);

    final List<PairP<ChartDataType, ChartDataType>> spinnerEntries = new ArrayList<>();
    // Each preset pair stores two type identifiers, which are resolved to ChartDataType values for
    // the spinner.
    for (PairP<String, String> dataTypePair: data.importantChartDataTypePairs) {
      spinnerEntries.add(PairP.create(ChartDataType.getFromIdentifier(itemView.getContext(), dataTypePair.first),
                                      ChartDataType.getFromIdentifier(itemView.getContext(), dataTypePair.second)));
    }
    // add the 'custom' entry
    spinnerEntries.add(PairP.create((ChartDataType) null, (ChartDataType) null));

    ArrayAdapter<PairP<ChartDataType, ChartDataType>> spinnerAdapter =
        new ArrayAdapter<PairP<ChartDataType, ChartDataType>>(context,
                                                              android.R.layout.simple_spinner_dropdown_item,
                                                              spinnerEntries) {
      @NonNull
      @Override
      public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        populate(view, position);
        return view;
      }

      @Override
      public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        populate(view, position);
        return view;
      }

      // A complete pair shows both names without units in the couple string, for example CPU and
      // FPS; the null pair shows the custom label. The spinner face and the dropdown rows both use
      // this method.
      private void populate(View view, int position) {
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        PairP<ChartDataType, ChartDataType> item = spinnerEntries.get(position);

        if (item.allNotNull()) {
          String first = item.first.nameWithoutUnit;
          String second = item.second.nameWithoutUnit;
          tv.setText(view.getContext().getString(R.string.flm_bmresults_monitoring_data_couple, first, second));
        }
        else {
          tv.setText(R.string.flm_bmresults_monitoring_data_graph_custom);
        }
      }
    };
    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerSelectMDEntries.setAdapter(spinnerAdapter);

    // Set the selection before the listener is set; the flag marks the next
    // selection callback as the initial one.
    spinnerSelectMDEntriesFirstSelection = true;
    spinnerSelectMDEntries.setSelection(boundData.selectedPairIndex);

    // Any selection that reaches the listener redraws the chart with animation; the first one
    // after bind still carries the first-selection flag.
    spinnerSelectMDEntries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        onChartDataTypeSelected(spinnerEntries.get(position), position, true);
      }
      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    // When the spinner is not on screen, as in the sharing layout where its container is hidden,
    // the stored selection is applied directly without animation. The index is range-checked
    // because it comes from the card info. The flag is saved and restored around the call, so a
    // listener callback that still arrives for the initial selection is treated as the first one.
    if (!spinnerSelectMDEntries.isShown() && boundData.selectedPairIndex >= 0 && boundData.selectedPairIndex < spinnerEntries.size()) {
      boolean firstSelection = spinnerSelectMDEntriesFirstSelection;
      onChartDataTypeSelected(spinnerEntries.get(boundData.selectedPairIndex), boundData.selectedPairIndex, false);
      spinnerSelectMDEntriesFirstSelection = firstSelection;
    }
  }

  /**
   * A complete pair draws that pair plus the markers series and records its spinner position. The
   * null custom pair shows the edit button and then either opens the dialog or, on the first
   * selection, redraws the saved custom types. The flag is cleared on both paths.
   */
  private void onChartDataTypeSelected(PairP<ChartDataType, ChartDataType> selectedItems, int selectedItemsPosition, boolean animate) {
    if (selectedItems.allNotNull()) {
      List<ChartDataType> chartDataTypes = ImmutableList.of(selectedItems.first,
                                                            selectedItems.second,
                                                            ChartDataType.getFromIdentifier(itemView.getContext(), "MARKERS"));
      displayChartSeries(chartDataTypes, animate);
      FViews.hide(ibEditCustomMDEntries);

      // make sure we save the 'non custom' selection for later when viewing the fullscreen chart again
      boundData.selectedPairIndex = selectedItemsPosition;
    }
    else {
      FViews.show(ibEditCustomMDEntries);

      // avoid to open the alert dialog on first view
      if (!spinnerSelectMDEntriesFirstSelection) {
        openCustomEntriesDialog();
      }
      else if (boundData.selectedDataTypes != null) {
        displayChartSeries(boundData.selectedDataTypes, false);
      }
    }
    spinnerSelectMDEntriesFirstSelection = false;
  }

  /**
   * Stores the types on both the holder and the card info, then updates the units label, gathers
   * data sets, configures the axes, sets the data, adjusts the height and optionally animates.
   */
  private void displayChartSeries(List<ChartDataType> dataTypes, boolean animate) {
    selectedDataTypes = dataTypes;
    boundData.selectedDataTypes = selectedDataTypes;

    // display selected chart data types units
    List<String> types = new ArrayList<>();
    // MARKERS is excluded from the label. For example, CPU, FPS and MARKERS give two names and use
    // the couple string; three or more names are comma-joined; only MARKERS gives an empty label.
    for (ChartDataType type : dataTypes) {
      if (!type.identifier.equals("MARKERS")) {
        types.add(type.nameWithoutUnit);
      }
    }
    if (types.size() == 1) {
      tvUnitsSelected.setText(types.get(0));
    }
    else if (types.size() == 2) {
      tvUnitsSelected.setText(itemView.getContext()
                                      .getString(R.string.flm_bmresults_monitoring_data_couple, types.get(0), types.get(1)));
    }
    else if (types.size() > 2) {
      tvUnitsSelected.setText(StringUtils.join(", ", types));
    }
    else {
      tvUnitsSelected.setText("");
    }

    List<ILineDataSet> series = new ArrayList<>();
    // Types missing from the map, or mapped to null, are dropped, so the series list can be
    // shorter than dataTypes.
    for (ChartDataType dataType : dataTypes) {
      ILineDataSet dataSet = chartSeriesMap.get(dataType);
      if (dataSet != null) {
        series.add(dataSet);
      }
    }

    // Show CPU Clock values on the right if selected
    lineChart.getAxisRight().setEnabled(JavaUtil.any(dataTypes, x -> x.identifier.equals("CPU_FREQUENCY")));

    // Should hide values on the left if only CPU clock selected
    lineChart.getAxisLeft().setDrawLabels(JavaUtil.any(dataTypes,
                                                       x -> !x.identifier.equals("CPU_FREQUENCY") && !x.identifier.equals("MARKERS")));

    LineData lineData = new LineData(series);
    lineChart.setData(lineData);
    // Extends the x axis 0.25 past the last x value; for example, xMax 120 gives an axis maximum
    // of 120.25.
    lineChart.getXAxis().setAxisMaximum(lineData.getXMax() + 0.25f);


    ChartUtils.highlightAllPossibleValues(lineChart, lineData);

    // More than seven series make the chart taller by the legend's needed height, for example 200
    // + 60 = 260 px. Otherwise a chart more than 5 px taller than the minimum is reset to the
    // minimum, so a smaller selection shrinks it back.
    int minHeight = itemView.getResources().getDimensionPixelSize(R.dimen.flm_monitoring_chart_height);
    if (series.size() > 7) {
      final int neededLegendHeight = (int) lineChart.getLegend().mNeededHeight;
      LayoutParams layoutParams = lineChart.getLayoutParams();
      layoutParams.height = minHeight + neededLegendHeight;
      lineChart.setLayoutParams(layoutParams);
    }
    else if (lineChart.getHeight() > minHeight + 5) {
      LayoutParams layoutParams = lineChart.getLayoutParams();
      layoutParams.height = minHeight;
      lineChart.setLayoutParams(layoutParams);
    }

    if (animate) {
      // 200 ms vertical animation, used only for selections made through the spinner listener or
      // the Done button.
      lineChart.animateY(200);
    }
  }


  /**
   * Item i in the dialog, for i ≥ 1, is the type of mdChartEntries[i − 1]. Item 0 is the
   * select-all row, which is why every loop below starts at 1.
   */
  private void openCustomEntriesDialog() {
    final Context context = itemView.getContext();

    List<ViewInterface<ChartDataType>> items = new ArrayList<>();
    items.add(new SelectAllTypesWithStatus());
    for (BaseChartData chartData: boundData.mdChartEntries) {
      items.add(new ChartDataTypeWithStatus(chartData.getType()));
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    final ArrayAdapter<ViewInterface<ChartDataType>> arrayAdapter = new ArrayAdapter<ViewInterface<ChartDataType>>(context,
        R.layout.select_dialog_multichoice,
        android.R.id.text1,
        items) {
      @NonNull
      @Override
      public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Each item builds its own view. The adapter reports two view types, so a recycled view
        // passed to getView comes from the same layout.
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
    // The adapter's click listener is null; clicks are handled by the list view listener installed
    // after create.
    builder.setAdapter(arrayAdapter, null)
           .setPositiveButton(R.string.flm_action_done, (dialog, whichButton) -> {
             // collect the checked data types, skipping the 'select all' item
             List<ChartDataType> selectedDataTypes = new ArrayList<>();
             // Done gathers the checked rows from position 1 onward. It then sets
             // selectedPairIndex to the custom entry, which is the spinner's last position, and
             // redraws with animation.
             for (int i = 1; i < arrayAdapter.getCount(); i++) {
               if (alertDialogCustomChart.getListView().isItemChecked(i)) {
                 selectedDataTypes.add(arrayAdapter.getItem(i).getData());
               }
             }
             boundData.selectedPairIndex = spinnerSelectMDEntries.getCount() - 1;
             displayChartSeries(selectedDataTypes, true);
             alertDialogCustomChart.dismiss();
           })
           .setNegativeButton(R.string.flm_action_cancel, (dialogInterface, whichButton) -> {
             // Cancel and back both reset the spinner to the stored index. If custom was chosen
             // from a preset, the spinner returns to that preset, because the index only changes
             // to custom when Done is pressed.
             spinnerSelectMDEntries.setSelection(boundData.selectedPairIndex);
             alertDialogCustomChart.dismiss();
           })
           .setOnCancelListener(dialogInterface -> spinnerSelectMDEntries.setSelection(boundData.selectedPairIndex));
    alertDialogCustomChart = builder.create();

    alertDialogCustomChart.getListView().setItemsCanFocus(false);
    // Multiple choice mode makes the list view track a checked state per position, which the rows,
    // the click handling and the Done handler all read.
    alertDialogCustomChart.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    alertDialogCustomChart.getListView().setOnItemClickListener((adapterView, adapterViewChild, position, itemId) -> {
      boolean isItemChecked = alertDialogCustomChart.getListView().isItemChecked(position);
      // Tapping select-all copies its new state to every row: checking row 0 checks rows 1..n, and
      // unchecking it clears them.
      if (position == 0) {
        for (int i = 1; i < arrayAdapter.getCount(); i++) {
          alertDialogCustomChart.getListView().setItemChecked(i, isItemChecked);
        }
      }
      else {
        // Unchecking any row clears select-all. Checking a row rescans rows 1..n and checks row 0
        // only if every row is now checked.
        if (!isItemChecked) {
          // uncheck the 'select all' item when any item gets unchecked
          alertDialogCustomChart.getListView().setItemChecked(0, false);
        }
        else {
          // enables the select all item if all items are checked
          boolean allChecked = true;
          for (int i = 1; i < arrayAdapter.getCount(); i++) {
            allChecked = allChecked && alertDialogCustomChart.getListView().isItemChecked(i);
          }
          if (allChecked) {
            alertDialogCustomChart.getListView().setItemChecked(0, true);
          }
        }
      }
      updateDialogPositiveButton();
    });

    alertDialogCustomChart.show();

    // must be after show call since it uses the listview
    if (selectedDataTypes != null) {
      // Pre-checks the rows whose type is in the current selection. For example, a selection of
      // CPU, FPS and MARKERS with entries CPU, FPS and BATTERY leaves BATTERY unchecked and
      // select-all unchecked.
      boolean allSelected = true;
      for (int i = 1; i < arrayAdapter.getCount(); i++) {
        if (selectedDataTypes.contains(items.get(i).getData())) {
          alertDialogCustomChart.getListView().setItemChecked(i, true);
        }
        else {
          alertDialogCustomChart.getListView().setItemChecked(i, false);
          allSelected = false;
        }
      }
      if (allSelected) {
        alertDialogCustomChart.getListView().setItemChecked(0, true);
      }
    }
    // Runs even when nothing was pre-checked, so Done starts disabled when no row is checked.
    updateDialogPositiveButton();
  }

  /**
   * Acts only while the dialog is showing. It scans every row, including select-all, and enables
   * Done when any row is checked.
   */
  private void updateDialogPositiveButton() {
    if (alertDialogCustomChart != null && alertDialogCustomChart.isShowing()) {
      boolean atLeastTwoAreChecked = false;
      for (int i = 0; i < alertDialogCustomChart.getListView().getAdapter().getCount(); i++) {
        atLeastTwoAreChecked = atLeastTwoAreChecked || alertDialogCustomChart.getListView().isItemChecked(i);
      }
      alertDialogCustomChart.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(atLeastTwoAreChecked);
    }
  }

  private void updateCpuUsage(Context context) {
    // The CPU entry is cast to HiloChartData, so it must be of that type. Its averages are rounded
    // to whole percents; for example, 12.4 and 87.6 give 12% and 88%.
    BaseChartData chartData = JavaUtil.first(boundData.mdChartEntries, x -> x.getType().identifier.equals("CPU"));
    FViews.visib(chartData != null, llCPUUsageContainer);

    if (chartData != null) {
      List<Float> data = ((HiloChartData) chartData).getAvg();
      // Collections.min and max need a non-empty list, so this row expects at least one averaged
      // sample.
      String min = Math.round(Collections.min(data)) + "%";
      String max = Math.round(Collections.max(data)) + "%";
      tvCPUUsageLabel.setText(chartData.getType().nameWithoutUnit);
      tvCPUUsageValue.setText(context.getString(R.string.flm_bmresults_monitoring_data_range, min, max));
    }
  }

  private void updateFps(Context context) {
    // The FPS entry is cast to SingleChartData. For example, samples 0, 58.6 and 60.2 filter to
    // 58.6 and 60.2 and show the range 59 to 60.
    BaseChartData chartData = JavaUtil.first(boundData.mdChartEntries, x -> x.getType().identifier.equals("FPS"));
    FViews.visib(chartData != null, llFpsContainer);

    if (chartData != null) {
      List<Float> data = ((SingleChartData) chartData).getData();
      // Zero and negative samples are dropped before taking the range; if every sample is zero or
      // below, the filtered list is empty and the FPS row is hidden.
      data = JavaUtil.filter(data, x -> x > 0f);
      if (data.isEmpty()) {
        FViews.hide(llFpsContainer);
        return;
      }

      String min = "" + Math.round(Collections.min(data));
      String max = "" + Math.round(Collections.max(data));
      tvFpsLabel.setText(chartData.getType().nameWithoutUnit);
      tvFpsValue.setText(context.getString(R.string.flm_bmresults_monitoring_data_range, min, max));
    }
  }

  private void updateTemperature(Context context) {
    // The TEMPERATURE entry is cast to SingleChartData. Each rounded bound is wrapped in the
    // Celsius format; for example, 31.6 and 42.2 become 32 and 42 with the unit.
    BaseChartData chartData = JavaUtil.first(boundData.mdChartEntries, x -> x.getType().identifier.equals("TEMPERATURE"));
    FViews.visib(chartData != null, llTempContainer);

    if (chartData != null) {
      List<Float> data = ((SingleChartData) chartData).getData();
      String min = "" + Math.round(Collections.min(data));
      String max = "" + Math.round(Collections.max(data));

      min = context.getString(R.string.flm_formatter_value_with_unit_celsius, min);
      max = context.getString(R.string.flm_formatter_value_with_unit_celsius, max);
      tvTempLabel.setText(chartData.getType().nameWithoutUnit);
      tvTempValue.setText(context.getString(R.string.flm_bmresults_monitoring_data_range, min, max));
    }
  }

  private void updateBattery(Context context) {
    // The BATTERY entry is cast to SingleChartData. The rounded maximum is passed first and the
    // minimum second; for example, samples from 100 down to 87 give "100%" then "87%".
    BaseChartData chartData = JavaUtil.first(boundData.mdChartEntries, x -> x.getType().identifier.equals("BATTERY"));
    FViews.visib(chartData != null, llBatteryContainer);

    if (chartData != null) {
      List<Float> data = ((SingleChartData) chartData).getData();
      int min = Math.round(Collections.min(data));
      int max = Math.round(Collections.max(data));

      String minStr = String.valueOf(min) + "%";
      String maxStr = String.valueOf(max) + "%";

      tvBatteryLabel.setText(chartData.getType().nameWithoutUnit);
      tvBatteryValue.setText(context.getString(R.string.flm_bmresults_monitoring_data_range, maxStr, minStr));

    }
  }

  private void updateCpuClock(Context context) {
    // The CPU_FREQUENCY entry is cast to HiloChartData, and the minimum and maximum of its
    // averages are shown as GHz values.
    BaseChartData clockData = JavaUtil.first(boundData.mdChartEntries, x -> x.getType().identifier.equals("CPU_FREQUENCY"));
    FViews.visib(clockData != null, llCPUClockContainer);

    if (clockData != null) {
      List<Float> clockDataVal = ((HiloChartData) clockData).getAvg();
      Float minClock = Collections.min(clockDataVal);
      Float maxClock = Collections.max(clockDataVal);

      NumberFormat formatter = NumberFormat.getNumberInstance();
      // getNumberInstance can return a NumberFormat that is not a DecimalFormat; in that case the
      // default fraction digits apply. Otherwise there is exactly one decimal, for example 2 shows
      // as 2.0 and 1.84 as 1.8, using the locale's separator.
      if (formatter instanceof DecimalFormat) {
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
      }

      String minClockStr = context.getString(R.string.flm_formatter_value_with_unit_ghz, formatter.format(minClock));
      String maxClockStr = context.getString(R.string.flm_formatter_value_with_unit_ghz, formatter.format(maxClock));


      tvCPUClockLabel.setText(clockData.getType().nameWithoutUnit);
      tvCPUClockValue.setText(context.getString(R.string.flm_bmresults_monitoring_data_range, minClockStr, maxClockStr));
    }
  }

  /**
   * Returns null when there are no time stamps. Otherwise it builds a line data set for the
   * single, hilo or event subtype and throws IllegalArgumentException for any other subtype.
   * Values are read at the same index as times, so each value list needs at least as many elements
   * as there are times.
   */
  public static ILineDataSet buildDataSetFromMonitoringData(BaseChartData chartData) {
    String dataLabel = chartData.getType().nameWithUnit;

    if (chartData.getTimes() == null || chartData.getTimes().isEmpty()) {
      return null;
    }

    if (chartData instanceof SingleChartData) {
      SingleChartData data = (SingleChartData) chartData;
      logger.debug("Adding line data set for {}. first value {}", data.getType(), data.getData().get(0));
      List<Entry> entries = new ArrayList<>();
      for (int i = 0; i < data.getTimes().size(); i++) {
        entries.add(new Entry(data.getTimes().get(i), data.getData().get(i)));
      }
      LineDataSet dataSet = new LineDataSet(entries, dataLabel);
      formatLineDataSet(chartData, dataSet);
      return dataSet;
    }
    else if (chartData instanceof HiloChartData) {
      HiloChartData data = (HiloChartData) chartData;
      logger.debug("Adding candle data set for {}. first value {}", data.getType(), data.getAvg().get(0));
      List<Entry> entries = new ArrayList<>();
      for (int i = 0; i < data.getTimes().size(); i++) {
        // A hilo series plots only its averages, one per time stamp.
        entries.add(new Entry(data.getTimes().get(i), data.getAvg().get(i)));
      }
      LineDataSet dataSet = new LineDataSet(entries, dataLabel);
      formatLineDataSet(chartData, dataSet);
      // CPU frequency goes on the right axis and every other hilo series on the left; this
      // replaces the LEFT set by formatLineDataSet.
      if (data.getType().identifier.equals("CPU_FREQUENCY")) {
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
      }
      else {
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
      }
      return dataSet;
    }
    else if (chartData instanceof EventChartData) {
      EventChartData data = (EventChartData) chartData;
      List<Entry> entries = new ArrayList<>();
      for (int i = 0; i < data.getTimes().size(); i++) {
        // Each event is a point at y 0 that carries the event as its entry data, and the value
        // formatter prints that object's toString.
        entries.add((new Entry(data.getTimes().get(i), 0f, data.getEvents().get(i))));
      }
      LineDataSet dataSet = new LineDataSet(entries, dataLabel) ;
      dataSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> entry.getData().toString());
      // With a zero line width and values hidden, the event series shows mainly through its
      // vertical highlight indicators in the series color.
      dataSet.setMode(LineDataSet.Mode.STEPPED);
      dataSet.setLineWidth(0);
      dataSet.setColor(chartData.getColor());
      dataSet.setCircleColor(chartData.getColor());
      dataSet.setHighLightColor(chartData.getColor());
      dataSet.setHighlightEnabled(true);
      dataSet.setDrawHighlightIndicators(true);
      dataSet.setDrawHorizontalHighlightIndicator(false);
      dataSet.setDrawVerticalHighlightIndicator(true);
      dataSet.setDrawValues(false);

      return dataSet;
    }
    else {
      throw new IllegalArgumentException("Chart Data of unsupported type");
    }
  }

  /**
   * Shared styling for single and hilo series: 1.3-width linear lines with no circles, values,
   * fill or highlighting, on the left axis by default.
   */
  private static void formatLineDataSet(BaseChartData data, LineDataSet dataSet) {
    dataSet.setColor(data.getColor());
    dataSet.setLineWidth(1.3f);

    dataSet.setDrawCircles(false);
    dataSet.setDrawCircleHole(false);

    dataSet.setDrawValues(false);

    dataSet.setMode(LineDataSet.Mode.LINEAR);

    dataSet.setDrawFilled(false);

    dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
    dataSet.setHighlightEnabled(false);
  }
}
