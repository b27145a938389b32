/*
 * Downloads the list of issues as a JSON array, parses it into Item objects and shows them in a
 * ListView through ItemAdapter once the background load ends. Each row starts its own image
 * download, and tapping a row opens newsBlogContentActivity with that item's id, title,
 * description, image address and a season type taken from the title.
 */
package com.LansaVan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import navigation.ActivityNavigator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class newsBlogListActivity extends BaseActivity {
	private ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Stays null until parseItems sees non-null content; ItemAdapter reports an empty list while
	 * it is null.
	 */
	private ArrayList<Item> items;

	/**
	 * Appends without clearing, does nothing on null, and a missing key throws JSONException after
	 * the earlier elements were already added.
	 */
	private void parseItems(String aContent) throws JSONException {
		if(aContent != null){
			if(items == null){
				items = new ArrayList<Item>();
			}
			JSONArray sourceDatas = new JSONArray(aContent);
			if (sourceDatas.length() > 0) {
				for(int i = 0 ; i < sourceDatas.length();i++){
					Item data = new Item();
					data.date = ((JSONObject) sourceDatas.get(i)).getString("date");
					data.description = ((JSONObject) sourceDatas.get(i)).getString("description");
					data.itemId = ((JSONObject) sourceDatas.get(i)).getString("id");
					data.imageUrl = ((JSONObject) sourceDatas.get(i)).getString("image");
					data.title = ((JSONObject) sourceDatas.get(i)).getString("title");
					items.add(data);
				}
			}
		}
	}

	private void fetchItems() {
		String src = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet("https://www.insurer.example/mWeb/service/cms/annals");
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				while ((line = in.readLine()) != null) {
					src += line;
				}
				in.close();
				// A non-200 status leaves items null and a parse failure leaves it partly filled,
				// so the adapter may show an empty or short list.
				parseItems(src);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_newsbloglist);
        listView = (ListView) findViewById(R.id.mainList);
        // The ListView has no adapter until ItemLoadTask finishes.
        new ItemLoadTask(this).execute();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityNavigator.navigateUp(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class ItemAdapter extends BaseAdapter {
		public int getCount() {
			if (items == null)
				return 0;
			return items.size();
		}
		public Object getItem(int position) {
			if (items == null)
				return null;
			return items.get(position);
		}
		public long getItemId(int position) {
			// Ids are positions, matching the pos index the click listener uses on items.
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView, so each call also starts
			// a fresh image download for that position.
			View row = getLayoutInflater().inflate(R.layout.activity_newsbloglist_item, null);
			
			final ImageView imageView = (ImageView) row.findViewById(R.id.itemImage);
			new Thread(new Runnable() {
				public void run() {
					try {
						// position is final so the worker thread can read it; the bitmap is posted
						// back because the ImageView may only change on the UI thread.
						InputStream in = (InputStream) new URL(items.get(position).imageUrl).getContent();
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						imageView.post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			((TextView) row.findViewById(R.id.yearText)).setText(items.get(position).title);
			((TextView) row.findViewById(R.id.summaryText)).setText(items.get(position).description);
			
			return row;
		}
	}

	class Item {
		public String date, description, itemId, imageUrl, title;
	}

	class ItemLoadTask extends AsyncTask<Void, Void, Void> {
		public ItemLoadTask(Context aContext) {
			// Created when null, dismissed if already showing, and reset to null after each load
			// so the next task builds a new one.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(aContext);
				progressDialog.setMessage("Loading....");
			} else {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			fetchItems();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Adapter and click listener are attached on the UI thread after fetchItems returns,
			// so the list reads items only once loading is over.
			listView.setAdapter(new ItemAdapter());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent intent = new Intent(newsBlogListActivity.this, newsBlogContentActivity.class);
					intent.putExtra("news_uuid", items.get(pos).itemId);
					intent.putExtra("news_title", items.get(pos).title);
					intent.putExtra("news_description", items.get(pos).description);
					intent.putExtra("news_image", items.get(pos).imageUrl);
					// Season type from the issue title: spring 1, summer 2, otherwise 3
					intent.putExtra("seasonType", items.get(pos).title.contains("春季號") ? 1 : (items.get(pos).title.contains("夏季號") ? 2 : 3));
					// The season checks run in order, so a title holding both marks gets 1 and a
					// title holding neither gets 3.
					startActivity(intent);
				}
			});
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
