package calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import adapter.DateAdapter;
import holder.DateViewHolder;
import model.CalendarDate;
import model.CalendarModel;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A month as a 7 x 6 grid, Sunday first. Cells outside the month stay blank and hold no date.
 */
public class CalendarGridView {

	private final DateAdapter adapter;
	/**
	 * One slot for each cell of the 7 x 6 grid; it is null for blank cells.
	 */
	private final CalendarDate[] dates = new CalendarDate[42];
	private int selectedPosition = -1;
	private CalendarGridListener gridListener;

	public CalendarGridView(View view) {
		GridView gridView = (GridView) view;
		adapter = new DateAdapter(gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A blank cell does not move the selection, but the listener still hears of the
				// click, with a null date.
				if (dates[position] != null) {
					setSelection(position);
				}
				gridListener.onDateClicked(position, dates[position]);
			}
		});
	}

	public void setGridListener(CalendarGridListener listener) {
		gridListener = listener;
	}

	/**
	 * Fills the grid with the month of date. bankInfo holds two marks a day, at (day - 1) * 2 for
	 * FUND rows and one after it for the others; null shows no marks.
	 */
	public void setMonth(CalendarDate date, int[] bankInfo) {
		// For example, a month starting on a Wednesday gives first = 3, so day 1 is cell 3 and day
		// d is cell d + 2.
		int first = firstPosition(date);
		// gMonth is 1-based while GregorianCalendar months are 0-based, hence the - 1.
		int days = new GregorianCalendar(date.gYear, date.gMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dates.length; i++) {
			DateViewHolder holder = adapter.getItems().get(i);
			int day = i - first + 1;
			boolean inMonth = day >= 1 && day <= days;
			dates[i] = null;
			if (inMonth) {
				dates[i] = new CalendarDate();
				CalendarModel.getInstance().setDate(dates[i], date.gYear, date.gMonth, day);
			}
			holder.dayText.setText(inMonth ? String.valueOf(day) : "");
			holder.lunarDayText.setText(inMonth ? String.valueOf(dates[i].cDay) : "");
			// bankInfo must hold at least 2 * days entries; day 31, for example, reads indexes 60
			// and 61.
			holder.fundMark.setVisibility(inMonth && bankInfo != null && bankInfo[(day - 1) * 2] != 0 ? View.VISIBLE : View.INVISIBLE);
			holder.valueMark.setVisibility(inMonth && bankInfo != null && bankInfo[(day - 1) * 2 + 1] != 0 ? View.VISIBLE : View.INVISIBLE);
		}
		// Reapplies the old position to the new cells, so the selection keeps a cell, not a date.
		setSelection(selectedPosition);
	}

	/**
	 * Selects the cell where day falls in the month of date.
	 */
	public void selectDay(CalendarDate date, int day) {
		// There is no range check. A day past the month selects a blank cell, and a result outside
		// 0 to 41 selects nothing.
		setSelection(firstPosition(date) + day - 1);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void showSelection(int position) {
		setSelection(position);
	}

	/**
	 * -1 clears every cell.
	 */
	public void setSelection(int position) {
		selectedPosition = position;
		for (int i = 0; i < dates.length; i++) {
			adapter.getItems().get(i).view.setActivated(i == position);
		}
	}

	/**
	 * The position of the first day of the month of date.
	 */
	private int firstPosition(CalendarDate date) {
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this gives 0 to 6, the Sunday-first
		// column.
		return new GregorianCalendar(date.gYear, date.gMonth - 1, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public interface CalendarGridListener {
		void onDateClicked(int position, CalendarDate date);
	}
}
