/*
 * Reuses the parent's wheels, starting them at the stored birthday, and overrides only the OK
 * step.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.util.UserInfo;

import java.util.Calendar;

/**
 * The date wheels for the birthday. OK writes "yyyy年MM月dd日" into the activity's birthday_edit
 * and keeps it through UserInfo; a date after today is refused.
 */
public class SelectBirthdayPopupWindow extends SelectTimePopupWindow {

	/**
	 * itemsOnClick is the caller's photo listener and is not used here.
	 */
	public SelectBirthdayPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, UserInfo.getBirthday());
	}

	@Override
	protected void onSure(Calendar date) {
		// today() is midnight, so today itself passes and only later days are refused.
		if (date.after(today())) {
			toast(R.string.user_birthday_wrong);
			return;
		}
		// format puts each field at the fixed positions the constructor parses, so the stored
		// value reopens the wheels on the same date.
		TextView birthday_edit = (TextView) context.findViewById(R.id.birthday_edit);
		birthday_edit.setText(format(date));
		//记下用户信息
		UserInfo.setBirthday(birthday_edit.getText().toString());
		UserInfo.rememberPref();
		dismiss();
	}
}
