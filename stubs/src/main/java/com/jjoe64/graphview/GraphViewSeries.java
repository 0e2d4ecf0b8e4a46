/*
 * Stand-in: the data series of the GraphView stand-in in com.jjoe64.graphview,
 * under the library's own name. Only what the app calls.
 */
package com.jjoe64.graphview;

public class GraphViewSeries {
    final GraphView.GraphViewData[] values;

    public GraphViewSeries(GraphView.GraphViewData[] values) {
        this.values = values;
    }

    public GraphView.GraphViewData[] getValues() {
        return values;
    }
}
