/*
 * Holder base for a card with test and API spinners above a line chart, all looked up once from a
 * fixed layout. Subclasses fill the chart and call showNoResults to swap between the chart and a
 * placeholder. The share button hides the card description, shares the card's sharable content and
 * restores the layout in a callback. Each bind resets the selection counter.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.ShareUtils;
import com.github.mikephil.charting.charts.LineChart;

/**
 *
 * Card with spinners and LineCharts
 *
 */
public abstract class CardWithSpinnerAndLineChartVH<T> extends BaseVH<T> {

    public final LineChart lineChart;
    public final TextView tvTitle;
    public final View btShare;

    public final View vSpinnerTestsContainer;
    public final Spinner spinnerTests;
    public final Spinner spinnerApis;
    public final View vSpinnerApissContainer;

    public final TextView tvCardDescription;

    /**
     * Reset to zero on each bind so a recycled holder does not carry the count from the item it
     * showed before.
     */
    public int nTestSelectCount = 0;

    public final TextView tvSelectionDescription;

    public final View vNoResults;
    public final View vChartWrap;

    protected CardWithSpinnerAndLineChartVH(ViewGroup parent) {
        super(parent, R.layout.flm_item_card_with_spinner_and_line_chart);
        lineChart = itemView.findViewById(R.id.flm_line_chart);
        tvTitle = itemView.findViewById(R.id.flm_tv_device_header_label);
        btShare = itemView.findViewById(R.id.flm_bt_share);
        vSpinnerTestsContainer = itemView.findViewById(R.id.flm_spinner_tests_container);
        spinnerTests = itemView.findViewById(R.id.flm_spinner_tests);
        spinnerApis = itemView.findViewById(R.id.flm_spinner_api);
        vSpinnerApissContainer = itemView.findViewById(R.id.flm_spinner_api_container);
        tvCardDescription = itemView.findViewById(R.id.flm_tv_card_description);
        tvSelectionDescription = itemView.findViewById(R.id.flm_tv_selection_description);
        vNoResults = itemView.findViewById(R.id.flm_tv_no_results);

        vChartWrap = itemView.findViewById(R.id.flm_fl_chart_wrapper);
        // The result-info and expand/collapse buttons in this layout are not used by this card,
        // and the placeholder starts hidden.
        FViews.hide(itemView.findViewById(R.id.flm_bt_result_info), vNoResults, itemView.findViewById(R.id.flm_bt_expand_collapse));

        btShare.setOnClickListener(v -> prepareCardAndShare());
    }


    @Override
    public <U extends T> void bindData(U uData, int position) {
        super.bindData(uData, position);
        nTestSelectCount = 0;
    }

    protected void showNoResults(boolean noResults) {
        if (noResults) {
            FViews.show(vNoResults);
            // The selection description goes with the chart and share button, since there is
            // nothing to describe or share.
            FViews.hide(vChartWrap, lineChart, tvSelectionDescription, btShare);
        } else {
            FViews.hide(vNoResults);
            FViews.show(vChartWrap, lineChart, btShare);
            // The description comes back only if it is not already showing and has text, so an
            // empty label stays hidden.
            if (!tvSelectionDescription.isShown() && tvSelectionDescription.getText().length() > 0) {
                FViews.show(tvSelectionDescription);
            }
        }
    }

    protected void prepareCardAndShare() {
        final LinearLayout view = itemView.findViewById(R.id.flm_ll_card_sharable_content);
        LayoutTransition layoutTransition = view.getLayoutTransition();
        // With the layout transition removed, hiding the description relays out at once instead of
        // animating while the view is shared.
        view.setLayoutTransition(null);
        FViews.hide(tvCardDescription);
        view.requestLayout();
        // The callback restores the description and the saved transition; until ShareUtils invokes
        // it, the card stays in its share state.
        ShareUtils.promptShare(view,
                () -> {
                    FViews.show(tvCardDescription);
                    view.setLayoutTransition(layoutTransition);
                    view.requestLayout();
                });
    }

}
