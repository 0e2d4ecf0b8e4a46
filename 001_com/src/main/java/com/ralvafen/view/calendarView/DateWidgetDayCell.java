/*
 * A custom View that draws one calendar day. setData stores the date and its flags, then triggers
 * a redraw. onDraw paints in layers: the selection fill, the today outline, the day number in a
 * colour chosen by month, selection and holiday, and finally an event dot. Selection comes from
 * the View's own selected state, which the shown code never sets. A click is passed to the
 * OnItemClickListener if one is set.
 */
package com.ralvafen.view.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ralvafen.view.R;

import java.util.Calendar;

import unnamed.DisplayUtils;

/**
 * One day of the month grid: the day number, grey for days outside the shown month, in the
 * holiday colour on weekends and New Year, on the selection colour when selected, boxed when it is
 * today, with a dot when the day has an event. A tap reports the cell to its listener.
 */
public class DateWidgetDayCell extends View {

    public interface OnItemClickListener {
        void onItemClick(DateWidgetDayCell cell);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Calendar is reused for every day shown, and getDate returns this same object, so a
     * caller's reference changes on the next setData.
     */
    private final Calendar date = Calendar.getInstance();
    private boolean isToday;
    private boolean isHoliday;
    private boolean isActiveMonth;
    private boolean hasEvent;
    private OnItemClickListener itemClick;

    public DateWidgetDayCell(Context context) {
        super(context);
        setFocusable(true);
        // The 40 dp minimum height is converted to pixels for the current screen.
        setMinimumHeight(DisplayUtils.dip2px(context, 40));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemClick(DateWidgetDayCell.this);
                }
            }
        });
    }

    public void setItemClick(OnItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    /** The day shown, at midnight. */
    public Calendar getDate() {
        return date;
    }

    public void setData(int year, int month, int day, boolean isToday, boolean isHoliday,
                        int activeMonth, boolean hasEvent) {
        // clear() zeroes every field first, so the time is midnight and no time of day carries
        // over from the previous date. The month is 0-based, as Calendar expects.
        date.clear();
        date.set(year, month, day);
        this.isToday = isToday;
        this.isHoliday = isHoliday;
        // Only the month index is compared, so the year plays no part in graying a day.
        this.isActiveMonth = month == activeMonth;
        this.hasEvent = hasEvent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Drawing order matters: the fill goes down first, then the outline, then the text and dot
        // on top.
        if (isSelected()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color(R.color.calendar_selection));
            canvas.drawRect(0, 0, w, h, paint);
        }
        if (isToday) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(color(R.color.calendar_selection));
            // The rectangle is inset by 1 px so that a 2 px stroke centred on its edge stays
            // inside the view.
            canvas.drawRect(1, 1, w - 1, h - 1, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Priority goes outside-month grey first, then the selected white, then the holiday
        // colour, then the normal colour.
        if (!isActiveMonth) {
            paint.setColor(color(R.color.calendar_noMonth));
        } else if (isSelected()) {
            paint.setColor(color(R.color.calendar_white));
        } else if (isHoliday) {
            paint.setColor(color(R.color.calendar_week));
        } else {
            paint.setColor(color(R.color.calendar_date));
        }
        paint.setTextSize(DisplayUtils.dip2px(getContext(), 18));
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the text's ascent-to-descent box vertically: h=100, ascent -14 and descent 4
        // give 50 - (-10)/2 = 55.
        float baseline = h / 2f - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)), w / 2f, baseline, paint);
        if (hasEvent) {
            paint.setColor(color(R.color.calendar_plan_view_paint));
            // The dot has a 3 dp radius, with its centre 6 dp above the bottom edge and
            // horizontally centred.
            canvas.drawCircle(w / 2f, h - DisplayUtils.dip2px(getContext(), 6), DisplayUtils.dip2px(getContext(), 3), paint);
        }
    }

    private int color(int id) {
        return getResources().getColor(id);
    }
}
