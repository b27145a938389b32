/*
 * Shows a year and month picker when the navigation title is tapped, inflating its stub on the
 * first show and only hiding it afterwards. One onClick serves the title and both panel buttons,
 * choosing by view id. OK hides the panel and reports the picked year and 1-based month to the
 * listener. Cancel hides it and asks the listener to reset the calendar.
 */
package datepicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.NumberPicker;

import com.LansaVan.R;

import java.util.Calendar;

/**
 * A year and month picker, inflated from its stub the first time the navigation title is tapped.
 */
public class DatePickerPanel implements View.OnClickListener {

	private final ViewStub stub;
	private View panel;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private DatePickerListener pickerListener;

	public DatePickerPanel(Activity activity, ViewStub stub) {
		this.stub = stub;
		// The title is found in the activity, not the stub, and it is the click that falls to the
		// default branch and shows the panel.
		activity.findViewById(R.id.txt_nav_title).setOnClickListener(this);
	}

	public void setDatePickerListener(DatePickerListener listener) {
		pickerListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_picker_ok:
			panel.setVisibility(View.GONE);
			// A listener must be set before either panel button is pressed, since both branches
			// call it.
			pickerListener.onMonthChanged(yearPicker.getValue(), monthPicker.getValue());
			break;
		case R.id.btn_picker_cancel:
			panel.setVisibility(View.GONE);
			pickerListener.onCalendarReset();
			break;
		default:
			show();
			break;
		}
	}

	private void show() {
		// Inflation and today's values are applied once, so a later show reuses the pickers with
		// whatever values were last chosen.
		if (panel == null) {
			panel = stub.inflate();
			Calendar today = Calendar.getInstance();
			yearPicker = (NumberPicker) panel.findViewById(R.id.picker_year);
			yearPicker.setMinValue(1901);
			yearPicker.setMaxValue(2099);
			yearPicker.setValue(today.get(Calendar.YEAR));
			monthPicker = (NumberPicker) panel.findViewById(R.id.picker_month);
			monthPicker.setMinValue(1);
			monthPicker.setMaxValue(12);
			monthPicker.setValue(today.get(Calendar.MONTH) + 1);
			panel.findViewById(R.id.btn_picker_ok).setOnClickListener(this);
			panel.findViewById(R.id.btn_picker_cancel).setOnClickListener(this);
		}
		panel.setVisibility(View.VISIBLE);
	}

	public interface DatePickerListener {
		void onMonthChanged(int year, int month);

		void onCalendarReset();
	}
}
