/*
 * Draws one weekday label in gray, centred both ways in a small custom view. The owner calls
 * setData with the weekday before the view is drawn. onDraw then hands the canvas to
 * drawHeaderText, which gets the label from CalendarUtils.getWeekDayName.
 */
package com.ralvafen.view.calendarView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ralvafen.view.R;
import unnamed.CalendarUtils;
import unnamed.DisplayUtils;

@SuppressLint("ResourceAsColor")
public class DateWidgetDayHeader extends View {

    private int size = 18;
    private Paint paint = new Paint();

    private Context context;
    private int weekDay = -1;

    public DateWidgetDayHeader(Context context) {
        super(context);
        this.context = context;
        size = DisplayUtils.dip2px(this.context, 18.0F);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHeaderText(canvas);
    }

    private void drawHeaderText(Canvas canvas) {
        paint.setTypeface(null);
        paint.setAntiAlias(true);

        paint.setColor(getResources().getColor(R.color.calendar_front_text_gray_color));

        String text = CalendarUtils.getWeekDayName(weekDay);
        int width = getWidth();
        int height = getHeight();
        int textHeight = getTextHeight();

        // Gives the baseline that centres the text's ascent-to-descent box vertically. For
        // example, height 60, text height 20 and font bottom 5 give 60 - (60 - 20) / 2 - 5 = 35.
        int top = (int) (height - (height - textHeight) / 2 - paint.getFontMetrics().bottom);

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, width / 2, top, paint);
    }

    private int getTextHeight() {
        return (int) (-paint.ascent() + paint.descent());
    }

    public void setData(int weekDay) {
        this.weekDay = weekDay;
    }

}
