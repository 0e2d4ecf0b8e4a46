/*
 * Formats, parses and compares dates with SimpleDateFormat and Calendar in the default time zone.
 * Text parsing goes through stringToDateTime, which tries three patterns strictly and in order;
 * changeDateFormat adds a /Date(ms)/ branch and a lenient fallback on top of it. Day-based counts
 * and comparisons first truncate both dates to local midnight with dayStart, so the time of day
 * never changes their result. Each call builds its own formatter or Calendar, and no state is
 * shared between methods.
 */
package com.calvivik.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期与时间的格式化、解析和计算。日期时间的文本形式为 yyyy-MM-dd HH:mm:ss，生日为 yyyy-MM-dd。
 */
public class TimeUtils {

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Integer division by this truncates toward zero, so a span that is not a whole multiple of 24
	 * hours is rounded down in magnitude.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday 1 through
	 * Saturday 7.
	 */
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String dateTime2String(Date date) {
		return dateTime2String(date, DATE_TIME_FORMAT);
	}

	public static String dateTime2String(Date date, String format) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/** 解析 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd（也接受 / 分隔），无法解析时返回 null。 */
	public static Date stringToDateTime(String str) {
		if (str == null) {
			return null;
		}
		// Normalizes the separators, so "2020/01/02T08:30" becomes "2020-01-02 08:30", which the
		// second pattern accepts.
		String s = str.trim().replace('/', '-').replace('T', ' ');
		// DateFormat.parse(String) ignores trailing text, so the longest pattern must come first;
		// if DATE_FORMAT were tried first, "2020-01-02 08:30:00" would parse as midnight.
		for (String format : new String[] { DATE_TIME_FORMAT, "yyyy-MM-dd HH:mm", DATE_FORMAT }) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
				// Strict mode rejects out-of-range fields such as month 13 or day 30 in February,
				// instead of rolling them into the next month.
				sdf.setLenient(false);
				return sdf.parse(s);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return null;
	}

	/** 按 format 取整后的时间，例如 yyyy-MM-dd HH:mm:ss 去掉毫秒。 */
	public static Date formatDate(Date date, String format) {
		// Formatting and then re-parsing drops every field the pattern lacks: with DATE_FORMAT,
		// 2020-01-02 08:30 becomes 2020-01-02 00:00. If re-parsing fails, the input is returned
		// unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		try {
			return sdf.parse(sdf.format(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 服务器返回的时间（/Date(毫秒)/、带 T 或 / 的形式）转为 yyyy-MM-dd HH:mm:ss；无法识别时原样返回。 */
	public static String changeDateFormat(String str) {
		if (str == null) {
			return null;
		}
		// Takes the millisecond count from forms like "/Date(1000+0800)/"; [^)]* skips any suffix,
		// and that suffix is not applied to the result.
		Matcher m = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/").matcher(str);
		if (m.find()) {
			return dateTime2String(new Date(Long.parseLong(m.group(1))));
		}
		String s = str.trim();
		// For ISO-style text with a T, fractional seconds are cut, so "2020-01-02T08:30:00.123"
		// becomes "2020-01-02T08:30:00".
		int dot = s.indexOf('.');
		if (dot > 0 && s.indexOf('T') > 0) {
			s = s.substring(0, dot);
		}
		Date date = stringToDateTime(s);
		if (date == null) {
			try {
				// Tried only after all the strict patterns fail; this formatter is lenient by
				// default. If it fails too, the original untrimmed string is returned.
				date = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.CHINA).parse(s.replace('/', '-'));
			} catch (ParseException e) {
				return str;
			}
		}
		return dateTime2String(date);
	}

	public static String getCurrentTime() {
		return dateTime2String(new Date());
	}

	public static Date getCurrentTimeDate() {
		return new Date();
	}

	public static String getDateStrByLong(long time) {
		return dateTime2String(new Date(time), "yyyy-MM-dd HH:mm");
	}

	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 周岁；生日为空时返回 -1。 */
	public static int getAge(Date birthday) {
		if (birthday == null) {
			return -1;
		}
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// Subtracts a year if this year's birthday is still ahead: born 2000-06-15, today
		// 2024-06-14 gives 24, then 23.
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** 出生至今的天数。 */
	public static int getAgeDays(Date birthday) {
		return (int) daysBetween(birthday, new Date());
	}

	/** 两个日期相差的整月数。 */
	public static int getMonthSpace(Date start, Date end) {
		Calendar s = Calendar.getInstance();
		s.setTime(start);
		Calendar e = Calendar.getInstance();
		e.setTime(end);
		// Raw month difference, minus one if the end day of month is earlier: 2024-01-31 to
		// 2024-03-30 gives 2 - 1 = 1. The result is negative when end precedes start.
		int months = (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
		if (e.get(Calendar.DAY_OF_MONTH) < s.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		return months;
	}

	/** 两个日期之间相隔的天数（按日历日）。 */
	public static long daysBetween(Date start, Date end) {
		// Because both ends are truncated to midnight, 23:59 and 00:01 of the next day count as 1
		// day apart; the result is negative if end is before start.
		return (dayStart(end).getTimeInMillis() - dayStart(start).getTimeInMillis()) / DAY;
	}

	public static int getDateInterval(Date start, Date end) {
		return (int) daysBetween(start, end);
	}

	public static int getDateIntervalByHour(Date start, Date end) {
		// Truncates toward zero, so 119 minutes gives 1 hour.
		return (int) ((end.getTime() - start.getTime()) / (60L * 60 * 1000));
	}

	public static int getDateIntervalByMinute(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / (60L * 1000));
	}

	/** 按日比较：date 早于今天为 -1，同一天为 0，晚于今天为 1。 */
	public static int compareToday(Date date) {
		return compareDate(date, new Date());
	}

	public static int compareTodayTime(long time) {
		return compareToday(new Date(time));
	}

	/** 按日比较两个日期：d1 早于 d2 为 -1，同一天为 0，晚于为 1。 */
	public static int compareDate(Date d1, Date d2) {
		long diff = dayStart(d1).getTimeInMillis() - dayStart(d2).getTimeInMillis();
		// Only the sign of the midnight-to-midnight difference matters.
		return diff < 0 ? -1 : (diff == 0 ? 0 : 1);
	}

	public static boolean isSameDay(Date d1, Date d2) {
		// Unlike compareDate, returns false instead of calling dayStart when either date is null.
		return d1 != null && d2 != null && compareDate(d1, d2) == 0;
	}

	/** 由年龄推算的生日：今天往前 age 年。 */
	public static Date getBirthday(int age) {
		Calendar c = Calendar.getInstance();
		// Keeps today's month and day; Calendar pins February 29 to February 28 when the target
		// year is not a leap year.
		c.add(Calendar.YEAR, -age);
		return c.getTime();
	}

	public static String getBrithday(Date birthday) {
		return dateTime2String(birthday, DATE_FORMAT);
	}

	/** 默认生日：30 岁。 */
	public static String getDefaultBrithday() {
		return getBrithday(getBirthday(30));
	}

	/** 生日（yyyy-MM-dd）加上 years 年。 */
	public static String calculate(String birthday, int years) {
		Calendar c = Calendar.getInstance();
		// Any text stringToDateTime accepts works here; if birthday is null or unparsable, the
		// years are added to today instead.
		Date date = stringToDateTime(birthday);
		if (date != null) {
			c.setTime(date);
		}
		c.add(Calendar.YEAR, years);
		return getBrithday(c.getTime());
	}

	/** 本月的天数。 */
	public static int getMonthDays() {
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Midnight at the start of the date's local day; both daysBetween and compareDate rely on it.
	 */
	private static Calendar dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
