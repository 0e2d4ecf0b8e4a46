/*
 * Stand-in: the label formatter of the GraphView stand-in in
 * com.jjoe64.graphview, under the library's own name.
 */
package com.jjoe64.graphview;

public interface CustomLabelFormatter {
    /** The text of an axis label; null keeps the default number. */
    String formatLabel(double value, boolean isValueX);
}
