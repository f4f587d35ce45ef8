/*
 * Shows a full-screen popup with a cyclic hour wheel running from 0 to 10 for recording sleep,
 * starting at sleepDate. Both buttons share the caller's listener, so the caller tells confirm
 * from cancel by the clicked view and reads sleepDateWheel itself; this class saves nothing. A
 * press or release above or below recordsleep_layout closes it.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldenex.dayima.R;

public class SelectSleepDatePopWindow extends PopupWindow {
	private Context mContext;
	
	/** 睡眠日期操作控件 */
	public WheelView sleepDateWheel;
	/** 睡眠日期布局 */
	public View sleepView;
	private Button btn_yes, btn_cancel;

	/**
	 * sleepDate is a wheel index. Because the adapter starts at 0, the index equals the hour
	 * shown, so 7 selects 7.
	 */
	public SelectSleepDatePopWindow(Context context, int sleepDate,
			OnClickListener itemsOnClick) {
		super(context);
		mContext = context;

		sleepView = LayoutInflater.from(mContext).inflate(
				R.layout.inflater_recordsleep_pop, null);

		sleepDateWheel = (WheelView) sleepView
				.findViewById(R.id.dialog_menstrual_days);

		sleepDateWheel.setAdapter(new NumericWheelAdapter(0, 10));
		sleepDateWheel.setCyclic(true);
		sleepDateWheel.setLabel("时");
		sleepDateWheel.setCurrentItem(sleepDate);
		int defaultSize = 20;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts 20 density-independent units to pixels, giving 40 px at density 2.0, and writes
		// the result straight into the wheel's public TEXT_SIZE field.
		int textSize = (int) (defaultSize * dm.density);
		sleepDateWheel.TEXT_SIZE = textSize;

		btn_yes = (Button) sleepView.findViewById(R.id.recordsleep_confirm_btn);
		btn_cancel = (Button) sleepView
				.findViewById(R.id.recordsleep_cancel_btn);
		// 确定按钮
		btn_yes.setOnClickListener(itemsOnClick);

		// 取消按钮
		btn_cancel.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(sleepView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// sleepView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		sleepView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int heightTop = sleepView.findViewById(R.id.recordsleep_layout)
						.getTop();
				int heightButtom = sleepView.findViewById(R.id.recordsleep_layout).getBottom();
				int y = (int) event.getY();
				// Both press and release are checked, so a touch outside the box closes the popup
				// as soon as it goes down. Touches inside the box fail this check and are just
				// consumed.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_DOWN) {
					if (y < heightTop || y > heightButtom) {
						dismiss();
					}
				}
				return true;
			}
		});
		
	}
}
