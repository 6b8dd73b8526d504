/*
 * Expandable holder base for a card with test and API spinners above a nested RecyclerView list,
 * with the views looked up once from a fixed layout. It inherits the shared expand flags and
 * optional listener from ExpandableBaseVH. It keeps its own copy of the bound item and resets a
 * selection counter on each bind. It offers the same no-results toggle and share flow as the
 * line-chart card.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.animation.LayoutTransition;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.util.FViews;
import com.nornetec.flamenco.util.ShareUtils;

/**
 *
 * Card with spinners and lists
 *
 */
public abstract class CardWithSpinnerAndListVH<T> extends ExpandableBaseVH<T> {


    public final RecyclerView recyclerView;
    public final TextView tvTitle;
    public final View btShare;
    /**
     * Unlike the line-chart card, this card leaves the expand/collapse button visible.
     */
    public final ImageButton btExpandCollapse;

    public final View vSpinnerTestsContainer;
    public final Spinner spinnerTests;

    public final Spinner spinnerApis;
    public final View vSpinnerApissContainer;

    public final TextView tvCardDescription;
    public final TextView tvSelectionDescription;
    public final TextView vNoResults;
    public int nTestSelectCount = 0;
    /**
     * Hides BaseVH.boundData with a field of the same name; bindData sets both, but code that
     * holds this object as a BaseVH reads the inherited field.
     */
    public T boundData;

    protected CardWithSpinnerAndListVH(ViewGroup parent,
                                       SparseBooleanArray expandedStatuses,
                                       @Nullable Listener listener) {
        super(parent,
                R.layout.flm_item_score_comparison_card, expandedStatuses, listener);
        recyclerView = itemView.findViewById(R.id.flm_rv_score_comparison_charts);
        tvTitle = itemView.findViewById(R.id.flm_tv_device_header_label);
        btShare = itemView.findViewById(R.id.flm_bt_share);
        btExpandCollapse = itemView.findViewById(R.id.flm_bt_expand_collapse);
        vSpinnerTestsContainer = itemView.findViewById(R.id.flm_spinner_tests_container);
        spinnerTests = itemView.findViewById(R.id.flm_spinner_tests);
        spinnerApis = itemView.findViewById(R.id.flm_spinner_api);
        vSpinnerApissContainer = itemView.findViewById(R.id.flm_spinner_api_container);
        tvCardDescription = itemView.findViewById(R.id.flm_tv_card_description);
        tvSelectionDescription = itemView.findViewById(R.id.flm_tv_selection_description);
        vNoResults = itemView.findViewById(R.id.flm_tv_no_results);

        // Only the result-info button and the placeholder are hidden at start.
        FViews.hide(itemView.findViewById(R.id.flm_bt_result_info), vNoResults);

        btShare.setOnClickListener(v -> prepareCardAndShare());
    }

    @Override
    public <U extends T> void bindData(U uData, int position) {
        super.bindData(uData, position);
        // Set here as well because the super call fills only the inherited field.
        this.boundData = uData;
        nTestSelectCount = 0;
    }

    protected void showNoResults(boolean noResults) {
        if (noResults) {
            FViews.show(vNoResults);
            // There is no chart wrapper here; the nested list itself is hidden.
            FViews.hide(recyclerView,  tvSelectionDescription, btShare);
        } else {
            FViews.hide(vNoResults);
            FViews.show(recyclerView,  btShare);
            // Shown again only when not already visible and not empty, so a blank label stays
            // hidden.
            if (!tvSelectionDescription.isShown()) {
                if (tvSelectionDescription.getText().length() > 0) {
                    FViews.show(tvSelectionDescription);
                }
            }
        }
    }

    protected void prepareCardAndShare() {
        // Same share flow as the line-chart card: transition off and description hidden, then both
        // restored in the callback.
        final LinearLayout view = itemView.findViewById(R.id.flm_ll_card_sharable_content);
        LayoutTransition layoutTransition = view.getLayoutTransition();
        view.setLayoutTransition(null);
        FViews.hide(tvCardDescription);
        view.requestLayout();
        ShareUtils.promptShare(view,
                () -> {
                    FViews.show(tvCardDescription);
                    view.setLayoutTransition(layoutTransition);
                    view.requestLayout();
                });
    }

}
