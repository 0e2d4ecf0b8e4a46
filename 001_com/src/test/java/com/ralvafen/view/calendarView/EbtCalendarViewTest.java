/*
 * Builds an EbtCalendarView on 15 May 2024 and walks its view tree to collect every day cell, then
 * checks the grid, the selection and which taps reach the listener. collectCells flattens the tree
 * in child order, cell finds one cell by month and day, and the listener records each date it is
 * given.
 */
package com.ralvafen.view.calendarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class EbtCalendarViewTest {

    /**
     * A depth-first walk in child order, so the cells come out in layout order and index 0 is the
     * grid's first day.
     */
    private static void collectCells(View view, List<DateWidgetDayCell> cells) {
        if (view instanceof DateWidgetDayCell) {
            cells.add((DateWidgetDayCell) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCells(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    /**
     * Matches month and day only, not the year, and returns the first such cell in layout order.
     */
    private static DateWidgetDayCell cell(List<DateWidgetDayCell> cells, int month, int day) {
        for (DateWidgetDayCell cell : cells) {
            if (cell.getDate().get(Calendar.MONTH) == month && cell.getDate().get(Calendar.DAY_OF_MONTH) == day) {
                return cell;
            }
        }
        // Calendar months count from 0, so 1 is added to print the usual month number.
        throw new AssertionError("no cell " + (month + 1) + "/" + day);
    }

    @Test
    public void aMonthGridFromMondayReportsTapsOnItsOwnDaysOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The date given here becomes the selected day.
        EbtCalendarView calendar = new EbtCalendarView(activity, new GregorianCalendar(2024, Calendar.MAY, 15).getTime());
        final List<Date> tapped = new ArrayList<>();
        calendar.setOnClickDateListener(new EbtCalendarView.OnDateClickListener() {
            public void onDateClick(Date date) {
                tapped.add(date);
            }
        });
        List<DateWidgetDayCell> cells = new ArrayList<>();
        collectCells(calendar, cells);

        // six weeks from Monday 29 April; 15 May is the selected day
        assertEquals(42, cells.size());
        // 1 May 2024 is a Wednesday, so the grid starts on Monday 29 April; 42 cells then end on 9
        // June.
        assertEquals(new GregorianCalendar(2024, Calendar.APRIL, 29).getTimeInMillis(), cells.get(0).getDate().getTimeInMillis());
        assertTrue(cell(cells, Calendar.MAY, 15).isSelected());

        // 30 April belongs to the previous month, so its tap must not reach the listener.
        cell(cells, Calendar.APRIL, 30).performClick();
        assertTrue(tapped.isEmpty());

        cell(cells, Calendar.MAY, 20).performClick();
        // The listener gets 20 May at midnight, and the tapped cell becomes the selected one.
        assertEquals(new GregorianCalendar(2024, Calendar.MAY, 20).getTime(), tapped.get(0));
        assertTrue(cell(cells, Calendar.MAY, 20).isSelected());
    }
}
