/*
 * Contract for list items that build their own row View and report its view type, whether the row
 * is enabled, and the data it stands for.
 */
package com.nornetec.flamenco.ui.components;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row that draws itself: adapters with mixed rows delegate getView, the view type and the
 * enabled state to the item.
 *
 * @param <T> the data the row stands for
 */
public interface ViewInterface<T> {

    View getView(int position, View convertView, @NonNull ViewGroup parent);

    int getItemViewType();

    boolean isEnabled();

    T getData();
}
