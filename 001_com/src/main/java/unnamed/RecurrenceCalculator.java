package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * The days of a repeating event, for its reminders (SetAlermReceiver). Set up with the period
 * (DAILY, WEEKLY, MONTHLY or YEARLY), the first occurrence and the last day (validdate,
 * yyyy-MM-dd; null or empty: no end). The k-th occurrence is the start moved on by k periods, so
 * a monthly event on the 31st falls on the last day of a shorter month.
 */
public class RecurrenceCalculator {
	public static final int DAILY = 1;
	public static final int WEEKLY = 2;
	public static final int MONTHLY = 3;
	public static final int YEARLY = 4;

	private int field;
	private Date start;
	private Date until;
	private Date last;

	/**
	 * lastDate is the occurrence handed out before (null: none yet); getNextDate goes on after it.
	 */
	public void setup(Integer period, Date start, String validdate, Date lastDate) {
		switch (period) {
		case WEEKLY:
			field = Calendar.WEEK_OF_YEAR;
			break;
		case MONTHLY:
			field = Calendar.MONTH;
			break;
		case YEARLY:
			field = Calendar.YEAR;
			break;
		default:
			field = Calendar.DAY_OF_YEAR;
			break;
		}
		this.start = start;
		this.last = lastDate;
		this.until = null;
		if (validdate != null && validdate.length() > 0) {
			until = DateUtils.stringToDateTime(validdate.substring(0, 10) + " 23:59:59");
		}
	}

	private Date occurrence(int k) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(field, k);
		return cal.getTime();
	}

	/** Whether an occurrence falls on the day of the given date. */
	public boolean occursOn(Date day) {
		if (until != null && DateUtils.compareDate(day, until) > 0) {
			return false;
		}
		for (int k = 0;; k++) {
			Date occ = occurrence(k);
			int c = DateUtils.compareDate(occ, day);
			if (c >= 0) {
				return c == 0;
			}
		}
	}

	/**
	 * The first occurrence after the given time and after the one this calculator handed out
	 * last, so calling it again goes on to the following one. Once the event has ended, it
	 * returns a date that never comes (the greatest time there is).
	 */
	public Date getNextDate(Date after) {
		Date from = last != null && last.after(after) ? last : after;
		for (int k = 0;; k++) {
			Date occ = occurrence(k);
			if (until != null && occ.after(until)) {
				return new Date(Long.MAX_VALUE);
			}
			if (occ.after(from)) {
				last = occ;
				return occ;
			}
		}
	}
}
