/*
 * Callback a list uses to report an item's checked change, passing its view, adapter position,
 * data and new state.
 */
package com.nornetec.flamenco.ui.components.recyclerview;

import android.view.View;

/**
 * Checked state change of a list item.
 *
 * @param <T> the item's data
 */
public interface ItemCheckedChangeListener<T> {
    void onItemCheckedChange(View view, int position, T data, boolean isChecked);
}
