/*
 * Shows a popup with a cyclic wheel for picking a cycle length of 26 to 35 days. The wheel is
 * preset from a text view in the host activity, and the choice is written back to that same view.
 * The constructor reads the current text to place the wheel, wires the confirm and cancel buttons,
 * and sets up the window. Confirming writes the number followed by 天 and closes the popup.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.dayima.R;

public class SelectCycleDaysPopupWindow extends PopupWindow {
	private Context context;
	private Button btn_cancel;
	private Button btn_yes;
	private TextView cycle_days_text;
	private View mMenuView;
	String[] MensesPeriod;
	public SelectCycleDaysPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_cycle_days_alert_dialog,
				null);
		cycle_days_text = (TextView) context.findViewById(R.id.cycle_days_text);
		final WheelView dialog_cycle_days = (WheelView) mMenuView
				.findViewById(R.id.dialog_cycle_days);
		// Wheel index i stands for i + 26 days, so every conversion below adds or subtracts 26.
		dialog_cycle_days.setAdapter(new NumericWheelAdapter(26, 35));
		dialog_cycle_days.setCyclic(true);
		dialog_cycle_days.setLabel("天");
		try {
			// Text such as 28天 splits to 28 and selects index 2. Empty text splits to a single
			// empty string and falls through to the default.
			MensesPeriod = cycle_days_text.getText().toString().split("天");
		} catch (Exception e) {
			// Taken when the activity has no such text view; the null first entry leads to the
			// default item.
			MensesPeriod = new String[] { null, null };
		}
		if (MensesPeriod[0] != null && !"".equals(MensesPeriod[0])) {
			dialog_cycle_days.setCurrentItem(Integer.parseInt(MensesPeriod[0])
					- 26);
		} else {
			// Default index 2, which is 28 days.
			dialog_cycle_days.setCurrentItem(2);
		}

		int textSize = 0;
		int defaultSize = 20;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The wheel text size of 20 is scaled by screen density, so a density of 2.0 gives 40.
		textSize = (int) (defaultSize * dm.density);
		dialog_cycle_days.TEXT_SIZE = textSize;

		btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				cycle_days_text.setText(String.valueOf(dialog_cycle_days
						.getCurrentItem() + 26)
						+ "天");
				cycle_days_text.setTextColor(Color.parseColor("#ff4f75"));
				dismiss();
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
					// Only an ACTION_UP above the top of pop_layout, over the panel, closes the
					// popup. Returning true consumes every touch on the root view.
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

}
