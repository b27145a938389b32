/*
 * Drives the news screens and the banner loader under Robolectric against stub service tables kept
 * under STUB_DATA. The latest-news screen's two buttons must pass fromWhere 1 or 2 to the list
 * screen. The list screen, built for each kind, must show that kind's served rows in order, and
 * each row must open its url in the web screen. The loader tests use Recorder as the listener and
 * wait on its fields, because the results arrive through later callbacks.
 */
package com.LansaVan;

import static com.LansaVan.HomeTest.assertOpens;
import static com.LansaVan.HostSupport.STUB_DATA;
import static com.LansaVan.HostSupport.rows;
import static com.LansaVan.HostSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import banner.BannerListener;
import banner.BannerLoader;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.BannerItem;
import model.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LatestNewsTest {

	@Test
	public void focusAndEventsOpenTheListOfTheirKind() {
		latestNewsActivity latest = Robolectric.buildActivity(latestNewsActivity.class).setup().get();
		// The default of 0 means a missing fromWhere extra fails the comparison instead of
		// matching by chance.
		assertEquals(1, assertOpens(latest, R.id.focusNews, newsListActivity.class).getIntExtra("fromWhere", 0));
		assertEquals(2, assertOpens(latest, R.id.activityNews, newsListActivity.class).getIntExtra("fromWhere", 0));
	}

	@Test
	public void eachKindListsExactlyItsServedNewsAndATapOpensItsPage() throws Exception {
		// Indexed by kind - 1, so kind 1 expects the focus title and kind 2 the event title.
		int[] titles = { R.string.latestNews_focus, R.string.latestNews_event };
		for (int kind = 1; kind <= 2; kind++) {
			Intent intent = new Intent().putExtra("fromWhere", kind);
			newsListActivity list = Robolectric.buildActivity(newsListActivity.class, intent).setup().get();
			assertEquals(list.getString(titles[kind - 1]), ((TextView) list.findViewById(R.id.fromWhereText)).getText().toString());
			final ListView listView = (ListView) list.findViewById(R.id.listView);
			// The rows are taken from news.tsv with the type column and the kind passed as the
			// filter, so each kind is compared only with its own served news.
			List<Map<String, String>> served = rows("news.tsv", "type", String.valueOf(kind));
			// The list fills only after the stub request returns, so the test waits until the
			// count matches instead of reading the adapter at once.
			waitUntil(() -> listView.getAdapter().getCount() == served.size());
			for (int i = 0; i < served.size(); i++) {
				// A null convertView makes the adapter build a fresh row; child 0 is expected to
				// hold the title and child 1 the summary.
				ViewGroup row = (ViewGroup) listView.getAdapter().getView(i, null, listView);
				assertEquals(served.get(i).get("title"), ((TextView) row.getChildAt(0)).getText().toString());
				assertEquals(served.get(i).get("summary"), ((TextView) row.getChildAt(1)).getText().toString());
				listView.performItemClick(row, i, i);
				// getNextStartedActivity takes the recorded intent off the queue, so each row's
				// click is checked before the next row is clicked.
				Intent opened = shadowOf(list).getNextStartedActivity();
				assertEquals(webActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals(served.get(i).get("url"), opened.getStringExtra("WEBURL"));
			}
		}
	}

	@Test
	public void loaderSendsTheKeywordAndReportsOnlyAfterTheCall() throws Exception {
		Recorder recorder = new Recorder();
		BannerLoader loader = new BannerLoader(Robolectric.buildActivity(newsListActivity.class).get(), 2);
		loader.setListener(recorder);
		// The keyword is expected to narrow the served news to one matching item.
		loader.loadNews("音樂");
		// This is checked right after the call, so the listener must not have been told yet; the
		// result has to come through a later callback, not from inside loadNews.
		assertNull(recorder.news);
		waitUntil(() -> recorder.news != null);
		assertEquals(1, recorder.news.size());
		assertEquals("夏日音樂會", recorder.news.get(0).title);

		// The same loader instance is reused for banners; the link's suffix shows that the keyword
		// reached the request.
		loader.load("health");
		waitUntil(() -> recorder.banners != null);
		assertEquals(1, recorder.banners.size());
		assertTrue(recorder.banners.get(0).link.endsWith("/health.html"));
	}

	@Test
	public void aFailedRequestReportsTheReason() throws Exception {
		Recorder recorder = new Recorder();
		BannerLoader loader = new BannerLoader(Robolectric.buildActivity(newsListActivity.class).get(), 1);
		loader.setListener(recorder);
		// With the news table moved away the stub service fails the request; the move back sits in
		// finally so later tests still find the table even if the wait throws.
		Files.move(STUB_DATA.resolve("news.tsv"), STUB_DATA.resolve("news.off"));
		try {
			loader.loadNews("");
			waitUntil(() -> recorder.error != null);
		} finally {
			Files.move(STUB_DATA.resolve("news.off"), STUB_DATA.resolve("news.tsv"));
		}
		// A failure must report only the error and must not also deliver a news list.
		assertNull(recorder.news);
	}

	/**
	 * Listener that stores the last value of each callback; a field that is still null means its
	 * callback has not fired.
	 */
	static class Recorder implements BannerListener {
		ArrayList<BannerItem> banners;
		ArrayList<NewsItem> news;
		String error;

		@Override
		public void onBannersLoaded(ArrayList<BannerItem> banners) {
			this.banners = banners;
		}

		@Override
		public void onNewsLoaded(ArrayList<NewsItem> news) {
			this.news = news;
		}

		@Override
		public void onLoadError(String msg) {
			error = msg;
		}
	}
}
