/*
 * Shows a two-page sliding month calendar whose days are marked from a remote monthly XML feed,
 * and lists a day's items from a daily feed when a day is tapped. onCreate tags each page view
 * with its CalendarGridView, so later code reads the visible grid back with
 * getCurrentScreen().getTag(). Slides go through BeforeSlideListener, which works out the coming
 * month and starts its mark download, and then AfterSlideListener, which makes that month current.
 * Both background tasks write to activity fields, and their UI updates go through runOnUiThread.
 */
package pku.gsy.app;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.LansaVan.R;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.list.BankRowAdapter;
import app.anim.CalendarAnimator;
import model.BankFundItem;
import base.BaseActivity;
import calendar.CalendarGridView;
import calendar.CalendarGridView.CalendarGridListener;
import calendar.DateNavigationBar;
import datepicker.DatePickerPanel;
import datepicker.DatePickerPanel.DatePickerListener;
import model.CalendarDate;
import model.CalendarModel;
import navigation.ActivityNavigator;
import slide.SlideListener;
import pku.gsy.app.view.Workspace;

public class CalendarActivity extends BaseActivity implements OnClickListener,
		CalendarGridListener, DatePickerListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		// 获取actionbar的对象并调用其方法
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		initViews();
		CalendarAnimator.getInstance(this);

		listView = (ListView) findViewById(R.id.listView);
		noDataView = (TextView)findViewById(R.id.txtViewNoData);

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1-12 month that the model and the
		// feed query use.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		calendarModel = CalendarModel.getInstance();
		// The model date is pinned to day 1 of the month, and the chosen day is passed on
		// separately through selectDay.
		calendarModel.setDate(currentDate, year, month, 1);

		/* Setup Month Gridview */
		View curMonth = findViewById(R.id.calendar1);
		final CalendarGridView curMonthC = new CalendarGridView(curMonth);

		// The tag is how setToToday, onMonthChanged and the slide listeners get back to the grid
		// of a page view.
		curMonth.setTag(curMonthC);
		curMonthC.setGridListener(this);

		// Setup Next Month Gridview
		View nextMonth = findViewById(R.id.calendar2);
		final CalendarGridView nextGridView = new CalendarGridView(nextMonth);

		nextMonth.setTag(nextGridView);
		nextGridView.setGridListener(this);

		// This must run after initViews and after both pages are tagged, because it reads the
		// current screen's tag.
		setToToday(false);
	}

	private View currentView;

	private CalendarModel calendarModel = null;
	/**
	 * After a slide, currentDate and nextDate swap objects, so the old current date becomes
	 * scratch space for the next slide.
	 */
	private CalendarDate currentDate = new CalendarDate();
	private CalendarDate nextDate = new CalendarDate();
	private CalendarDate previousDate = new CalendarDate();
	/**
	 * Holds two slots per day for up to 31 days, at index (day - 1) * 2 + action, where action is
	 * 0 for FUND rows and 1 for any other type.
	 */
	private int[] bankInfo = new int[62];
	private CalendarDate selectedDate = new CalendarDate();

	private int selectedDay = 0;
	private int year = 0;
	private int month = 0;
	private int day = 0;

	/**
	 * Grid cell of the last day picked below position 38; it is restored after month changes and
	 * mark reloads.
	 */
	private int selectedPosition = 0;

	/**
	 * Time of the last tap on cell 38; a tap on cell 40 compares against it.
	 */
	private long lastClickTime = 0L;

	private ListView listView;
	private BankRowAdapter adapter;
	private TextView noDataView;
	private final ArrayList<BankFundItem> entries = new ArrayList<BankFundItem>();

	/**
	 * Returns the new, still-empty array right away, and the task fills it later in the
	 * background. The array must be swapped in before the task is built, because the task's field
	 * initializer captures bankInfo.
	 */
	private int[] loadMarks(String date, boolean toCurrentMonth) {
		// 先用0来填充 bankInfo,这样每次打开新的一个月份时，就是没有圆点的
		// (a new array each time, so a task for an earlier month can't write into this one)
		bankInfo = new int[bankInfo.length];
		new MonthMarksTask().execute(date, String.valueOf(toCurrentMonth));

		return bankInfo;
	}

	public void initViews() {
		calendarContainer = (Workspace) findViewById(R.id.layout_calendar_container);

		calendarContainer
				.setBeforeSlideInListener(new BeforeSlideListener());
		calendarContainer.setAfterSlideInListener(new AfterSlideListener());

		navigationBar = new DateNavigationBar(this,
				findViewById(R.id.layout_date_navigation_title));
		navigationBar.setNavigationListener(this);

		datePicker = new DatePickerPanel(this,
				(ViewStub) findViewById(R.id.stub_datepicker));
		datePicker.setDatePickerListener(this);
	}

	// year,month,day是启动时的当天日期
	public void setToToday(boolean toCurrentMonth) {
		// The day and month written here come from year, month and day, which are fixed at
		// startup, not from the page that is shown now.
		CalendarGridView currentGridView = (CalendarGridView) calendarContainer
				.getCurrentScreen().getTag();

		Log.d("test123", "setToToday");
		Log.d("test123", "mYear : " + year);
		Log.d("test123", "mMonth : " + month);
		Log.d("test123", "mDay : " + day);
		Log.d("test123", "mDateCur.gDay(1) : " + currentDate.gDay);
		Log.d("test123", "mDateCur.cDay(1) : " + currentDate.cDay);

		// The grid first gets an empty mark array; marks appear when MonthMarksTask finishes and,
		// with the flag set to true, redraws the current screen.
		bankInfo = this.loadMarks(
				String.format("%4d-%02d-%02d", year, month, day), true);
		calendarModel.setDate(currentDate, year, month, 1);
		currentGridView.setMonth(currentDate, bankInfo);
		Log.d("test111","setToToday(mDay) : " + day);
		Log.d("test111","setToToday(mDateCur.gDay) : " + currentDate.gDay);
		Log.d("test111","setToToday(mDateCur.gMonth) : " + currentDate.gMonth);	
		currentGridView.selectDay(currentDate, day);

		Log.d("test123", "mDateCur.gDay(2) : " + currentDate.gDay);
		Log.d("test123", "mDateCur.cDay(2) : " + currentDate.cDay);

		navigationBar.setDate(year, month, day, toCurrentMonth);

		selectedPosition = currentGridView.getSelectedPosition();
		selectedDate=currentDate;
		selectedDay=day;
		
	}

	private Workspace calendarContainer = null;

	private DateNavigationBar navigationBar = null;

	@Override
	public void onCalendarReset() {

	}

	class DateEventsTask extends AsyncTask<String, Void, Void> {

		// filled off the UI thread, then handed to the list in onPostExecute
		private final ArrayList<BankFundItem> rows = new ArrayList<BankFundItem>();

		@Override
		protected Void doInBackground(String... arg) {
			// The task writes only into its own rows list, so a parse failure leaves the rows read
			// before the exception, and those are still shown.
			rows.clear();
			try {

				String date = arg[0];
				String urlStr = "http://bankdata.example/w/bcd/yp700001top.djxml?a="
						+ date + "&b=D";
				Log.d("test123", "urlStr: "+urlStr);
				URL url = new URL(urlStr);
				URLConnection connection = url.openConnection();
				DocumentBuilder db = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				Document document = db.parse(connection.getInputStream());
				NodeList rowNodes = document.getElementsByTagName("Row");
				Log.d("test123", "rowNodes.getLength() : "
						+ rowNodes.getLength());
				int fundCount = 0, fvCount = 0;
				for (int i = 0; i < rowNodes.getLength(); i++) {
					Element element = (Element) rowNodes.item(i);
					String type = element.getAttribute("Type");
					String name = element.getAttribute("Name");
					String webURL = element.getAttribute("WebURL");
					String mobileURL = element.getAttribute("MobileURL");

					// FUND rows get action 0, and every other type gets 1, the same split that
					// MonthMarksTask uses for mark slots.
					int action = type.equals("FUND") ? 0 : 1;
					BankFundItem item = new BankFundItem(action, name, webURL,
							mobileURL);

					if (type.equals("FUND")) {
						// A header row from resources comes just before the first FUND row, and
						// another just before the first row of any other type. If types alternate,
						// later rows of a type get no new header.
						if (fundCount == 0) {
							String preStr = getResources().getString(
									R.string.bank_fund_pre);
							BankFundItem preItem = new BankFundItem(action, preStr,
									null, null);
							rows.add(preItem);
						}

						fundCount++;
					} else {
						if (fvCount == 0) {
							String preStr = getResources().getString(
									R.string.bank_fv_pre);
							BankFundItem preItem = new BankFundItem(action, preStr,
									null, null);
							rows.add(preItem);
						}

						fvCount++;
					}

					rows.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					entries.clear();
					entries.addAll(rows);
					adapter = new BankRowAdapter(CalendarActivity.this,
							entries);
					listView.setAdapter(adapter);
					
					// The "no data" text appears only when the day produced no rows at all,
					// including after a failed request.
					noDataView.setVisibility(entries.isEmpty()? 
							View.VISIBLE
							: View.GONE);
				}
			});
		}
	}

	class MonthMarksTask extends AsyncTask<String, Void, Void> {

		private boolean flag = false;
		// the array that loadMarks made for this task's month
		private final int[] marks = bankInfo;

		@Override
		protected Void doInBackground(String... arg) {
			flag = Boolean.parseBoolean(arg[1]);
			try {

				String urlStr = "http://bankdata.example/w/bcd/yp700001top.djxml?a="
						+ arg[0] + "&b=M";
				URL url = new URL(urlStr);
				Log.d("test123", "urlStr: "+urlStr);
				URLConnection connection = url.openConnection();
				DocumentBuilder db = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				Document document = db.parse(connection.getInputStream());
				NodeList rowNodes = document.getElementsByTagName("Row");
				Log.d("test123", "rowNodes.getLength() : "
						+ rowNodes.getLength());

				for (int i = 0; i < rowNodes.getLength(); i++) {
					Element element = (Element) rowNodes.item(i);
					String type = element.getAttribute("Type");
					String date = element.getAttribute("Date");

					// Takes the third "/"-separated part of the Date attribute as the day of the
					// month; for example a part of "05" gives day 5.
					date = date.split("/")[2];

					int day = Integer.parseInt(date);

					int action = type.equals("FUND") ? 0 : 1;
					// For day 5, a FUND row sets index 8 and any other type sets index 9.
					marks[(day - 1) * 2 + action] = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// onMonthChanged or a later loadMarks has replaced bankInfo since this task
					// started, so these marks belong to a month no longer shown.
					if (marks != bankInfo) {
						// a later month's task owns the grid now
						return;
					}
					// The flag is true for the setToToday load, which redraws the current screen.
					// False is used for pre-slide loads, which redraw the incoming page saved in
					// currentView as of the previousDate month.
					if (flag) {
						((CalendarGridView) calendarContainer
								.getCurrentScreen().getTag()).setMonth(
								currentDate, bankInfo);
					} else {
						CalendarGridView cgv = (CalendarGridView) currentView
								.getTag();
						cgv.setMonth(previousDate, bankInfo);
						cgv.showSelection(selectedPosition);
						for(int i = 0; i <bankInfo.length; i++){
							Log.d("test123", "mBankInfo[i]" + bankInfo[i]);
						}
					}
				}
			});
		}
	}

	public class BeforeSlideListener implements SlideListener {
		// 滑动前，填充接下来要会去加载的月份
		@Override
		public void onSlide(View nextPage, int action) {
			// nextDate starts as a copy of the current month, and the action code then moves it.
			// An action code not listed leaves it equal to the current month.
			calendarModel.copy(currentDate, nextDate);

			switch (action) {
			case 1: // 向左翻月
				calendarModel.shiftMonthLeft(nextDate);
				break;
			case 2: // 向左翻周
				calendarModel.shiftWeekLeft(nextDate);
				break;
			case -1: // 向右翻月
				calendarModel.shiftMonthRight(nextDate);
				break;
			case -2: // 向右翻周
				calendarModel.shiftWeekRight(nextDate);
				break;
			}

			currentView = nextPage;
			String date = String.format("%4d-%02d-%02d", nextDate.gYear,
					nextDate.gMonth, nextDate.gDay);
			// previousDate now points to the same object as nextDate, and MonthMarksTask later
			// uses it to draw the incoming page.
			previousDate = nextDate;
			bankInfo = loadMarks(date, false);

			Log.d("test123", "(BeforeSlideInListener)mDateNext.gMonth"
					+ nextDate.gMonth);
			Log.d("test123", "(BeforeSlideInListener)mDateNext.gDay"
					+ nextDate.gDay);
		}
	}

	public class AfterSlideListener implements SlideListener {
		@Override
		public void onSlide(View nextPage, int action) {
			// Action 0 means the page did not change, so the current date, navigation bar and
			// selection stay as they were.
			if (action == 0) // 没翻动
				return;

			CalendarDate temp = currentDate;
			currentDate = nextDate;
			nextDate = temp;

			navigationBar.setDate(currentDate.gYear, currentDate.gMonth, -1, true);

			CalendarGridView nextGridView = (CalendarGridView) nextPage.getTag();
			calendarModel.setDate(currentDate, currentDate.gYear,
					currentDate.gMonth, 1);
			// The day picked is the startup day of the month, not the day last tapped, in the
			// month just slid in.
			nextGridView.selectDay(currentDate, day);

			navigationBar.setDate(currentDate.gYear, currentDate.gMonth,
					day, false);

			// set to last selected date
			selectedPosition = nextGridView.getSelectedPosition();
		}
	}

	@Override
	public void onMonthChanged(int newYear, int newMonth) {
		CalendarGridView currentGridView = (CalendarGridView) calendarContainer
				.getCurrentScreen().getTag();

		// The model date is again fixed to day 1 of the chosen month.
		calendarModel.setDate(currentDate, newYear, newMonth, 1);
		// marks still loading for the month shown before are not put on this one
		bankInfo = new int[bankInfo.length];
		currentGridView.setMonth(currentDate, null);

		navigationBar.setDate(newYear, newMonth, -1, true);

		currentGridView.setSelection(selectedPosition);
	}

	@Override
	public void onDateClicked(int position, CalendarDate date) {

		// A null date means the tapped cell has no valid day, but the cell position below is still
		// handled.
		if (date != null) {// 点击的日期有效
			Log.d("test123", "calendaractivity-dateclick: " + date.gDay);
			Log.d("test123", "calendaractivity-date.gMonth): " + date.gMonth);

			selectedDate = date;
			selectedDay = date.gDay;

			// load day view entries
			String dateString = String.format("%4d-%02d-%02d", date.gYear,
					date.gMonth, date.gDay);

			// Each tap starts its own task, and whichever task finishes last replaces the list.
			new DateEventsTask().execute(dateString);

			navigationBar.setDate(date.gYear, date.gMonth, date.gDay, false);
		}

		// 先点 38 号格子，2 秒内再点 40 号格子则跳转
		if (position < 38) {
			selectedPosition = position;
		} else if (38 == position) {
			lastClickTime = System.currentTimeMillis();
		} else if (40 == position) {
			// Going back only happens when cell 40 is tapped less than 2000 ms after cell 38; cell
			// 39 and cells past 40 do nothing here.
			if (System.currentTimeMillis() - lastClickTime < 2000L) {
				ActivityNavigator.navigateUp(this);
			}
		}
	}

	private DatePickerPanel datePicker = null;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_nav_left:
			// The left button slides with action 1, which the pre-slide listener treats as a month
			// shift left, and the right button uses -1.
			calendarContainer.slideScreen(1);
			break;
		case R.id.btn_nav_right:
			calendarContainer.slideScreen(-1);
			break;
		default:
			break;
		}
	}
}
