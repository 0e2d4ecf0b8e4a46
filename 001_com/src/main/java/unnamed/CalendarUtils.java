package unnamed;

import java.util.Calendar;

/**
 * Weekday helpers of the month calendar.
 */
public class CalendarUtils {
    private static final String[] WEEK_DAY_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    /** The Calendar weekday (SUNDAY..SATURDAY) shown in column `index` of a week starting on firstDayOfWeek. */
    public static int getWeekDay(int index, int firstDayOfWeek) {
        return (firstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
    }

    /** The short Chinese name of a Calendar weekday ("一" for MONDAY); empty for no valid day. */
    public static String getWeekDayName(int weekDay) {
        if (weekDay < Calendar.SUNDAY || weekDay > Calendar.SATURDAY) {
            return "";
        }
        return WEEK_DAY_NAMES[weekDay - Calendar.SUNDAY];
    }
}
