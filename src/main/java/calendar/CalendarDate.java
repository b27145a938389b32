package calendar;

/**
 * Adds code, hour and flag to the inherited date fields; hour starts at 12.
 */
public class CalendarDate extends CalendarDate2 {

	public int code = 4597;
	public int hour = 12;
	public int flag = 1;

}
