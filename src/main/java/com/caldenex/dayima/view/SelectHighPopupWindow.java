/*
 * Shows a popup with two cyclic wheels for entering a height as whole centimetres plus one decimal
 * digit. The height is preset from UserInfo and saved back to it. The constructor splits the
 * stored value to place both wheels. Confirm writes the height into the activity's high_edit view
 * and persists it, and cancel only closes the popup.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.content.Context;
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
import com.caldenex.dayima.util.UserInfo;

public class SelectHighPopupWindow extends PopupWindow {
	private Context context;
	private Button btn_cancel;
	private Button btn_yes;
	private TextView high_edit;
	private View mMenuView;
	public SelectHighPopupWindow(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_high_alert_dialog, null);
		String high = UserInfo.getHigh();
		String[] strArray = null;
		// The empty-string check comes first and does not fail on null, so a missing height falls
		// back to 160.0.
		if (!"".equals(high) && high != null) {
			// Splits on a literal dot, so 165.5 gives 165 and 5. A value with no dot gives one
			// part, and the right wheel then starts at 0.
			strArray = high.split("\\.");
		} else {
			strArray = new String[] { "160", "0" };
		}

		System.out.println("............." + strArray[0]);
		final WheelView weight_left = (WheelView) mMenuView
				.findViewById(R.id.high_left);
		weight_left.setAdapter(new NumericWheelAdapter(60, 200));
		weight_left.setCyclic(true);
		// Left wheel index i stands for i + 60 cm, so 165 selects index 105.
		weight_left.setCurrentItem(Integer.parseInt(strArray[0]) - 60);

		final WheelView weight_right = (WheelView) mMenuView
				.findViewById(R.id.high_right);
		// The right wheel holds the single digit after the decimal point.
		weight_right.setAdapter(new NumericWheelAdapter(0, 9));
		weight_right.setCyclic(true);
		weight_right.setLabel("cm");
		weight_right.setCurrentItem(strArray.length > 1?Integer.parseInt(strArray[1]):0);

		int textSize = 0;
		int defaultSize = 20;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		textSize = (int) (defaultSize * dm.density);
		weight_left.TEXT_SIZE = textSize;
		weight_right.TEXT_SIZE = textSize;

		
		
		
		btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);
		high_edit=(TextView) context.findViewById(R.id.high_edit);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Rebuilds the value as whole.digit, so indexes 105 and 5 give 165.5.
				String weight=String.valueOf(weight_left.getCurrentItem() + 60) + "."
						+ String.valueOf(weight_right.getCurrentItem());
				high_edit.setText(weight + "cm");
				//记下用户信息
				UserInfo.setHigh(high_edit.getText().toString().replace("cm", ""));
				UserInfo.rememberPref();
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
		// A fully transparent background, unlike the semi-transparent one of the day-count popups.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 给PopupWindow设置一个透明的背景
		this.setBackgroundDrawable(dw);

		this.setOutsideTouchable(false);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹出框以外的区域时关闭
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The same outside-tap rule applies: an ACTION_UP above the top of pop_layout
					// dismisses the popup, and all touches are consumed.
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

}
