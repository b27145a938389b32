package calendar;

/**
 * Public mutable fields; a new instance starts at year 1900, month 1, day 1.
 */
public class CalendarDate2 {

	public int year = 1900;
	public int month = 1;
	public int day = 1;

}
