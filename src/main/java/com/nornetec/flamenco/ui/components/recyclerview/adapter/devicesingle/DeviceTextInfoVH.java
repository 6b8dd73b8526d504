/*
 * Binds a text info item to a label view and a value view.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.device.TextInfo;

public class DeviceTextInfoVH extends BaseDeviceInfoVH<TextInfo> {
    private final TextView tvLabel;
    private final TextView tvValue;

    public DeviceTextInfoVH(ViewGroup container) {
        super(container, R.layout.flm_item_device_text);
        tvLabel = itemView.findViewById(R.id.flm_my_device_tv_model_label);
        tvValue = itemView.findViewById(R.id.flm_my_device_tv_model_value);
    }

    @Override
    public void bindData(TextInfo data, int adapterPosition) {
        super.bindData(data, adapterPosition);
        // A null item or a null field becomes empty text, so a reused row never keeps an earlier
        // item's text.
        if (data != null) {
            tvLabel.setText(data.infoKey != null ? data.infoKey : "");
            tvValue.setText(data.infoValue != null? data.infoValue: "");
        } else {
            tvLabel.setText("");
            tvValue.setText("");
        }
    }
}
