package calendar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.LansaVan.R;

/**
 * The bar above the calendar: its left and right buttons go to the listener, its title shows the
 * date.
 */
public class DateNavigationBar {

	private final View leftButton;
	private final View rightButton;
	private final TextView titleText;

	public DateNavigationBar(Activity activity, View view) {
		leftButton = view.findViewById(R.id.btn_nav_left);
		rightButton = view.findViewById(R.id.btn_nav_right);
		titleText = (TextView) view.findViewById(R.id.txt_nav_title);
	}

	/**
	 * Both buttons report to the same listener, which must tell them apart by the clicked view.
	 */
	public void setNavigationListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	/**
	 * A day of -1 shows the month alone.
	 */
	public void setDate(int year, int month, int day, boolean toCurrentMonth) {
		// month is shown as given, 1-based. Month 3 with day -1 shows the year, then 3月 with no
		// day part.
		titleText.setText(year + "年" + month + "月" + (day == -1 ? "" : day + "日"));
	}
}
