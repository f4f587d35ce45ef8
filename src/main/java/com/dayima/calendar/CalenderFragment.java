/*
 * Keeps a month offset and the marks to draw in package fields that every CalendarGridAdapter page
 * reads while drawing: the recorded period days with their start and end backgrounds, the
 * pregnancy range, the per-day pregnancy codes and the tapped day. Host calls such as
 * setSelectedDates only change these fields, and refreshView or a page change then redraws. Every
 * month change, whether it comes from a swipe, an arrow button or moveToDateTime, goes through
 * pageTo, which reports each one-month step and then the new month to the listener. Before the
 * view exists, moveToDateTime only shifts the starting month.
 */
package com.dayima.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.caldenex.dayima.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Month calendar: a pager of month grids (weeks start on Sunday) that pages with swipes and with
 * the host's arrow buttons, and draws recorded periods, the prediction codes of
 * CalendarActivity.getCycle(), the pregnancy range and the day's record icons.
 */
public class CalenderFragment extends Fragment {

	/** Codes of the map returned by setPregnantPeriod */
	public static final int PREGNANT_DAY = 0;
	public static final int PREGNANT_START = 1;
	public static final int PREGNANT_END = 2;

	/** Page of the month shown first; pages run 100 years either way */
	private static final int START_PAGE = 1200;

	private CalendarListener caldroidListener;
	private TextView monthTitleTextView;
	private Button leftArrowButton;
	private ViewPager dateViewPager;
	/** Adapters of the pages the pager holds, by position */
	private HashMap<Integer, CalendarGridAdapter> pageAdapters = new HashMap<Integer, CalendarGridAdapter>();

	/** year * 12 + month - 1 of the month at START_PAGE */
	private int startMonthIndex;
	private int currentPage = START_PAGE;

	/** Recorded period days, added range by range */
	ArrayList<DateTime> selectedDates = new ArrayList<DateTime>();
	/** Backgrounds of the first and last day of each recorded period */
	HashMap<DateTime, Integer> backgroundForDateTimeMap = new HashMap<DateTime, Integer>();
	DateTime pregnantStart;
	DateTime pregnantEnd;
	HashMap<DateTime, Integer> pregnantPeriod = new HashMap<DateTime, Integer>();
	/** The tapped day, today at first */
	DateTime selectedDateTime;

	public CalenderFragment() {
		DateTime today = CalendarGridAdapter.getToday();
		// For example, March 2014 gives 2014 * 12 + 2 = 24170, so page 1200 is March 2014 and page
		// 1201 (24171) is April 2014.
		startMonthIndex = today.getYear() * 12 + today.getMonth() - 1;
		selectedDateTime = today;
	}

	private int getMonth() {
		// The page's offset from START_PAGE is added to startMonthIndex. For example, 24171 % 12 +
		// 1 = 4 and 24171 / 12 = 2014.
		return (startMonthIndex + currentPage - START_PAGE) % 12 + 1;
	}

	private int getYear() {
		return (startMonthIndex + currentPage - START_PAGE) / 12;
	}

	boolean isShownMonth(int month, int year) {
		return month == getMonth() && year == getYear();
	}

	public void setCaldroidListener(CalendarListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public void setMonthTitleTextView(TextView monthTitleTextView) {
		this.monthTitleTextView = monthTitleTextView;
	}

	public Button getLeftArrowButton() {
		return leftArrowButton;
	}

	public void setLeftArrowButton(Button leftArrowButton) {
		this.leftArrowButton = leftArrowButton;
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateViewPager != null) {
					pageTo(currentPage - 1);
				}
			}
		});
	}

	public void setRightArrowButton(Button rightArrowButton) {
		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateViewPager != null) {
					pageTo(currentPage + 1);
				}
			}
		});
	}

	/**
	 * Shows the month of dateTime.
	 */
	public void moveToDateTime(DateTime dateTime) {
		// Converts the target month to a page. With March 2014 at START_PAGE, a date in January
		// 2014 gives page 1198.
		int page = START_PAGE + dateTime.getYear() * 12 + dateTime.getMonth()
				- 1 - startMonthIndex;
		if (dateViewPager == null) {
			// Before the pager exists, moving means shifting which month START_PAGE stands for.
			// currentPage stays at START_PAGE, so the view opens on the target month.
			startMonthIndex += page - START_PAGE;
			return;
		}
		pageTo(page);
	}

	/**
	 * Moves to page one month at a time, telling the listener of each step before the new month
	 * is drawn.
	 */
	private void pageTo(int page) {
		// When page equals currentPage the loop does nothing, but the pages are still refreshed
		// and onChangeMonth still fires.
		int step = page > currentPage ? 1 : -1;
		while (currentPage != page) {
			// currentPage is updated before setCurrentItem, so the onPageSelected call that
			// setCurrentItem triggers sees position == currentPage and does not run pageTo again.
			currentPage += step;
			if (caldroidListener != null) {
				caldroidListener.onSliding(step);
			}
		}
		if (dateViewPager.getCurrentItem() != page) {
			dateViewPager.setCurrentItem(page);
		}
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(getMonth(), getYear());
		}
	}

	/**
	 * Redraws the month pages and the title. Does nothing until the view exists.
	 */
	public void refreshView() {
		if (dateViewPager == null) {
			return;
		}
		if (monthTitleTextView != null) {
			monthTitleTextView.setText(getYear() + "年" + getMonth() + "月");
		}
		for (CalendarGridAdapter adapter : pageAdapters.values()) {
			adapter.refresh();
		}
	}

	/**
	 * Adds the days from..to (inclusive) to the recorded period days.
	 */
	public void setSelectedDates(Date fromDate, Date toDate) {
		DateTime from = CalendarHelper.convertDateToDateTime(fromDate);
		DateTime to = CalendarHelper.convertDateToDateTime(toDate);
		// Days are appended without checking for duplicates, and ranges build up until
		// clearSelectedDates is called. When fromDate is after toDate no day is added, but both
		// backgrounds are still stored.
		for (DateTime day = from; day.lteq(to); day = day.plusDays(1)) {
			selectedDates.add(day);
		}
		// The end is stored before the start, so a one-day period, where from equals to, ends up
		// with the start background.
		backgroundForDateTimeMap.put(to, R.drawable.calendar_end_bg);
		backgroundForDateTimeMap.put(from, R.drawable.calendar_start_bg);
	}

	public void clearSelectedDates() {
		// Leaves backgroundForDateTimeMap untouched, so clearBackgroundForDateTimeMap must also be
		// called to drop the start and end backgrounds.
		selectedDates.clear();
	}

	public void clearBackgroundForDateTimeMap() {
		backgroundForDateTimeMap.clear();
	}

	public void setSelectedPregnantDates(Date start, Date end) {
		// Only sets the range that gets the pregnancy background. The start and end icons come
		// from setPregnantPeriod.
		pregnantStart = CalendarHelper.convertDateToDateTime(start);
		pregnantEnd = CalendarHelper.convertDateToDateTime(end);
	}

	/**
	 * Marks every day of the pregnancy: PREGNANT_START on the first, PREGNANT_END on the due
	 * date, PREGNANT_DAY between. Returns the map.
	 */
	public HashMap<DateTime, Integer> setPregnantPeriod(Date start, Date end) {
		pregnantPeriod = new HashMap<DateTime, Integer>();
		DateTime from = CalendarHelper.convertDateToDateTime(start);
		DateTime to = CalendarHelper.convertDateToDateTime(end);
		for (DateTime day = from; day.lteq(to); day = day.plusDays(1)) {
			pregnantPeriod.put(day, PREGNANT_DAY);
		}
		// Written after the loop, end before start, so both ends override PREGNANT_DAY and a
		// one-day range keeps PREGNANT_START.
		pregnantPeriod.put(to, PREGNANT_END);
		pregnantPeriod.put(from, PREGNANT_START);
		return pregnantPeriod;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_view, container, false);
		dateViewPager = (ViewPager) view.findViewById(R.id.months_infinite_pager);
		dateViewPager.setAdapter(new MonthPagerAdapter());
		// The current item is set before the page listener is added, so this first move does not
		// go through pageTo.
		dateViewPager.setCurrentItem(currentPage);
		dateViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position != currentPage) {
					pageTo(position);
				}
			}
		});
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(getMonth(), getYear());
			caldroidListener.onCaldroidViewCreated();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the pager set to null, the arrow buttons, refreshView and moveToDateTime stop
		// touching views. The dropped adapters are rebuilt when the view is created again.
		dateViewPager = null;
		pageAdapters.clear();
	}

	/**
	 * One month grid per page.
	 */
	private class MonthPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 2401 pages: START_PAGE months before and after the starting month.
			return START_PAGE * 2 + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int monthIndex = startMonthIndex + position - START_PAGE;
			final CalendarGridAdapter adapter = new CalendarGridAdapter(
					getActivity(), monthIndex % 12 + 1, monthIndex / 12,
					CalenderFragment.this);
			GridView gridView = (GridView) LayoutInflater.from(getActivity())
					.inflate(R.layout.calendaer_grid_fragment, container, false);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only one day is selected at a time, across all pages.
					selectedDateTime = adapter.getItem(position);
					// Notifying every held page clears the old selection even when it was on
					// another page. Records are not reloaded here.
					for (CalendarGridAdapter pageAdapter : pageAdapters.values()) {
						pageAdapter.notifyDataSetChanged();
					}
					if (caldroidListener != null) {
						caldroidListener.onSelectDate(position, CalendarHelper
								.convertDateTimeToDate(selectedDateTime), view);
					}
				}
			});
			container.addView(gridView);
			pageAdapters.put(position, adapter);
			return gridView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			pageAdapters.remove(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
