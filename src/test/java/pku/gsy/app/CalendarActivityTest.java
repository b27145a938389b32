/*
 * Tests the calendar screen and its date model against a fund data table written before each test.
 * The grid shows one month in Sunday-first positions, and each day cell holds a DateViewHolder
 * with its day number plus fund and value marks, which are set after the month's rows load in the
 * background. Tests move between months with the arrow buttons, the picker or two quick slides,
 * click days to list that day's rows, and block AsyncTask's serial executor with a semaphore to
 * order loads against clicks. The model test shifts dates by month and week across a year end.
 */
package pku.gsy.app;

import static com.LansaVan.HostSupport.STUB_DATA;
import static com.LansaVan.HostSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.LansaVan.MainActivity;
import com.LansaVan.R;
import com.LansaVan.webActivity;

import holder.DateViewHolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

import model.CalendarDate;
import model.CalendarModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pku.gsy.app.view.Workspace;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	/**
	 * Today is read once when the class loads, and the screen is expected to open on this same
	 * day.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	private static final YearMonth MONTH = YearMonth.from(TODAY);
	private CalendarActivity activity;

	/** The fund data service's rows for this month and the two beside it. */
	@Before
	public void serveFundRows() throws Exception {
		// Rows are placed relative to the current month, so the expected marks hold whenever the
		// tests run: FUND and FV rows on day 3, an FV row on day 15, and one row each in the
		// previous, next and second previous months.
		String rows = "Type\tName\tWebURL\tMobileURL\tDate\n"
				+ row("FUND", "Fund A", "/web/a", "/m/a", MONTH.atDay(3))
				+ row("FUND", "Fund B", "/web/b", "", MONTH.atDay(3))
				+ row("FV", "Value C", "/web/c", "/m/c", MONTH.atDay(3))
				+ row("FV", "Value D", "/web/d", "/m/d", MONTH.atDay(15))
				+ row("FUND", "Fund E", "/web/e", "/m/e", MONTH.minusMonths(1).atDay(5))
				+ row("FV", "Value F", "/web/f", "/m/f", MONTH.plusMonths(1).atDay(20))
				+ row("FV", "Value G", "/web/g", "/m/g", MONTH.minusMonths(2).atDay(9));
		// The table is rewritten before the screen is built, so the screen's first load reads
		// these rows.
		Files.write(STUB_DATA.resolve("funds.tsv"), rows.getBytes(StandardCharsets.UTF_8));
		activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
	}

	private static String row(String type, String name, String web, String mobile, LocalDate date) {
		// Dates use slashes, so 2027-03-03 is written as 2027/03/03.
		return String.join("\t", type, name, web, mobile, date.toString().replace('-', '/')) + "\n";
	}

	@Test
	public void opensOnTodaysMonthWithTodaySelectedAndTheServedMarks() throws Exception {
		assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月" + TODAY.getDayOfMonth() + "日", title());
		// An activated cell is the selected day.
		assertTrue(cell(MONTH, TODAY.getDayOfMonth()).view.isActivated());
		waitUntil(() -> cell(MONTH, 3).fundMark.getVisibility() == View.VISIBLE);
		// In this month day 3 carries both marks, because it has FUND and FV rows, and day 15
		// carries only a value mark.
		assertMarks(MONTH, new int[] { 3 }, new int[] { 3, 15 });
	}

	@Test
	public void leftAndRightShowTheMonthsBesideWithTheirOwnMarks() throws Exception {
		// Left shows the previous month, whose only served row is Fund E on day 5.
		activity.findViewById(R.id.btn_nav_left).performClick();
		YearMonth previous = MONTH.minusMonths(1);
		waitUntil(() -> cell(previous, 5).fundMark.getVisibility() == View.VISIBLE);
		assertTrue(title().startsWith(previous.getYear() + "年" + previous.getMonthValue() + "月"));
		assertMarks(previous, new int[] { 5 }, new int[0]);

		activity.findViewById(R.id.btn_nav_right).performClick();
		// After returning to this month the test waits for its marks again, so the next click
		// starts from a settled state.
		waitUntil(() -> cell(MONTH, 3).fundMark.getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.btn_nav_right).performClick();
		YearMonth next = MONTH.plusMonths(1);
		waitUntil(() -> cell(next, 20).valueMark.getVisibility() == View.VISIBLE);
		assertTrue(title().startsWith(next.getYear() + "年" + next.getMonthValue() + "月"));
		assertMarks(next, new int[0], new int[] { 20 });
	}

	@Test
	public void twoQuickSlidesShowOnlyTheLastMonthsMarks() throws Exception {
		Semaphore network = new Semaphore(0); // a slow network: both months load after both slides
		// This task blocks the serial executor until release, so both month loads queue behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(network::acquireUninterruptibly);
		activity.findViewById(R.id.btn_nav_left).performClick();
		activity.findViewById(R.id.btn_nav_left).performClick();
		network.release();
		YearMonth twoBack = MONTH.minusMonths(2);
		// The day-text check makes sure the grid now shows the month two back before its value
		// mark is read.
		waitUntil(() -> "9".equals(cell(twoBack, 9).dayText.getText().toString()) && cell(twoBack, 9).valueMark.getVisibility() == View.VISIBLE);
		// The mark on day 5 of the first slide's month must not appear in this month.
		assertMarks(twoBack, new int[0], new int[] { 9 });
	}

	@Test
	public void thePickerShowsTheChosenMonthAndCancelKeepsIt() throws Exception {
		Semaphore network = new Semaphore(0), loaded = new Semaphore(0); // today's marks arrive after the pick
		// The executor is blocked before the screen is built, so today's load cannot run yet.
		AsyncTask.SERIAL_EXECUTOR.execute(network::acquireUninterruptibly);
		activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		// Queued behind the screen's own load, so loaded is released only after that load has run.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::release);
		activity.findViewById(R.id.txt_nav_title).performClick();
		((NumberPicker) activity.findViewById(R.id.picker_year)).setValue(2027);
		((NumberPicker) activity.findViewById(R.id.picker_month)).setValue(3);
		// The grid switches at once to the picked month, March 2027, with all 31 days.
		activity.findViewById(R.id.btn_picker_ok).performClick();
		assertEquals("2027年3月", title());
		assertEquals("1", cell(YearMonth.of(2027, 3), 1).dayText.getText().toString());
		assertEquals("31", cell(YearMonth.of(2027, 3), 31).dayText.getText().toString());

		activity.findViewById(R.id.txt_nav_title).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.picker_year).getVisibility());
		activity.findViewById(R.id.btn_picker_cancel).performClick();
		// Cancel hides the picker's container and leaves the month unchanged.
		assertEquals(View.GONE, ((View) activity.findViewById(R.id.picker_year).getParent()).getVisibility());
		assertEquals("2027年3月", title());
		// Lets today's load run, waits for it to finish, then drains the main looper so its result
		// is delivered.
		network.release();
		loaded.acquire();
		shadowOf(Looper.getMainLooper()).idle();
		// Today's rows must not put any marks on the picked month.
		assertMarks(YearMonth.of(2027, 3), new int[0], new int[0]);
	}

	@Test
	public void aDayListsItsServedRowsUnderTheirHeadingsAndARowOpensItsPage() throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// Day 3 has Fund A, Fund B and Value C.
		click(MONTH, 3);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		String fund = activity.getString(R.string.bank_fund_pre), value = activity.getString(R.string.bank_fv_pre);
		// Expected URLs by list position: the two heading rows open nothing; Fund A and Value C
		// use their mobile paths, and Fund B falls back to its web path because its mobile URL is
		// empty, each under the same host.
		String[] urls = { null, "http://fundinfo.example/m/a", "http://fundinfo.example/web/b", null, "http://fundinfo.example/m/c" };
		ListAdapter adapter = list.getAdapter();
		String[] titles = new String[adapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			View row = adapter.getView(i, null, list);
			titles[i] = ((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString();
			row.performClick();
			Intent opened = shadowOf(activity).getNextStartedActivity();
			// A heading row starts no activity, so opened is null and is compared with the null in
			// urls.
			assertEquals(urls[i], opened == null ? null : opened.getStringExtra("WEBURL"));
			assertTrue(opened == null || opened.getComponent().getClassName().equals(webActivity.class.getName()));
		}
		// Rows are grouped under the fund heading and then the value heading, each in served
		// order.
		assertEquals(Arrays.asList(fund, "Fund A", "Fund B", value, "Value C"), Arrays.asList(titles));
		assertEquals(View.GONE, activity.findViewById(R.id.txtViewNoData).getVisibility());
		assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月3日", title());

		click(MONTH, 4);
		Thread.sleep(1000); // day 4's answer arrives; the list keeps day 3's rows until it is told
		// The count is read from the adapter saved for day 3, which stays unchanged until day 4's
		// empty result is applied.
		assertEquals(titles.length, adapter.getCount());
		// Day 4 has no rows, so the no-data text appears and the list becomes empty.
		waitUntil(() -> activity.findViewById(R.id.txtViewNoData).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aCellOutsideTheMonthSelectsNothingAndTheTwoCellGestureGoesUp() {
		// Position 41 is past the last day of any month: the latest a day can sit is 6 + 31 - 1 =
		// 36.
		grid().performItemClick(null, 41, 41);
		assertTrue(cell(MONTH, TODAY.getDayOfMonth()).view.isActivated());
		assertFalse(((DateViewHolder) grid().getAdapter().getItem(41)).view.isActivated());
		assertNull(((ListView) activity.findViewById(R.id.listView)).getAdapter());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Clicking cells 38 and then 40, both outside any month, is the gesture that goes home and
		// finishes the screen.
		grid().performItemClick(null, 38, 38);
		grid().performItemClick(null, 40, 40);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void modelShiftsMonthsAndWeeksAcrossYearEnds() {
		CalendarModel model = CalendarModel.getInstance();
		CalendarDate date = new CalendarDate();
		model.setDate(date, 2026, 12, 31);
		// December 31 shifted right keeps day 31 in January; a second shift clamps to February 28,
		// 2027.
		model.shiftMonthRight(date);
		assertDate(date, 2027, 1, 31);
		model.shiftMonthRight(date);
		assertDate(date, 2027, 2, 28);
		model.setDate(date, 2027, 1, 15);
		model.shiftMonthLeft(date);
		assertDate(date, 2026, 12, 15);
		model.setDate(date, 2026, 12, 29);
		// Week shifts cross the year end: 2026-12-29 plus seven days is 2027-01-05, and shifting
		// left returns to it.
		model.shiftWeekRight(date);
		assertDate(date, 2027, 1, 5);
		model.shiftWeekLeft(date);
		assertDate(date, 2026, 12, 29);
		model.setDate(date, 2026, 2, 17); // the first day of a Chinese year
		// setDate fills cDay along with the Gregorian fields.
		assertEquals(1, date.cDay);
		CalendarDate copy = new CalendarDate();
		// copy fills the second date from the first.
		model.copy(date, copy);
		assertDate(copy, 2026, 2, 17);
	}

	private static void assertDate(CalendarDate date, int year, int month, int day) {
		assertEquals(Arrays.asList(year, month, day), Arrays.asList(date.gYear, date.gMonth, date.gDay));
	}

	private void assertMarks(YearMonth month, int[] fundDays, int[] valueDays) {
		for (int day = 1; day <= month.lengthOfMonth(); day++) {
			DateViewHolder cell = cell(month, day);
			assertEquals(String.valueOf(day), cell.dayText.getText().toString());
			// A day has a fund mark exactly when it is listed in fundDays, so an unexpected mark
			// fails as well as a missing one.
			assertEquals(Arrays.stream(fundDays).anyMatch(Integer.valueOf(day)::equals), cell.fundMark.getVisibility() == View.VISIBLE);
			assertEquals(Arrays.stream(valueDays).anyMatch(Integer.valueOf(day)::equals), cell.valueMark.getVisibility() == View.VISIBLE);
		}
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.txt_nav_title)).getText().toString();
	}

	private GridView grid() {
		// The grid is the workspace's current screen, which changes as months slide.
		return (GridView) ((Workspace) activity.findViewById(R.id.layout_calendar_container)).getCurrentScreen();
	}

	/** Sunday first: the month's first day sits at its weekday's column. */
	private static int position(YearMonth month, int day) {
		// getValue counts Monday as 1 through Sunday as 7, so % 7 puts Sunday in column 0; for a
		// month starting on a Wednesday, day 1 is at 3 and day 10 at 12.
		return month.atDay(1).getDayOfWeek().getValue() % 7 + day - 1;
	}

	/**
	 * Each cell is the DateViewHolder item at the day's grid position.
	 */
	private DateViewHolder cell(YearMonth month, int day) {
		return (DateViewHolder) grid().getAdapter().getItem(position(month, day));
	}

	private void click(YearMonth month, int day) {
		grid().performItemClick(null, position(month, day), position(month, day));
	}
}
