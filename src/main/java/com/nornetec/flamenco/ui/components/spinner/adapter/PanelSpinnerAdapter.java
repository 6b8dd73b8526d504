/*
 * Array adapter that renders sort and filter entries in a spinner, building each row's text from
 * the entry's localized strings rather than from toString. The closed view and the drop-down
 * inflate separate layouts. Both write into a shared TextView lookup that accepts either a bare
 * TextView row or one that holds android.R.id.text1.
 */
package com.nornetec.flamenco.ui.components.spinner.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornetec.flamenco.model.devicelist.BaseSortAndFilterEntry;

import java.util.List;

/**
 * Spinner adapter for sort and filter entries. The closed spinner shows "label: value" when the
 * entry has a filter label, the value alone otherwise; the drop-down rows show the localized
 * values.
 */
public class PanelSpinnerAdapter<T extends BaseSortAndFilterEntry> extends ArrayAdapter<T> {

    private final LayoutInflater inflater;
    @LayoutRes private final int resource;
    /**
     * Kept here because getDropDownView inflates it itself instead of leaving that to
     * ArrayAdapter.
     */
    @LayoutRes private final int dropDownResource;

    public PanelSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @LayoutRes int dropDownResource,
                               @NonNull List<T> items) {
        super(context, resource, items);
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        this.dropDownResource = dropDownResource;
        // Also registered with ArrayAdapter, though the override below does the drop-down
        // inflation.
        setDropDownViewResource(dropDownResource);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is replaced.
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        T item = getItem(position);
        String text = "";
        if (item != null) {
            String value = item.toStringLocalized(getContext());
            String label = item.getFilterLabelLocalized(getContext());
            // A label of "Sort" and a value of "Name" give "Sort: Name"; a null label leaves just
            // "Name".
            text = label != null ? label + ": " + value : value;
        }
        textViewOf(view).setText(text);
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(dropDownResource, parent, false);
        T item = getItem(position);
        // Drop-down rows never carry the label, only the value.
        textViewOf(view).setText(item != null ? item.toStringLocalized(getContext()) : "");
        return view;
    }

    /** The row itself when it is a TextView, else its android.R.id.text1 child. */
    private static TextView textViewOf(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return (TextView) view.findViewById(android.R.id.text1);
    }
}
