/*
 * Stand-in for GraphView 3.x's LineGraphView: the series joined by lines, with
 * optional dots on the data points.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class LineGraphView extends GraphView {
    private boolean drawDataPoints;
    private float dataPointsRadius = 10f;

    public LineGraphView(Context context, String title) {
        super(context, title);
    }

    public void setDrawDataPoints(boolean drawDataPoints) {
        this.drawDataPoints = drawDataPoints;
    }

    public void setDataPointsRadius(float radius) {
        dataPointsRadius = radius;
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewData[] values, float border, float w, float h,
                              double x0, double x1, double y0, double y1) {
        // Every series gets this one fixed colour and width here; GraphView 3.x takes colour and
        // thickness from each series' own style.
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        paint.setStrokeWidth(3f);
        float lastX = 0, lastY = 0;
        for (int i = 0; i < values.length; i++) {
            float x = border + (float) (x1 == x0 ? w / 2 : w * (values[i].x - x0) / (x1 - x0));
            float y = border + h - (float) (y1 == y0 ? h / 2 : h * (values[i].y - y0) / (y1 - y0));
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            if (drawDataPoints) {
                canvas.drawCircle(x, y, dataPointsRadius, paint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
