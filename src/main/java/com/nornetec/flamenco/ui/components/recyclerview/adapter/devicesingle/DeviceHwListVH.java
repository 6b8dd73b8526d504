/*
 * Shows a hardware-info card whose text entries appear in a nested RecyclerView, laid out top to
 * bottom with divider spacing. The card title is fixed in the constructor; each bind refills the
 * nested list.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.device.cardinfo.DeviceHwCardInfo;
import com.nornetec.flamenco.ui.components.recyclerview.BiDirectionalDivider;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;

public class DeviceHwListVH extends BaseVH<DeviceHwCardInfo> {
    private final RecyclerView rvTextInfos;

    public DeviceHwListVH(ViewGroup container) {
        super(container, R.layout.flm_item_device_card_multiple_text_info);

        // set card type title
        TextView tvTitle = itemView.findViewById(R.id.flm_tv_device_header_label);
        tvTitle.setText(R.string.flm_device_additional_info);

        rvTextInfos = itemView.findViewById(R.id.flm_rv_device_text_infos);
        rvTextInfos.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        rvTextInfos.addItemDecoration(new BiDirectionalDivider(itemView.getContext(), BiDirectionalDivider.Mode.MODE_DIVIDER_SPACE));
    }

    @Override
    public void bindData(DeviceHwCardInfo data, int adapterPosition) {
        super.bindData(data, adapterPosition);
        // Each bind creates a new adapter, with no recommendations and no click listener, so
        // entries from a card bound earlier to this holder are not carried over.
        DeviceInfosAdapter infosAdapter = new DeviceInfosAdapter(false, null);
        rvTextInfos.setAdapter(infosAdapter);
        infosAdapter.setDeviceInfos(data.getTextInfos());
        // freeze layout and scrolling of the nested list
        rvTextInfos.setLayoutFrozen(true);
    }
}
