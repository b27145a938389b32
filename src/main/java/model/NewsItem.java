package model;

/**
 * A news entry as read from the news JSON keys.
 */
public class NewsItem {
	/**
	 * BannerLoader fills these from the JSON keys "title", "summary" and "url".
	 */
	public String title;
	public String summary;
	public String url;

}
