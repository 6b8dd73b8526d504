package com.nornetec.flamenco.ui.components.recyclerview;

import android.view.View;

/**
 * Long click on a list item.
 *
 * @param <T> the item's data
 */
public interface ItemLongClickListener<T> {
    /**
     * @return true if the long click was consumed
     */
    boolean onItemLongClick(View view, int position, T data, View... extras);
}
