/*
 * Stand-in: the data series of the GraphView stand-in in com.jjoe64.graphview,
 * under the name CustomerPlanView gives it. Only what the app calls.
 */
package unnamed;

import com.jjoe64.graphview.GraphView;

public class DataSeries {
    final GraphView.c[] values;

    public DataSeries(GraphView.c[] values) {
        this.values = values;
    }

    public GraphView.c[] getValues() {
        return values;
    }
}
