/*
 * Holds fixed menu data in static fields set once when the class loads: five labels, five icon ids
 * in matching order, and labelCount taken from the label array's length.
 */
package adapter;

import com.LansaVan.R;

import holder.ViewHolder;

public class DisplayConstants extends BaseListAdapter<ViewHolder> {

	public static final int labelCount;

	/**
	 * The date picker's span, in title heights.
	 */
	public static final float titleMultiplier = 4f;

	private static final int[] iconIds;
	private static final String[] menuLabels;

	static {
		menuLabels = new String[] { "节日管理", "生日管理", "日程管理", "天气预报", "退出应用" };
		labelCount = menuLabels.length;
		iconIds = new int[] { R.drawable.option, R.drawable.option,
				R.drawable.option, R.drawable.option, R.drawable.option  };
	}

	protected DisplayConstants() {
		super(null, 0, 0);
	}
}
