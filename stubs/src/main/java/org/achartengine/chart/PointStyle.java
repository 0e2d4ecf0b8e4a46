package org.achartengine.chart;

/** Stand-in for achartengine (not served by any registry): the shape drawn at each data point. */
public enum PointStyle {
    CIRCLE
}
