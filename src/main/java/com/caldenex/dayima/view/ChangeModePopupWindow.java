/*
 * Construction does all the work: it inflates a layout, wires both buttons and configures the
 * window, so the caller only has to show it. Any mode other than 0 uses the pregnant-mode layout.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldenex.dayima.R;

/**
 * Bottom popup asking to switch mode: mode 0 = to the general mode (change_yiban_alert_dialog),
 * 1 = to the pregnant mode (change_mode_alert_dialog). btn_cancel and btn_yes both go to the
 * caller's listener, which tells them apart by id and dismisses.
 */
public class ChangeModePopupWindow extends PopupWindow {
	private View mMenuView;
	private Button btn_cancel;
	private Button btn_yes;

	public ChangeModePopupWindow(Activity context, View.OnClickListener itemsOnClick, int mode) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(
				mode == 0 ? R.layout.change_yiban_alert_dialog : R.layout.change_mode_alert_dialog, null);
		// Both layouts must contain btn_cancel, btn_yes and pop_layout; otherwise findViewById
		// returns null and the constructor or the touch handler throws.
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_yes = (Button) mMenuView.findViewById(R.id.btn_yes);
		btn_cancel.setOnClickListener(itemsOnClick);
		btn_yes.setOnClickListener(itemsOnClick);

		// 设置PopWindow的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A transparent but non-null background is what lets a focusable PopupWindow close on the
		// back key and on outside touches on older Android versions.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹出框以外的区域时关闭
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				// Returns true for every event, consuming touches on both the band and the panel
				// background.
				return true;
			}
		});
	}
}
