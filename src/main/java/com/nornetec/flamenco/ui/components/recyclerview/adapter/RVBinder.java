/*
 * Binds an item of type T or a subtype, with its position, on the UI thread.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.support.annotation.UiThread;

public interface RVBinder<T> {
    @UiThread
    <U extends T> void bindData(U uData, int position);
}
