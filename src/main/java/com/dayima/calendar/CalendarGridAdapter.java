/*
 * Backs one month page of the calendar with the 42 days from CalendarHelper.getFullWeeks and the
 * user's records for those days, loaded at construction and again on refresh. getView picks each
 * cell's look in a fixed order of priority, reading the state that the owning CalenderFragment
 * keeps: days outside the month, then recorded periods, the pregnancy range and the prediction
 * codes, with today and the tapped day layered on top. Record and pregnancy icons are then shown
 * or hidden for each cell.
 */
package com.dayima.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.CalendarActivity;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.util.UserInfo;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The 42 cells of one month page of CalenderFragment.
 */
public class CalendarGridAdapter extends BaseAdapter {

	private Context context;
	private CalenderFragment fragment;
	private int month;
	private int year;
	private ArrayList<DateTime> datetimeList;
	/** The day's record by its yyyy-MM-dd calendar value */
	private HashMap<String, Record> records = new HashMap<String, Record>();
	private SqlUtilRecord sqlUtilRecord;

	CalendarGridAdapter(Context context, int month, int year,
			CalenderFragment fragment) {
		this.context = context;
		this.month = month;
		this.year = year;
		this.fragment = fragment;
		datetimeList = CalendarHelper.getFullWeeks(month, year);
		sqlUtilRecord = new SqlUtilRecord(context);
		loadRecords();
	}

	public static DateTime getToday() {
		return CalendarHelper.convertDateToDateTime(new Date());
	}

	/**
	 * Records are keyed by their calendar string so getView can find a day's record with one map
	 * lookup. The map is emptied first so that deleted records disappear on refresh.
	 */
	private void loadRecords() {
		records.clear();
		for (Record record : sqlUtilRecord.getRecordListIsExist(datetimeList,
				String.valueOf(UserToken.getUserID()))) {
			// Days without a row come back as an empty Record with no calendar.
			if (record.getCalendar() != null && !record.getCalendar().equals("")) {
				records.put(record.getCalendar(), record);
			}
		}
	}

	/** Reloads the records and redraws the cells */
	void refresh() {
		loadRecords();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datetimeList.size();
	}

	@Override
	public DateTime getItem(int position) {
		return datetimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = LayoutInflater.from(context).inflate(
					R.layout.calendar_date_griditem, parent, false);
		}
		DateTime dateTime = datetimeList.get(position);
		// Comparing only the month is enough, because the 42-day grid holds just the days around
		// the shown month. For example, March 2014 starts on a Saturday, so its grid runs from 23
		// February to 5 April.
		boolean inMonth = dateTime.getMonth() == month;
		int background = R.drawable.cell_bg;
		int textColor = R.color.caldroid_darker_gray;

		if (!inMonth) {
			textColor = R.color.caldroid_gray;
		} else if (fragment.selectedDates.contains(dateTime)) {
			// Recorded periods come before the predicted codes.
			Integer periodBackground = fragment.backgroundForDateTimeMap
					.get(dateTime);
			// backgroundForDateTimeMap holds only the first and last day of each period, so the
			// days between them fall back to the plain period background.
			background = periodBackground != null ? periodBackground
					: R.drawable.calendar_menstrual_bg;
			textColor = android.R.color.white;
		} else if (fragment.pregnantStart != null
				&& fragment.pregnantStart.lteq(dateTime)
				&& dateTime.lteq(fragment.pregnantEnd)) {
			background = R.color.calendar_pregnant_color;
		} else if (UserInfo.getStatus() == 0
				&& fragment.isShownMonth(month, year)) {
			// getCycle holds the codes of the month CalendarActivity computed last, which is the
			// shown one; its cells line up with this grid.
			switch (CalendarActivity.getCycle()[position]) {
				case 0:
					textColor = R.color.calendar_safe_period;
					break;
				case 1:
					background = R.drawable.calendar_record_bg;
					textColor = R.color.calendar_menstrual_period;
					break;
				case 2:
					background = R.drawable.calendar_yiyun_bg;
					textColor = R.color.calendar_ovulatory_period;
					break;
				case 3:
					background = R.drawable.calendar_ovulatory_day;
					textColor = android.R.color.white;
					break;
				default:
					break;
			}
		}

		boolean isToday = dateTime.equals(getToday());
		// Today is highlighted only when no earlier rule changed the background, so period,
		// pregnancy and prediction backgrounds take precedence. A code that changes only the text
		// colour, such as 0, is still overridden, and a today cell outside the month is
		// highlighted too.
		if (isToday && background == R.drawable.cell_bg) {
			background = R.drawable.calendar_chick_bg;
			textColor = R.color.caldroid_holo_blue_dark;
		}
		// Checked last so that the tapped day always shows the selection background, whatever rule
		// matched before.
		if (dateTime.equals(fragment.selectedDateTime)) {
			background = R.drawable.calendar_select_bg;
			textColor = R.color.caldroid_darker_gray;
		}
		cell.setBackgroundResource(background);

		TextView calendar_tv = (TextView) cell.findViewById(R.id.calendar_tv);
		calendar_tv.setText(String.valueOf(dateTime.getDay()));
		calendar_tv.setTextColor(context.getResources().getColor(textColor));
		calendar_tv.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);

		// The YYYY-MM-DD format must produce the same text as the stored calendar values, or no
		// record is found. Days outside the month never show record icons.
		Record record = inMonth ? records.get(dateTime.format("YYYY-MM-DD"))
				: null;
		showIcon(cell, R.id.calendar_mood_iv, record != null
				&& record.isHasMood());
		showIcon(cell, R.id.calendar_zhengzhuang_iv, record != null
				&& !record.isZhengZhuang());
		showIcon(cell, R.id.calendar_roommate_iv, record != null
				&& record.getRoommate() != 0);
		showIcon(cell, R.id.calendar_weightTemperature_iv, record != null
				&& (hasText(record.getWeight()) || hasText(record
						.getTemperature())));

		// Pregnancy icons come from pregnantPeriod, not from pregnantStart and pregnantEnd. Days
		// with the PREGNANT_DAY code show neither icon.
		Integer pregnantCode = inMonth ? fragment.pregnantPeriod.get(dateTime)
				: null;
		showIcon(cell, R.id.calendar_pregnantStart_iv, pregnantCode != null
				&& pregnantCode == CalenderFragment.PREGNANT_START);
		showIcon(cell, R.id.calendar_pregnantEnd_iv, pregnantCode != null
				&& pregnantCode == CalenderFragment.PREGNANT_END);
		return cell;
	}

	private static boolean hasText(String value) {
		return value != null && !value.equals("");
	}

	private static void showIcon(View cell, int id, boolean show) {
		// Every icon is set on every call, because convertView may be a recycled cell that still
		// shows the previous day's icons. GONE also frees the space the icon took.
		cell.findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
