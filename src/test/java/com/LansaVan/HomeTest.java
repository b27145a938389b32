/*
 * Drives MainActivity under Robolectric against the data served from target/stub-data. The banner
 * shown must be one of the served images, and tapping it must open that image's link. The dial
 * button must ask first and open the dialer only on confirmation. Each home button must start its
 * screen or page. Each click is checked through the next started intent that the activity's shadow
 * records.
 */
package com.LansaVan;

import static com.LansaVan.HostSupport.STUB_DATA;
import static com.LansaVan.HostSupport.pressDialogButton;
import static com.LansaVan.HostSupport.rows;
import static com.LansaVan.HostSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.LansaVan.config.GlobalData;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pku.gsy.app.CalendarActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherShowsAServedBannerAndATapOpensItsLink() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.LansaVan");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity home = controller.get();
		assertTrue(home.getApplication() instanceof GlobalData);
		// The home screen must hide the home button on the action bar's custom view.
		assertEquals(View.GONE, home.getActionBar().getCustomView().findViewById(R.id.homeButton).getVisibility());

		final ImageButton banner = (ImageButton) home.findViewById(R.id.bannerImage);
		// The banner loads in the background, so the main looper runs until the image is a bitmap.
		waitUntil(() -> banner.getDrawable() instanceof BitmapDrawable);
		banner.performClick();
		controller.pause();
		String link = null;
		for (Map<String, String> row : rows("banner.tsv", null, null)) {
			String image = row.get("image");
			// Only the file name after the last slash of the row's image path is used to find the
			// file under images.
			byte[] png = Files.readAllBytes(STUB_DATA.resolve("images").resolve(image.substring(image.lastIndexOf('/') + 1)));
			// A PNG stores its width as a big-endian int at byte 16, which ByteBuffer reads by
			// default, and this picks the row. When rows share a width the last one wins; when
			// none matches, link stays null and the opened intent must carry no data.
			if (ByteBuffer.wrap(png, 16, 4).getInt() == banner.getDrawable().getIntrinsicWidth()) {
				link = row.get("link");
			}
		}
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link, opened.getDataString());
	}

	@Test
	public void dialAsksFirstThenOpensTheDialerAndCancelCloses() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		home.findViewById(R.id.dialCustomerLine).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the end of the message is checked, so the text before the number can change.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(" 0800-000-000"));
		pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// Cancel must start nothing.
		assertNull(shadowOf(home).getNextStartedActivity());

		home.findViewById(R.id.dialCustomerLine).performClick();
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the number with the dashes shown in the message removed.
		assertEquals("tel:0800000000", dial.getDataString());
		controller.pause();
	}

	@Test
	public void eachButtonOpensItsScreenOrPage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		assertOpens(home, R.id.latestNews, latestNewsActivity.class);
		assertOpens(home, R.id.customerService, customerServiceActivity.class);
		assertOpens(home, R.id.newsBlog, newsBlogListActivity.class);
		assertOpens(home, R.id.btnTabLife, lifeInfoActivity.class);
		assertOpens(home, R.id.btnTabTools, calculationActivity.class);
		assertOpens(home, R.id.btnTabCalendar, CalendarActivity.class);
		// The finance tab opens the in-app web screen with its address in the WEBURL extra. The
		// two insurance buttons open their pages as intent data.
		assertEquals("http://fund.insurer.example/mobile/f5a.aspx",
				assertOpens(home, R.id.btnTabFinance, webActivity.class).getStringExtra("WEBURL"));
		home.findViewById(R.id.qureyInssurance).performClick();
		assertEquals("https://www.insurer.example/fleservice/login", shadowOf(home).getNextStartedActivity().getDataString());
		home.findViewById(R.id.webInsurance).performClick();
		assertEquals("https://www.insurer.example/WebInsurance/index", shadowOf(home).getNextStartedActivity().getDataString());
		controller.pause();
	}

	/** Clicks the view and returns the intent, which must start the given screen. */
	static Intent assertOpens(Activity activity, int viewId, Class<? extends Activity> screen) {
		activity.findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the latest
		// click; a click that starts nothing gives null and fails on the next line.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
