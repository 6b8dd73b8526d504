/*
 * Adapter that keeps two lists: allItems is the caller's own list, and shownItems is the filtered
 * copy that getCount, getItem, getItemId and getPosition read. ContainsFilter builds a new list in
 * performFiltering, off the UI thread, and installs it in publishResults together with the
 * constraint. A later notifyDataSetChanged applies that stored constraint again to whatever
 * allItems holds at that point.
 */
package com.nornetec.flamenco.ui.components;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Array adapter whose filter shows the items whose filterText contains the typed text, ignoring
 * case. Unlike ArrayAdapter it keeps reading the list it was given: after the caller changes that
 * list and calls notifyDataSetChanged, the current filter is applied to the new content.
 */
public class FilterableArrayAdapter<T> extends ArrayAdapter<T> {

    private final List<T> allItems;
    private List<T> shownItems;
    private CharSequence currentConstraint;
    private final Filter filter = new ContainsFilter();

    public FilterableArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<T> items) {
        super(context, resource, items);
        this.allItems = items;
        this.shownItems = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Nullable
    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    /**
     * Ids are positions in the filtered list, so the id of an item changes whenever the filter
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gives -1 for an item that is in allItems but hidden by the current filter.
     */
    @Override
    public int getPosition(@Nullable T item) {
        return shownItems.indexOf(item);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        // A copy is passed because filterItems returns its argument unchanged when there is no
        // constraint; without the copy shownItems would be the caller's own list.
        shownItems = filterItems(new ArrayList<>(allItems), currentConstraint);
        super.notifyDataSetChanged();
    }

    /** The text of an item that the filter searches, toString() by default. */
    protected String filterText(T item) {
        return String.valueOf(item);
    }

    private List<T> filterItems(List<T> items, CharSequence constraint) {
        // A null, empty or blank constraint matches everything, null items included; otherwise
        // null items are dropped. Example: items Apple, Banana and Cherry with the typed text " AN
        // " give the needle "an" and keep only Banana.
        if (constraint == null || constraint.toString().trim().isEmpty()) {
            return items;
        }
        String needle = constraint.toString().trim().toLowerCase(Locale.ROOT);
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (item != null && filterText(item).toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(item);
            }
        }
        return result;
    }

    private class ContainsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<T> filtered = filterItems(new ArrayList<>(allItems), constraint);
            FilterResults results = new FilterResults();
            results.values = Collections.unmodifiableList(filtered);
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            currentConstraint = constraint;
            shownItems = results.values != null ? (List<T>) results.values : new ArrayList<>(allItems);
            if (results.count > 0) {
                // The base class is called directly so that the overridden notifyDataSetChanged
                // does not filter allItems again and replace the list that was just published.
                FilterableArrayAdapter.super.notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
