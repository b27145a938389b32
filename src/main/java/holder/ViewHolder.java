package holder;

import android.view.View;

/**
 * Owns one prebuilt item view.
 */
public class ViewHolder {

	/**
	 * CalendarGridView toggles this view's activated state to show the selection.
	 */
	public final View view;

	public ViewHolder(View view) {
		this.view = view;
	}
}
