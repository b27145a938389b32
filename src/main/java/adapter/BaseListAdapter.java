/*
 * Backs a list widget with views built ahead of time, where each item is a holder that already
 * owns its view. Subclasses fill the list through addItem and build each view with inflateItem
 * from the layout set at construction.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T extends ViewHolder> extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ViewGroup parent = null;
	private int layoutId = 0;

	private List<T> items = null;

	public BaseListAdapter(ViewGroup parent, int layoutId, int size) {
		items = new ArrayList<T>(size);
		inflater = LayoutInflater.from(parent.getContext());
		this.parent = parent;		
		this.layoutId = layoutId;
	}

	public final void addItem(T item) {
		items.add(item);
	}

	public final List<T> getItems() {
		return items;
	}

	/**
	 * True lets the parent supply layout parameters without adding the view to it; false inflates
	 * with no parent.
	 */
	protected final View inflateItem(boolean attached) {
		if (attached) {
			return inflater.inflate(layoutId, parent, false);
		} else {
			return inflater.inflate(layoutId, null);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView: each position returns its own stored view, never a recycled one.
		return items.get(position).view;
	}
}
