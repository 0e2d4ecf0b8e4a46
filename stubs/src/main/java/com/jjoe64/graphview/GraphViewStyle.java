/*
 * Stand-in for GraphView 3.x's style, under the short member names CustomerPlanView
 * calls: g/h the number of horizontal/vertical labels, a/b their colours, i the grid colour,
 * a(Align) the alignment of the vertical labels.
 */
package com.jjoe64.graphview;

import android.graphics.Color;
import android.graphics.Paint;

public class GraphViewStyle {
    int horizontalLabels = 5;
    int verticalLabels = 5;
    int horizontalLabelsColor = Color.DKGRAY;
    int verticalLabelsColor = Color.DKGRAY;
    int gridColor = Color.LTGRAY;
    Paint.Align verticalLabelsAlign = Paint.Align.LEFT;

    public void g(int numHorizontalLabels) {
        horizontalLabels = Math.max(2, numHorizontalLabels);
    }

    public void h(int numVerticalLabels) {
        verticalLabels = Math.max(2, numVerticalLabels);
    }

    public void a(int horizontalLabelsColor) {
        this.horizontalLabelsColor = horizontalLabelsColor;
    }

    public void b(int verticalLabelsColor) {
        this.verticalLabelsColor = verticalLabelsColor;
    }

    public void i(int gridColor) {
        this.gridColor = gridColor;
    }

    public void a(Paint.Align align) {
        verticalLabelsAlign = align;
    }
}
