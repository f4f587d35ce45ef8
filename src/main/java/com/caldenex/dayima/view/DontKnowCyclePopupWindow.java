/*
 * Inflates the prompt layout into a full-width popup, as high as its content, that slides in with
 * AnimBottom and takes focus. Both the button and a release above the pop_layout panel call
 * dismiss, and nothing is reported back to the host.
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
 * Bottom prompt shown over the "don't know my cycle" explanation. Its button only closes it; the
 * host's back button and back key lead back to the form.
 */
public class DontKnowCyclePopupWindow extends PopupWindow {
	private View mMenuView;
	private Button btn_yes;

	public DontKnowCyclePopupWindow(Activity context) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.dont_know_cycle_alert_dialog, null);
		btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
		btn_yes.setOnClickListener(new View.OnClickListener() {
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
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 点击弹出框以外的区域时关闭
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				// getY is relative to mMenuView, and pop_layout's top is where the panel starts
				// inside it. Only a release in the strip above the panel counts; a press there
				// that is released on the panel does not close the popup.
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}
}
