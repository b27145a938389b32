package banner;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import model.BannerItem;
import model.NewsItem;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the home banners and the news lists from the insurer's service off the UI thread, and
 * reports to the listener on the UI thread once the request ends, never within the load call.
 */
public class BannerLoader {

	private static final String SERVICE_URL = "https://www.insurer.example/mWeb/service/cms/";

	/**
	 * The news kind loadNews asks for: 1 focus news, 2 events.
	 */
	private final int type;
	private BannerListener listener;

	public BannerLoader(Activity activity) {
		// With type 0, a later loadNews would send type=0.
		this(activity, 0);
	}

	public BannerLoader(Activity activity, int type) {
		this.type = type;
	}

	public void setListener(BannerListener listener) {
		this.listener = listener;
	}

	/**
	 * The keyword goes to the service as q; an empty one asks for every banner.
	 */
	public void load(String keyword) {
		// Uri.encode escapes the keyword, so a space or an & in it cannot split the query.
		new LoadTask(false).execute(SERVICE_URL + "banner?q=" + Uri.encode(keyword));
	}

	public void loadNews(String keyword) {
		new LoadTask(true).execute(SERVICE_URL + "news?type=" + type + "&q=" + Uri.encode(keyword));
	}

	/**
	 * There is one task per request. Its lists live in the task, so loads running at the same time
	 * never share them.
	 */
	private class LoadTask extends AsyncTask<String, Void, String> {

		private final boolean news;
		private final ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
		private final ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

		LoadTask(boolean news) {
			this.news = news;
		}

		/**
		 * Returns null on success, else the reason the request or its body failed.
		 */
		@Override
		protected String doInBackground(String... urls) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// A new client is made for each request, and only urls[0] is used.
				HttpResponse response = httpclient.execute(new HttpGet(urls[0]));
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return response.getStatusLine().toString();
				}
				// The body must be a JSON array. A missing key in any element fails the whole
				// load, and no partial list is reported.
				JSONArray jsonArray = new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					if (news) {
						NewsItem item = new NewsItem();
						item.title = object.getString("title");
						item.summary = object.getString("summary");
						item.url = object.getString("url");
						newsItems.add(item);
					} else {
						BannerItem item = new BannerItem();
						item.imageUrl = object.getString("image");
						item.link = object.getString("link");
						banners.add(item);
					}
				}
				return null;
			} catch (Exception e) {
				// Every failure, whether network or parse, ends up as text for onLoadError.
				return e.toString();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			// The listener is read only here, on the UI thread, so it must be set before the
			// request ends.
			if (error != null) {
				listener.onLoadError(error);
			} else if (news) {
				listener.onNewsLoaded(newsItems);
			} else {
				listener.onBannersLoaded(banners);
			}
		}
	}
}
