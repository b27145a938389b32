/*
 * Shows one issue: a header with title, description and image, and its articles placed into the
 * sections of dataLayout. The header comes from the intent extras when opened normally, or from
 * GlobalData's cached news items matched on newsUuid, read in onResume and again on each
 * tagQueryBlog broadcast received while resumed. ContentLoadTask runs fetchArticles on a worker
 * thread to download and parse into articles, then showSections fills the views on the UI thread.
 * Tapping an article line opens webActivity on that article's page, and each image is downloaded
 * on its own thread and posted back to its ImageView.
 */
package com.LansaVan;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.LansaVan.config.GlobalData;

import base.BaseActivity;

import news.NewsBlogLoadTask;

import model.AppSetting;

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

public class newsBlogContentActivity extends BaseActivity {

	private ImageView itemImage;
	private TextView titleText, yearText, summaryText;

	private ProgressDialog progressDialog;
	/**
	 * Written by fetchArticles on the AsyncTask worker thread and read by showSections in
	 * onPostExecute; AsyncTask makes the worker's writes visible there, and no other code touches
	 * the list in between.
	 */
	private ArrayList<Article> articles = new ArrayList<Article>();

	private GlobalData globalData;
	private int seasonType = 1;
	/**
	 * True when started with the tagFromGcm extra; it skips filling the header from extras in
	 * onCreate, may trigger NewsBlogLoadTask in onResume, and sends back presses on to
	 * MainActivity.
	 */
	private boolean fromGcm = false;
    /**
     * Reassigned from GlobalData on each resume and each tagQueryBlog broadcast.
     */
    private ArrayList<AppSetting> cachedItems = new ArrayList<AppSetting>();

	/**
	 * Issue id from the news_uuid extra; sent as the hid query parameter and matched against each
	 * cached AppSetting id.
	 */
	private String newsUuid = null;

	/**
	 * Appends one Article per element of a JSON array and never clears the list; null input does
	 * nothing. Each element must carry all six keys, otherwise getString throws JSONException out
	 * to fetchArticles, leaving the articles parsed before the bad element in place.
	 */
	private void parseArticles(String aContent) throws JSONException {
		if(aContent != null){
			System.out.println("content : " + aContent);
			if(articles == null){
				articles = new ArrayList<Article>();
			}
			JSONArray sourceDatas = new JSONArray(aContent);
			if (sourceDatas.length() > 0) {
				for(int i = 0 ; i < sourceDatas.length();i++){
					Article data = new Article();
					data.content = ((JSONObject) sourceDatas.get(i)).getString("content");
					data.createDate = ((JSONObject) sourceDatas.get(i)).getString("createDate");
					data.hname = ((JSONObject) sourceDatas.get(i)).getString("hname");
					data.articleId = ((JSONObject) sourceDatas.get(i)).getString("id");
					data.name = ((JSONObject) sourceDatas.get(i)).getString("name");
					data.typeName = ((JSONObject) sourceDatas.get(i)).getString("typeName");
					articles.add(data);
				}
			}
		}
	}

	/**
	 * Runs on the AsyncTask worker thread. Any non-200 status or exception leaves articles empty,
	 * so showSections fills no section.
	 */
	private void fetchArticles() {
		String src = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet("https://www.insurer.example/mWeb/service/cms/annals/periodical?hid=" + newsUuid);
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				while ((line = in.readLine()) != null) {
					// readLine drops the line breaks, which JSON tolerates because raw line breaks
					// can only appear as whitespace between tokens.
					src += line;
				}
				// Closed before parsing, so a JSONException still releases the response.
				in.close();
				parseArticles(src);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills children 1 to 3 of dataLayout with the first article whose typeName matches
	 * checkNameS1, S2 or S3, and child 5 with every checkNameS5 article; child 4 is never touched
	 * and a section with no match keeps its layout state. For each section the first loop sets the
	 * title to the type name and the second sets the first subtitle to the article name, tagged
	 * with its id.
	 */
	private void showSections() {
		ViewGroup dataLayout = (ViewGroup) findViewById(R.id.dataLayout);
		for(int i = 0; i < articles.size();i++){
			// Only the first match counts, so with two checkNameS1 articles the second is never
			// shown.
			if(articles.get(i).typeName.equals(getString(R.string.checkNameS1))){
				TextView mainText = (TextView) dataLayout.getChildAt(1).findViewById(R.id.titleText);
				mainText.setText(articles.get(i).typeName);
				mainText.setVisibility(View.VISIBLE);
				break;
			}
		}
		for(int i = 0; i < articles.size();i++){
			if(articles.get(i).typeName.equals(getString(R.string.checkNameS1))){
				final TextView firstText = (TextView) dataLayout.getChildAt(1).findViewById(R.id.subTitleText1);
				firstText.setText(articles.get(i).name);
				firstText.setVisibility(View.VISIBLE);
				// The tag carries the article id, which the listener reads back when the line is
				// tapped.
				firstText.setTag(articles.get(i).articleId);
				firstText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openArticle((String)firstText.getTag());
					}
				});
				break;
			}
		}

		for(int i = 0; i < articles.size();i++){
			if(articles.get(i).typeName.equals(getString(R.string.checkNameS2))){
				TextView mainText = (TextView) dataLayout.getChildAt(2).findViewById(R.id.titleText);
				mainText.setText(articles.get(i).typeName);
				mainText.setVisibility(View.VISIBLE);
				break;
			}
		}
		for(int i = 0; i < articles.size();i++){
			if(articles.get(i).typeName.equals(getString(R.string.checkNameS2))){
				final TextView firstText = (TextView) dataLayout.getChildAt(2).findViewById(R.id.subTitleText1);
				firstText.setText(articles.get(i).name);
				firstText.setVisibility(View.VISIBLE);
				firstText.setTag(articles.get(i).articleId);
				firstText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openArticle((String)firstText.getTag());
					}
				});
				break;
			}
		}

		for(int i = 0; i < articles.size();i++){
			if(articles.get(i).typeName.equals(getString(R.string.checkNameS3))){
				TextView mainText = (TextView) dataLayout.getChildAt(3).findViewById(R.id.titleText);
				mainText.setText(articles.get(i).typeName);
				mainText.setVisibility(View.VISIBLE);
				break;
			}
		}
		for(int i = 0; i < articles.size();i++){
			if(articles.get(i).typeName.equals(getString(R.string.checkNameS3))){
				final TextView firstText = (TextView) dataLayout.getChildAt(3).findViewById(R.id.subTitleText1);
				firstText.setText(articles.get(i).name);
				firstText.setVisibility(View.VISIBLE);
				firstText.setTag(articles.get(i).articleId);
				firstText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openArticle((String)firstText.getTag());
					}
				});
				break;
			}
		}

		// The section 5 title is set once per matching article, always to the same type name, and
		// stays as laid out when none match.
		TextView listTitle = (TextView) dataLayout.getChildAt(5).findViewById(R.id.titleText);
		ArrayList<Article> listArticles = new ArrayList<Article>();
		for(int i = 0; i < articles.size();i++){
			if(articles.get(i).typeName.equals(getString(R.string.checkNameS5))){
				listArticles.add(articles.get(i));
				listTitle.setText(articles.get(i).typeName);
				listTitle.setVisibility(View.VISIBLE);
			}
		}
		// Subtitle views in this section are numbered subTitleText1, subTitleText2, ...
		for(int i = 0; i < listArticles.size(); i++){
			View listSection = dataLayout.getChildAt(5);
			Resources res = getResources();
			// The layout must provide one subTitleTextN view per checkNameS5 article: with three
			// such articles, subTitleText1 to subTitleText3 receive them in array order.
			final TextView firstText = (TextView) listSection.findViewById(res.getIdentifier("subTitleText" + (i + 1), "id", getPackageName()));
			firstText.setText(listArticles.get(i).name);
			firstText.setVisibility(View.VISIBLE);
			firstText.setTag(listArticles.get(i).articleId);
			firstText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openArticle((String)firstText.getTag());
				}
			});
		}
	}

	/**
	 * Passes the detail page address for the given article id as the WEBURL extra to webActivity.
	 */
	private void openArticle(String aPid){
		Intent intent = new Intent(this, webActivity.class);
		intent.putExtra("WEBURL", "https://www.insurer.example/mWeb/showDetailAnnals.do?pid=" + aPid);
		startActivity(intent);
	}

	/**
	 * super.onBackPressed finishes the screen first; when opened with tagFromGcm, MainActivity is
	 * then started so it opens next.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		if(fromGcm){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}else{
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		globalData = (GlobalData) getApplication();

		setContentView(R.layout.activity_newsblogcontent);

		fromGcm = getIntent().getBooleanExtra("tagFromGcm", false);

		newsUuid = getIntent().getStringExtra("news_uuid");
		Log.d("test123", "newsBlogContentActivity - mUuid : " + newsUuid);

		itemImage = (ImageView) findViewById(R.id.itemImage);
		titleText = (TextView) findViewById(R.id.fromWhereText);
		yearText = (TextView) findViewById(R.id.yearText);
		summaryText = (TextView) findViewById(R.id.summaryText);

		// Opened without tagFromGcm, the header comes straight from the extras; otherwise it waits
		// for onResume or the tagQueryBlog broadcast to find the item in GlobalData.
		if (!fromGcm) {
			titleText.setText(getIntent().getStringExtra("news_title") + " " + getString(R.string.blogNewsContent_title));
			yearText.setText(getIntent().getStringExtra("news_title"));
			summaryText.setText(getIntent().getStringExtra("news_description"));
			// The image is fetched off the main thread, where Android forbids network access, and
			// the bitmap is posted back because views may only change on the UI thread; a stream
			// that cannot be decoded gives a null bitmap, which clears the image.
			new Thread(new Runnable() {
				public void run() {
					try {
						InputStream in = (InputStream) new URL(getIntent().getStringExtra("news_image")).getContent();
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						itemImage.post(new Runnable() {
							public void run() {
								itemImage.setImageBitmap(bitmap);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		seasonType = getIntent().getIntExtra("seasonType", 1);
		new ContentLoadTask(this).execute();
	}

	class Article {
		public String articleId, typeName, name, hname, content, createDate;
	}

	/**
	 * The constructor reuses progressDialog, creating it when null and dismissing it when showing;
	 * onPostExecute dismisses it and resets it to null so the next task builds a fresh one.
	 */
	class ContentLoadTask extends AsyncTask<Void, Void, Void> {
		public ContentLoadTask(Context aContext) {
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
			fetchArticles();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// showSections runs on the UI thread only after fetchArticles has returned, whether or
			// not the fetch succeeded.
			showSections();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

    /**
     * Handles the tagQueryBlog action while registered between onResume and onPause, refilling the
     * header from the cached item whose id equals newsUuid; each match starts its own image
     * download.
     */
    private final BroadcastReceiver queryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("tagQueryBlog")) {
                Log.d("test123", "newsBlogContentActivity - onReceive");
                cachedItems = globalData.getNewsItems();

                for(AppSetting itemData : cachedItems){
                    if(itemData.id.equals(newsUuid)){
                        titleText.setText(itemData.title + " " + getString(R.string.blogNewsContent_title));
                        yearText.setText(itemData.title);
                        summaryText.setText(itemData.description);
                        final String imageUrl = itemData.image;
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    InputStream in = (InputStream) new URL(imageUrl).getContent();
                                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                                    in.close();
                                    itemImage.post(new Runnable() {
                                        public void run() {
                                            itemImage.setImageBitmap(bitmap);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    };

    /**
     * Registers queryReceiver on every resume, paired with the unregister in onPause. When opened
     * with tagFromGcm and GlobalData holds no news items, it starts NewsBlogLoadTask and leaves
     * the header for a later tagQueryBlog broadcast; in every other case it fills the header from
     * the cached item with the matching id.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("tagQueryBlog");
        registerReceiver(queryReceiver, filter);

        Log.d("test123", "isFromGcm(onResume) : " + fromGcm);
        if(globalData.getNewsItems() != null){
            Log.d("test123", "mGD.getNewsBlogList().size() : " + globalData.getNewsItems().size());
        }
        if (fromGcm && (globalData.getNewsItems() == null || globalData.getNewsItems().size() == 0)) {
            Log.d("test123", "11111");
            NewsBlogLoadTask task = new NewsBlogLoadTask(this);
            // THREAD_POOL_EXECUTOR lets this task run alongside ContentLoadTask instead of queuing
            // behind it on AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Log.d("test123", "22222");
            // This branch also runs when opened without tagFromGcm, so a cached item with the same
            // id overwrites the header that onCreate set from the extras.
            cachedItems = globalData.getNewsItems();

            for(AppSetting itemData : cachedItems){
                if(itemData.id.equals(newsUuid)){
                    titleText.setText(itemData.title + " " + getString(R.string.blogNewsContent_title));
                    yearText.setText(itemData.title);
                    summaryText.setText(itemData.description);
                    final String imageUrl = itemData.image;
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                InputStream in = (InputStream) new URL(imageUrl).getContent();
                                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                                itemImage.post(new Runnable() {
                                    public void run() {
                                        itemImage.setImageBitmap(bitmap);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

	@Override
	public void onPause() {
        // Balances the registration made in each onResume, so the receiver only fires while the
        // screen is resumed.
        unregisterReceiver(queryReceiver);
		super.onPause();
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
}
