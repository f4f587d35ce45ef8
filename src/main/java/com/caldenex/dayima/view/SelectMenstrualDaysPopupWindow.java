/*
 * Shows a popup with a cyclic wheel for picking a period length of 2 to 14 days, kept in step with
 * a text view in the host activity. The constructor reads that view's text to preset the wheel. It
 * wires a confirm button that checks the upper limit before writing the value back, and a cancel
 * button that only closes the popup. Last, it sets the popup's size, focus, animation and
 * semi-transparent background.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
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

public class SelectMenstrualDaysPopupWindow extends PopupWindow {
	private Context context;
	private Button btn_cancel;
	private Button btn_yes;
	private TextView menstrual_days_text;
	private View mMenuView;
	private String[] MensesDay;

	public SelectMenstrualDaysPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.select_menstrual_days_alert_dialog, null);
		menstrual_days_text = (TextView) context
				.findViewById(R.id.menstrual_days_text);
		final WheelView dialog_menstrual_days = (WheelView) mMenuView
				.findViewById(R.id.dialog_menstrual_days);
		// Wheel index i stands for i + 2 days.
		dialog_menstrual_days.setAdapter(new NumericWheelAdapter(2, 14));
		dialog_menstrual_days.setCyclic(true);
		dialog_menstrual_days.setLabel("天");

		try {
			// Text such as 5天 splits to 5 and selects index 3. Empty text leaves an empty first
			// part and uses the default.
			MensesDay = menstrual_days_text.getText().toString().split("天");
		} catch (Exception e) {
			// Used when the activity has no such text view; the null first entry selects the
			// default.
			MensesDay = new String[] { null, "" };
		}
		if (MensesDay[0] != null && !"".equals(MensesDay[0])) {
			dialog_menstrual_days.setCurrentItem(Integer.parseInt(MensesDay[0])
					- 2);
		} else {
			// Default index 4, which is 6 days.
			dialog_menstrual_days.setCurrentItem(4);
		}

		int textSize = 0;
		int defaultSize = 20;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		textSize = (int) (defaultSize * dm.density);
		dialog_menstrual_days.TEXT_SIZE = textSize;

		btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A value above 14 shows a centred toast and leaves the popup open. Otherwise the
				// value is written with 天 in the colour #ff4f75 and the popup closes.
				if ((dialog_menstrual_days.getCurrentItem() + 2) > 14) {
					Toast toast = Toast.makeText(context, R.string.mymode_menstrual_days_max_wrong, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					menstrual_days_text.setText(String
							.valueOf(dialog_menstrual_days.getCurrentItem() + 2)
							+ "天");
					menstrual_days_text.setTextColor(Color
							.parseColor("#ff4f75"));
					dismiss();					
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置PopWindow的View
		this.setContentView(mMenuView);

		// 设置PopWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopWindow获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 给PopupWindow设置一个半透明的背景颜色，使它显示出来的背景是半透明的
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹出框以外的区域时关闭
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// An ACTION_UP above the top of pop_layout dismisses the popup, and every
					// touch is consumed.
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
