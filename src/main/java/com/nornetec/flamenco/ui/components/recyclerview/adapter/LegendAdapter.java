/*
 * Shows chart legend entries as tinted checkboxes. Each checkbox takes its label from the entry,
 * its checked state from isEnabled, and its tint from a two-state color list: grey when unchecked,
 * the entry's color when checked. Ticking a box writes the new state back with setEnabled and then
 * informs the optional listener; with no listener the box toggles on screen but the entry is not
 * changed. Compound drawables on the checkbox get the same color list so they follow the check
 * state.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.components.recyclerview.ItemCheckedChangeListener;
import com.nornetec.flamenco.util.JavaUtil;

import java.util.List;

public class LegendAdapter<T extends LegendAdapter.ILegend> extends RecyclerView.Adapter<LegendAdapter.ViewHolder> {


    @Nullable
    private final ItemCheckedChangeListener<T> listener;
    private final List<T> entries;
    /**
     * Resolved once in the constructor; the themed getColor is used on API 23 and up, the older
     * overload below that.
     */
    private final int uncheckedGreyColor;

    public interface ILegend {
        String getLabel();

        boolean isEnabled();

        int getColor();

        void setEnabled(boolean enabled);

    }

    public LegendAdapter(Context context, List<T> entries, @Nullable ItemCheckedChangeListener<T> listener) {
        this.entries = entries;
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.uncheckedGreyColor = context.getResources().getColor(R.color.flm_gray, context.getTheme());
        } else {
            //noinspection deprecation
            this.uncheckedGreyColor = context.getResources().getColor(R.color.flm_gray);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatCheckBox checkBox;


        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.flm_legend_checkbox);
        }
    }

    public LegendAdapter(Context context, List<T> entries) {
        this(context, entries, null);
    }

    @Override
    public LegendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.flm_item_monitoring_data_legend, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T entry = entries.get(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (entry != null) {
            // Cleared before setChecked so that restoring the state of a recycled checkbox does
            // not fire the previous entry's listener.
            holder.checkBox.setOnCheckedChangeListener(null);

            holder.checkBox.setChecked(entry.isEnabled());
            ColorStateList colorStateList = getColorStateList(entry);
            holder.checkBox.setSupportButtonTintList(colorStateList);

            // Absolute drawables (left, top, right, bottom) and then relative ones (start, top,
            // end, bottom) are tinted in turn; the arrays are edited in place and set back.
            Drawable[] cds = holder.checkBox.getCompoundDrawables();
            if (JavaUtil.containsNonNull(cds)) {
                fixCompoundDrawableStateList(holder.checkBox, cds, colorStateList);
                holder.checkBox.setCompoundDrawables(cds[0], cds[1], cds[2], cds[3]);
            }

            cds = holder.checkBox.getCompoundDrawablesRelative();
            if (JavaUtil.containsNonNull(cds)) {
                fixCompoundDrawableStateList(holder.checkBox, cds, colorStateList);
                holder.checkBox.setCompoundDrawablesRelative(cds[0], cds[1], cds[2], cds[3]);
            }

            holder.checkBox.setText(entry.getLabel());
            if (listener != null) {
                // Attached after setChecked, so it fires only on later toggles, not on this bind.
                holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    entry.setEnabled(isChecked);
                    listener.onItemCheckedChange(buttonView, position, entry, isChecked);
                });
            }
        }
    }

    private void fixCompoundDrawableStateList(TextView text, Drawable[] compoundDrawables, ColorStateList tintList) {
        if (JavaUtil.containsNonNull(compoundDrawables)) {
            for (int i = 0; i < compoundDrawables.length; i++) {
                if (compoundDrawables[i] == null) { continue; }
                // Wrapping makes the drawable tintable through DrawableCompat on older APIs, and
                // mutate gives it its own state so the tint does not change other users of the
                // same drawable.
                compoundDrawables[i] = DrawableCompat.wrap(compoundDrawables[i]);
                compoundDrawables[i] = compoundDrawables[i].mutate();
                DrawableCompat.setTintList(compoundDrawables[i], tintList);
                if (compoundDrawables[i].isStateful()) {
                    // Applies the checkbox's current state at once so the right tint shows before
                    // the next state change.
                    compoundDrawables[i].setState(text.getDrawableState());
                }
            }
        }
    }

    private ColorStateList getColorStateList(T entry) {
        final int entryColor = entry.getColor();
        // State sets are matched in order: an unchecked state picks the grey and a checked one
        // picks the entry color, so an entry colored red shows a grey box that turns red when
        // ticked.
        return new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_checked }, // unchecked
                        new int[] {  android.R.attr.state_checked }  // checked
                },
                new int[] { uncheckedGreyColor, entryColor });


    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
