package org.achartengine.chart;

/** Stand-in for achartengine (not served by any registry): a chart mixing "Line" and "Bar" series. */
public class CombinedXYChart {

    /** Draws the dataset's series at the given indices as the given chart type ("Line" or "Bar"). */
    public static class XYCombinedChartDef {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex;
        }

        public String getType() {
            return type;
        }

        public int[] getSeriesIndex() {
            return seriesIndex;
        }
    }
}
