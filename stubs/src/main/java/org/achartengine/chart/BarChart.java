package org.achartengine.chart;

/** Stand-in for achartengine (not served by any registry): the bar chart's kinds. */
public class BarChart {
    public enum Type {
        DEFAULT
    }
}
