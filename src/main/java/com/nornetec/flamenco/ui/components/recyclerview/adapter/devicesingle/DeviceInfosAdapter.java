/*
 * Feeds device-info items to a RecyclerView, creating each holder from the item's own info type;
 * only the text-info type is supported. Items sit in an internal list that setDeviceInfos replaces
 * and addAdditionalInfos prepends to, each followed by the matching change notice. Every bound row
 * is stretched across all columns of a staggered grid, and its divider and open button are hidden.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.device.BaseDeviceInfo;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfosAdapter extends RecyclerView.Adapter<BaseDeviceInfoVH<? extends BaseDeviceInfo>> {

    @Nullable private final ItemClickListener<BaseDeviceInfo> itemClickListener;
    private final boolean showRecommendations;
    /**
     * Owned by the adapter. getDeviceInfos hands out this same list, so changes made through it
     * send no change notice.
     */
    private ArrayList<BaseDeviceInfo> deviceInfos = new ArrayList<>();


    public DeviceInfosAdapter(boolean showRecommendations, @Nullable ItemClickListener<BaseDeviceInfo> itemClickListener) {
        this.showRecommendations = showRecommendations;
        this.itemClickListener = itemClickListener;
    }

    public void setDeviceInfos(List<? extends BaseDeviceInfo> deviceInfos) {
        // Copies into the internal list, so later changes to the argument do not show up here.
        this.deviceInfos.clear();
        this.deviceInfos.addAll(deviceInfos);
        notifyDataSetChanged();
    }

    public ArrayList<BaseDeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    @Override
    public BaseDeviceInfoVH<? extends BaseDeviceInfo> onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than the text-info one throws, so every item must report TEXT_INFO_VIEW.
        switch (viewType) {
            case BaseDeviceInfo.TEXT_INFO_VIEW: // text info
                return new DeviceTextInfoVH(parent);
            default:
                throw new RuntimeException("View of incorrect type");
        }
    }

    @Override
    public void onBindViewHolder(BaseDeviceInfoVH baseDeviceInfoVH, int position) {
        BaseDeviceInfo data = deviceInfos.get(position);
        View vDivider = baseDeviceInfoVH.itemView.findViewById(R.id.flm_v_divider);
        View btActionOpen = baseDeviceInfoVH.itemView.findViewById(R.id.flm_bt_action_open);

        baseDeviceInfoVH.bindData(data, position);
        // Takes effect only under a staggered grid layout manager; with other managers the params
        // are of another type and nothing changes.
        setFullSpanForStaggered(baseDeviceInfoVH.itemView);

        if (vDivider != null) {
            vDivider.setVisibility(View.GONE);
        }
        // if there is an open action already bound to the view(which is reused) delete click listener and hide it
        if (btActionOpen != null) {
            btActionOpen.setVisibility(View.GONE);
            btActionOpen.setOnClickListener(null);
        }
    }

    private void setFullSpanForStaggered(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            lp.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        return deviceInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return deviceInfos.get(position).getDeviceInfoType();
    }

    public void addAdditionalInfos(List<BaseDeviceInfo> additionalInfos) {
        // Example: with 3 items, adding 2 places them at positions 0 and 1 and shifts the old ones
        // to 2 to 4, which matches the range notice (0, 2).
        deviceInfos.addAll(0, additionalInfos);
        notifyItemRangeInserted(0, additionalInfos.size());
    }
}
