/*
 * Stand-in for GraphView 3.x (com.jjoe64.graphview), only the members the app
 * calls, under the library's own names (GraphViewData: a data point, addSeries: add a
 * series). It draws for real: grid, axis labels (through the CustomLabelFormatter) and the series.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {

    /** One data point: x (for the plans, a time in ms) and y. */
    public static class GraphViewData {
        public final double x;
        public final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    protected final String title;
    protected final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private final GraphViewStyle style = new GraphViewStyle();
    private CustomLabelFormatter labelFormatter;
    private boolean manualYAxis;
    private double manualMaxY, manualMinY;
    private boolean scrollable;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
    }

    public GraphViewStyle getGraphViewStyle() {
        return style;
    }

    public void addSeries(GraphViewSeries dataSeries) {
        series.add(dataSeries);
        invalidate();
    }

    public void setCustomLabelFormatter(CustomLabelFormatter formatter) {
        labelFormatter = formatter;
        invalidate();
    }

    public void setManualYAxis(boolean manual) {
        manualYAxis = manual;
    }

    public void setManualYAxisBounds(double max, double min) {
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
    }

    /**
     * Only stored in this stub: onDraw ignores it and nothing ever scrolls, while GraphView 3.x
     * lets the user drag a scrollable graph's viewport.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    protected double minX() {
        double m = Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewData v : s.getValues()) m = Math.min(m, v.x);
        return m == Double.MAX_VALUE ? 0 : m;
    }

    protected double maxX() {
        double m = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewData v : s.getValues()) m = Math.max(m, v.x);
        return m == -Double.MAX_VALUE ? 1 : m;
    }

    protected double minY() {
        if (manualYAxis) return manualMinY;
        double m = Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewData v : s.getValues()) m = Math.min(m, v.y);
        return m == Double.MAX_VALUE ? 0 : m;
    }

    protected double maxY() {
        if (manualYAxis) return manualMaxY;
        double m = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) for (GraphViewData v : s.getValues()) m = Math.max(m, v.y);
        return m == -Double.MAX_VALUE ? 1 : m;
    }

    /** The label text of a value on an axis: the formatter's, else the number. */
    public String formatLabel(double value, boolean isValueX) {
        String text = labelFormatter == null ? null : labelFormatter.formatLabel(value, isValueX);
        return text != null ? text : String.valueOf((long) value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = 40f;
        float w = getWidth() - 2 * border, h = getHeight() - 2 * border;
        if (w <= 0 || h <= 0) return;
        double x0 = minX(), x1 = maxX(), y0 = minY(), y1 = maxY();
        paint.setTextSize(14f);
        paint.setStyle(Paint.Style.FILL);
        // vertical labels and horizontal grid lines
        for (int i = 0; i < style.verticalLabels; i++) {
            float y = border + h - h * i / (style.verticalLabels - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(border, y, border + w, y, paint);
            paint.setColor(style.verticalLabelsColor);
            paint.setTextAlign(style.verticalLabelsAlign);
            canvas.drawText(formatLabel(y0 + (y1 - y0) * i / (style.verticalLabels - 1), false), border / 2, y, paint);
        }
        // horizontal labels and vertical grid lines
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < style.horizontalLabels; i++) {
            float x = border + w * i / (style.horizontalLabels - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(x, border, x, border + h, paint);
            paint.setColor(style.horizontalLabelsColor);
            canvas.drawText(formatLabel(x0 + (x1 - x0) * i / (style.horizontalLabels - 1), true), x, border + h + 20f, paint);
        }
        if (title != null && title.length() > 0) {
            canvas.drawText(title, border + w / 2, border / 2, paint);
        }
        for (GraphViewSeries s : series) {
            drawSeries(canvas, s.getValues(), border, w, h, x0, x1, y0, y1);
        }
    }

    protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float border, float w, float h,
                                       double x0, double x1, double y0, double y1);
}
