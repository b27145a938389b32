package holder;

import android.view.View;
import android.widget.TextView;

import com.LansaVan.R;

/**
 * One calendar cell: the day, its Chinese-calendar day and the two fund marks.
 */
public class DateViewHolder extends ViewHolder {

	public final TextView dayText;
	public final TextView lunarDayText;
	public final View fundMark;
	public final View valueMark;

	/**
	 * The view must hold all four ids. Each lookup runs once here rather than on every fill.
	 */
	public DateViewHolder(View view) {
		super(view);
		dayText = (TextView) view.findViewById(R.id.txtDay);
		lunarDayText = (TextView) view.findViewById(R.id.txtLunarDay);
		// CalendarGridView shows this mark from a day's first bankInfo entry and valueMark from
		// its second.
		fundMark = view.findViewById(R.id.markFund);
		valueMark = view.findViewById(R.id.markValue);
	}
}
