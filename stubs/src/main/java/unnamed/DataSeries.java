/*
 * Stand-in: the data series of the GraphView stand-in in com.jjoe64.graphview,
 * under the name CustomerPlanView gives it. Only what the app calls.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;

public class DataSeries {
    final GraphView.GraphViewData[] values;

    public DataSeries(GraphView.GraphViewData[] values) {
        this.values = values;
    }

    public GraphView.GraphViewData[] getValues() {
        return values;
    }
}
