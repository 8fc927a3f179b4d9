/*
 * Shows a month calendar as a grid of 42 DayCell views in six rows of seven, under a weekday
 * header, with previous and next month buttons and a scrolling text area below. displayCalendar
 * holds the date of the grid's first cell. refreshMonth moves it there, and refreshCells walks
 * forward one day per cell, marking today, Saturdays, Sundays, January 1 and the selected day. A
 * click turns the cell's date into an offset from gridStart, and dayIndexMap maps that offset to a
 * reminderList entry for the text area. The month buttons clear the selection, step monthIndex and
 * yearValue, then rebuild gridStart and the cells.
 */
package com.tallanex.driver.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.calendar.DayCell;
import com.tallanex.driver.calendar.WeekHeaderView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class DateDialog extends Activity {

	private LinearLayout calendarContainer = null; // 日期容器
	private ArrayList<DayCell> dayCells = new ArrayList<DayCell>(); // 日期格子

	/**
	 * Static, so one instance is shared by every DateDialog, and onCreate resets it. After
	 * refreshMonth it holds the first cell's date, which may fall in the previous month, so the
	 * month on screen is kept apart in monthIndex and yearValue.
	 */
	public static Calendar displayCalendar = Calendar.getInstance();
	/**
	 * Today. refreshCells compares each cell's year, month and day against it to set isToday.
	 */
	private Calendar startDate = Calendar.getInstance();

	/**
	 * Scratch calendar that refreshCells advances one day per cell, so displayCalendar stays at
	 * the grid start.
	 */
	private Calendar cursorDate = Calendar.getInstance();

	/**
	 * A time of 0 means no selection. refreshCells then marks no cell, and both month buttons set
	 * 0 to clear it.
	 */
	private Calendar selectedDate = Calendar.getInstance(); // 点击当前
	/**
	 * Zero-based month (January is 0) and year on screen, read from displayCalendar before it is
	 * moved back to the grid start. The month buttons step these and wrap between 0 and 11.
	 */
	private int monthIndex = 0;
	private int yearValue = 0;
	/**
	 * Only MONDAY and SUNDAY are handled by the header and offset code. With any other value the
	 * header weekday stays -1 and the grid is not shifted.
	 */
	private int firstDayOfWeek = Calendar.MONDAY;

	private int screenWidth = 0;
	private int cellWidth = 0;

	TextView monthTitle = null;
	ImageView prevMonthBtn = null, nextMonthBtn = null;
	TextView tipText = null;
	LinearLayout rootLayout = null;
	LinearLayout infoRow = null;

	public static int weekBgColor = 0;
	public static int dayBgColor = 0;
	public static int unPresentMonthFontColor = 0;
	public static int presentMonthFontColor = 0;
	public static int todayBgColor = 0;
	public static int specialReminderColor = 0;
	public static int weekFontColor = 0;

	ArrayList<String> reminderList = null;
	/**
	 * Keys are cell positions, used both as the loop index in refreshCells and as daysBetween
	 * offsets from gridStart. Values index reminderList. Hashtable methods are synchronized, so
	 * the background threads and the UI thread can both call them.
	 */
	Hashtable<Integer, Integer> dayIndexMap = new Hashtable<Integer, Integer>();

	/**
	 * One flag per cell, indexed like dayCells. A null array means no cell is checked for reminder
	 * text.
	 */
	Boolean[] hasDataFlags = null;
	/**
	 * First date in the grid. daysBetween offsets from it give the cell position used as a
	 * dayIndexMap key.
	 */
	Calendar gridStart = null;
	Calendar nextMonthEnd;
	/**
	 * Written by background threads with the reminderList index for today's cell, when dayIndexMap
	 * holds today's offset.
	 */
	int remindIndex;

	/**
	 * refreshCells marks a cell as having data only when its reminder text contains this string.
	 */
	String searchKey = "";

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Integer division plus one pixel, so seven cells cover the row. A 1080-pixel screen gives
		// 154 + 1 = 155, and 7 × 155 = 1085.
		cellWidth = screenWidth / 7 + 1;
		LayoutInflater inflater = getLayoutInflater();
		rootLayout = (LinearLayout) inflater.inflate(R.layout.layout_date_dialog, null);
		setContentView(rootLayout);

		monthTitle = (TextView) findViewById(R.id.Top_Date);
		prevMonthBtn = (ImageView) findViewById(R.id.btn_pre_month);
		nextMonthBtn = (ImageView) findViewById(R.id.btn_next_month);

		prevMonthBtn.setOnClickListener(new PrevMonthListener());
		nextMonthBtn.setOnClickListener(new NextMonthListener());

		startDate.setTimeInMillis(System.currentTimeMillis());
		startDate.setFirstDayOfWeek(firstDayOfWeek);

		// selectedDate starts at the current time, so the first display opens on the current month
		// and today is selected. A time of 0 would fall back to now.
		displayCalendar.setTimeInMillis(selectedDate.getTimeInMillis() == 0 ? System.currentTimeMillis() : selectedDate
				.getTimeInMillis());
		displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
		// Sets the title and moves displayCalendar back to the first cell before the cells are
		// filled.
		refreshMonth();

		displayCalendar = displayCalendar;
		createCalendarGrid(rootLayout);
		// The cell matching selectedDate, if any, takes focus.
		DayCell selectedDay = refreshCells();
		if (selectedDay != null) {
			selectedDay.requestFocus();
		}

		LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ScrollView scrollView = new ScrollView(this);

		infoRow = createRow(LinearLayout.VERTICAL);
		infoRow.setPadding(5, 2, 0, 0);
		tipText = new TextView(this);
		rootLayout.setBackgroundColor(Color.WHITE);
		tipText.setTextColor(Color.BLACK);
		tipText.setTextSize(18);

		infoRow.addView(tipText);

		// 得到日历表格的其实日期
		Calendar newGridStart = Calendar.getInstance();
		newGridStart.set(Calendar.DAY_OF_MONTH, 1);
		newGridStart.set(Calendar.HOUR_OF_DAY, 0);
		newGridStart.set(Calendar.MINUTE, 0);
		newGridStart.set(Calendar.SECOND, 0);
		newGridStart.setFirstDayOfWeek(Calendar.MONDAY);
		// DAY_OF_WEEK minus MONDAY is how many days the 1st lies after Monday. Sunday gives -1 and
		// is mapped to 6. Example: a Thursday 1st (5) gives 5 - 2 = 3, so the start moves back
		// three days to Monday.
		int firstDayMinusOffset = newGridStart.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		newGridStart.add(Calendar.DAY_OF_WEEK, -(firstDayMinusOffset >= 0 ? firstDayMinusOffset : 6));
		// Same day as the grid start refreshMonth computed for the current month with a Monday
		// start, so click offsets line up with cell positions.
		gridStart = newGridStart;

		// new day
		Calendar newToday = Calendar.getInstance();
		newToday.set(Calendar.HOUR_OF_DAY, 0);
		newToday.set(Calendar.MINUTE, 0);
		newToday.set(Calendar.SECOND, 0);
		newToday.setFirstDayOfWeek(firstDayOfWeek);
		// Today with the clock set to midnight. refreshCells compares only year, month and day, so
		// today's cell still matches.
		startDate = newToday;
		// 得到表格结束日期
		getGridEnd(gridStart);

		scrollView.addView(infoRow, scrollParam);
		rootLayout.addView(scrollView);

		// Computes today's offset from gridStart off the main thread. If dayIndexMap has that key,
		// stores the reminder index in remindIndex.
		new Thread() {
			@Override
			public void run() {
				int flag = daysBetween(startDate, gridStart);
				if (dayIndexMap != null && dayIndexMap.containsKey(flag)) {
					remindIndex = dayIndexMap.get(flag).intValue();
				}
			}
		}.start();

		// Stored in public static fields, so any class can read them after onCreate has run.
		weekBgColor = getResources().getColor(R.color.Calendar_WeekBgColor);
		dayBgColor = getResources().getColor(R.color.Calendar_DayBgColor);
		getResources().getColor(R.color.isHoliday_BgColor);
		unPresentMonthFontColor = getResources().getColor(R.color.unPresentMonth_FontColor);
		presentMonthFontColor = getResources().getColor(R.color.isPresentMonth_FontColor);
		todayBgColor = getResources().getColor(R.color.isToday_BgColor);
		specialReminderColor = getResources().getColor(R.color.specialReminder);
		getResources().getColor(R.color.commonReminder);
		weekFontColor = getResources().getColor(R.color.Calendar_WeekFontColor);
	}

	/**
	 * Builds the header row and the 6 × 7 cell grid and adds them to parentLayout. With a Monday
	 * start, header i gets DAY_OF_WEEK i + 2, so i = 0 is MONDAY (2) and i = 6 would be 8 and
	 * wraps to SUNDAY. dayCells is cleared first so its order stays row by row, matching the dates
	 * refreshCells assigns.
	 */
	private void createCalendarGrid(LinearLayout parentLayout) {
		calendarContainer = createRow(LinearLayout.VERTICAL);
		calendarContainer.setBackgroundColor(Color.argb(255, 105, 105, 103));
		LinearLayout daysHeader = createRow(LinearLayout.HORIZONTAL);

		for (int i = 0; i < 7; i++) {

			WeekHeaderView dayHeader = new WeekHeaderView(this, cellWidth, 35);
			int weekDay = -1;
			if (firstDayOfWeek == Calendar.MONDAY) {
				weekDay = i + Calendar.SUNDAY + 1;
				if (weekDay > Calendar.SATURDAY) {
					weekDay = Calendar.SUNDAY;
				}
			}
			if (firstDayOfWeek == Calendar.SUNDAY) {
				weekDay = i + Calendar.SUNDAY;
			}
			dayHeader.setWeekDay(weekDay);
			daysHeader.addView(dayHeader);
		}
		calendarContainer.addView(daysHeader);

		dayCells.clear();
		for (int r = 0; r < 6; r++) {
			LinearLayout oneRow = createRow(LinearLayout.HORIZONTAL);
			for (int c = 0; c < 7; c++) {
				DayCell dayCell = new DayCell(this, cellWidth, cellWidth);
				dayCell.setListener(cellListener);
				dayCells.add(dayCell);
				oneRow.addView(dayCell);
			}
			calendarContainer.addView(oneRow);
		}
		parentLayout.addView(calendarContainer);
	}

	private LinearLayout createRow(int orientation) {
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setOrientation(orientation);
		return linearLayout;
	}

	/**
	 * Gives consecutive dates to every cell, starting at displayCalendar. Returns the cell
	 * matching selectedDate, or null when there is no selection or the date lies outside the grid.
	 * A day from an adjacent month can match, since only year, month and day are compared.
	 */
	private DayCell refreshCells() {
		boolean hasSelectedDay = false;
		if (selectedDate.getTimeInMillis() != 0) {
			hasSelectedDay = true;
		}
		int selectedYear = selectedDate.get(Calendar.YEAR);
		int selectedMonth = selectedDate.get(Calendar.MONTH);
		int selectedDay = selectedDate.get(Calendar.DAY_OF_MONTH);
		DayCell selectedDC = null;
		cursorDate.setTimeInMillis(displayCalendar.getTimeInMillis());

		for (int i = 0; i < dayCells.size(); i++) {
			int year = cursorDate.get(Calendar.YEAR);
			int month = cursorDate.get(Calendar.MONTH);
			int day = cursorDate.get(Calendar.DAY_OF_MONTH);
			int dayOfWeek = cursorDate.get(Calendar.DAY_OF_WEEK);

			DayCell dayCell = dayCells.get(i);
			boolean isToday = false;
			isToday = startDate.get(Calendar.YEAR) == year && startDate.get(Calendar.MONTH) == month
					&& startDate.get(Calendar.DAY_OF_MONTH) == day;

			boolean isHoliday = false;
			isHoliday = (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);

			// January 1 is flagged as a holiday along with Saturdays and Sundays.
			if (month == Calendar.JANUARY && day == 1) {
				isHoliday = true;
			}

			boolean isSelected = (hasSelectedDay && selectedDay == day && selectedMonth == month && selectedYear == year);
			dayCell.setSelected(isSelected);

			boolean hasData = false;

			// A cell has data only if its flag is set, dayIndexMap has its position and that
			// reminderList entry contains searchKey.
			if (hasDataFlags != null && hasDataFlags[i].booleanValue()) {
				if (dayIndexMap != null && dayIndexMap.containsKey(i)) {
					String data = reminderList.get(dayIndexMap.get(i));
					hasData = data.contains(searchKey);
				}
			}

			if (isSelected) {
				selectedDC = dayCell;
			}

			// Each cell receives the displayed monthIndex alongside its own date.
			dayCell.setDayInfo(year, month, day, isToday, isHoliday, monthIndex, hasData);

			// add rolls over month and year ends, so the walk carries on across boundaries.
			cursorDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendarContainer.invalidate();
		return selectedDC;
	}

	/**
	 * Shared by all 42 cells. The clicked date's offset from gridStart picks the reminder text, or
	 * placeholder text when there is none. refreshCells then reapplies selection across the grid,
	 * which clears the previously selected cell.
	 */
	private DayCell.DayCellListener cellListener = new DayCell.DayCellListener() {

		@Override
		public void onDayClick(DayCell dayCell) {
			selectedDate.setTimeInMillis(dayCell.getDate().getTimeInMillis());
			int datePostText = daysBetween(selectedDate, gridStart);
			if (dayIndexMap != null && dayIndexMap.containsKey(datePostText)) {
				tipText.setText(reminderList.get(dayIndexMap.get(datePostText)));
			} else {
				tipText.setText("暂无数据记录");
			}
			dayCell.setSelected(true);
			refreshCells();
		}
	};

	class PrevMonthListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			tipText.setText("");
			selectedDate.setTimeInMillis(0);
			// Wraps January (0) to December (11) of the previous year.
			monthIndex--;
			if (monthIndex == -1) {
				monthIndex = 11;
				yearValue--;
			}

			// Day 1 is set before the month, so a late day left from the grid start, such as 31,
			// cannot roll a shorter month forward when the fields are recomputed.
			displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
			displayCalendar.set(Calendar.MONTH, monthIndex);
			displayCalendar.set(Calendar.YEAR, yearValue);
			displayCalendar.set(Calendar.HOUR_OF_DAY, 0);
			displayCalendar.set(Calendar.MINUTE, 0);
			displayCalendar.set(Calendar.SECOND, 0);
			displayCalendar.set(Calendar.MILLISECOND, 0);

			refreshMonth();

			// A clone, so later changes to displayCalendar leave gridStart alone. It is the new
			// first cell because refreshMonth has just moved displayCalendar there.
			gridStart = (Calendar) displayCalendar.clone();
			nextMonthEnd = getGridEnd(gridStart);
			new Thread() {
				@Override
				public void run() {
					int flag = daysBetween(startDate, gridStart);
					if (dayIndexMap != null && dayIndexMap.containsKey(flag)) {
						remindIndex = dayIndexMap.get(flag).intValue();
					}
				}
			}.start();

			refreshCells();
		}
	}

	class NextMonthListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			tipText.setText("");
			selectedDate.setTimeInMillis(0);
			// Wraps December (11) to January (0) of the next year.
			monthIndex++;
			if (monthIndex == 12) {
				monthIndex = 0;
				yearValue++;
			}

			// The clock fields are not cleared here, but refreshMonth zeroes hour, minute and
			// second.
			displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
			displayCalendar.set(Calendar.MONTH, monthIndex);
			displayCalendar.set(Calendar.YEAR, yearValue);

			refreshMonth();

			gridStart = (Calendar) displayCalendar.clone();
			nextMonthEnd = getGridEnd(gridStart);
			new Thread() {
				@Override
				public void run() {
					int flag = daysBetween(startDate, gridStart);
					if (dayIndexMap != null && dayIndexMap.containsKey(flag)) {
						remindIndex = dayIndexMap.get(flag).intValue();
					}
				}
			}.start();

			refreshCells();
		}
	}

	/**
	 * Records the displayed month and year, writes the title, then moves displayCalendar back to
	 * the first cell. For a Monday start the offset is DAY_OF_WEEK - 2, with Sunday mapped to 6.
	 * For a Sunday start it is DAY_OF_WEEK - 1. Example: a Sunday 1st with a Monday start gives 1
	 * - 2 = -1, which becomes 6, so the grid opens on the previous Monday.
	 */
	private void refreshMonth() {
		monthIndex = displayCalendar.get(Calendar.MONTH);
		yearValue = displayCalendar.get(Calendar.YEAR);

		displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
		displayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		displayCalendar.set(Calendar.MINUTE, 0);
		displayCalendar.set(Calendar.SECOND, 0);

		// MONTH is zero-based, so 1 is added: month 2 shows as 3 in the title.
		String title = displayCalendar.get(Calendar.YEAR) + "年" + (displayCalendar.get(Calendar.MONTH) + 1) + "月";
		monthTitle.setText(title);

		int currentFirstDay = 0;
		if (firstDayOfWeek == Calendar.MONDAY) {
			currentFirstDay = displayCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - 1;
			if (currentFirstDay < 0) {
				currentFirstDay = Calendar.SATURDAY - Calendar.SUNDAY;
			}
		} else if (firstDayOfWeek == Calendar.SUNDAY) {
			currentFirstDay = displayCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		if (firstDayOfWeek == Calendar.SUNDAY) {
			currentFirstDay = displayCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (currentFirstDay < 0) {
				currentFirstDay = Calendar.SATURDAY - Calendar.SUNDAY;
			}
		}

		displayCalendar.add(Calendar.DAY_OF_WEEK, -currentFirstDay);

		return;
	}

	/**
	 * Returns cal1 minus cal2 in whole days, positive when cal1 is later. Both are cloned so the
	 * callers' calendars stay unchanged, then set to midnight. Rounding absorbs a 23- or 25-hour
	 * day across a daylight-saving change: 23 hours gives about 0.958, which rounds to 1.
	 */
	static int daysBetween(Calendar cal1, Calendar cal2) {

		cal1 = (Calendar) cal1.clone();
		cal2 = (Calendar) cal2.clone();
		// 设置时间为0时
		cal1.set(Calendar.HOUR_OF_DAY, 0);
		cal1.set(Calendar.MINUTE, 0);
		cal1.set(Calendar.SECOND, 0);
		cal1.set(Calendar.MILLISECOND, 0);
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);
		// 得到两个日期相差的天数

		return (int) Math.round((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (1000.0 * 3600 * 24));
	}

	/**
	 * Returns the date of the 42nd cell, 41 days after gridStart, on a clone so the argument is
	 * not moved. Example: a start on the 27th of a 30-day month, followed by a 31-day month, ends
	 * on the 7th of the month after that.
	 */
	public Calendar getGridEnd(Calendar gridStart) {
		Calendar gridEnd = Calendar.getInstance();
		gridEnd = (Calendar) gridStart.clone();
		gridEnd.add(Calendar.DAY_OF_MONTH, 42 - 1);
		return gridEnd;
	}
}
