/*
 * Card for an unrecognized device: it shows the brand, model, manufacturer, CPU and device fields
 * and lets the user send them along with a required note. bindData fills the fields and uses a
 * shared-preference flag to show either the note input and send button or a notice that the info
 * was already sent. Sending posts six plain-text parts on an I/O thread. On success, back on the
 * main thread, it shows a toast, sets the flag and rebinds boundData, so the card switches to the
 * already-sent notice. A failure is only logged.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicesingle;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.device.cardinfo.MyDeviceUnrecognizedCardInfo;
import com.nornetec.flamenco.model.json.MyDeviceInfo;
import com.nornetec.flamenco.prefs.PrefsUtils;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.util.FViews;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyDeviceOfflineInfoVH extends BaseVH<MyDeviceUnrecognizedCardInfo> {

    private static final Logger log = LoggerFactory.getLogger(MyDeviceOfflineInfoVH.class);
    private final TextView tvBrand;
    private final TextView tvModel;
    private final TextView tvManufacturer;
    private final TextView tvCpu;
    private final TextView tvDevice;
    private final TextInputLayout tilMessageToSend;
    private final EditText etMessageToSend;
    private final View vInfoAlreadySent;
    private final Button btSend;

    public MyDeviceOfflineInfoVH(ViewGroup container) {
        super(container, R.layout.flm_item_my_device_offline_card);

        // Hidden once here because no bind sets the subtitle.
        FViews.hide(itemView.findViewById(R.id.flm_tv_device_header_subtitle));

        tvBrand = itemView.findViewById(R.id.flm_tv_brand);
        tvModel = itemView.findViewById(R.id.flm_tv_model);
        tvManufacturer = itemView.findViewById(R.id.flm_tv_manufacturer);
        tvCpu = itemView.findViewById(R.id.flm_tv_cpu);
        tvDevice = itemView.findViewById(R.id.flm_tv_device);
        tilMessageToSend = itemView.findViewById(R.id.flm_til_message_to_send);
        etMessageToSend = itemView.findViewById(R.id.flm_et_message_to_send);
        vInfoAlreadySent = itemView.findViewById(R.id.flm_tv_info_sent_already);
        btSend = itemView.findViewById(R.id.flm_bt_send_info);
    }

    private RequestBody requestFromText(String info) {
        // Wraps one field as a text/plain request body.
        return RequestBody.create(MediaType.parse("text/plain"),
                info);
    }

    private void sendMessage(MyDeviceInfo myDeviceInfo) {

        // The parts go in this order: brand, model, device, manufacturer, CPU model, then the
        // note. The order must match the service method's parameters.
        Flamenco.networkCtrl()
                .getDibbsService()
                .sendUnrecognizedDeviceMessage(
                        requestFromText(myDeviceInfo.getBrand()),
                        requestFromText(myDeviceInfo.getModel()),
                        requestFromText(myDeviceInfo.getDevice()),
                        requestFromText(myDeviceInfo.getManufacturer()),
                        requestFromText(myDeviceInfo.getCpuModel()),
                        requestFromText(etMessageToSend.getText().toString())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {

                    // The toast and the clearing run only while the item view still has a context.
                    if (itemView.getContext() != null) {
                        Toast t = Toast.makeText(itemView.getContext(), "Message sent successfully", Toast.LENGTH_SHORT);
                        t.show();

                        // The input is cleared only if it is currently on screen.
                        if (etMessageToSend.isShown()) {
                            etMessageToSend.setText("");
                        }
                    }

                    // update shared prefs
                    PrefsUtils.setHasSentDeviceInfo(true);
                    // repeat binding the data so it can set the ui state now it has already sent
                    // some device info(and will display info already sent, instead of the send box)
                    bindData(boundData, getAdapterPosition());

                }, e -> log.error("Error during send my device info message", e));
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void bindData(MyDeviceUnrecognizedCardInfo data, int adapterPosition) {
        super.bindData(data, adapterPosition);
        final TextView tvTitle = itemView.findViewById(R.id.flm_tv_device_header_label);
        tvTitle.setText(data.getCardTitleRes());

        // When myDeviceInfo is null, only the title is set and the rest of the card keeps its
        // current content.
        if (data.myDeviceInfo != null) {
            // core views
            tvModel.setText(data.myDeviceInfo.getModel());
            tvBrand.setText(data.myDeviceInfo.getBrand());
            tvManufacturer.setText(data.myDeviceInfo.getManufacturer());
            tvCpu.setText(data.myDeviceInfo.getCpuModel());
            tvDevice.setText(data.myDeviceInfo.getDevice());

            // message text input and send info button
            etMessageToSend.clearFocus();
            // Once the preference is set, every later bind hides the input and the send button.
            if (PrefsUtils.hasSentDeviceInfo()) {
                FViews.show(vInfoAlreadySent);
                FViews.hide(tilMessageToSend, btSend);
            } else {
                FViews.hide(vInfoAlreadySent);
                FViews.show(tilMessageToSend, btSend);
                // A new listener is set on each bind, so it sends the fields of the data bound
                // most recently.
                btSend.setOnClickListener((view)-> {
                    // An empty note only shows an error on the input layout; nothing is sent.
                    if (etMessageToSend.getText().length() == 0) {
                        tilMessageToSend.setError(itemView.getResources().getString(R.string.flm_device_please_include_message));
                    }
                    else sendMessage(data.myDeviceInfo);
                });
            }
        }
    }
}
