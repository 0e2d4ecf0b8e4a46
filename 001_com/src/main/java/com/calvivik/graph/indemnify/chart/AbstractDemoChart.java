package com.calvivik.graph.indemnify.chart;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/**
 * Base of the achartengine charts: builds their data and renderers (each chart its own way) and
 * applies the common titles, axis ranges and colours.
 */
public abstract class AbstractDemoChart implements IDemoChart {

    /** One XY series per title, from the x and y values at the same index. */
    public abstract XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
                                                         List<double[]> yValues);

    /** One bar series per title, from the values at the same index. */
    protected abstract XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values);

    protected abstract XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles);

    protected abstract void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles);

    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax,
                                    int axesColor, int labelsColor, int marginsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
        renderer.setMarginsColor(marginsColor);
    }
}
