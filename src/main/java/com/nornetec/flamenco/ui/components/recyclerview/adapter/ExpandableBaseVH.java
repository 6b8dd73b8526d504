/*
 * Holder base that reads and writes expand state in a SparseBooleanArray shared with the adapter
 * and keyed by adapter position. It forwards scroll, expand and collapse requests to an optional
 * Listener, and drops them when the listener is null. Subclasses decide when to call setExpanded
 * and the notify methods.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Extended BaseVH which handles expand/collapse
 *
 */
public abstract class ExpandableBaseVH<T> extends BaseVH<T> {
    private static final Logger log = LoggerFactory.getLogger(ExpandableBaseVH.class.getSimpleName());
    private final SparseBooleanArray expandedStatuses;

    private final Listener listener;

    protected ExpandableBaseVH(ViewGroup parent, int resId, SparseBooleanArray expandedStatuses, @Nullable Listener listener) {
        super(parent, resId);
        this.expandedStatuses = expandedStatuses;
        this.listener = listener;
    }

    public boolean isExpanded() {
        int position = getAdapterPosition();
        if (position < 0 && position >= expandedStatuses.size()) {
            log.error("Illegal position " + position + " with expanded statuses size: " + expandedStatuses.size());
            return false;
        }
        // Positions never stored, including NO_POSITION while the holder is unbound, read as
        // collapsed.
        return expandedStatuses.get(position, false);
    }

    public void requestScrollToPosition(int position) {
        if (listener != null) {
            listener.requestScrollToPosition(position);
        }
    }

    public void setExpanded(int adapterPosition, boolean expanded) {
        // Only records the flag; call notifyExpand or notifyCollapse afterwards so the adapter
        // refreshes.
        expandedStatuses.put(adapterPosition, expanded);
    }

    public void notifyExpand(int adapterPosition) {
        if (listener != null) {
            listener.onExpand(adapterPosition);
        }
    }

    public void notifyCollapse(int adapterPosition) {
        if (listener != null) {
            listener.onCollapse(adapterPosition);
        }
    }

    /**
     * Implemented by BaseCardInfoAdapter, which scrolls and refreshes its RecyclerView in
     * response.
     */
    public interface Listener {
        void requestScrollToPosition(int position);

        void onExpand(int position);

        void onCollapse(int position);
    }
}
