/*
 * An immutable life-info entry: a colour index, title, icon resource id and URL, all set in the
 * constructor and read back through getters.
 */
package model;

public class LifeInfoItem {

	private final int colorIndex;
	private final String title;
	private final int iconResId;
	private final String url;

	public LifeInfoItem(int colorIndex, String title, int iconResId, String url) {
		this.colorIndex = colorIndex;
		this.title = title;
		this.iconResId = iconResId;
		this.url = url;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public String getTitle() {
		return title;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getUrl() {
		return url;
	}
}
