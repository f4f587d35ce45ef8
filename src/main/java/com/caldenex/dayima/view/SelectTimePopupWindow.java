/*
 * The protected constructor builds three wheels from one Calendar and keeps the day wheel's length
 * in step with the year and month through updateDays. On OK it rebuilds a midnight Calendar from
 * the wheel positions and passes it to onSure. Subclasses replace onSure and use the shared
 * format, today and toast helpers; context is protected so they can reach the host's views. The
 * public constructor reads its start date from the host's last_menstrual_text, so that view must
 * exist before the popup is built.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.dayima.R;

import java.util.Calendar;

/**
 * A bottom popup with year, month and day wheels for the start of the last period. OK writes the
 * date as "yyyy年MM月dd日" into the activity's last_menstrual_text, where the callers read the
 * year, month and day at positions 0-3, 5-6 and 8-9. A date after today is refused.
 * SelectBirthdayPopupWindow and the expected-date popups use the same wheels and change only
 * what OK does (onSure).
 */
public class SelectTimePopupWindow extends PopupWindow {
	private static final int START_YEAR = 1950;
	protected Activity context;
	private View mMenuView;
	private Button btn_yes;
	private Button btn_cancel;
	private WheelView year;
	private WheelView month;
	private WheelView day;

	public SelectTimePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// this(...) has already run the whole build, so btn_cancel exists by the time its listener
		// is replaced below.
		this(context, ((TextView) context.findViewById(R.id.last_menstrual_text)).getText().toString());
		// 取消按钮交给调用者的监听（它关闭弹出框）
		btn_cancel.setOnClickListener(itemsOnClick);
	}

	/**
	 * The wheels start at the given "yyyy?MM?dd..." date, or at today when it does not parse.
	 */
	protected SelectTimePopupWindow(Activity context, String date) {
		super(context);
		this.context = context;
		mMenuView = LayoutInflater.from(context).inflate(R.layout.select_time_alert_dialog, null);
		Calendar c = Calendar.getInstance();
		// The year wheel ends one year after the current year, taken before c is moved to the
		// parsed date.
		int endYear = c.get(Calendar.YEAR) + 1;
		try {
			// c keeps the current time of day; only its date changes. A year outside the wheel's
			// range is later ignored by the non-cyclic year wheel, which stays on its first item.
			c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
					Integer.parseInt(date.substring(8, 10)));
		} catch (Exception e) {
			// 没有日期时从今天开始
		}
		year = (WheelView) mMenuView.findViewById(R.id.year);
		year.setAdapter(new NumericWheelAdapter(START_YEAR, endYear));
		year.setLabel("年");
		year.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		month.setCyclic(true);
		month.setLabel("月");
		month.setCurrentItem(c.get(Calendar.MONTH));
		day = (WheelView) mMenuView.findViewById(R.id.day);
		day.setCyclic(true);
		day.setLabel("日");
		// The day wheel needs an adapter before setCurrentItem, which ignores a wheel without one,
		// and updateDays needs the year and month positions set above.
		updateDays();
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		// 年、月变化时更新当月天数
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listeners are added only after the first positions are set, so those setCurrentItem
		// calls do not run updateDays before the day wheel is found.
		year.addChangingListener(wheelListener);
		month.addChangingListener(wheelListener);
		// This is 20 dp in pixels, for example 60 at density 3.
		int textSize = (int) (20 * context.getResources().getDisplayMetrics().density);
		year.TEXT_SIZE = textSize;
		month.TEXT_SIZE = textSize;
		day.TEXT_SIZE = textSize;

		btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				// clear zeroes the time fields, so the date is local midnight and compares cleanly
				// with today(). The month index is already Calendar's 0-based month.
				picked.clear();
				picked.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), day.getCurrentItem() + 1);
				onSure(picked);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置PopWindow的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setOutsideTouchable(false);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹出框以外的区域时关闭
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	/** 按所选年月重设日轮的天数 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), 1);
		int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// setAdapter keeps the current index, so the index is clamped: in a 28-day month, index 30
		// becomes 27.
		day.setAdapter(new NumericWheelAdapter(1, maxDays, "%02d"));
		if (day.getCurrentItem() >= maxDays) {
			day.setCurrentItem(maxDays - 1);
		}
	}

	/** OK with the picked date (local midnight). */
	protected void onSure(Calendar date) {
		// after is strict and both sides are midnights, so today passes.
		if (date.after(today())) {
			toast(R.string.dataperfect_expected_date_wrong);
			return;
		}
		TextView last_menstrual_text = (TextView) context.findViewById(R.id.last_menstrual_text);
		last_menstrual_text.setText(format(date));
		last_menstrual_text.setTextColor(Color.parseColor("#ff4f75"));
		dismiss();
	}

	/** "yyyy年MM月dd日" */
	protected static String format(Calendar date) {
		// Calendar months are 0-based, hence the +1. The zero padding keeps year, month and day at
		// the fixed positions the constructor parses.
		return String.format("%04d年%02d月%02d日", date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH));
	}

	/** Today at local midnight. */
	protected static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	protected void toast(int resId) {
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
