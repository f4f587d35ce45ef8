/*
 * Shows a bottom popup for entering body temperature on two cyclic wheels: whole degrees from 35
 * to 45, and hundredths from 00 to 99. The wheels are preloaded from the record's stored text.
 * Confirm builds a string such as 36.50, shows it with ℃ in the activity's body_temperature_tv,
 * and updates or inserts the record for selectData. Cancel clears the value, then deletes the
 * record, flags it for deletion or updates it, depending on its sync state. The listener's isYes
 * and isCancel report those outcomes.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;

public class SelectTemperaturePopupWindow extends PopupWindow {

	Context context;
	private TextView body_temperature_tv;
	private Button btn_yes, btn_cancel;
	private View mMenuView;
	SqlUtilRecord sqlUtilRecord;
	String selectData;
	OnTemperatureChangeLinster onTemperatureChangeLinster;
	Record record;

	public SelectTemperaturePopupWindow(final Activity context,
			final Record record, String recordDate) {
		super(context);
		this.context = context;
		this.record = record;
		selectData = recordDate;
		sqlUtilRecord = new SqlUtilRecord(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_temperature_alert_dialog,
				null);
		final WheelView temperature_left = (WheelView) mMenuView
				.findViewById(R.id.temperature_left);
		temperature_left.setAdapter(new NumericWheelAdapter(35, 45));
		temperature_left.setCyclic(true);
		// These starting indexes are replaced right below, either from the record or by the
		// fallback values.
		temperature_left.setCurrentItem(1);
		final WheelView temperature_right = (WheelView) mMenuView
				.findViewById(R.id.temperature_right);
		temperature_right.setAdapter(new NumericWheelAdapter(0, 99, "%02d"));
		temperature_right.setCyclic(true);
		temperature_right.setLabel("℃");
		temperature_right.setCurrentItem(50);
		// Parses stored text such as 36.50℃. The part before the dot minus 35 gives the left index
		// (36 gives 1), and the part after the dot is used directly as the right index (50). An
		// empty value keeps indexes 1 and 50.
		if (record != null) {
			try {
				String temp = record.getTemperature().replace("℃", "");
				if (!temp.equals("")) {
					int left = Integer.parseInt(temp.split("\\.")[0]);
					temperature_left.setCurrentItem(left - 35);
					int right = Integer.parseInt(temp.split("\\.")[1]);
					temperature_right.setCurrentItem(right);
				}
			} catch (Exception e) {
				temperature_left.setCurrentItem(1);
				temperature_right.setCurrentItem(5);
			}

		} else {
			temperature_left.setCurrentItem(1);
			temperature_right.setCurrentItem(5);
		}

		int defaultSize = 20;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int textSize = (int) (defaultSize * dm.density);
		temperature_left.TEXT_SIZE = textSize;
		temperature_right.TEXT_SIZE = textSize;

		btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);
		body_temperature_tv = (TextView) context
				.findViewById(R.id.body_temperature_tv);
		// 确定按钮监听
		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The degree is the left index plus 35, and the right index is zero-padded, so
				// indexes 1 and 5 give 36.05. The stored value has no ℃; only the label shows it.
				String temperature = (temperature_left.getCurrentItem() + 35)
						+ "."
						+ String.format("%02d",
								temperature_right.getCurrentItem());
				body_temperature_tv.setText(temperature + "℃");
				if (record != null) {
					// The values are compared as text, so a stored 36.5 and a chosen 36.50 count
					// as a change.
					if (!temperature.equals(record.getTemperature())) {
						//同步标识符不为空时，就是修改
						if (record.getSyncid()!=0) {
							record.setUpdateflag(1);
						}
						record.setTemperature(temperature);
						// A record soft-deleted when emptied is shown again once it has a value.
						record.setDeleteflag(0);
						sqlUtilRecord.updateRecord(record,
								String.valueOf(UserToken.getUserID()));
						if (onTemperatureChangeLinster != null) {
							onTemperatureChangeLinster.isYes(true);
						}
					}
				} else if (!temperature.equals("")) {
					Record record = new Record();
					record.setTemperature(temperature);
					sqlUtilRecord.insertForRecord(record,
							String.valueOf(UserToken.getUserID()), selectData);
					if (onTemperatureChangeLinster != null) {
						onTemperatureChangeLinster.isYes(true);
					}
				}
				dismiss();
			}
		});

		// 取消按钮监听
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel clears the value instead of only closing: the label is reset even when no
				// record exists.
				body_temperature_tv.setText("...");
				if (record != null && !"".equals(record.getTemperature())) {
					record.setTemperature("");
					//只要有同步标识符，则都是修改
					if (record.getSyncid()!=0) {
						record.setUpdateflag(1);
					}
					// A default record that was never synced is deleted for selectData instead of
					// saved.
					if (record.isDefault()&&record.getSyncid()==0) {
						sqlUtilRecord.deleltRecord(selectData,
								String.valueOf(UserToken.getUserID()));
						if (onTemperatureChangeLinster != null) {
							onTemperatureChangeLinster.isCancel(true);
						}
						// 销毁弹出框
						dismiss();
						return ;
					}
					// A synced default record is kept with deleteflag 1 and then saved by the
					// update below.
					if (record.isDefault()&&record.getSyncid()!=0) {
						record.setDeleteflag(1);
						if (onTemperatureChangeLinster != null) {
							onTemperatureChangeLinster.isCancel(true);
						}
					}
					sqlUtilRecord.updateRecord(record,
							String.valueOf(UserToken.getUserID()));
				}
				
				// 销毁弹出框
				dismiss();

			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release above pop_layout's top closes the popup; touches are consumed either
				// way.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public void setOnChangeLinster(OnTemperatureChangeLinster onChangeLinster) {
		this.onTemperatureChangeLinster = onChangeLinster;
	}

	/**
	 * isYes follows a confirm that changed or inserted a value. isCancel follows a cancel that
	 * deleted the record or flagged it for deletion.
	 */
	public interface OnTemperatureChangeLinster {
		public void isYes(boolean isYes);

		public void isCancel(boolean isCancel);
	}
}
