// Stand-in for MPAndroidChart's ChartInterface (the library is not served here): what renderers
// read from any chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.ChartData;

public interface ChartInterface {

    ChartData getData();

    /** Values are drawn only while the data holds fewer entries than this (times the x zoom). */
    int getMaxVisibleCount();
}
