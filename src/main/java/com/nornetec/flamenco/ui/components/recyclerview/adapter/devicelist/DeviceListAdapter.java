/*
 * Shows a ranked list of device results, each with a rank, a name, a score, a score bar, an image
 * and a flip view that marks selection. The adapter owns the results list: setResults and
 * clearResults replace its contents, and the sort methods reorder it in place. Because each full
 * bind writes rank position + 1 back into the result, ranks follow the current order. Selection
 * comes from a collection shared with the caller, and DeviceListSelectionProvider decides whether
 * a row's flip, long press and left click are active. The user's own device, set by setMyDevice,
 * gets an orange border.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter.devicelist;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultLevelType;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;
import com.nornetec.flamenco.R;
import com.nornetec.flamenco.model.devicelist.SortBy;
import com.nornetec.flamenco.model.devicelist.SortDirection;
import com.nornetec.flamenco.model.json.DeviceJsonMinimal;
import com.nornetec.flamenco.model.json.ResultJsonMinimal;
import com.nornetec.flamenco.ui.components.flipview.FlipView;
import com.nornetec.flamenco.ui.components.recyclerview.ItemCheckedChangeListener;
import com.nornetec.flamenco.ui.components.recyclerview.ItemClickListener;
import com.nornetec.flamenco.ui.components.recyclerview.adapter.BaseVH;
import com.nornetec.flamenco.ui.main.fragment.devicelist.DeviceListSelectionProvider;
import com.nornetec.flamenco.util.JavaUtil;
import com.nornetec.flamenco.util.ResUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceVH> {

    public static final int POSITION_NONE = -1;
    /**
     * Owned by the adapter: setResults copies entries into it, while getResults hands out this
     * same live list.
     */
    private ArrayList<ResultJsonMinimal> results = new ArrayList<>();
    /**
     * Used as the score bar's maximum for scores that are not above the cap.
     */
    private int maxScore;
    /**
     * Shared with the caller and not copied; null counts as nothing selected, but clearAllSelected
     * iterates it and so needs it set first.
     */
    private Collection<DeviceJsonMinimal> selectedDevices;
    private final ItemClickListener<DeviceJsonMinimal> deviceClickListener;
    private final ItemCheckedChangeListener<DeviceJsonMinimal> deviceSelectChangeListener;
    private final DeviceListSelectionProvider deviceListSelectionProvider;
    /**
     * A value of 0 or less disables the cap. A positive cap makes scores at or above it show the
     * MAX text, and scores above it fill the bar.
     */
    private long scoreCap = 0;
    // The reference to the users device to enable highlighting in the list.
    private DeviceJsonMinimal myDevice;

    public DeviceListAdapter(@Nullable ItemClickListener<DeviceJsonMinimal> deviceClickListener,
                             @Nullable ItemCheckedChangeListener<DeviceJsonMinimal> deviceSelectChangeListener,
                             @NonNull DeviceListSelectionProvider deviceListSelectionProvider) {
        this.deviceClickListener = deviceClickListener;
        this.deviceSelectChangeListener = deviceSelectChangeListener;
        this.deviceListSelectionProvider = deviceListSelectionProvider;
        FlipView.resetLayoutAnimationDelay();
    }

    @Override
    public DeviceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceVH(parent);
    }

    @Override
    public void onBindViewHolder(final DeviceVH holder, final int position) {
        holder.bindData(results.get(position), position);
    }

    @Override
    public void onBindViewHolder(DeviceVH holder, int position, List<Object> payloads) {
        // Without payloads the normal path calls the two-argument bind for a full redraw. Any
        // payload, such as the one clearAllSelected posts, only refreshes the flip state from the
        // selection, with animation.
        if (payloads == null || payloads.size() <= 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        final ResultJsonMinimal result = results.get(position);
        holder.setSelected(selectedDevices!= null && selectedDevices.contains(result.getResultDeviceInfo()), true);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Clearing the device rebinds every row, because the old highlighted row is no longer known.
     * Setting one fully redraws the previous and the new row.
     */
    public void setMyDevice(@Nullable DeviceJsonMinimal myDevice) {
        final DeviceJsonMinimal oldDevice = this.myDevice;
        this.myDevice = myDevice;
        if (this.myDevice == null) {
            notifyDataSetChanged();
        } else {
            // A full bind, so the highlight is redrawn. Rows not in the list are skipped.
            final int oldPosition = oldDevice != null ? getPositionForDevice(oldDevice) : POSITION_NONE;
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition);
            }
            final int newPosition = getPositionForDevice(myDevice);
            if (newPosition >= 0 && newPosition != oldPosition) {
                notifyItemChanged(newPosition);
            }
        }
    }

    public DeviceJsonMinimal getMyDevice() {
        return myDevice;
    }

    /**
     * The result is compared with POSITION_NONE only through its sign; setMyDevice treats any
     * negative value as not in the list.
     */
    public int getPositionForDevice(@NonNull DeviceJsonMinimal device) {
        return JavaUtil.indexOfFirst(results, (r) -> device.equals(r.getResultDeviceInfo()));
    }

    public void clearResults() {
        // The cap is reset together with the results, so a later list does not inherit the old MAX
        // threshold.
        scoreCap = 0;
        results.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given list instead of keeping it, so later changes to the argument do not reach
     * the adapter.
     */
    public void setResults(List<ResultJsonMinimal> results, long scoreCap) {
        this.scoreCap = scoreCap;
        this.results.clear();
        this.results.addAll(results);
        notifyDataSetChanged();
    }

    public void sort(SortBy sortBy, SortDirection sortDirection) {
        // Any sortBy other than SCORE sorts by name, and any direction other than ASCENDING passes
        // false.
        sort(SortBy.SCORE.equals(sortBy), SortDirection.ASCENDING.equals(sortDirection));
    }

    /**
     * Both flags are unboxed, so a null argument throws NullPointerException.
     */
    public void sort(Boolean sortByScore, Boolean isAscending) {
        if (sortByScore) {
            sortByScore(isAscending);
        } else {
            sortByName(isAscending);
        }
    }

    private void sortByName(Boolean isAscending) {
        Collections.sort(results,
                (r1, r2) -> {
                    int result = 0;
                    final DeviceJsonMinimal device1 = r1.getResultDeviceInfo();
                    final DeviceJsonMinimal device2 = r2.getResultDeviceInfo();
                    // Devices without names compare after named ones before the direction is
                    // applied. With isAscending true the whole result is negated, so "Banana"
                    // comes before "apple" and nameless devices come first; with false, the order
                    // is case-insensitive A to Z with nameless devices last.
                    if ((device1 == null || device1.getName() == null)
                            && (device2 == null || device2.getName() == null)) {
                        result = 0;
                    } else if (device1 == null || device1.getName() == null) {
                        result = 1;
                    } else if (device2 == null || device2.getName() == null) {
                        result = -1;
                    } else {
                        result = device1.getName().compareToIgnoreCase(device2.getName());
                    }

                    return isAscending ? -result : result;
                });
        notifyDataSetChanged();
    }

    private void sortByScore(boolean isAscending) {
        Collections.sort(results, (a, b) -> {
            // Ascending puts the lowest overall score first; the notify makes every row rebind,
            // which renumbers the ranks.
            int result = Integer.compare(a.getOverallScore(), b.getOverallScore());
            return isAscending ? result : -result;
        });
        notifyDataSetChanged();
    }

    public void setMaxScore(int newMaxScore) {
        // Skips the full rebind when the value is unchanged.
        if (maxScore != newMaxScore) {
            maxScore = newMaxScore;
            notifyDataSetChanged();
        }
    }

    public int getMaxScore() {
        return maxScore;
    }

    /**
     * Triggers no rebind; rows pick up the new collection on their next bind or on
     * updateSelectedStatus.
     */
    public void setSelectedDevices(Collection<DeviceJsonMinimal> selectedDevices) {
        this.selectedDevices = selectedDevices;
    }

    public ArrayList<ResultJsonMinimal> getResults() {
        return results;
    }

    public class DeviceVH extends BaseVH<ResultJsonMinimal> {

        public final View myDeviceHightlight;
        public final View leftContainer;
        public final TextView tvLabel;
        public final TextView tvValue;
        public final FlipView flipViewDevice;
        public final ImageView ivDevice;
        public final ProgressBar scoreBar;

        private String BASE_URL_IMAGES;
        /**
         * Mirrors the flip state set by setSelected; updateSelectabilityForViewHolder reads it to
         * choose which action is allowed.
         */
        private boolean selected;

        public final Drawable mSelectableItemBackground;
        public final Drawable mOrangeBorder;

        public DeviceVH(ViewGroup parent) {
            super(parent, R.layout.flm_item_device_list_row);
            BASE_URL_IMAGES = itemView.getResources().getString(R.string.flm_base_url_images);
            tvLabel = itemView.findViewById(R.id.flm_device_tv_label);
            tvValue = itemView.findViewById(R.id.flm_device_tv_value);
            flipViewDevice = itemView.findViewById(R.id.flm_flip_view_device);
            ivDevice = flipViewDevice.findViewById(R.id.flm_iv_device);
            scoreBar = itemView.findViewById(R.id.flm_device_score_bar);
            leftContainer = itemView.findViewById(R.id.flm_fl_device_list_left_container);
            myDeviceHightlight = itemView.findViewById(R.id.flm_v_item_device_list_container);

            // Index 0 is selectableItemBackground, the only entry in ATTRS_SELECTABLE; the array
            // is recycled once the drawable is read.
            final TypedArray a = itemView.getContext().obtainStyledAttributes(ATTRS_SELECTABLE);
            mSelectableItemBackground = a.getDrawable(0);
            a.recycle();
            mOrangeBorder = ResUtils.getDrawable(itemView.getContext(), R.drawable.rectangle_orange_border);
        }

        /**
         * Builds a holder around a view that is already inflated, with the same lookups as the
         * parent-based constructor.
         */
        public DeviceVH(View itemView) {
            super(itemView);
            BASE_URL_IMAGES = itemView.getResources().getString(R.string.flm_base_url_images);
            tvLabel = itemView.findViewById(R.id.flm_device_tv_label);
            tvValue = itemView.findViewById(R.id.flm_device_tv_value);
            flipViewDevice = itemView.findViewById(R.id.flm_flip_view_device);
            ivDevice = flipViewDevice.findViewById(R.id.flm_iv_device);
            scoreBar = itemView.findViewById(R.id.flm_device_score_bar);
            leftContainer = itemView.findViewById(R.id.flm_fl_device_list_left_container);
            myDeviceHightlight = itemView.findViewById(R.id.flm_v_item_device_list_container);

            final TypedArray a = itemView.getContext().obtainStyledAttributes(ATTRS_SELECTABLE);
            mSelectableItemBackground = a.getDrawable(0);
            a.recycle();
            mOrangeBorder = ResUtils.getDrawable(itemView.getContext(), R.drawable.rectangle_orange_border);
        }

        @Override
        public void bindData(ResultJsonMinimal boundData, int position) {
            super.bindData(boundData, position);

            if (boundData == null) {
                return;
            }

            // The rank is stored in the result itself, so position 0 becomes rank 1. A negative
            // position keeps whatever rank was already stored.
            if (position >= 0) {
                boundData.setRank(position + 1);
            }

            final DeviceJsonMinimal device = boundData.getResultDeviceInfo();
            String rank = "";
            if (boundData.getRank() != null && boundData.getRank() >= 0) {
                rank = String.valueOf(boundData.getRank());
            }

            String name = "";
            if (device != null && device.getName() != null) {
                name = device.getName();
            }

            // Only a non-negative rank is joined to the name through the format string; otherwise
            // the name is shown alone.
            if (rank.length() > 0) {
                name = itemView.getResources().getString(R.string.flm_compare_device_list_label_rank_and_name, rank, name);
            }

            if (boundData.getOverallScore() >= 0) {
                // A negative score shows the not-available text. A score at or above a positive
                // cap shows upper-case MAX. Otherwise the raw number is used, unless the
                // parameters carry a test type; in that case the formatter of that test's OVERALL
                // result type produces the text.
                if (DeviceListAdapter.this.scoreCap > 0 && boundData.getOverallScore() >= DeviceListAdapter.this.scoreCap) {
                    tvValue.setText(itemView.getContext().getString(R.string.flm_max).toUpperCase());
                } else {
                    String score = String.valueOf(boundData.getOverallScore());

                    if (boundData.getParameters() != null && boundData.getParameters().first != null) {
                        TestAndPresetType testAndPresetType = boundData.getParameters().first;
                        score = TestDb.findResultTypeByTestAndLevel(testAndPresetType, ResultLevelType.OVERALL).getFormatterLocal().formatToString(boundData.getOverallScore());
                    }

                    tvValue.setText(score);
                }
            } else {
                tvValue.setText(R.string.flm_data_not_available);
            }


            tvLabel.setText(name);
            // Without an image URL, any pending Picasso load is cancelled so that an earlier
            // request for this recycled view cannot fill it later. The image is then cleared.
            if (device != null && device.getImageUrl() != null) {
                Picasso.get().load(BASE_URL_IMAGES + device.getImageUrl())
                        .into(ivDevice);
            } else {
                Picasso.get().cancelRequest(ivDevice);
                ivDevice.setImageBitmap(null);
            }

            // Setting null for every other row removes a border left over from a recycled holder.
            myDeviceHightlight.setBackground(device != null && device.equals(myDevice)
                            ? mOrangeBorder
                            : null);

            if (boundData.getParameters() != null && boundData.getParameters().second != null) {
                int resId = Flamenco.resProvider().getColorResForOSType(boundData.getParameters().second);
                // The color is applied only when the provider returns a positive resource id for
                // the parameters' second value.
                if (resId > 0) {
                    int color = ResUtils.getColor(itemView.getContext(), resId);
                    scoreBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    tvValue.setTextColor(color);
                }
            }

            setBarSize(boundData.getOverallScore(), maxScore, scoreCap);

            // The flip is not animated during bind, so recycled rows do not animate as they scroll
            // into view.
            setSelected(selectedDevices != null && selectedDevices.contains(boundData.getResultDeviceInfo()), false);

            if (deviceClickListener != null) {
                // The click reports the position captured at bind time, not the holder's current
                // adapter position.
                itemView.setOnClickListener(v -> deviceClickListener.onItemClick(v, position, boundData.getResultDeviceInfo()));
            }

            if (deviceSelectChangeListener != null) {
                // The three callbacks are only stored here. updateSelectabilityForViewHolder
                // attaches them according to the provider. The flip callback records the state the
                // FlipView has already reached, while long press and left click toggle it with
                // animation. All three report getAdapterPosition at event time.
                onFlippingListener = (v, isFlipped) -> {
                    setSelected(isFlipped, false);
                    deviceSelectChangeListener.onItemCheckedChange(itemView, getAdapterPosition(), boundData.getResultDeviceInfo(), isFlipped);
                };

                onLongClickListener = v -> {
                    final boolean newState = !flipViewDevice.isFlipped();
                    setSelected(newState, true);
                    deviceSelectChangeListener.onItemCheckedChange(itemView, getAdapterPosition(), boundData.getResultDeviceInfo(), newState);
                    return true;
                };

                onLeftClickListener = v -> {
                    final boolean newState = !flipViewDevice.isFlipped();
                    setSelected(newState, true);
                    deviceSelectChangeListener.onItemCheckedChange(itemView, getAdapterPosition(), boundData.getResultDeviceInfo(), newState);
                };

                updateSelectabilityForViewHolder();
            }
        }

        /**
         * These hold the callbacks from the last bind and stay null if no select listener was
         * given.
         */
        public FlipView.OnFlippingListener onFlippingListener;
        public View.OnLongClickListener onLongClickListener;
        public View.OnClickListener onLeftClickListener;

        public boolean isSelected() {
            return selected;
        }

        /**
         * A row is interactive when it is selected and removal is allowed, or unselected and
         * adding is allowed. For example, if adding is disabled, unselected rows cannot be
         * flipped, while selected ones can still be removed. In every other case all three
         * listeners are detached and the flip is disabled, so this must run again whenever the
         * provider's answers change.
         */
        public void updateSelectabilityForViewHolder() {
            if ((isSelected() && deviceListSelectionProvider.isRemovingDeviceEnabled()) ||
                    (!isSelected() && deviceListSelectionProvider.isAddingDeviceEnabled())) {
                flipViewDevice.setEnabled(true);
                flipViewDevice.setOnFlippingListener(onFlippingListener);
                itemView.setOnLongClickListener(onLongClickListener);
                leftContainer.setOnClickListener(onLeftClickListener);
            } else {
                flipViewDevice.setEnabled(false);
                flipViewDevice.setOnFlippingListener(null);
                itemView.setOnLongClickListener(null);
                leftContainer.setOnClickListener(null);
            }
        }

        public void updateSelectedStatus() {
            // Recomputes selection from the shared collection and animates the flip to match it.
            setSelected(boundData != null && selectedDevices != null && selectedDevices.contains(boundData.getResultDeviceInfo()), true);
        }

        private void setBarSize(int score, int maxScore, long scoreCap) {
            // Above a positive cap the bar is forced full, for example cap 1000 and score 1200
            // give 100 of 100. Otherwise progress is score out of maxScore, so 500 of 1000 fills
            // half.
            if (scoreCap > 0 && score > scoreCap) {
                scoreBar.setMax(100);
                scoreBar.setProgress(100);
            } else {
                scoreBar.setMax(maxScore);
                scoreBar.setProgress(score);
            }
        }

        private void setSelected(boolean selected, boolean animate) {
            this.selected = selected;

            // An animated change uses flip; a bind-time change uses flipSilently.
            if (animate) {
                flipViewDevice.flip(selected, false);
            } else {
                flipViewDevice.flipSilently(selected);
            }

            // Selected rows get a translucent gray background; unselected rows get back the
            // theme's selectable background read in the constructor.
            if (selected) {
                itemView.setBackgroundColor(ResourcesCompat.getColor(itemView.getResources(),
                        R.color.flm_gray_transparent, itemView.getContext().getTheme()));

            } else {
                itemView.setBackground(mSelectableItemBackground);
            }
        }

    }

    public int indexOfDevice(DeviceJsonMinimal device) {
        // A null device matches the first row whose result or device info is null. Unlike
        // getPositionForDevice, this accepts null, and it returns -1 when nothing matches.
        if (device == null) {
            for (int idx = 0; idx < results.size(); idx++) {
                if (results.get(idx) == null || results.get(idx).getResultDeviceInfo() == null)
                    return idx;
            }
        } else {
            for (int idx = 0; idx < results.size(); idx++) {
                if (device.equals(results.get(idx).getResultDeviceInfo()))
                    return idx;
            }
        }

        return -1;
    }

    public void clearAllSelected() {
        // Removal goes through the iterator so the shared collection can shrink while it is
        // walked. Each removed device that is still in the list gets a payload change, so only its
        // flip animates back. deviceSelectChangeListener is not called.
        final Iterator<DeviceJsonMinimal> iterator = selectedDevices.iterator();
        while (iterator.hasNext()) {
            DeviceJsonMinimal minimalDevice = iterator.next();
            iterator.remove();
            final int deviceIndexAtResults = indexOfDevice(minimalDevice);
            if (deviceIndexAtResults >= 0) {
                notifyItemChanged(deviceIndexAtResults, new Object());
            }
        }
    }

    /**
     * The attribute list passed to obtainStyledAttributes; its single entry is read at index 0.
     */
    private final static int[] ATTRS_SELECTABLE = new int[]{
            android.R.attr.selectableItemBackground
    };
}
