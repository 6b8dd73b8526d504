// Stand-in for MPAndroidChart's CombinedData (the library is not served here): the project only
// carries it in an event type, so it is a plain holder of mixed sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

/**
 * No per-type sub-data, unlike the library's CombinedData.
 */
public class CombinedData extends ChartData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    public CombinedData() {
        super();
    }
}
