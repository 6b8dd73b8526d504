/*
 * MPAndroidChart line renderer that replaces only drawFilled; lines and the fills of non-stepped
 * sets are still drawn by the library code it extends.
 */
package com.nornetec.flamenco.ui.components.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Line renderer for the score distribution charts. The library fills the area under straight
 * segments between the points, which for a STEPPED set cuts diagonally across each bucket; here
 * the fill follows the steps, so each bucket is filled as a rectangle up to its own height. Sets
 * with a single point (the user marker) have no area and get no fill.
 */
public class LineChartRendererFixed extends LineChartRenderer {

    public LineChartRendererFixed(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    protected void drawFilled(Canvas c, ILineDataSet dataSet, float[] pts) {
        // pts holds alternating x and y pixel values, so fewer than four entries means fewer than
        // two points and no area to fill.
        if (pts.length < 4) {
            return;
        }
        if (dataSet.getMode() != LineDataSet.Mode.STEPPED) {
            super.drawFilled(c, dataSet, pts);
            return;
        }
        // The outline starts and ends at fillY, the pixel height the fill runs down to, so the
        // step shape is closed along that baseline.
        float fillY = getFillLinePixel(dataSet);
        Path path = new Path();
        path.moveTo(pts[0], fillY);
        path.lineTo(pts[0], pts[1]);
        // Example: pts {10,50, 30,20, 50,40} with fillY 100 traces (10,100), (10,50), (30,50),
        // (30,20), (50,20), (50,40), (50,100), and the path then closes back to its start.
        for (int i = 2; i + 1 < pts.length; i += 2) {
            // Horizontal at the previous height to the next x, then vertical to the next height.
            path.lineTo(pts[i], pts[i - 1]);
            path.lineTo(pts[i], pts[i + 1]);
        }
        path.lineTo(pts[pts.length - 2], fillY);
        path.close();
        drawFilledPath(c, path, dataSet.getFillColor(), dataSet.getFillAlpha());
    }
}
