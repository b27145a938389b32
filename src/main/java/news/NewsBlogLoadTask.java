/*
 * Fetches a JSON array of news entries over HTTP on a background thread and turns each element
 * into an AppSetting. It stores the list in the application object and sends a broadcast so
 * listening code can read it from there. Any failure, including a non-200 status or malformed
 * JSON, is printed and swallowed, and then no broadcast is sent.
 */
package news;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.LansaVan.config.GlobalData;

import model.AppSetting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsBlogLoadTask extends AsyncTask<Void, Void, Void> {

	private final Activity activity;
	private final GlobalData app;
	/**
	 * Created lazily on the first parse and added to, never cleared.
	 */
	private ArrayList<AppSetting> items;

	public NewsBlogLoadTask(Activity activity) {
		this.activity = activity;
		// The cast assumes the app's Application class is GlobalData; otherwise construction
		// throws ClassCastException.
		this.app = (GlobalData) activity.getApplication();
		Log.d("test123", "GetNewsBlogListAsync");
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Create a new HttpClient and GET request
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("https://www.insurer.example/mWeb/service/cms/annals");

			// Execute HTTP GET request
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				String result = "";
				// Lines are joined without their line breaks, which JSON parsing does not need.
				while ((line = reader.readLine()) != null) {
					result += line;
				}
				reader.close();
				parseAndBroadcast(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Throws when an element is not an object or lacks any of the five keys, and the broadcast is
	 * then skipped too.
	 */
	private void parseAndBroadcast(String result) throws JSONException {
		JSONArray jsonArray;
		// parse json data and store into the application container
		if (result != null) {
			if(items == null ) {
				items = new ArrayList<AppSetting>();
			}
			jsonArray = new JSONArray(result);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					AppSetting item = new AppSetting();
					item.date = ((JSONObject) jsonArray.get(i)).getString("date");
					item.description = ((JSONObject) jsonArray.get(i)).getString("description");
					item.id = ((JSONObject) jsonArray.get(i)).getString("id");
					item.image = ((JSONObject) jsonArray.get(i)).getString("image");
					item.title = ((JSONObject) jsonArray.get(i)).getString("title");
					Log.d("test123", "item.date : " + item.date);
					items.add(item);
				}
				// An empty array leaves the stored list untouched, yet the broadcast below is
				// still sent.
				app.setNewsItems(items);
			}
		}
		// broadcast the action to pull some data from application container
		Intent intent = new Intent();
		intent.setAction("tagQueryBlog");
		activity.sendBroadcast(intent);
	}
}
