package model;

/**
 * A Gregorian date and the day of the month in the Chinese calendar that falls on it.
 */
public class CalendarDate {
	public int gYear;
	/**
	 * gMonth is 1-based, unlike java.util.Calendar months.
	 */
	public int gMonth;
	public int gDay;
	public int cDay;

}
