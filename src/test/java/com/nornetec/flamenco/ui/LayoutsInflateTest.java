/*
 * Runs one test per LAYOUTS entry, each a "layout: id=Type, ..." string. layouts() cuts it at the
 * first colon into the layout name and the id list, and the constructor keeps both. The test
 * method inflates that layout in a themed AppCompat activity, finds each listed id in the result
 * and checks the view's class. viewClass turns the short type names into classes, so a bad entry
 * fails as a missing layout, a missing id, a missing view, a wrong type or a
 * ClassNotFoundException.
 */
package com.nornetec.flamenco.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Every layout that the first commit's code names inflates in an AppCompat activity with the app's
 * theme (as the activities, fragments and view holders inflate them), and each id the code looks
 * up in it is there with the view type the code casts it to ("." is the layout's root view).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * Id list shared by the distribution card and its for-sharing variant, so both layouts are
     * held to the same ids and types.
     */
    private static final String DISTRIBUTION = "flm_tv_device_header_label=TextView, flm_tv_device_header_subtitle=TextView, flm_tv_comparison_percentage=TextView, flm_tv_comparison_description=TextView, flm_line_chart=chart.LineChart, flm_fl_chart_wrapper=View";
    /**
     * The same for the two popular devices card layouts.
     */
    private static final String POPULAR_DEVICES = "flm_fl_chart_wrapper=View, flm_tab_layout_popular_devices=design.TabLayout, flm_tv_comparison_description=TextView, flm_tv_device_selected=TextView, flm_line_chart=chart.LineChart, flm_tv_device_header_label=TextView, flm_tv_device_header_subtitle=TextView, flm_ll_device_labels_container=View";
    /**
     * The same for the two monitoring data card layouts; each metric has a container, a label and
     * a value, hence the length.
     */
    private static final String MONITORING = "flm_tv_device_header_label=TextView, flm_tv_device_header_subtitle=TextView, flm_ll_md_cpu_clock_container=View, flm_tv_md_cpu_clock_label=TextView, flm_tv_md_cpu_clock_value=TextView, flm_ll_md_battery_container=View, flm_tv_md_battery_label=TextView, flm_tv_md_battery_value=TextView, flm_ll_md_temperature_container=View, flm_tv_md_temperature_label=TextView, flm_tv_md_temperature_value=TextView, flm_ll_md_fps_container=View, flm_tv_md_fps_label=TextView, flm_tv_md_fps_value=TextView, flm_ll_md_cpu_usage_container=View, flm_tv_md_cpu_usage_label=TextView, flm_tv_md_cpu_usage_value=TextView, flm_spinner_md_pair_entries=Spinner, flm_bt_md_edit_custom_entries=ImageButton, flm_tv_units_selected=TextView, flm_line_chart=chart.LineChart, flm_ll_units_labels_container=View, flm_rl_md_spinner_units_container=View, flm_fl_chart_wrapper=View";
    /**
     * Shared by the score details card and its for-sharing variant.
     */
    private static final String SCORE_DETAILS = "flm_rv_score_details_subscores=v7.RecyclerView, flm_tv_score_details_title=TextView, flm_tv_score_details_subtitle=TextView, flm_bt_share=View, flm_bt_expand_collapse=ImageButton, flm_bt_result_info=Button, flm_ll_score_details_container=View, flm_tv_benchmark_result_capped=TextView";
    /**
     * The two ids every subscore row layout must have, whichever of the four variants is inflated.
     */
    private static final String SUBSCORE = "flm_item_score_value=TextView, flm_item_score_name=TextView";
    /**
     * Shared by both user result item layouts.
     */
    private static final String USER_RESULT = "flm_rv_linked_results=v7.RecyclerView, flm_card_view=View, flm_tv_user_result_title=TextView, flm_tv_user_result_date=TextView, flm_iv_user_result=ImageView";
    /**
     * Header ids of both share prompt cards; each entry appends its own chart or list id after it,
     * joined with ", " so the split still works.
     */
    private static final String SHARE_HEADER = "flm_tv_title=TextView, flm_tv_subtitle=TextView, flm_tv_test_name=TextView, flm_tv_api_name=TextView, flm_tv_card_description=TextView, flm_ll_api_container=View, flm_device_iv=ImageView";

    /**
     * Entry format: the layout name, a colon, then pairs joined by a comma and optional spaces.
     * Only the first colon separates, so "android:text1" inside the pairs stays whole. An empty
     * list after the colon checks inflation only. A pair name of "." checks the root view, and a
     * name starting with "android:" looks among the framework's ids. Types are written as
     * viewClass reads them: "v7.Toolbar" becomes android.support.v7.widget.Toolbar, while
     * android.support.v4.view.ViewPager is spelled out because the "v4." prefix maps to the widget
     * package.
     */
    private static final String[] LAYOUTS = {
            "flm_activity_benchmark_launcher:",
            "flm_activity_fullscreen_chart: flm_fl_fullscreen_content=FrameLayout, flm_toolbar=v7.Toolbar, flm_spinner_md_pair_entries=Spinner, flm_bt_md_edit_custom_entries=ImageButton",
            "flm_activity_license: flm_toolbar=v7.Toolbar, flm_ll_license_container=LinearLayout, flm_til_input_license=design.TextInputLayout, flm_et_input_license=design.TextInputEditText, flm_ll_license_bts_container=LinearLayout, flm_bt_license_unregister=Button, flm_bt_license_register=Button, flm_v_progress_registering=ui.LoadingView, flm_tv_license_prompt_label=TextView, flm_tv_license_type=TextView, flm_tv_license_expiration=TextView, flm_tv_license_status=TextView, flm_bt_skip_register=Button, flm_bt_buy_license=Button",
            "flm_activity_multiple_benchmark_result: flm_toolbar=v7.Toolbar, flm_collapsing_toolbar=net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout, flm_iv_result_top=ImageView, flm_v_loading=View, flm_rv_scores=v7.RecyclerView",
            "flm_activity_quick_discharge: flm_text=TextView, flm_texture_view=TextureView",
            "flm_activity_settings: flm_toolbar=v7.Toolbar, flm_ll_settings_container=ViewGroup, flm_iv_tests_arrow=View, flm_rv_settings_dlcs=v7.RecyclerView, flm_tv_setting_app_version=TextView, flm_rl_app_info_container=View, flm_rl_tests_container=View, flm_rl_tutorial_container=View, flm_rl_calibrate_brightness_container=View, flm_rl_report_a_problem_container=View, flm_rl_reset_cache_container=View, flm_rl_reset_compare_tour_guide=View, flm_tv_debug_values=TextView, flm_ll_debug_values_container=View, flm_rl_crash_test=View, flm_v_fm_logo=View, flm_checkbox_show_demo=Switch, flm_rl_show_demo_container=View, flm_switch_crash_reports=Switch, flm_rl_opt_out_crash_reports_container=View, flm_switch_analytics=Switch, flm_rl_opt_out_analytics_container=View",
            "flm_fragment_all_benchmarks: flm_tab_layout_benchmarks=design.TabLayout, flm_pager_benchmarks=android.support.v4.view.ViewPager, flm_toolbar_all_benchmarks=v7.Toolbar",
            "flm_fragment_benchmark: .=design.CoordinatorLayout, flm_parallax_container=ViewGroup, flm_app_bar_layout_benchmark_fragment=design.AppBarLayout, flm_ll_progress_dlc_install=View, flm_bottom_label_content=View, tvLabelProgress=TextView, flm_progress_dlc=ProgressBar, flm_tv_benchmark_message=TextView, flm_tv_benchmark_description=TextView, flm_tv_progress_perc=TextView, flm_tv_progress_speed=TextView, flm_tv_benchmark_warning=TextView, flm_tv_benchmark_update=TextView, flm_toolbar_placeholder=View, flm_v_bottom_content=View, flm_fab_benchmark=design.FloatingActionButton, flm_fab_progress_circle=com.github.jorgecastilloprz.FABProgressCircle, flm_fab_settings=design.FloatingActionButton, flm_nested_scroll_benchmark=v4.NestedScrollView, flm_tv_vulkan_warning=TextView, flm_v_recommended=View, flm_ib_message_previous=ImageButton, flm_ib_message_next=ImageButton",
            "flm_fragment_device_list: flm_app_bar_layout=design.AppBarLayout, flm_toolbar=v7.Toolbar, flm_spinner_sort_by=Spinner, flm_ibt_sort_direction=ImageButton, flm_rv_devices_list=v7.RecyclerView, flm_rv_selected_devices_chips=v7.RecyclerView, ll_bt_os_version_filter=Button, flm_filter_panel=design.NavigationView, flm_filter_panel_drawer_layout=v4.DrawerLayout, flm_checkbox_smartphone=CheckBox, flm_checkbox_tablet=CheckBox, flm_checkbox_others=CheckBox, flm_actv_search_devices=AutoCompleteTextView, flm_error_container=View, flm_tv_error_text=TextView, flm_tv_no_results=TextView, flm_bt_error_retry=Button, flm_spinner_tests=Spinner, flm_toolbar_compare=v7.Toolbar, flm_ll_chips_container=View, flm_v_filters_container=View, flm_bt_goto_compare=Button, flm_tv_os_version_filter_label=TextView, flm_bt_my_device=design.FloatingActionButton, flm_switch_save_filters=Switch, flm_my_device_footer=View, flm_srl_device_list=v4.SwipeRefreshLayout",
            "flm_fragment_reports:",
            "flm_fragment_results: flm_rv_user_results=v7.RecyclerView, flm_loading_user_results=ui.LoadingView, flm_v_no_results=View, flm_bt_goto_benchmarks=View",
            "flm_fragment_single_device: flm_my_device_top_container=View, flm_rv_my_device=v7.RecyclerView, flm_device_toolbar=v7.Toolbar, flm_my_device_collapsing_toolbar=net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout, flm_device_app_bar=View, flm_device_iv=ImageView, flm_loading_view_my_device=ui.LoadingView, flm_error_container=View, flm_bt_error_retry=View, flm_device_tv_os=TextView",
            "flm_item_benchmark_run: flm_radio_benchmark_running=v7.AppCompatRadioButton, flm_benchmark_progress=ui.circularprogress.CircularProgressView, flm_tv_benchmark_first_name=TextView, flm_tv_benchmark_second_name=TextView",
            "flm_item_card_device_hardware_comparison: flm_tv_device_header_label=TextView, flm_rv_device_hardware_comparison=v7.RecyclerView",
            "flm_item_card_single_device_hardware_value: flm_tv_device_name=TextView, flm_tv_hardware_value=TextView, flm_v_device_color=View",
            "flm_item_card_with_spinner_and_line_chart: flm_line_chart=chart.LineChart, flm_tv_device_header_label=TextView, flm_bt_share=View, flm_spinner_tests_container=View, flm_spinner_tests=Spinner, flm_spinner_api=Spinner, flm_spinner_api_container=View, flm_tv_card_description=TextView, flm_tv_selection_description=TextView, flm_tv_no_results=View, flm_fl_chart_wrapper=View, flm_bt_result_info=View, flm_bt_expand_collapse=View, flm_ll_card_sharable_content=LinearLayout",
            "flm_item_chip_with_icon: flm_tv_item_chip=TextView, flm_iv_icon_chip=ImageView, flm_bt_cancel_chip=ImageButton",
            "flm_item_device_card_multiple_text_info: flm_tv_device_header_label=TextView, flm_rv_device_text_infos=v7.RecyclerView",
            "flm_item_device_list_row: flm_device_tv_label=TextView, flm_device_tv_value=TextView, flm_flip_view_device=ui.flipview.FlipView, flm_iv_device=ImageView, flm_device_score_bar=ProgressBar, flm_fl_device_list_left_container=View, flm_v_item_device_list_container=View",
            "flm_item_device_search_result: flm_device_tv_label=TextView, flm_flip_view_device=ui.flipview.FlipView, flm_iv_device=ImageView, flm_fl_device_list_left_container=View",
            "flm_item_device_text: flm_my_device_tv_model_label=TextView, flm_my_device_tv_model_value=TextView",
            "flm_item_monitoring_data_legend: flm_legend_checkbox=v7.AppCompatCheckBox",
            "flm_item_my_device_offline_card: flm_tv_device_header_label=TextView, flm_tv_device_header_subtitle=View, flm_tv_brand=TextView, flm_tv_model=TextView, flm_tv_manufacturer=TextView, flm_tv_cpu=TextView, flm_tv_device=TextView, flm_til_message_to_send=design.TextInputLayout, flm_et_message_to_send=EditText, flm_tv_info_sent_already=View, flm_bt_send_info=Button",
            "flm_item_result_comparison_with_distribution_card: " + DISTRIBUTION,
            "flm_item_result_comparison_with_distribution_card_for_sharing: " + DISTRIBUTION,
            "flm_item_result_comparison_with_popular_devices_card: " + POPULAR_DEVICES,
            "flm_item_result_comparison_with_popular_devices_card_for_sharing: " + POPULAR_DEVICES,
            "flm_item_result_monitoring_data_card: " + MONITORING,
            "flm_item_result_monitoring_data_card_for_sharing: " + MONITORING,
            "flm_item_score_comparison_card: flm_rv_score_comparison_charts=v7.RecyclerView, flm_tv_device_header_label=TextView, flm_bt_share=View, flm_bt_expand_collapse=ImageButton, flm_spinner_tests_container=View, flm_spinner_tests=Spinner, flm_spinner_api=Spinner, flm_spinner_api_container=View, flm_tv_card_description=TextView, flm_tv_selection_description=TextView, flm_tv_no_results=TextView, flm_bt_result_info=View, flm_ll_card_sharable_content=LinearLayout",
            "flm_item_score_details_card: " + SCORE_DETAILS,
            "flm_item_score_details_card_for_sharing: " + SCORE_DETAILS,
            "flm_item_score_details_subscore_dependency: " + SUBSCORE,
            "flm_item_score_details_subscore_highlighted: " + SUBSCORE,
            "flm_item_score_details_subscore_main: " + SUBSCORE,
            "flm_item_score_details_subscore_sub_main: " + SUBSCORE,
            "flm_item_settings_dlc: flm_tv_item_dlc_name=TextView, flm_tv_item_dlc_status=TextView, flm_bt_item_dlc_uninstall=Button, flm_progress=View",
            "flm_item_settings_test: android:text1=TextView",
            "flm_item_single_result_device_rows: flm_tv_left_of_bar=TextView, flm_ll_scores_of_device_container=LinearLayout",
            "flm_item_single_result_one_line: flm_tv_left_of_bar=TextView, flm_tv_right_of_bar=TextView, flm_progress_score=ProgressBar",
            "flm_item_single_result_row: flm_tv_above_bar=TextView, flm_tv_bar_score=TextView, flm_progress_score=ProgressBar",
            "flm_item_spinner_filters: .=TextView",
            "flm_item_testfilter_score_list: flm_tv_base_score_label=TextView, flm_ll_all_scores_container=LinearLayout",
            "flm_item_user_result: " + USER_RESULT,
            "flm_item_user_result_2: " + USER_RESULT,
            "flm_item_user_single_result: flm_tv_result_name=TextView, flm_tv_bar_score=TextView",
            "flm_layout_performance_view_chart: flm_tv_device_info_text=TextView, flm_horiz_bar_chart_perf=chart.HorizontalBarChart",
            "flm_layout_prompt_share_single_device_card_with_chart: " + SHARE_HEADER + ", flm_line_chart=chart.LineChart",
            "flm_layout_prompt_share_single_device_card_with_list: " + SHARE_HEADER + ", flm_rv_scores=v7.RecyclerView",
            "flm_layout_prompt_share_user_result_list: flm_rv_result_details=v7.RecyclerView",
            "flm_os_type_and_version_section_header: flm_tv_os_type_and_version_header_label=TextView",
            "flm_os_type_with_api_and_version_spinners: flm_switch_os_type=Switch, flm_spinner_api=Spinner, flm_spinner_os_version=Spinner, flm_tv_os_type_label=TextView",
            "flm_spinner_dropdown_white: .=TextView, android:text1=TextView",
            "select_dialog_multichoice: .=CheckedTextView, android:text1=CheckedTextView",
            "select_dialog_multichoice_with_divider: android:text1=CheckedTextView",
            "select_dialog_singlechoice: .=CheckedTextView, android:text1=CheckedTextView",
            // BenchmarkFragment inflates the product's parallax header and casts it
            "vrm_parallax_benchmark: .=ui.ParallaxView",
    };

    /**
     * Checked in order, and the first matching prefix wins; the rest of the name is appended to
     * the package, so "ui.circularprogress.CircularProgressView" resolves to
     * com.nornetec.flamenco.ui.components.circularprogress.CircularProgressView.
     */
    private static final String[][] PREFIXES = {
            {"v7.", "android.support.v7.widget."}, {"v4.", "android.support.v4.widget."},
            {"design.", "android.support.design.widget."}, {"ui.", "com.nornetec.flamenco.ui.components."},
            {"chart.", "com.github.mikephil.charting.charts."}};

    /**
     * The {0} pattern names each run after its layout, so a failure report shows which layout
     * broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() {
        List<Object[]> list = new ArrayList<>();
        for (String entry : LAYOUTS) {
            // The name is everything before the first colon and the rest is trimmed, so
            // "flm_fragment_reports:" gives an empty id list and "flm_item_spinner_filters:
            // .=TextView" gives ".=TextView".
            list.add(new Object[]{entry.substring(0, entry.indexOf(':')), entry.substring(entry.indexOf(':') + 1).trim()});
        }
        return list;
    }

    /**
     * One layout name and its raw, possibly empty, id list from a single layouts() row.
     */
    private final String layout;
    private final String ids;

    /**
     * Receives the two strings of one layouts() row, in that order.
     */
    public LayoutsInflateTest(String layout, String ids) {
        this.layout = layout;
        this.ids = ids;
    }

    @Test
    public void inflatesWithTheIdsAndTypesTheCodeLooksUp() throws Exception {
        // The controller creates the activity without running its lifecycle yet, which leaves room
        // to set the theme first.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        Context app = controller.get().getApplicationContext();
        // A zero theme would mean the manifest gives the application none, and inflation would not
        // use the app's styles.
        assertNotEquals("application theme", 0, app.getApplicationInfo().theme);
        // Must happen before setup(), which runs onCreate; AppCompatActivity requires an AppCompat
        // theme by then, and views inflated later read their attributes from it.
        controller.get().setTheme(app.getApplicationInfo().theme);
        AppCompatActivity activity = controller.setup().get();

        // getIdentifier returns 0 when the package declares no layout of that name.
        int layoutId = app.getResources().getIdentifier(layout, "layout", app.getPackageName());
        assertNotEquals("layout " + layout, 0, layoutId);
        // The FrameLayout parent supplies layout params for the root's layout attributes, while
        // false keeps the root unattached, so the layout's own root view is returned and the "."
        // pairs check it.
        View root = LayoutInflater.from(activity).inflate(layoutId, new FrameLayout(activity), false);

        // An empty id list is skipped outright, because splitting "" gives one empty pair with no
        // '=' and the substring below would throw. The split pattern also removes the spaces after
        // each comma, so "a=TextView, b=View" gives two clean pairs.
        for (String pair : ids.isEmpty() ? new String[0] : ids.split(",\\s*")) {
            // The first '=' separates the id name from the type; for ".=TextView" the name is "."
            // and the root itself is checked.
            String name = pair.substring(0, pair.indexOf('='));
            Class<?> type = viewClass(pair.substring(pair.indexOf('=') + 1));
            View view = root;
            if (!name.equals(".")) {
                // "android:" is 8 characters, so substring(8) turns "android:text1" into "text1",
                // looked up among the framework's ids; other names are looked up in the app
                // package.
                int id = name.startsWith("android:")
                        ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                        : app.getResources().getIdentifier(name, "id", app.getPackageName());
                // A zero id means no resource anywhere declares that name, which is reported apart
                // from an id that exists but is absent from this layout.
                assertNotEquals("id " + name, 0, id);
                // findViewById searches the root and all its descendants, and returns null when
                // the id is not in this layout.
                view = root.findViewById(id);
            }
            assertNotNull(layout + ": no view " + name, view);
            // isInstance accepts subclasses, so "View" passes for any view while a more specific
            // type pins what the code casts to; the message names the class actually found.
            assertTrue(layout + ": " + name + " is " + view.getClass().getName() + ", not " + type.getName(),
                    type.isInstance(view));
        }
    }

    /**
     * Resolves a type name from an entry in three steps: a PREFIXES shorthand, then a fully
     * qualified name, then a bare name tried in android.widget and then android.view.
     */
    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        for (String[] p : PREFIXES) {
            if (name.startsWith(p[0])) {
                return Class.forName(p[1] + name.substring(p[0].length()));
            }
        }
        // Any other dotted name is taken as fully qualified, such as
        // android.support.v4.view.ViewPager.
        if (name.contains(".")) {
            return Class.forName(name);
        }
        // Bare names try android.widget first: "TextView" resolves there, while "View" and
        // "ViewGroup" fail it and resolve in android.view.
        try {
            return Class.forName("android.widget." + name);
        } catch (ClassNotFoundException e) {
            // If neither package has the class, this ClassNotFoundException propagates and fails
            // the run for that layout.
            return Class.forName("android.view." + name);
        }
    }
}
