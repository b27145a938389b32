package calendar;

/**
 * Public mutable fields; a new instance starts at year 1900, month 1, day 1.
 * Code, hour and flag sit beside the date fields; hour starts at 12.
 */
public class CalendarDate {

	public int year = 1900;
	public int month = 1;
	public int day = 1;

	public int code = 4597;
	public int hour = 12;
	public int flag = 1;

}
