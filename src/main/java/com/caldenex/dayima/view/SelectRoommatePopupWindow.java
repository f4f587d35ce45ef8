/*
 * Shows a bottom popup where the user picks a contraception choice for one day's record, and saves
 * that choice when the user confirms. The two option rows toggle the shared roommate code and swap
 * their check images. The confirm button reads that code, sets the hosting activity's summary
 * text, then updates, deletes or inserts the record through SqlUtilRecord and notifies the
 * registered listener. Cancel, or a release above the popup body, only dismisses it.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;

public class SelectRoommatePopupWindow extends PopupWindow implements
		OnClickListener {

	Context context;
	Record mRecord;
	private TextView record_roommate_tv;
	private Button btn_yes, btn_cancel;
	private View mMenuView;
	/**
	 * Selection code: 0 is nothing chosen, 1 is no contraception, and 2, 3 or 4 is contraception.
	 * It starts from the record's value, or 0 when there is no record.
	 */
	private int roommate;
	SqlUtilRecord sqlUtilRecord;
	String selectData;
	private ImageView no_contraception_image, condom_image;
	private View no_contraception_layout, condom_layout;
	OnRoommateChangeLinster onRoommateChangeLinster;

	public SelectRoommatePopupWindow(final Activity context, Record record,
			String recordDate) {
		super(context);
		this.context = context;
		mRecord = record;
		selectData = recordDate;
		sqlUtilRecord = new SqlUtilRecord(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_roommate_alert_dialog,
				null);
		no_contraception_image = (ImageView) mMenuView
				.findViewById(R.id.no_contraception_image);
		condom_image = (ImageView) mMenuView.findViewById(R.id.condom_image);

		no_contraception_layout = mMenuView
				.findViewById(R.id.no_contraception_layout);
		condom_layout = mMenuView.findViewById(R.id.condom_layout);

		no_contraception_layout.setOnClickListener(this);
		condom_layout.setOnClickListener(this);

		// With no record, roommate keeps its default of 0, so both check images start unchecked.
		if (mRecord != null) {
			roommate = mRecord.getRoommate();
		}

		initImage(roommate);
		btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);
		// This view is looked up in the hosting activity, not in the popup, so that activity's
		// layout must contain it for the confirm handler to set its text.
		record_roommate_tv = (TextView) context
				.findViewById(R.id.record_roommate_tv);
		// 确定按钮监听
		btn_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Codes 3 and 4 can only come from a stored record, and they are shown the same
				// way as 2.
				switch (roommate) {
				case 0:
					record_roommate_tv.setText("...");
					break;
				case 1:
					record_roommate_tv.setText("未采取避孕措施");
					break;
				case 2:
				case 3:
				case 4:
					record_roommate_tv.setText("已采取避孕措施");
					break;
				default:
					record_roommate_tv.setText("...");
					break;
				}
				if (mRecord != null) {
					// When the code is unchanged, nothing is written and the listener is not
					// called; the popup just closes.
					if (roommate != mRecord.getRoommate()) {
						mRecord.setRoommate(roommate);
						//同步标识符不为空时，就是修改
						if (mRecord.getSyncid()!=0) {
							mRecord.setUpdateflag(1);
						}
						// A default record that was never synced is deleted for selectData instead
						// of saved, and the popup returns early after notifying the listener.
						if (mRecord.isDefault()&&mRecord.getSyncid()==0) {
							sqlUtilRecord.deleltRecord(selectData,
									String.valueOf(UserToken.getUserID()));
							//当前对象中的同步标识符不为空时就是修改，标识符为空时新加的
							dismiss();
							if (onRoommateChangeLinster != null) {
								onRoommateChangeLinster.isYes(true);
							}
							return;
						}
						// A default record that was already synced is kept, flagged for deletion,
						// and saved by updateRecord; one with a value again is shown again.
						mRecord.setDeleteflag(0);
						if (mRecord.isDefault()&&mRecord.getSyncid()!=0) {
							mRecord.setDeleteflag(1);
						}
						sqlUtilRecord.updateRecord(mRecord,
								String.valueOf(UserToken.getUserID()));
						if (onRoommateChangeLinster != null) {
							onRoommateChangeLinster.isYes(true);
						}
					}
				} else if (roommate != 0) {
					mRecord = new Record();
					mRecord.setRoommate(roommate);
					sqlUtilRecord.insertForRecord(mRecord,
							String.valueOf(UserToken.getUserID()), selectData);
					if (onRoommateChangeLinster != null) {
						onRoommateChangeLinster.isYes(true);
					}
				}
				dismiss();
			}

		});

		// 取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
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

				// The release position is compared with the top of pop_layout in mMenuView's
				// coordinates. A release above it, in the transparent area, closes the popup, and
				// a release inside does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on mMenuView.
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each row toggles. Tapping the row already selected clears the code to 0. Tapping the
		// other row sets its code and unchecks the opposite image, so at most one image is
		// checked. For example, with code 3 loaded from a record, a tap on the condom row counts
		// it as selected and sets the code to 0.
		switch (v.getId()) {
		case R.id.no_contraception_layout:
			if (roommate == 1) {
				no_contraception_image.setImageResource(R.drawable.roommate_gou);
				roommate = 0;
			} else {
				roommate = 1;
				no_contraception_image
						.setImageResource(R.drawable.roommate_gou_press);
				condom_image.setImageResource(R.drawable.roommate_gou);
			}
			break;
		case R.id.condom_layout:
			if (roommate == 2||roommate == 3||roommate == 4) {
				condom_image.setImageResource(R.drawable.roommate_gou);
				roommate = 0;
			} else {
				roommate = 2;
				no_contraception_image.setImageResource(R.drawable.roommate_gou);
				condom_image.setImageResource(R.drawable.roommate_gou_press);
			}
			break;
		}
	}

	/**
	 * Sets both check images from the starting code. A code outside 0 to 4 leaves the images as
	 * the layout inflated them.
	 */
	private void initImage(int roommate) {
		switch (roommate) {
		case 0:
			no_contraception_image.setImageResource(R.drawable.roommate_gou);
			condom_image.setImageResource(R.drawable.roommate_gou);
			break;
		case 1:
			no_contraception_image.setImageResource(R.drawable.roommate_gou_press);
			condom_image.setImageResource(R.drawable.roommate_gou);
			break;
		case 2:
		case 3:
		case 4:
			no_contraception_image.setImageResource(R.drawable.roommate_gou);
			condom_image.setImageResource(R.drawable.roommate_gou_press);
			break;
		default:
			break;
		}
	}

	public void setRoommateChangeLinster(
			OnRoommateChangeLinster onChangeLinster) {
		this.onRoommateChangeLinster = onChangeLinster;
	}

	/**
	 * isYes(true) is sent after a confirm that changed, deleted or inserted a record. It is not
	 * sent on cancel or when the code is unchanged.
	 */
	public interface OnRoommateChangeLinster {
		public void isYes(boolean isYes);
	}
}
