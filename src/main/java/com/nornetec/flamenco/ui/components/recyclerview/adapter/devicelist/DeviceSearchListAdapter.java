/*
 * Fills a filterable list of devices in which each row shows a device name and image inside a flip
 * view, and the flipped side marks the device as selected. Both getView and getDropDownView go
 * through getMyView. It reuses or inflates a row, binds the device, sets the row's selected state
 * from the optional selectedDevices collection, and then calls initListeners. initListeners
 * combines that state with the selection provider to decide whether the row may change selection.
 * If it may, a flip, a long click or a tap on the left container toggles the state and reports it
 * to the checked-change listener; otherwise those handlers are removed.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicelist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.ui.components.FilterableArrayAdapter;
import com.nornetec.flamenco.ui.components.flipview.FlipView;
import com.nornetec.flamenco.ui.components.recyclerview.ItemCheckedChangeListener;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.ui.main.fragment.devicelist.DeviceListSelectionProvider;
import com.nornetec.flamenco.util.ResUtils;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.List;

public class DeviceSearchListAdapter extends FilterableArrayAdapter<DeviceJsonMinimal> {

    @Nullable private final ItemClickListener<DeviceJsonMinimal> deviceClickListener;
    @Nullable private final ItemCheckedChangeListener<DeviceJsonMinimal> deviceSelectChangeListener;
    @Nullable private final DeviceListSelectionProvider deviceListSelectionProvider;
    private final List<DeviceJsonMinimal> devices;
    /**
     * When null, every row is bound as unselected. Membership is tested with contains, so it
     * depends on how the device type defines equality.
     */
    @Nullable private Collection<DeviceJsonMinimal> selectedDevices;
    private View progressView;
    private boolean showProgress;

    public DeviceSearchListAdapter(@NonNull Context context, @NonNull List<DeviceJsonMinimal> devices,
            @Nullable ItemClickListener<DeviceJsonMinimal> deviceClickListener,
            @Nullable ItemCheckedChangeListener<DeviceJsonMinimal> deviceSelectChangeListener,
            @Nullable DeviceListSelectionProvider deviceListSelectionProvider) {
        super(context, R.layout.flm_item_device_search_result, devices);
        // Kept so that getDevices returns the list the caller passed in.
        this.devices = devices;
        this.deviceClickListener = deviceClickListener;
        this.deviceSelectChangeListener = deviceSelectChangeListener;
        this.deviceListSelectionProvider = deviceListSelectionProvider;
    }

    @SuppressWarnings("unused")
    public void setSelectedDevices(@Nullable Collection<DeviceJsonMinimal> selectedDevices) {
        // Setting the collection does not refresh any row by itself. Rows show the new state the
        // next time they are bound.
        this.selectedDevices = selectedDevices;
    }

    @SuppressWarnings("WeakerAccess")
    public List<DeviceJsonMinimal> getDevices() {
        return devices;
    }

    /** The search matches the name the rows show. */
    @Override
    protected String filterText(DeviceJsonMinimal device) {
        return device.getName();
    }

    /**
     * Shared by the list and drop-down views, so both use the same row layout, binding and
     * listeners.
     */
    private View getMyView(int position, @SuppressWarnings("NullableProblems") @Nullable View convertView, @NonNull ViewGroup parent) {
        DeviceJsonMinimal currentDevice = getItem(position);

        ViewHolder vh;

        // A row is inflated and given a ViewHolder only once. Recycled rows carry their holder as
        // the view tag, so the findViewById lookups run only at inflation.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.flm_item_device_search_result, parent, false);

            // use the viewHolder pattern
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.bindData(currentDevice, position);
        // The selected state must be set before initListeners, because that method reads
        // vh.isSelected() to decide whether adding or removing is allowed. The flip is applied
        // without animation because this is a bind, not a user action.
        vh.setSelected(selectedDevices != null && selectedDevices.contains(currentDevice), false);


        // Listeners are reinstalled on every bind so they capture the device now shown in this
        // possibly recycled row.
        initListeners(vh, currentDevice);

        return convertView;
    }

    @NonNull
    @Override
    public View getView(int position, @SuppressWarnings("NullableProblems") @Nullable View convertView,
            @NonNull ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getMyView(position, convertView, parent);
    }

    private void initListeners(final ViewHolder vh, final DeviceJsonMinimal currentDevice) {
        if (deviceClickListener != null) {
            // The position is read from the holder, which bindData updates on each bind, so it
            // follows the row's latest position.
            vh.itemView.setOnClickListener(view -> deviceClickListener.onItemClick(view, vh.getAdapterPosition(), currentDevice));
        }

        // when the selection may change, set up listeners that flip the view on flip, long click and left container click
        if (deviceSelectChangeListener != null) {
            // Selection may change only in the allowed direction: a selected row needs removing
            // enabled, and an unselected row needs adding enabled. For example, a selected row
            // with removing disabled takes the else branch and cannot be unselected.
            if ((vh.isSelected() && deviceListSelectionProvider.isRemovingDeviceEnabled())
                    || (!vh.isSelected() && deviceListSelectionProvider.isAddingDeviceEnabled())) {
                // The listener reports the state it receives and records it in the holder through
                // the non-animated path.
                FlipView.OnFlippingListener listener = (v, newState) -> {
                    deviceSelectChangeListener.onItemCheckedChange(vh.itemView, vh.getAdapterPosition(), currentDevice, newState);
                    vh.setSelected(newState, false);
                };

                vh.flipViewDevice.setOnFlippingListener(listener);

                vh.itemView.setOnLongClickListener(view -> {
                    // The new state is the opposite of what the flip view shows now. The holder
                    // flips to it with animation before the listener is told, and returning true
                    // consumes the long click so no plain click follows.
                    boolean newState = !vh.flipViewDevice.isFlipped();
                    vh.setSelected(newState, true);

                    deviceSelectChangeListener.onItemCheckedChange(vh.itemView, vh.getAdapterPosition(), currentDevice, newState);
                    return true;
                });

                // Same toggle as the long click, for a tap on the left container.
                vh.leftContainer.setOnClickListener(view -> {
                    boolean newState = !vh.flipViewDevice.isFlipped();
                    vh.setSelected(newState, true);
                    deviceSelectChangeListener.onItemCheckedChange(vh.itemView, vh.getAdapterPosition(), currentDevice, newState);
                });

                vh.flipViewDevice.setEnabled(true);
            } else {
                // Handlers set by an earlier bind of this recycled row are removed and the flip
                // view is disabled, so the row cannot change selection.
                vh.flipViewDevice.setOnFlippingListener(null);
                vh.flipViewDevice.setEnabled(false);
                vh.itemView.setOnLongClickListener(null);
                vh.leftContainer.setOnClickListener(null);
            }
        }
    }


    public static class ViewHolder {
        /**
         * Theme attribute read once per holder to get the default selectable background.
         */
        private static final int[] ATTRS_SELECTABLE = new int[]{android.R.attr.selectableItemBackground};

        private final View itemView;
        private final TextView tvLabel;
        private final FlipView flipViewDevice;
        private final ImageView ivDevice;
        private final View leftContainer;
        /**
         * Prefix joined with each device's relative image path.
         */
        private final String BASE_URL_IMAGES;
        /**
         * Restored as the image background whenever the row is not selected.
         */
        private final Drawable mSelectableItemBackground;
        private boolean selected;
        /**
         * Position given to the last bindData call; the listeners read it through
         * getAdapterPosition.
         */
        private int adapterPosition;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.tvLabel = itemView.findViewById(R.id.flm_device_tv_label);
            this.flipViewDevice = itemView.findViewById(R.id.flm_flip_view_device);
            this.ivDevice = flipViewDevice.findViewById(R.id.flm_iv_device);
            this.leftContainer = itemView.findViewById(R.id.flm_fl_device_list_left_container);
            this.BASE_URL_IMAGES = itemView.getResources().getString(R.string.flm_base_url_images);

            // get the selectable item background from theme
            final TypedArray styledAttributes = itemView.getContext().obtainStyledAttributes(ATTRS_SELECTABLE);
            // Index 0 is the only attribute requested. The TypedArray is recycled right away, as
            // the framework requires, because only the drawable is kept.
            mSelectableItemBackground = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        public void bindData(DeviceJsonMinimal info, int adapterPosition) {
            this.adapterPosition = adapterPosition;

            // When info is null, the label and image are left as they are.
            if (info != null) {
                // A null name is shown as empty text.
                String modelName = info.getName() != null ? info.getName() : "";
                tvLabel.setText(modelName);

                // load the device image if there is one, otherwise clear it
                if (info.getImageUrl() != null) {
                    Picasso.get()
                           .load(BASE_URL_IMAGES + info.getImageUrl())
                           .into(ivDevice);
                } else {
                    // Cancelling stops an earlier load for this image view from arriving after the
                    // image is cleared.
                    Picasso.get().cancelRequest(ivDevice);
                    ivDevice.setImageBitmap(null);
                }
            }
        }

        /**
         * animate chooses between the animated flip and flipSilently. The flag and the image
         * background both follow the new state: gray transparent when selected, the theme's
         * selectable background otherwise.
         */
        void setSelected(boolean selected, boolean animate) {
            this.selected = selected;
            if (animate) {
                flipViewDevice.flip(selected, false);
            } else {
                flipViewDevice.flipSilently(selected);
            }
            if (selected) {
                ivDevice.setBackgroundColor(ResUtils.getColor(ivDevice.getContext(), R.color.flm_gray_transparent));
            } else {
                ivDevice.setBackground(mSelectableItemBackground);
            }
        }

        public int getAdapterPosition() {
            return adapterPosition;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
