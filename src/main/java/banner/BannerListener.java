package banner;

import model.BannerItem;
import model.NewsItem;

import java.util.ArrayList;

/**
 * Called on the UI thread by BannerLoader.
 */
public interface BannerListener {
	/**
	 * Each call gets the list built for that one request.
	 */
	void onBannersLoaded(ArrayList<BannerItem> banners);

	void onNewsLoaded(ArrayList<NewsItem> news);

	/**
	 * msg is an HTTP status line or an exception's text.
	 */
	void onLoadError(String msg);
}
