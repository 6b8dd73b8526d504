/*
 * Renders a hardware comparison card as a title plus a nested vertical list with one row per
 * device. Each row shows the device name, its hardware value as text and a color swatch.
 * CardWithListVH builds a new inner Adapter on every bind from the card's single-device data list
 * and the shared ComparisonSideDataProvider, which supplies the device color map. The inner list
 * is frozen after its adapter is set, so it does not scroll on its own.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.comparison;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.BaseHwCardInfo;
import com.nornetec.flamenco.model.BaseSingleDeviceData;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.List;

public abstract class HardwareComparisonVH<T extends BaseHwCardInfo> extends BaseVH<T> {

    protected HardwareComparisonVH(ViewGroup parent, @LayoutRes int res) {
        super(parent, res);
    }

    public static class CardWithListVH<T extends BaseHwCardInfo> extends HardwareComparisonVH<T> {

        final ComparisonSideDataProvider comparisonSideDataProvider;
        final TextView tvTitle;
        final RecyclerView rvDevicesData;

        public CardWithListVH(ViewGroup parent, ComparisonSideDataProvider comparisonSideDataProvider) {
            super(parent, R.layout.flm_item_card_device_hardware_comparison);
            this.comparisonSideDataProvider = comparisonSideDataProvider;

            tvTitle = (TextView) itemView.findViewById(R.id.flm_tv_device_header_label);
            rvDevicesData = (RecyclerView) itemView.findViewById(R.id.flm_rv_device_hardware_comparison);
            // The inner list and its layout manager are created once per holder; only its adapter
            // is replaced on each bind.
            rvDevicesData.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }

        @Override
        public <U extends T> void bindData(U data, int position) {
            super.bindData(data, position);
            // When the card or its device list is null, nothing is rebound, so the title and inner
            // list keep whatever an earlier bind set.
            if(data != null && data.getSingleDeviceData() != null) {
                rvDevicesData.setAdapter(new Adapter(data.getSingleDeviceData(), comparisonSideDataProvider));
                rvDevicesData.setLayoutFrozen(true); // disable scrolling
                tvTitle.setText(data.getCardTitleRes());
            }
        }

        /**
         * Each instance is built for one card's device list and holds that list for its lifetime;
         * a new card bind makes a new instance.
         */
        public static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

            private final List<? extends BaseSingleDeviceData> singleDeviceData;
            private final ComparisonSideDataProvider comparisonSideDataProvider;

            public Adapter(List<? extends BaseSingleDeviceData> singleDeviceData, ComparisonSideDataProvider comparisonSideDataProvider) {
                this.singleDeviceData = singleDeviceData;
                this.comparisonSideDataProvider = comparisonSideDataProvider;
            }

            @Override
            public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                return new ViewHolder(parent);
            }

            @Override
            public int getItemCount() {
                // The list passed to the constructor must not be null, since its size is read here
                // with no check.
                return singleDeviceData.size();
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                // Rows may be null; both the row binding and the color lookup below check for
                // that.
                final BaseSingleDeviceData data = singleDeviceData.get(position);
                holder.bindData(data, position);
                // The device id is turned into a string key for the provider's map. For example,
                // id 42 looks up "42", and a missing key, a null row or a row with no deviceJson
                // all fall back to R.color.black.
                int colorRes = (data == null || data.deviceJson == null) ? R.color.black
                        : JavaUtil.valueOrDefault(comparisonSideDataProvider.getColorResMapByDeviceId()
                                .get(String.valueOf(data.deviceJson.getId())), R.color.black);
                // The value is a color resource id, so it is set as a background resource.
                holder.vDeviceColor.setBackgroundResource(colorRes);
            }

            public static class ViewHolder extends BaseVH<BaseSingleDeviceData> {

                final TextView tvDeviceName;
                final TextView tvHardwareValue;
                final View vDeviceColor;

                public ViewHolder(ViewGroup parent) {
                    super(parent, R.layout.flm_item_card_single_device_hardware_value);
                    tvDeviceName = (TextView) itemView.findViewById(R.id.flm_tv_device_name);
                    tvHardwareValue = (TextView) itemView.findViewById(R.id.flm_tv_hardware_value);
                    vDeviceColor = itemView.findViewById(R.id.flm_v_device_color);
                }

                @Override
                public void bindData(BaseSingleDeviceData data, int position) {
                    // A null row or missing device info leaves the recycled row's texts unchanged,
                    // while onBindViewHolder still sets its swatch color.
                    if(data == null || data.deviceJson == null)
                        return;
                    tvDeviceName.setText(data.deviceJson.getName());
                    tvHardwareValue.setText(data.getDataToString(itemView.getContext()));
                }
            }
        }
    }
}
