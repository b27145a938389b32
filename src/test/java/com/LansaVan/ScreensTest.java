/*
 * Exercises the remaining screens under Robolectric: the web screen's address filter, back and up
 * handling and SSL prompt; the life-info list; the calculator screens and their bundled pages;
 * customer service with its overseas, after-market and claim screens; and the home and up buttons
 * on every screen. Each check clicks a view or calls a handler, then reads the next started intent
 * from the activity's shadow. Reading it also removes it from the queue, so each assertion sees
 * only the intent from its own click. The helpers build a set-up activity and either return it or
 * check what a test needs.
 */
package com.LansaVan;

import static com.LansaVan.HomeTest.assertOpens;
import static com.LansaVan.HostSupport.pressDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import pku.gsy.app.CalendarActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Builds a fully set up web screen for url; fromPush sets tagFromGcm, which decides how back
	 * and up behave.
	 */
	private static webActivity web(String url, boolean fromPush) {
		Intent intent = new Intent().putExtra("WEBURL", url).putExtra("tagFromGcm", fromPush);
		return Robolectric.buildActivity(webActivity.class, intent).setup().get();
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	@Test
	public void webScreenLoadsOnlyAllowedPagesAndFollowsLinksInside() {
		String fundPage = "http://fund.insurer.example/mobile/f5a.aspx";
		webActivity web = web(fundPage, false);
		// An allowed address is loaded exactly as given.
		assertEquals(fundPage, shadowOf(webView(web)).getLastLoadedUrl());
		// An address outside the allowed hosts is never loaded, so the shadow records no URL.
		assertNull(shadowOf(webView(web("http://elsewhere.example/", false))).getLastLoadedUrl());

		// true means the client handled the link itself, and the next line confirms that it loaded
		// the link in the same WebView.
		assertTrue(shadowOf(webView(web)).getWebViewClient().shouldOverrideUrlLoading(webView(web), "https://www.insurer.example/next"));
		assertEquals("https://www.insurer.example/next", shadowOf(webView(web)).getLastLoadedUrl());
		// the host's record of the two pages loaded
		shadowOf(webView(web)).pushEntryToHistory(fundPage);
		shadowOf(webView(web)).pushEntryToHistory("https://www.insurer.example/next");
		// With two history entries, the first back press must go back in the page history rather
		// than close the screen.
		web.onBackPressed();
		assertEquals(1, shadowOf(webView(web)).getGoBackInvocations());
		// The second back press finishes the activity instead of going back again.
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void webScreenOpenedFromAPushGoesHomeAndOtherwiseUpCloses() {
		webActivity pushed = web("https://www.insurer.example/news", true);
		// From a push, back starts the home screen and up does too, and neither finishes the web
		// screen.
		pushed.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
		pushed.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
		assertFalse(pushed.isFinishing());

		webActivity web = web("https://www.insurer.example/news", false);
		// When not opened from a push, up just finishes the screen.
		web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(web.isFinishing());
	}

	@Test
	public void anSslErrorOffersOnlyToCancel() throws Exception {
		webActivity web = web("https://www.insurer.example/news", false);
		final List<String> answers = new ArrayList<>();
		// Records which handler method the dialog calls, so the test can see that proceed is never
		// chosen.
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				answers.add("proceed");
			}

			@Override
			public void cancel() {
				answers.add("cancel");
			}
		};
		// A null certificate is enough, because only the dialog's buttons matter here.
		SslError error = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.insurer.example/news");
		shadowOf(webView(web)).getWebViewClient().onReceivedSslError(webView(web), handler, error);
		// The positive button exists but is hidden, which leaves cancel as the only choice.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
		// Exactly one answer is recorded: cancel, with no proceed.
		assertEquals(List.of("cancel"), answers);
	}

	@Test
	public void lifeInfoShowsNineShadedRowsThatOpenTheirPages() {
		lifeInfoActivity life = Robolectric.buildActivity(lifeInfoActivity.class).setup().get();
		ListView list = (ListView) life.findViewById(R.id.listView);
		assertEquals(9, list.getAdapter().getCount());
		// Rows alternate between these two colors, and even rows take the first.
		int[] shades = { 0xff0e7653, 0xff12986b };
		for (int i = 0; i < 9; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// R.string.life_info_1 + i, and likewise R.drawable.life_01 + i, rely on the nine
			// strings and nine drawables having consecutive resource ids.
			assertEquals(life.getString(R.string.life_info_1 + i), ((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString());
			assertEquals(R.drawable.life_01 + i, shadowOf(row.findViewById(R.id.imgViewIcon).getBackground()).getCreatedFromResId());
			assertEquals(shades[i % 2], ((ColorDrawable) row.findViewById(R.id.layoutContent).getBackground()).getColor());
			// The click listener is on the row view itself, not on the list's item click.
			row.performClick();
			assertTrue(shadowOf(life).getNextStartedActivity().getStringExtra("WEBURL").startsWith("http"));
		}
		// The ninth row opens this fixed external page.
		list.getAdapter().getView(8, null, list).performClick();
		assertEquals("https://www.cwb.gov.tw/m/f/taiwan/63.htm", shadowOf(life).getNextStartedActivity().getStringExtra("WEBURL"));
	}

	@Test
	public void calculatorsOpenTheirPagesAndTheBundledOnes() throws Exception {
		calculationActivity tools = Robolectric.buildActivity(calculationActivity.class).setup().get();
		// Matched with the buttons by index: button k opens cal_ + pages[k] + .html on the fund
		// host.
		String[] pages = { "Investment", "Regular", "Borrow", "Cycleinterest", "Retire-s" };
		int[] buttons = { R.id.imgBtnCalculation1, R.id.imgBtnCalculation2, R.id.imgBtnCalculation3, R.id.imgBtnCalculation4, R.id.imgBtnCalculation5 };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals("http://fund.insurer.example/MobileCalc/cal/cal_" + pages[i] + ".html",
					assertOpens(tools, buttons[i], webActivity.class).getStringExtra("WEBURL"));
		}
		// This button opens its page in an outside browser through ACTION_VIEW instead of the web
		// screen.
		tools.findViewById(R.id.imgBtnCalculationMan).performClick();
		Intent browser = shadowOf(tools).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.insurer.example/eFinger/app/index.html", browser.getDataString());

		ChooseCalculatorActivity choose = Robolectric.buildActivity(ChooseCalculatorActivity.class).setup().get();
		assertEquals("file:///android_asset/MobileCalc_new/firstLife.html", assertOpens(choose, R.id.llPerfectHome, webActivity.class).getStringExtra("WEBURL"));
		assertEquals("file:///android_asset/MobileCalc_new/index.html", assertOpens(choose, R.id.llCompleteHome, webActivity.class).getStringExtra("WEBURL"));
		Calculation6Activity six = Robolectric.buildActivity(Calculation6Activity.class).setup().get();
		// Calculation6's buttons are found by position, as the children of the first child of the
		// content root.
		LinearLayout sixButtons = (LinearLayout) ((ViewGroup) six.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 2; i++) {
			// Both buttons open the same bundled index page.
			sixButtons.getChildAt(i).performClick();
			assertEquals("file:///android_asset/MobileCalc_new/index.html", shadowOf(six).getNextStartedActivity().getStringExtra("WEBURL"));
		}
		// open throws if the asset is missing, so these two lines check that both pages are
		// bundled.
		assertNotNull(six.getAssets().open("MobileCalc_new/index.html"));
		assertNotNull(six.getAssets().open("MobileCalc_new/firstLife.html"));
	}

	@Test
	public void customerServiceDialsAfterAskingAndOpensItsPagesAndScreens() {
		customerServiceActivity service = Robolectric.buildActivity(customerServiceActivity.class).setup().get();
		service.findViewById(R.id.customerLine).performClick();
		// The call is placed only after the dialog's positive button is pressed.
		pressDialogButton(AlertDialog.BUTTON_POSITIVE);
		// The tel: data shows that the dial intent carries the service number.
		assertEquals("tel:0800000000", shadowOf(service).getNextStartedActivity().getDataString());
		String site = "https://www.insurer.example/mWeb/";
		assertEquals(site + "Hospital.do", assertOpens(service, R.id.examination, webActivity.class).getStringExtra("WEBURL"));
		assertEquals(site + "service/CS_Service_Menu.html", assertOpens(service, R.id.aftermarket, webActivity.class).getStringExtra("WEBURL"));
		assertEquals(site + "service/CS_ClaimsService_Menu.html", assertOpens(service, R.id.claims, webActivity.class).getStringExtra("WEBURL"));
		assertOpens(service, R.id.overseaAgent, oversearServiceActivity.class);

		oversearServiceActivity oversea = Robolectric.buildActivity(oversearServiceActivity.class).setup().get();
		int[] buttons = { R.id.overseaAid, R.id.emergencyMedical, R.id.allDayhourService, R.id.exclusion };
		String[] pages = { "Notes", "Emergency", "24hours", "Exclusions" };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(site + "oversea/Overseas_Overseas" + pages[i] + ".html",
					assertOpens(oversea, buttons[i], webActivity.class).getStringExtra("WEBURL").trim());
		}
	}

	@Test
	public void afterMarketAndClaimListsShowTheirItemsAndOpenTheirPages() {
		// The arguments are the screen, its first title string, the row count, the row whose icon
		// is checked, that icon, and the first row's page.
		assertList(customerService_afterMarketActivity.class, R.string.customerService_aftermarket_item1, 7,
				2, R.drawable.customerservice_aftermarket_loan, "CS_Service_Changeaddress.html");
		assertList(customerService_claimActivity.class, R.string.customerService_claim_item1, 5,
				1, R.drawable.customerservice_claim_note, "CS_Service_ClaimsProcess2.html");
	}

	/** Checks every row's title, one row's icon and the first row's page; rows after the first are recycled. */
	private static void assertList(Class<? extends Activity> screen, int firstTitle, int count, int iconRow, int icon, String firstPage) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals(count, list.getAdapter().getCount());
		// Starts as null so the first getView builds a row; later calls pass the previous row back
		// in as convertView, which checks that the adapter refills a recycled row.
		ViewGroup row = null;
		for (int i = 0; i < count; i++) {
			row = (ViewGroup) list.getAdapter().getView(i, row, list);
			// Title string ids are taken as consecutive from firstTitle; child 0 is the icon and
			// child 1 the title.
			assertEquals(activity.getString(firstTitle + i), ((TextView) row.getChildAt(1)).getText().toString());
			if (i == iconRow) {
				assertEquals(icon, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
			}
		}
		// The item click is sent with a null view, so the handler must work from the position
		// alone.
		list.performItemClick(null, 0, 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("WEBURL").endsWith("/service/" + firstPage));
	}

	@Test
	public void everyScreenButHomeHasTheHomeButtonAndUpGoesToItsParent() {
		// Every listed screen is expected to show the custom home button in its action bar.
		List<Class<? extends Activity>> screens = List.of(latestNewsActivity.class, newsListActivity.class, newsBlogListActivity.class,
				newsBlogContentActivity.class, webActivity.class, lifeInfoActivity.class, calculationActivity.class,
				ChooseCalculatorActivity.class, Calculation6Activity.class, customerServiceActivity.class,
				customerService_afterMarketActivity.class, customerService_claimActivity.class, oversearServiceActivity.class,
				CalendarActivity.class);
		for (Class<? extends Activity> screen : screens) {
			// Every screen gets an empty WEBURL extra so the web screen has the extra it reads.
			Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("WEBURL", "")).setup().get();
			View home = activity.getActionBar().getCustomView().findViewById(R.id.homeButton);
			assertEquals(View.VISIBLE, home.getVisibility());
			home.performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
			// Home must reuse the existing home activity by clearing the activities above it.
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
		// Up starts the parent and finishes the current screen; the content screen's parent is the
		// issue list, and the overseas screen's parent is customer service.
		assertUp(latestNewsActivity.class, MainActivity.class);
		assertUp(newsBlogListActivity.class, MainActivity.class);
		assertUp(newsBlogContentActivity.class, newsBlogListActivity.class);
		assertUp(lifeInfoActivity.class, MainActivity.class);
		assertUp(calculationActivity.class, MainActivity.class);
		assertUp(customerServiceActivity.class, MainActivity.class);
		assertUp(oversearServiceActivity.class, customerServiceActivity.class);
	}

	/**
	 * Builds the screen, selects the up item, and checks both the parent that starts and that the
	 * screen is finishing.
	 */
	private static void assertUp(Class<? extends Activity> screen, Class<? extends Activity> parent) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(parent.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
