/*
 * Fills the list with 42 date cells, six rows of seven, and tags each view with its holder so the
 * holder can be found from the view.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import com.LansaVan.R;

import holder.DateViewHolder;

public class DateAdapter extends BaseListAdapter<DateViewHolder> {

	public DateAdapter(ViewGroup parent) {
		// 7 * 6 = 42
		super(parent, R.layout.layout_date, 42);
		for (int i = 0; i < 42; i++) {
			View view = inflateItem(false);
			DateViewHolder holder = new DateViewHolder(view);
			view.setTag(holder);
			addItem(holder);
		}

	}
}
