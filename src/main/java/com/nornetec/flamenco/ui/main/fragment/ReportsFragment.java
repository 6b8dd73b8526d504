/*
 * Shows the reports screen by inflating a fixed layout; it keeps no state, and newInstance builds
 * it with no arguments bundle.
 */
package com.nornetec.flamenco.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.BaseFragment;
import com.nornetec.flamenco.ui.ViewFragment;

public class ReportsFragment extends BaseFragment implements ViewFragment {

    public static ReportsFragment newInstance() {
        return new ReportsFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.flm_fragment_reports, container, false);
    }
}
