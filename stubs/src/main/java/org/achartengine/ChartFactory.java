package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Stand-in for achartengine (not served by any registry): makes the chart views. */
public class ChartFactory {

    /** Every series as a line through its points (smoothness is not applied: straight segments). */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, dataset, renderer, types(dataset, GraphicalView.LINE));
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, dataset, renderer, types(dataset, GraphicalView.BAR));
    }

    /** Each series drawn as the type its definition gives ("Line" or "Bar"). */
    public static GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
                                                       XYMultipleSeriesRenderer renderer,
                                                       CombinedXYChart.XYCombinedChartDef[] types) {
        String[] seriesTypes = types(dataset, GraphicalView.LINE);
        for (CombinedXYChart.XYCombinedChartDef def : types) {
            for (int index : def.getSeriesIndex()) {
                if (index < seriesTypes.length) {
                    seriesTypes[index] = def.getType();
                }
            }
        }
        return new GraphicalView(context, dataset, renderer, seriesTypes);
    }

    private static String[] types(XYMultipleSeriesDataset dataset, String type) {
        String[] types = new String[dataset.getSeriesCount()];
        java.util.Arrays.fill(types, type);
        return types;
    }
}
