/*
 * Renders today's date onto a calendar image and shows it as this view's picture. Each constructor
 * derives a density scale from the display, sets up paints and a curved path, then calls drawDate
 * once and installs the bitmap it returns. drawDate paints the drawable resource onto a blank
 * bitmap of the same size, tilts the canvas, and writes a year, month and weekday line and a
 * padded day number at fractions of the bitmap's size.
 */
package com.calvivik.app.mdesktop.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.calvivik.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarView extends ImageView {

    /**
     * Full weekday name in the device's default locale, such as "Tuesday" in English.
     */
    private final SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");
    private static final String POSTEXT = "Positioned";
    private static final String TEXTONPATH = "Along a path";

    private Paint mPaint;
    private float mX;
    private Bitmap mBitmap;
    private float[] mPos;
    private Path mPath;
    private Paint mPathPaint;
    private Context mContext;

    private final static String TEXT_L = "Left";
    private final static String TEXT_C = "Center";
    private final static String TEXT_R = "Right";

    private final static int DY = 30;

    private int densityDpi;
    /**
     * Density scale: densityDpi over the baseline 160, so 320 dpi gives 2.0 and the day number is
     * drawn at 80 pixels.
     */
    private float beishu;
    private DisplayMetrics metric;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        metric = new DisplayMetrics();
        metric = context.getApplicationContext().getResources().getDisplayMetrics();
        densityDpi = metric.densityDpi;
        beishu = ((float) densityDpi) / 160;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DY);
        mPaint.setTypeface(Typeface.SERIF);

        mPos = buildTextPositions(POSTEXT, 0, mPaint);

        mPath = new Path();
        makePath(mPath);
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setColor(0x800000FF);
        mPathPaint.setStyle(Paint.Style.STROKE);

        Canvas canvas = new Canvas();
        // The date is rendered once here, so a later day appears only if drawDate is called again
        // and its result set as the image.
        setImageBitmap(drawDate(canvas));
    }

    public CalendarView(Context context) {
        super(context);
        setFocusable(true);
        metric = new DisplayMetrics();
        metric = context.getApplicationContext().getResources().getDisplayMetrics();
        densityDpi = metric.densityDpi;
        beishu = ((float) densityDpi) / 160;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DY);
        mPaint.setTypeface(Typeface.SERIF);

        mContext = context;

        mPos = buildTextPositions(POSTEXT, 0, mPaint);

        mPath = new Path();
        makePath(mPath);
        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setColor(0x800000FF);
        mPathPaint.setStyle(Paint.Style.STROKE);

        Canvas canvas = new Canvas();
        setImageBitmap(drawDate(canvas));
    }

    /**
     * Cubic Bézier from (10, 0) to (300, 0), with one control point above the line and one below,
     * giving an S-shaped curve.
     */
    private static void makePath(Path p) {
        p.moveTo(10, 0);
        p.cubicTo(100, -50, 200, 50, 300, 0);
    }

    /**
     * Lays the glyphs out on one baseline as x,y pairs, where each x is the sum of the earlier
     * glyph widths and every y is the given y. Widths 10 and 12 give [0, y, 10, y]. The array
     * length follows the count returned by getTextWidths.
     */
    private float[] buildTextPositions(String text, float y, Paint p) {
        float[] widths = new float[text.length()];
        int count = p.getTextWidths(text, widths);

        float[] pos = new float[count * 2];

        float x = 0;
        for (int i = 0; i < count; i++) {
            pos[i * 2 + 0] = x;
            pos[i * 2 + 1] = y;
            x += widths[i];
        }
        return pos;
    }

    public Bitmap drawDate(Canvas canvas) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads as 2 and becomes 3.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;

        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_calendar).copy(Bitmap.Config.ARGB_8888, true);

        int Width = mBitmap.getWidth();
        int Height = mBitmap.getHeight();

        Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(bmp);
        Paint myPaint = new Paint();

        myPaint.setTextSize(20 * beishu);
        myPaint.setColor(Color.WHITE);

        Paint weekPaint = new Paint();
        weekPaint.setTextSize(16 * beishu);
        weekPaint.setColor(Color.WHITE);

        Paint datePaint = new Paint();
        datePaint.setFakeBoldText(true);
        datePaint.setTextSize(40 * beishu);
        datePaint.setColor(getContext().getResources().getColor(R.color.desktop_calendar_day_textColor));

        // The filter adds anti-aliasing and bitmap filtering to every paint drawn on this canvas,
        // including the text paints, which do not set those flags themselves.
        myCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        myCanvas.drawBitmap(mBitmap, 0, 0, null);

        Matrix matrix = new Matrix();
        myCanvas.drawBitmap(mBitmap, matrix, mPaint);

        String weekStr = weekFormat.format(c.getTime());
        String dateStr = dateFormat.format(c.getTime());

        // Everything drawn after this is tilted 5 degrees counterclockwise about the top-left
        // corner, and the text positions below are in that rotated frame.
        myCanvas.rotate(-5, 0, 0);
        StringBuffer sb = new StringBuffer();
        // Gives the year, a dot, the month without padding, two spaces and the weekday, so month 3
        // appears as ".3" and not ".03".
        sb.append(year + "").append((new StringBuilder(".")).append(month).toString()).append("  ")
                .append(weekFormat.format(c.getTime()));
        myCanvas.drawText(sb.toString(), Width / 8, Height / 3, weekPaint);

        String renqi = new String();
        // Pads single-digit days: 7 becomes "07", while 15 stays "15".
        if (date < 10) {
            renqi = "0" + date;
        } else {
            renqi = date + "";
        }

        // On a 240×240 image, integer division puts the day at x 480 / 7 = 68, with its baseline
        // at y 160 + 5 = 165.
        myCanvas.drawText(renqi, Width * 2 / 7, Height * 2 / 3 + 5, datePaint);
        return bmp;
    }

}
