/*
 * Draws an XY chart on a plain View. onDraw first fits the plot rectangle from the renderer's
 * margins and text sizes, then draws the titles, the axes and labels, and each series as a line or
 * as bars, and finally a legend. Bar series at the same x share that slot side by side, and toX
 * and toY map values into the plot rectangle. Dragging writes a shifted x range back into the
 * renderer and redraws. Unlike achartengine's GraphicalView, it is built from the dataset, the
 * renderer and per-series types rather than from a chart object, and it cannot zoom.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;

/**
 * Stand-in for achartengine (not served by any registry): draws an XY chart from its dataset and
 * renderer - title, axes with their titles and labels, grid, each series as a line (optionally
 * filled below, with points and values) or as bars, and a legend - and pans along x within the
 * renderer's pan limits when dragged.
 */
public class GraphicalView extends View {
    static final String LINE = "Line";
    static final String BAR = "Bar";

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final String[] types;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plot = new RectF();
    private float lastX = Float.NaN;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.types = types;
    }

    private float toX(double x) {
        return (float) (plot.left + (x - renderer.getXAxisMin()) / xSpan() * plot.width());
    }

    private float toY(double y) {
        double span = renderer.getYAxisMax() - renderer.getYAxisMin();
        return (float) (plot.bottom - (y - renderer.getYAxisMin()) / (span == 0 ? 1 : span) * plot.height());
    }

    private double xSpan() {
        double span = renderer.getXAxisMax() - renderer.getXAxisMin();
        return span == 0 ? 1 : span;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.getMargins();
        paint.setTypeface(renderer.getTypeface());
        canvas.drawColor(renderer.getMarginsColor());
        float labels = renderer.getLabelsTextSize();
        float legendHeight = renderer.getLegendTextSize() * 2;
        plot.set(m[1], m[0] + renderer.getChartTitleTextSize() * 1.5f,
                getWidth() - m[3] - labels, getHeight() - m[2] - labels * 2 - renderer.getAxisTitleTextSize() - legendHeight);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        drawTitles(canvas);
        drawAxesAndLabels(canvas);
        canvas.save();
        canvas.clipRect(plot.left, plot.top - labels * 2, plot.right + labels, plot.bottom);
        int bars = 0;
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (BAR.equals(type(i))) {
                bars++;
            }
        }
        int bar = 0;
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            if (BAR.equals(type(i))) {
                drawBars(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i), bar++, bars);
            } else {
                drawLine(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i));
            }
        }
        canvas.restore();
        drawLegend(canvas, getHeight() - m[2] - legendHeight / 2);
    }

    private String type(int series) {
        return series < types.length ? types[series] : LINE;
    }

    private void drawTitles(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(renderer.getChartTitleTextSize());
        canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, renderer.getMargins()[0] + renderer.getChartTitleTextSize(), paint);
        paint.setTextSize(renderer.getAxisTitleTextSize());
        canvas.drawText(renderer.getXTitle(), plot.centerX(),
                plot.bottom + renderer.getLabelsTextSize() * 2 + renderer.getAxisTitleTextSize(), paint);
        canvas.save();
        canvas.rotate(-90, renderer.getAxisTitleTextSize(), plot.centerY());
        canvas.drawText(renderer.getYTitle(), renderer.getAxisTitleTextSize(), plot.centerY(), paint);
        canvas.restore();
    }

    private void drawAxesAndLabels(Canvas canvas) {
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setStrokeWidth(1);
        NumberFormat format = NumberFormat.getNumberInstance();
        // y labels: about yLabels steps of a round size (1, 2 or 5 times a power of ten)
        double step = roundStep((renderer.getYAxisMax() - renderer.getYAxisMin()) / Math.max(renderer.getYLabels(), 1));
        for (double value = Math.ceil(renderer.getYAxisMin() / step) * step; value <= renderer.getYAxisMax(); value += step) {
            float y = toY(value);
            gridLine(canvas, plot.left, y, plot.right, y);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(renderer.getYLabelsAlign());
            float x = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? plot.left - 4
                    : renderer.getYLabelsAlign() == Paint.Align.LEFT ? plot.left + 4 : plot.left;
            canvas.drawText(format.format(value), x, y + paint.getTextSize() / 3, paint);
        }
        // x labels: every multiple of the interval, or xLabels steps
        paint.setTextAlign(Paint.Align.CENTER);
        double min = renderer.getXAxisMin(), max = renderer.getXAxisMax();
        int interval = renderer.getxLabelsInterval();
        if (interval > 0) {
            for (double v = Math.ceil(min / interval) * interval; v <= max; v += interval) {
                xLabel(canvas, v, format);
            }
        } else {
            int xCount = Math.max(renderer.getXLabels(), 1);
            for (int i = 0; i <= xCount; i++) {
                xLabel(canvas, min + (max - min) * i / xCount, format);
            }
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
    }

    private static double roundStep(double rough) {
        if (rough <= 0 || Double.isNaN(rough) || Double.isInfinite(rough)) {
            return 1;
        }
        double power = Math.pow(10, Math.floor(Math.log10(rough)));
        double f = rough / power;
        return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * power;
    }

    private void xLabel(Canvas canvas, double value, NumberFormat format) {
        float x = toX(value);
        gridLine(canvas, x, plot.top, x, plot.bottom);
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(format.format(value), x, plot.bottom + paint.getTextSize() * 1.2f, paint);
    }

    private void gridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        if (renderer.isShowGrid()) {
            // Grid lines are always drawn in a fixed translucent grey here, whereas achartengine
            // draws them in the renderer's grid colour.
            paint.setColor(Color.argb(0x60, 0x80, 0x80, 0x80));
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    private void drawLine(Canvas canvas, XYSeries series, XYSeriesRenderer r) {
        int n = series.getItemCount();
        if (n == 0) {
            return;
        }
        Path line = new Path();
        for (int k = 0; k < n; k++) {
            float x = toX(series.getX(k));
            float y = toY(series.getY(k));
            if (k == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (r.isFillBelowLine()) {
            Path fill = new Path(line);
            fill.lineTo(toX(series.getX(n - 1)), plot.bottom);
            fill.lineTo(toX(series.getX(0)), plot.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getFillBelowLineColor());
            paint.setAlpha(0x80);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(r.getColor());
        paint.setStrokeWidth(r.getLineWidth());
        canvas.drawPath(line, paint);
        paint.setStrokeWidth(1);
        paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int k = 0; k < n; k++) {
            float x = toX(series.getX(k));
            float y = toY(series.getY(k));
            // In this stub any non-null point style draws a circle, whereas achartengine draws the
            // shape the style names, such as a square or a triangle.
            if (r.getPointStyle() != null) {
                canvas.drawCircle(x, y, renderer.getPointSize(), paint);
            }
            drawValue(canvas, r, series.getY(k), x, y - renderer.getPointSize() * 2);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawBars(Canvas canvas, XYSeries series, XYSeriesRenderer r, int bar, int bars) {
        int n = series.getItemCount();
        if (n == 0) {
            return;
        }
        float step = n > 1 ? Math.abs(toX(series.getX(1)) - toX(series.getX(0))) : plot.width() / 2;
        float width = (float) (step / (1 + renderer.getBarSpacing()) / bars);
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < n; k++) {
            float left = toX(series.getX(k)) - width * bars / 2 + width * bar;
            float top = toY(series.getY(k));
            paint.setColor(r.getColor());
            canvas.drawRect(left, Math.min(top, plot.bottom), left + width, Math.max(top, plot.bottom), paint);
            drawValue(canvas, r, series.getY(k), left + width / 2, top - 4);
        }
    }

    private void drawValue(Canvas canvas, XYSeriesRenderer r, double value, float x, float y) {
        if (!r.isDisplayChartValues()) {
            return;
        }
        NumberFormat format = r.getChartValuesFormat() != null ? r.getChartValuesFormat() : NumberFormat.getNumberInstance();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r.getChartValuesTextSize());
        canvas.drawText(format.format(value), x, y, paint);
        paint.setStyle(style);
    }

    private void drawLegend(Canvas canvas, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(renderer.getLegendTextSize());
        paint.setTextAlign(Paint.Align.LEFT);
        float x = plot.left;
        float box = renderer.getLegendTextSize();
        for (int i = 0; i < dataset.getSeriesCount() && i < renderer.getSeriesRendererCount(); i++) {
            String title = dataset.getSeriesAt(i).getTitle();
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawRect(x, y - box, x + box, y, paint);
            canvas.drawText(title, x + box * 1.5f, y, paint);
            x += box * 3 + paint.measureText(title);
        }
    }

    /**
     * Only horizontal drag-panning is handled here, whereas achartengine's touch handling can also
     * pan along y and zoom with a pinch when the renderer enables them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!renderer.isPanXEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!Float.isNaN(lastX) && plot.width() > 0) {
                    panBy(-(event.getX() - lastX) / plot.width() * xSpan());
                    lastX = event.getX();
                }
                return true;
            default:
                lastX = Float.NaN;
                return true;
        }
    }

    /** Moves the x range by dx, kept inside the pan limits. */
    private void panBy(double dx) {
        double min = renderer.getXAxisMin() + dx;
        double max = renderer.getXAxisMax() + dx;
        // Only the first two pan limits (x minimum and maximum) are applied here, whereas
        // achartengine also bounds y with the third and fourth.
        double[] limits = renderer.getPanLimits();
        if (limits != null) {
            if (min < limits[0]) {
                max += limits[0] - min;
                min = limits[0];
            }
            if (max > limits[1]) {
                min -= max - limits[1];
                max = limits[1];
            }
        }
        renderer.setXAxisMin(min);
        renderer.setXAxisMax(max);
        invalidate();
    }
}
