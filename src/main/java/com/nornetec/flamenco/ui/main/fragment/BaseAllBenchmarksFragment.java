/*
 * Builds a tabbed benchmark screen whose pages come entirely from the subclass, which answers the
 * BenchmarkFragmentProvider methods. onCreateView inflates the layout, looks up the tab strip and
 * pager, and installs the toolbar as the activity's action bar with its title hidden. initUI then
 * attaches an adapter that forwards page count, page fragments, titles and ids to this fragment.
 * Finally it links the tabs to the pager and picks the tab mode from the page count.
 */
package com.nornetec.flamenco.ui.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornetec.flamenco.R;
import com.nornetec.flamenco.ui.BaseActivity;
import com.nornetec.flamenco.ui.BaseFragment;
import com.nornetec.flamenco.ui.main.BenchmarkFragmentProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseAllBenchmarksFragment extends BaseFragment implements BenchmarkFragmentProvider {

    private static final Logger log = LoggerFactory.getLogger(BaseAllBenchmarksFragment.class);

    /**
     * Assigned in onCreateView; initUI dereferences it, so it is only valid between onCreateView
     * and the view's destruction.
     */
    private ViewPager viewPager;

    private TabLayout tabLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        log.debug("onCreateView() with instance: " + (savedInstanceState != null));

        final View v = inflater.inflate(R.layout.flm_fragment_all_benchmarks, container, false);

        tabLayout = (TabLayout) v.findViewById(R.id.flm_tab_layout_benchmarks);
        viewPager = (ViewPager) v.findViewById(R.id.flm_pager_benchmarks);

        ((BaseActivity) getActivity()).setSupportActionBar((Toolbar) v.findViewById(R.id.flm_toolbar_all_benchmarks));
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must run after both lookups above, because initUI uses viewPager and tabLayout directly.
        initUI();

        return v;
    }

    private void initUI() {
        // The child fragment manager keeps the page fragments nested under this fragment's
        // lifecycle, and passing this makes the subclass the source of all page data.
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Past three pages the tabs scroll sideways, so with 4 pages each keeps its natural width;
        // with 3 or fewer, fixed mode shares the strip width equally.
        if (adapter.getCount() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log.debug("onDestroyView()");
    }

    /**
     * Static, so it holds no hidden reference to the outer fragment; its only link to page data is
     * the provider passed in.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        @NonNull
        private final BenchmarkFragmentProvider fragmentProvider;

        ViewPagerAdapter(FragmentManager fm, @NonNull BenchmarkFragmentProvider fragmentProvider) {
            super(fm);
            this.fragmentProvider = fragmentProvider;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentProvider.createBenchmarkFragment(position);
        }

        @Override
        public int getCount() {
            return fragmentProvider.getPageNumber();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentProvider.getPageTitle(position);
        }

        /**
         * FragmentPagerAdapter builds each page fragment's tag from this id to find an already
         * created fragment, so the provider's ids must be stable and distinct per page.
         */
        @Override
        public long getItemId(int position) {
            return fragmentProvider.getPageId(position);
        }
    }

}
