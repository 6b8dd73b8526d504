/*
 * Adapter for the result sharing list, creating a holder for each card info. The view type is the
 * card's type, and each supported holder is created in sharing mode. Stable ids come from the card
 * ids. As the expandable-holder listener it scrolls and refreshes through the attached
 * RecyclerView, and it does nothing before attachment.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.result;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.ExpandableBaseVH;

import java.util.ArrayList;

public class ResultSharingCardInfoAdapter extends RecyclerView.Adapter<BaseVH> implements ExpandableBaseVH.Listener {

    private RecyclerView recyclerView;
    @NonNull
    private final ArrayList<BaseCardInfo> baseCardInfos;

    public ResultSharingCardInfoAdapter(@NonNull ArrayList<BaseCardInfo> items) {
        baseCardInfos = items;

        // Stable ids rely on getItemId, which returns each card's own id, so card ids should be
        // unique.
        setHasStableIds(true);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The reference is only set here, so the listener callbacks below are no-ops until the
        // adapter is attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        //view types are the card info types
        switch (viewType) {
            case BaseCardInfo.BENCH_RESULT_SCORE_DETAILS:
                return new ScoreDetailsVH(parent, null, true);

            case BaseCardInfo.BENCH_RESULT_COMPARISON_AGAINST_DISTRIBUTION:
                return new ComparisonWithDistributionVH(parent, true);

            case BaseCardInfo.BENCH_RESULT_COMPARISON_POPULAR_DEVICES:
                return new ComparisonWithPopularDevicesDistributionVH(parent, true);

            case BaseCardInfo.BENCH_RESULT_MONITORING_DATA:
                return new MonitoringDataVH(parent, true);

            default:
                // Any card type without a case here fails fast when its holder is created.
                throw new IllegalArgumentException("Unsupported viewType: " + viewType);
        }

    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        holder.bindData(baseCardInfos.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return baseCardInfos.get(position).getCardInfoType();
    }

    @Override
    public long getItemId(int position) {
        return baseCardInfos.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return baseCardInfos.size();
    }

    @Override
    public void requestScrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onExpand(int position) {
        //on next UI cycle we notify data set changed
        if (recyclerView != null) {
            // Posting defers the full refresh to the next pass of the UI loop instead of running
            // it inside the expand callback.
            recyclerView.post(this::notifyDataSetChanged);
        }
    }

    @Override
    public void onCollapse(int position) {
        //scroll to current position and notify data set changed on next cycle
        if (recyclerView != null) {
            // Scrolling comes first, so the collapsed card stays in view before the deferred
            // refresh runs.
            recyclerView.scrollToPosition(position);
            recyclerView.post(this::notifyDataSetChanged);
        }
    }
}
