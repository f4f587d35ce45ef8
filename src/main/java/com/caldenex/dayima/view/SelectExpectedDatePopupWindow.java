/*
 * Each subclass decides which wheel date is the start and which is the due date, then hands both
 * to setExpectedDate. setExpectedDate checks the day count and only then writes to the host and
 * closes. The host must be a PregnantModelActivity, because setExpectedDate casts to it after
 * filling in its text views.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.PregnantModelActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date wheels for the start of the last period. OK works out the due date (+280 days) and
 * fills the host's expected_date_text ("yyyy年MM月dd日"), pregnancy_date_text (day of pregnancy,
 * "n天") and baby_born_from_text (days left, "n天"), shows the result layout and reports both
 * dates ("yyyy-MM-dd") to the OnOkClickListener. Days are counted as TodayActivity does: the
 * start day is day 1 and 280 - day are left.
 */
public class SelectExpectedDatePopupWindow extends SelectTimePopupWindow {
	/** 孕期天数 */
	protected static final int PREGNANCY_DAYS = 280;
	private OnOkClickListener onOkClickListener;

	public interface OnOkClickListener {
		public void setDate(String lasttime, String duedata);
	}

	public SelectExpectedDatePopupWindow(Activity context) {
		super(context, "");
	}

	public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
		this.onOkClickListener = onOkClickListener;
	}

	@Override
	protected void onSure(Calendar date) {
		Calendar dueDate = (Calendar) date.clone();
		dueDate.add(Calendar.DATE, PREGNANCY_DAYS);
		if (!setExpectedDate(date, dueDate)) {
			toast(R.string.mymode_expected_date_wrong);
		}
	}

	/**
	 * Fills the host and closes; false (nothing done) when today is not within the 280 days.
	 */
	protected boolean setExpectedDate(Calendar lastTime, Calendar dueDate) {
		// Both dates are local midnights, so the difference is a whole number of days, and
		// rounding absorbs an hour of daylight-saving shift. A start of today gives day 1 with 279
		// left; a start 279 days ago gives day 280 with 0 left.
		int days = (int) Math.round((today().getTimeInMillis() - lastTime.getTimeInMillis()) / 86400000.0) + 1;
		// A start in the future gives day 0 or less, and one 280 or more days back gives over 280.
		if (days < 1 || days > PREGNANCY_DAYS) {
			return false;
		}
		((TextView) context.findViewById(R.id.expected_date_text)).setText(format(dueDate));
		((TextView) context.findViewById(R.id.pregnancy_date_text)).setText(days + "天");
		((TextView) context.findViewById(R.id.baby_born_from_text)).setText((PREGNANCY_DAYS - days) + "天");
		((PregnantModelActivity) context).expectedDate();
		if (onOkClickListener != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			onOkClickListener.setDate(df.format(lastTime.getTime()), df.format(dueDate.getTime()));
		}
		dismiss();
		return true;
	}
}
