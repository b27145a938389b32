/*
 * Acts as the home screen: it sends button taps to other screens, the browser or the dialer, and
 * rotates downloaded banner images. BannerLoader reports the banner list through onBannersLoaded,
 * which starts a Timer. Each tick runs showNextBanner on the timer thread: it advances the shared
 * index, downloads that banner's image and stores it in pendingBitmap under bannerLock. It then
 * posts a message to refreshHandler, which puts the image into bannerImage on the UI thread.
 * onPause stops the timer, and onResume either restarts it or reloads the banners.
 */
package com.LansaVan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.LansaVan.config.GlobalData;

import base.BaseActivity;

import model.BannerItem;
import model.NewsItem;

import banner.BannerListener;
import banner.BannerLoader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pku.gsy.app.CalendarActivity;

/**
 * 首頁
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Object>, BannerListener {
	private ImageButton bannerImage;
	/**
	 * Handed over from the timer thread to the UI thread; it starts as the footer drawable and is
	 * cleared to null each time the handler shows it.
	 */
	private Bitmap pendingBitmap;
	// guards pendingBitmap between the timer thread and the UI thread
	private static final Object bannerLock = new Object();
	/**
	 * Static, so the position is shared by every instance of this activity and survives its
	 * recreation; it points at the banner whose image was last requested.
	 */
	private static int bannerIndex = 0;
	/**
	 * Null until onBannersLoaded runs; both the timer and the click handler test for null before
	 * use.
	 */
	private ArrayList<BannerItem> banners;
	private BannerLoader bannerLoader;
	/**
	 * Non-null only while rotation is running; onPause nulls it so onResume and onBannersLoaded
	 * know to start a new one.
	 */
	private Timer rotationTimer;
	private GlobalData globalData;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the application class is GlobalData; any other application class throws
		// ClassCastException here.
		globalData = (GlobalData)getApplication();
		// action bar setting
		getActionBar().getCustomView().findViewById(R.id.homeButton).setVisibility(View.GONE);
		setContentView(R.layout.activity_main);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
		findViewById(R.id.latestNews).setOnClickListener(this);
		findViewById(R.id.dialCustomerLine).setOnClickListener(this);
		findViewById(R.id.qureyInssurance).setOnClickListener(this);
		findViewById(R.id.webInsurance).setOnClickListener(this);
		findViewById(R.id.customerService).setOnClickListener(this);
		findViewById(R.id.newsBlog).setOnClickListener(this);
		findViewById(R.id.btnTabFinance).setOnClickListener(this);
		findViewById(R.id.btnTabLife).setOnClickListener(this);
		findViewById(R.id.btnTabTools).setOnClickListener(this);
		findViewById(R.id.btnTabCalendar).setOnClickListener(this);
		// Decoded before any banner arrives, so the first handler message has an image to show
		// even before a download completes.
		pendingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_foot);
		bannerImage = (ImageButton) findViewById(R.id.bannerImage);
		bannerImage.setOnClickListener(this);
		bannerLoader = new BannerLoader(this);
		bannerLoader.load("");
		// The listener is set only after load is called, so the load must not report back
		// synchronously or the callback is lost.
		bannerLoader.setListener(this);
	}

	/**
	 * Runs on the timer thread, so the blocking network read never happens on the UI thread. Any
	 * failure is printed and that tick is skipped, leaving the current image on screen.
	 */
	private void showNextBanner() {
		if (banners != null) {
			// Wraps around at the end of the list: with 3 banners, index 2 becomes 0, and index 0
			// becomes 1.
			bannerIndex = bannerIndex < banners.size() - 1 ? bannerIndex + 1 : 0;
			try {
				URL url = new URL(banners.get(bannerIndex).imageUrl);
				URLConnection conn = url.openConnection();
				InputStream in = conn.getInputStream();
				Bitmap bitmap;
				try {
					// The wrapper makes skip() move fully forward, which decoding needs when the
					// network stream skips fewer bytes than it was asked to.
					bitmap = BitmapFactory.decodeStream(new SkipFullyInputStream(in));
				} finally {
					in.close();
				}
				// The bitmap is published under the same lock the handler uses to read and clear
				// it, so the handler never sees a half-swapped value.
				synchronized (bannerLock) {
					pendingBitmap = bitmap;
				}
				// The ImageView may only be touched on the UI thread, so the timer thread signals
				// the handler instead of setting the image itself.
				Message msg = refreshHandler.obtainMessage();
				refreshHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer may never have been created if no banners arrived, so it is checked before
		// cancel.
		if (rotationTimer != null) {
			rotationTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
			Intent it;

			switch (v.getId()) {
			// 最新消息
				case R.id.latestNews:
					it = new Intent(MainActivity.this, latestNewsActivity.class);
					startActivity(it);
					break;
				// 客戶服務
				case R.id.customerService:
					it = new Intent(MainActivity.this, customerServiceActivity.class);
					startActivity(it);
					break;
				// Blog、FB、Tw
				case R.id.newsBlog:
					it = new Intent(MainActivity.this, newsBlogListActivity.class);
					startActivity(it);
					break;
				// Dialing goes through a confirmation dialog first; ACTION_DIAL only opens the
				// dialer with the number filled in and does not place the call.
				case R.id.dialCustomerLine:
					new AlertDialog.Builder(MainActivity.this)
					.setMessage(getString(R.string.makeSureDial) + " 0800-000-000")
					.setPositiveButton(getString(R.string.makeSureDial_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int i) {
							d.dismiss();
							Intent it = new Intent(Intent.ACTION_DIAL);
							it.setData(Uri.parse("tel:0800000000"));
							startActivity(it);
						}
					})
					.setNegativeButton(getString(R.string.makeSureDial_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int i) {
							d.dismiss();
						}
					})
					.create().show();
					break;
				case R.id.bannerImage:
					// banners may not be loaded yet
					if (banners == null || banners.isEmpty()) {
						break;
					}
					it = new Intent(Intent.ACTION_VIEW);
					// The index is clamped to 0 if it runs past the list, which can happen after a
					// reload returns fewer banners. With 2 banners and a stored index of 4, the
					// first banner's link is opened.
					String url = banners.get(bannerIndex < banners.size() ? bannerIndex : 0).link;
					it.setData(Uri.parse(url));
					startActivity(it);
					break;
				// 保單查詢
				case R.id.qureyInssurance:
					it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse("https://www.insurer.example/fleservice/login"));
					startActivity(it);
					break;
				// 線上投保
				case R.id.webInsurance:
					it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse("https://www.insurer.example/WebInsurance/index"));
					startActivity(it);
					break;
				case R.id.btnTabFinance:
					it = new Intent(MainActivity.this, webActivity.class);
					it.putExtra("WEBURL", "http://fund.insurer.example/mobile/f5a.aspx");
					startActivity(it);
					break;
				case R.id.btnTabLife:
					it = new Intent(MainActivity.this, lifeInfoActivity.class);
					startActivity(it);
					break;
					// 試算工具
				case R.id.btnTabTools:
					it = new Intent(MainActivity.this, calculationActivity.class);
					startActivity(it);
					break;
					// 行事曆
				case R.id.btnTabCalendar:
					it = new Intent(MainActivity.this, CalendarActivity.class);
					startActivity(it);
					break;
			}
	}

	/**
	 * Returning false means no options menu is shown for this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onNewsLoaded(ArrayList<NewsItem> news) {
	}

	/**
	 * A new list replaces the old one, but a new timer starts only when none is running. The first
	 * rotation ticks every 3000 ms, with the first tick right away.
	 */
	@Override
	public void onBannersLoaded(final ArrayList<BannerItem> data) {
		this.banners = data;
		if (rotationTimer == null) {
			rotationTimer = new Timer();
			rotationTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					showNextBanner();
				}
			}, 0, 3000);
		}
	}

	@Override
	public void onLoadError(String msg) {
		System.out.println("Error : " + msg);
	}

	/**
	 * Keeps calling skip on the wrapped stream until the full count is skipped or the stream ends.
	 */
	class SkipFullyInputStream extends FilterInputStream {
		public SkipFullyInputStream(InputStream in) {
			super(in);
		}

		/**
		 * When the wrapped skip makes no progress, one byte is read to tell a stall from the end.
		 * A byte counts as one skipped, and -1 stops the loop. For example, asked for 10 when
		 * skips return 4 and then 0, a read succeeds, making 5, and the loop continues. The result
		 * is below n only at end of stream.
		 */
		public long skip(long n) throws IOException {
			long numToSkip = n;
			long numSkipped = 0;
			while (numSkipped < numToSkip) {
				long tn = in.skip(numToSkip - numSkipped);
				if (tn == 0) {
					if (read() < 0) {
						break;
					}
					tn = 1;
				}
				numSkipped += tn;
			}
			return numSkipped;
		}
	}

	@SuppressLint("HandlerLeak")
	class ImageUpdateHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Nothing is drawn until banners exist; the check keeps the startup footer bitmap from
			// being shown as a banner.
			if (bannerImage != null && banners != null && banners.size() > 0) {
				try {
					// Takes the bitmap and clears the field in one locked step, so each downloaded
					// bitmap is handed over at most once.
					synchronized (bannerLock) {
						bannerImage.setImageBitmap(pendingBitmap);
						pendingBitmap = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final ImageUpdateHandler refreshHandler = new ImageUpdateHandler();
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return null;
	}
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
	}
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
	@Override
	protected void onPause() {
		super.onPause();
		// cancel stops further ticks and purge drops cancelled tasks; nulling the field lets
		// onResume create a new timer.
		if (rotationTimer != null) {
			rotationTimer.cancel();
			rotationTimer.purge();
			rotationTimer = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rotation resumes with a 5000 ms period when banners are already known. Otherwise the
		// load is retried, and onBannersLoaded starts the timer when it reports.
		if (banners != null) {
			if (rotationTimer == null) {
				rotationTimer = new Timer();
				rotationTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						showNextBanner();
					}
				}, 0, 5000);
			}
		} else {
			bannerLoader.load("");
		}
	}
}
