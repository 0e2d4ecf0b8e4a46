package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for achartengine (not served by any registry): a titled list of values, one per category. */
public class CategorySeries {
    private final String title;
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(double value) {
        values.add(value);
    }

    /** The values as points at x = 1, 2, 3 … */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title, 0);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
