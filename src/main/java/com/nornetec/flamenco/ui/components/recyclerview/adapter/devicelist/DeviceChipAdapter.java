/*
 * Shows the devices the caller has selected as chips, each with a name, a round device image and a
 * cancel button. Images are loaded by Picasso from the base URL resource plus the device's image
 * path, with a device icon on error. The adapter keeps and edits the caller's list itself. A
 * cancel tap removes the item from that list, notifies the RecyclerView and then reports the
 * removed device to the listener.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicelist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.ui.components.picasso.CircleTransform;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.util.Size;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DeviceChipAdapter extends RecyclerView.Adapter<DeviceChipAdapter.ViewHolder>{

    /**
     * Read once from the string resource in the constructor and put in front of each device's
     * image path.
     */
    private final String BASE_URL_IMAGES;
    @NonNull
    private final List<DeviceJsonMinimal> selectedDevices;
    @NonNull
    private final ItemClickListener<DeviceJsonMinimal> onItemRemovedListener;

    /**
     * Computed lazily on the first bind as 70% of the flm_five_u dimension, so 40px gives 28px
     * square, and reused after that.
     */
    Size imageSize;

    public DeviceChipAdapter(@NonNull Context context,
                             @NonNull List<DeviceJsonMinimal> selectedDevices,
                             @NonNull ItemClickListener<DeviceJsonMinimal> onItemRemovedListener) {
        this.selectedDevices = selectedDevices;
        this.onItemRemovedListener = onItemRemovedListener;
        BASE_URL_IMAGES = context.getResources().getString(R.string.flm_base_url_images);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View root = inflater.inflate(R.layout.flm_item_chip_with_icon, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DeviceJsonMinimal device = selectedDevices.get(position);
        // A null name sets empty text, so a recycled holder does not keep the previous device's
        // label.
        if (device.getName() != null) {
            holder.tvLabel.setText(device.getName());
        } else {
            holder.tvLabel.setText("");
        }

        if (imageSize == null) {
            final int size = (int) (holder.itemView.getResources().getDimensionPixelSize(R.dimen.flm_five_u) * 0.7F);
            imageSize = new Size(size, size);
        }

        Picasso.get()
                .load(BASE_URL_IMAGES + device.getImageUrl())
                .transform(new CircleTransform())
                .error(R.drawable.ic_device)
                .into(holder.ivIcon);

        holder.btCancel.setOnClickListener(view -> {
            // The position is read at click time rather than taken from the bind, because earlier
            // removals shift the rows; NO_POSITION means the holder is already leaving the list,
            // so the tap is ignored.
            final int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The item is removed before the notify so getItemCount agrees with the removal; the
            // listener receives the position that was removed and the device captured at bind.
            selectedDevices.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            onItemRemovedListener.onItemClick(view, adapterPosition, device);
        });
    }

    @Override
    public int getItemCount() {
        return selectedDevices.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tvLabel;
        final ImageView ivIcon;
        final ImageButton btCancel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.flm_tv_item_chip);
            ivIcon = itemView.findViewById(R.id.flm_iv_icon_chip);
            btCancel = itemView.findViewById(R.id.flm_bt_cancel_chip);
        }
    }


}
