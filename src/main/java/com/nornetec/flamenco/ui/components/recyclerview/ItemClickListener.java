package com.nornetec.flamenco.ui.components.recyclerview;

import android.view.View;

/**
 * Click on a list item.
 *
 * @param <T> the item's data
 */
public interface ItemClickListener<T> {
    /**
     * @param view     the clicked view
     * @param position the item's adapter position
     * @param data     the item's data
     * @param extras   further views of the item the listener may need (e.g. for transitions)
     */
    void onItemClick(View view, int position, T data, View... extras);
}
