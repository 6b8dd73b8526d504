/*
 * Spinner adapter over TestAndPresetType values that uses the platform's simple spinner layouts
 * but replaces each row's text with the test name from Flamenco.resProvider(). It does this for
 * both the closed spinner and its drop-down list.
 */
package com.nornetec.flamenco.ui.components.recyclerview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.flamenco.Flamenco;

import java.util.List;

/**
 *
 * Spinner adapter that shows the test name of each TestAndPresetType item
 *
 */
public class TestSpinnerAdapter extends ArrayAdapter<TestAndPresetType> {

    public TestSpinnerAdapter(Context context, List<TestAndPresetType> testList) {
        super(context, android.R.layout.simple_spinner_item, testList);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TestAndPresetType test = getItem(position);
        // The superclass inflates or reuses the row and sets text1 from the item's toString; the
        // name set below replaces that text.
        View view = super.getView(position, convertView, parent);
        if (test != null) {
            TextView tv = view.findViewById(android.R.id.text1);
            tv.setText(Flamenco.resProvider().getTestName(test));
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Same replacement as getView, applied to the drop-down row layout set in the constructor.
        View view = super.getDropDownView(position, convertView, parent);
        TestAndPresetType test = getItem(position);
        if (test != null) {
            TextView tv = view.findViewById(android.R.id.text1);
            tv.setText(Flamenco.resProvider().getTestName(test));
        }
        return view;
    }
}
