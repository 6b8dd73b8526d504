/*
 * The three per-page methods take a page position, and getPageNumber gives the count of those
 * positions.
 */
package com.nornetec.flamenco.ui.main;

import android.support.v4.app.Fragment;

/**
 * Supplies the pages of the benchmarks screen: one fragment per page, with its title and a stable
 * id.
 */
public interface BenchmarkFragmentProvider {

    Fragment createBenchmarkFragment(int position);

    int getPageNumber();

    CharSequence getPageTitle(int position);

    long getPageId(int position);
}
