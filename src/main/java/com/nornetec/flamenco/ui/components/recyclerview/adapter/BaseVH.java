/*
 * Base holder for the card views: it inflates a layout into the parent without attaching it,
 * leaving that to RecyclerView, and records the last item passed to bindData.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseVH<T> extends RecyclerView.ViewHolder implements RVBinder<T> {

    /**
     * Set on each bind; null before the first one.
     */
    public T boundData;

    protected BaseVH(ViewGroup parent, @LayoutRes int resId) {
        super(inflate(parent, resId));
    }

    protected BaseVH(View view ) {
        super(view);
    }

    private static View inflate(@NonNull ViewGroup parent, @LayoutRes int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    /**
     * Subclasses that override this must call super to keep boundData current.
     */
    @Override
    public <U extends T> void bindData(U uData, int position) {
        this.boundData = uData;
    }

}
