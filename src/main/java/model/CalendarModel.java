package model;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Sets and shifts CalendarDates; left is earlier, right is later.
 */
public class CalendarModel {

	private static CalendarModel instance = null;

	/**
	 * Created on first use. The model keeps no per-date state, so one instance serves every
	 * caller.
	 */
	public static CalendarModel getInstance() {
		if (instance == null) {
			instance = new CalendarModel();
		}
		return instance;
	}

	private CalendarModel() {
	}

	/**
	 * month is 1-based; the Chinese-calendar day is worked out for the same date.
	 */
	public void setDate(CalendarDate date, int year, int month, int day) {
		Calendar gregorian = new GregorianCalendar(year, month - 1, day);
		// android.icu classes need Android API level 24 or later.
		ChineseCalendar chinese = new ChineseCalendar(gregorian.getTime());
		date.gYear = year;
		date.gMonth = month;
		date.gDay = day;
		// A Chinese-calendar month has 29 or 30 days, so cDay is 1 to 30.
		date.cDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
	}

	public void copy(CalendarDate from, CalendarDate to) {
		to.gYear = from.gYear;
		to.gMonth = from.gMonth;
		to.gDay = from.gDay;
		to.cDay = from.cDay;
	}

	public void shiftMonthLeft(CalendarDate date) {
		shift(date, Calendar.MONTH, -1);
	}

	public void shiftMonthRight(CalendarDate date) {
		shift(date, Calendar.MONTH, 1);
	}

	public void shiftWeekLeft(CalendarDate date) {
		shift(date, Calendar.DAY_OF_MONTH, -7);
	}

	public void shiftWeekRight(CalendarDate date) {
		shift(date, Calendar.DAY_OF_MONTH, 7);
	}

	/**
	 * A month shift keeps the day where the new month has it, else its last day.
	 */
	private void shift(CalendarDate date, int field, int amount) {
		// The 31st shifted by a month into a 30-day month lands on the 30th. Week shifts roll over
		// month and year ends.
		Calendar calendar = new GregorianCalendar(date.gYear, date.gMonth - 1, date.gDay);
		calendar.add(field, amount);
		setDate(date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}
}
