/*
 * Feeds a RecyclerView with a list of BaseCardInfo cards, picking a view holder class from each
 * card's type value and binding the card at each position to it. The adapter keeps one
 * SparseBooleanArray of expanded flags and hands it to the expandable holders, so expand state
 * outlives recycled holders. Those holders call back through the ExpandableBaseVH.Listener
 * methods, which the adapter turns into scrolls and full refreshes on the RecyclerView it captured
 * in onAttachedToRecyclerView. Stable ids come from each card's getId, so a full refresh keeps
 * items matched to their views.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import com.nornetec.flamenco.model.BaseCardInfo;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.ComparisonSideDataProvider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.HardwareComparisonVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison.WithApiTestsComparisonVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.DeviceHwListVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.MyDeviceOfflineInfoVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.WithApiMarketPerformanceComparisonVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.WithApiOSComparisonVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle.WithApiScoreDistributionVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ComparisonWithDistributionVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ComparisonWithPopularDevicesDistributionVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.MonitoringDataVH;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.result.ScoreDetailsVH;

import java.util.ArrayList;

public class BaseCardInfoAdapter extends RecyclerView.Adapter<BaseVH> implements ExpandableBaseVH.Listener {

    /**
     * Expanded flag per adapter position, shared by reference with every expandable holder created
     * below; positions never stored read as collapsed. Flags are keyed by position, not by card,
     * so they stay with the position if cards are inserted or reordered.
     */
    private final SparseBooleanArray expandedStatuses = new SparseBooleanArray();

    @NonNull
    private final ComparisonSideDataProvider comparisonSideDataProvider;
    @NonNull
    private final ArrayList<BaseCardInfo> baseCardInfos;
    /**
     * Null until the adapter is attached; the listener callbacks below do nothing while it is
     * null.
     */
    private RecyclerView recyclerView;
    private ItemClickListener<? extends BaseCardInfo> listener;

    public BaseCardInfoAdapter(@NonNull ArrayList<BaseCardInfo> baseCardInfos,
                               @NonNull ComparisonSideDataProvider comparisonSideDataProvider) {
        this.baseCardInfos = baseCardInfos;
        this.comparisonSideDataProvider = comparisonSideDataProvider;
        // Requires getItemId to give each card a distinct value; two cards with the same id would
        // be treated as the same item.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ArrayList<BaseCardInfo> getBaseCardInfos() {
        // Returns the live list, not a copy, so callers that change it must notify the adapter
        // themselves.
        return baseCardInfos;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is the card's getCardInfoType value from getItemViewType. Only the OS,
        // market performance and tests comparison holders get the shared expand flags and this
        // adapter as listener; the six hardware types all share one list-card holder.
        switch (viewType) {
            case BaseCardInfo.DEVICE_HW_INFO:
                return new DeviceHwListVH(parent);
            case BaseCardInfo.MY_DEVICE_UNRECOGNIZED_DATA:
                return new MyDeviceOfflineInfoVH(parent);
            case BaseCardInfo.WITH_API_COMPARE_OS_VERSIONS:
                return new WithApiOSComparisonVH(parent, expandedStatuses, this, comparisonSideDataProvider);
            case BaseCardInfo.WITH_API_COMPARE_MARKET_PERFORMANCE:
                return new WithApiMarketPerformanceComparisonVH(parent, expandedStatuses, this, comparisonSideDataProvider);
            case BaseCardInfo.WITH_API_COMPARE_DISTRIBUTIONS:
                return new WithApiScoreDistributionVH(parent, comparisonSideDataProvider);

            case BaseCardInfo.WITH_API_TESTS_COMPARE_DEVICES:
                return new WithApiTestsComparisonVH(parent, expandedStatuses, this, comparisonSideDataProvider);

            case BaseCardInfo.CHIPSET:
            case BaseCardInfo.CPU:
            case BaseCardInfo.GPU:
            case BaseCardInfo.RAM:
            case BaseCardInfo.DISPLAY:
            case BaseCardInfo.BATTERY:
                return new HardwareComparisonVH.CardWithListVH<>(parent, comparisonSideDataProvider);
            case BaseCardInfo.BENCH_RESULT_SCORE_DETAILS:
                return new ScoreDetailsVH(parent, null, false);
            case BaseCardInfo.BENCH_RESULT_COMPARISON_AGAINST_DISTRIBUTION:
                return new ComparisonWithDistributionVH(parent, false);
            case BaseCardInfo.BENCH_RESULT_COMPARISON_POPULAR_DEVICES:
                return new ComparisonWithPopularDevicesDistributionVH(parent, false);
            case BaseCardInfo.BENCH_RESULT_MONITORING_DATA:
                return new MonitoringDataVH(parent, false);
        }
        // Any type not matched above, including a new BaseCardInfo type with no case here, fails
        // when its holder is created.
        throw new IllegalArgumentException("Unsupported viewType: " + viewType);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // BaseVH is used raw here, so the card is passed unchecked to whichever holder class
        // onCreateViewHolder chose for its view type.
        holder.bindData(baseCardInfos.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return baseCardInfos.get(position).getCardInfoType();
    }

    @Override
    public int getItemCount() {
        return baseCardInfos.size();
    }

    @Override
    public void requestScrollToPosition(int position) {
        // Scroll requests that arrive before attachment are dropped.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onExpand(int position) {
        if (recyclerView != null) {
            // Posting defers the full refresh until the current layout pass or event has finished,
            // since RecyclerView does not allow notifying during layout; refreshing everything
            // lets each card re-measure after one grows.
            recyclerView.post(this::notifyDataSetChanged);
        }
    }

    @Override
    public long getItemId(int position) {
        return baseCardInfos.get(position).getId();
    }

    @Override
    public void onCollapse(int position) {
        if (recyclerView != null) {
            // Collapsing shrinks the card, so the list scrolls to it first to keep it on screen,
            // then refreshes after the current pass.
            recyclerView.scrollToPosition(position);
            recyclerView.post(this::notifyDataSetChanged);
        }
    }
}
