// Stand-in for MPAndroidChart's BarLineScatterCandleBubbleDataProvider (the library is not served
// here): charts with x/y axes.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

public interface BarLineScatterCandleBubbleDataProvider extends ChartInterface {

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);

    YAxis getAxis(YAxis.AxisDependency axis);
}
