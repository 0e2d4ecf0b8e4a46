package com.calvivik.ida.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd"};

    public static Date getCurrentTimeDate() {
        return new Date();
    }

    public static String dateTime2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or the same with slashes; null when none fits.
     */
    public static Date stringToDateTime(String s) {
        if (s == null) {
            return null;
        }
        for (String p : PATTERNS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(s.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Full years from birthday to today.
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Compares the days of two dates, ignoring the time: -1, 0 or 1.
     */
    public static int compareDate(Date d1, Date d2) {
        String s1 = dateTime2String(d1, "yyyyMMdd");
        String s2 = dateTime2String(d2, "yyyyMMdd");
        int c = s1.compareTo(s2);
        return c < 0 ? -1 : (c > 0 ? 1 : 0);
    }

    /**
     * Whole days from start to end.
     */
    public static int getDateInterval(Date start, Date end) {
        long day = 24L * 60 * 60 * 1000;
        return (int) ((dayStart(end) - dayStart(start)) / day);
    }

    private static long dayStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
