package model;

/**
 * A banner as read from the banner JSON keys "image" and "link".
 */
public class BannerItem {
	/**
	 * Public and mutable; BannerLoader fills both fields after construction.
	 */
	public String imageUrl;
	public String link;

}
