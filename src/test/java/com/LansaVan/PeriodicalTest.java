/*
 * Checks the periodical screens: the issue list, an issue's content page, and how an issue opened
 * from a push gets its header. The list test reads the served rows of annals.tsv and expects each
 * list row, and the intent its tap starts, to carry that row's fields plus a season number by
 * position. The content test builds the issue screen from the same extras and compares each
 * section of dataLayout with the issue's articles from periodical.tsv, grouped by typeName. The
 * push tests pass only tagFromGcm and an id, so the screen must find the header in the
 * application's GlobalData list, loading that list itself when it is absent.
 */
package com.LansaVan;

import static com.LansaVan.HostSupport.STUB_DATA;
import static com.LansaVan.HostSupport.rows;
import static com.LansaVan.HostSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.LansaVan.config.GlobalData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PeriodicalTest {

	@Test
	public void listShowsTheServedIssuesAndATapOpensTheIssue() throws Exception {
		newsBlogListActivity list = Robolectric.buildActivity(newsBlogListActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.mainList);
		List<Map<String, String>> issues = rows("annals.tsv", null, null);
		// The test waits for an adapter rather than a count because the adapter is set only once
		// the issues arrive; the count is then compared exactly.
		waitUntil(() -> listView.getAdapter() != null);
		assertEquals(issues.size(), listView.getAdapter().getCount());
		int[] seasons = { 1, 2, 3 }; // spring, summer, autumn
		for (int i = 0; i < issues.size(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			assertEquals(issues.get(i).get("title"), text(row, R.id.yearText));
			assertEquals(issues.get(i).get("description"), text(row, R.id.summaryText));
			listView.performItemClick(row, i, i);
			Intent opened = shadowOf(list).getNextStartedActivity();
			assertEquals(newsBlogContentActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(issues.get(i).get("id"), opened.getStringExtra("news_uuid"));
			assertEquals(issues.get(i).get("title"), opened.getStringExtra("news_title"));
			assertEquals(issues.get(i).get("description"), opened.getStringExtra("news_description"));
			assertEquals(issues.get(i).get("image"), opened.getStringExtra("news_image"));
			// The i-th issue must carry season i + 1, so this test expects at most three served
			// issues.
			assertEquals(seasons[i], opened.getIntExtra("seasonType", 0));
		}
	}

	@Test
	public void issueShowsItsHeaderAndEachSectionsServedArticles() throws Exception {
		Map<String, String> issue = rows("annals.tsv", null, null).get(0);
		Intent intent = new Intent().putExtra("news_uuid", issue.get("id")).putExtra("news_title", issue.get("title"))
				.putExtra("news_description", issue.get("description")).putExtra("news_image", issue.get("image"));
		newsBlogContentActivity content = Robolectric.buildActivity(newsBlogContentActivity.class, intent).setup().get();
		// The header title is the issue title, a space, and the screen's fixed suffix string.
		assertEquals(issue.get("title") + " " + content.getString(R.string.blogNewsContent_title), text(content.getWindow().getDecorView(), R.id.fromWhereText));
		assertEquals(issue.get("description"), text(content.getWindow().getDecorView(), R.id.summaryText));
		final ViewGroup sections = (ViewGroup) content.findViewById(R.id.dataLayout);
		// The second section's title becoming visible and the header image being set each end a
		// separate load, so waiting on only one could race the other.
		waitUntil(() -> sections.getChildAt(1).findViewById(R.id.titleText).getVisibility() == View.VISIBLE
				&& ((ImageView) content.findViewById(R.id.itemImage)).getDrawable() != null);

		List<Map<String, String>> articles = rows("periodical.tsv", "hid", issue.get("id"));
		// Indexed by child position in dataLayout; children 0 and 4 are not checked, so their 0
		// entries are never read.
		int[] names = { 0, R.string.checkNameS1, R.string.checkNameS2, R.string.checkNameS3, 0, R.string.checkNameS5 };
		for (int child : new int[] { 1, 2, 3, 5 }) {
			String typeName = content.getString(names[child]);
			List<Map<String, String>> served = new ArrayList<>();
			for (Map<String, String> article : articles) {
				if (article.get("typeName").equals(typeName)) {
					served.add(article);
				}
			}
			View section = sections.getChildAt(child);
			assertEquals(typeName, text(section, R.id.titleText));
			// Only section 5 lists every served article; the other sections show just their first.
			int shown = child == 5 ? served.size() : 1;
			for (int i = 1; i <= 5; i++) {
				// A section may lack some of the five subTitleText slots, and the lookup then
				// gives null.
				TextView article = (TextView) section.findViewById(content.getResources().getIdentifier("subTitleText" + i, "id", "com.LansaVan"));
				if (article == null || i > shown) {
					// A slot past the shown count must be missing or GONE; a missing slot within
					// the count fails, because false is then compared with true. For example,
					// section 1 with shown = 1 needs slots 2 to 5 absent or hidden.
					assertEquals(i > shown, article == null || article.getVisibility() == View.GONE);
					continue;
				}
				assertEquals(served.get(i - 1).get("name"), article.getText().toString());
				article.performClick();
				// Each article's link is the detail page address followed by the article's id.
				assertEquals("https://www.insurer.example/mWeb/showDetailAnnals.do?pid=" + served.get(i - 1).get("id"),
						shadowOf(content).getNextStartedActivity().getStringExtra("WEBURL"));
			}
		}
	}

	@Test
	public void issueWhoseArticlesFailToLoadStaysOpen() throws Exception {
		Path table = STUB_DATA.resolve("periodical.tsv"), away = STUB_DATA.resolve("periodical.away");
		Files.move(table, away); // the content service then fails the request
		try {
			// Only news_uuid is given; setup() returning without an exception is part of what is
			// checked.
			Robolectric.buildActivity(newsBlogContentActivity.class, new Intent().putExtra("news_uuid", "1")).setup();
			long end = System.currentTimeMillis() + 2000; // the failed load ends well within this
			// The test passes if the screen stays up through this interval while the table is
			// missing.
			waitUntil(() -> System.currentTimeMillis() > end);
		} finally {
			Files.move(away, table);
		}
	}

	@Test
	public void pushOpenedIssueLoadsTheListThenFillsItsHeaderAndBackGoesHome() throws Exception {
		// The second issue is used, so a lookup that took only the first list entry would not
		// pass.
		Map<String, String> issue = rows("annals.tsv", null, null).get(1);
		Intent intent = new Intent().putExtra("tagFromGcm", true).putExtra("news_uuid", issue.get("id"));
		newsBlogContentActivity content = Robolectric.buildActivity(newsBlogContentActivity.class, intent).setup().get();
		GlobalData globalData = (GlobalData) content.getApplication();
		// yearText is filled only after the issue list has loaded and the id has been found in it.
		waitUntil(() -> issue.get("title").equals(text(content.getWindow().getDecorView(), R.id.yearText)));
		// The screen keeps the loaded list in GlobalData; three is the number of issues the stub
		// serves.
		assertEquals(3, globalData.getNewsItems().size());
		assertEquals(issue.get("description"), text(content.getWindow().getDecorView(), R.id.summaryText));
		// When opened from a push, back goes to the home screen instead of only closing.
		content.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushOpenedIssueWithTheListAtHandFillsItsHeaderAtOnce() {
		// A one-item list is placed in GlobalData before start, so the header can be filled
		// without a request.
		AppSetting item = new AppSetting();
		item.id = "7";
		item.title = "2027春季號";
		item.description = "held";
		item.image = "https://www.insurer.example/mWeb/images/spring.png";
		ArrayList<AppSetting> items = new ArrayList<>();
		items.add(item);
		Intent intent = new Intent().putExtra("tagFromGcm", true).putExtra("news_uuid", "7");
		// create() runs only onCreate; the list is set after it and before start() and resume(),
		// so the header must be filled in a later lifecycle step for this test to pass.
		ActivityController<newsBlogContentActivity> controller = Robolectric.buildActivity(newsBlogContentActivity.class, intent).create();
		((GlobalData) controller.get().getApplication()).setNewsItems(items);
		controller.start().resume();
		// There is no wait here: the title must already be set when resume() returns.
		assertEquals("2027春季號", text(controller.get().getWindow().getDecorView(), R.id.yearText));
	}

	/**
	 * Reads the text of the TextView with the given id under parent; the cast fails if that view
	 * is not a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
