/*
 * Stand-in for GraphView 3.x's style, only the setters CustomerPlanView calls, under the
 * library's own names: the number of horizontal/vertical labels, their colours, the grid
 * colour and the alignment of the vertical labels.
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

    public void setNumHorizontalLabels(int numHorizontalLabels) {
        horizontalLabels = Math.max(2, numHorizontalLabels);
    }

    public void setNumVerticalLabels(int numVerticalLabels) {
        verticalLabels = Math.max(2, numVerticalLabels);
    }

    public void setHorizontalLabelsColor(int horizontalLabelsColor) {
        this.horizontalLabelsColor = horizontalLabelsColor;
    }

    public void setVerticalLabelsColor(int verticalLabelsColor) {
        this.verticalLabelsColor = verticalLabelsColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setVerticalLabelsAlign(Paint.Align align) {
        verticalLabelsAlign = align;
    }
}
