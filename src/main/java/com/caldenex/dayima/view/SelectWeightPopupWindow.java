/*
 * Shows a bottom popup with two cyclic wheels, one for whole kilograms from 30 to 150 and one for
 * tenths from 0 to 9, to pick the weight for one day's Record, starting from that record's stored
 * weight when it has one. Confirm writes the picked value to the activity's weight label, then
 * updates the existing record or inserts a new one for the selected date through SqlUtilRecord,
 * and reports isYes. Cancel clears a stored weight instead: it deletes the day's row or updates
 * the record, then reports isCancel. The activity passed in must contain the weight_tv label.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;

public class SelectWeightPopupWindow extends PopupWindow{
	private View mMenuView;  
    private Button btn_yes,btn_cancel;  
    private TextView weight_tv;
    Record record;
    SqlUtilRecord sqlUtilRecord;
    Context context;
    String selectData;
    OnChangeLinster onChangeLinster;
	/**
	 * Callbacks fired after a button has changed storage: isYes after a confirm that writes,
	 * isCancel after a cancel that clears a stored weight; every call in this class passes true.
	 */
	public interface OnChangeLinster {
		public void isYes(boolean isYes);
		public void isCancel(boolean isYes);
	};
	public void setOnChangeLinster(OnChangeLinster onChangeLinster) {
		this.onChangeLinster = onChangeLinster;
	}
	
    public SelectWeightPopupWindow(Activity context,
    		Record mrecord,String recordDate) {
        super(context);  
        this.context = context;
        record = mrecord;
        selectData = recordDate;
        sqlUtilRecord = new SqlUtilRecord(context);
        
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.select_weight_alert_dialog, null);  
        final WheelView weight_left = (WheelView) mMenuView.findViewById(R.id.weight_left);
        // Wheel positions start at 30, so position = kilograms − 30, and the confirm handler adds
        // 30 back; for example 62 kg sits at position 32.
        weight_left.setAdapter(new NumericWheelAdapter(30, 150));
        weight_left.setCyclic(true);
        
        final WheelView weight_right = (WheelView) mMenuView.findViewById(R.id.weight_right);
        weight_right.setAdapter(new NumericWheelAdapter(0, 9));
        weight_right.setCyclic(true);
        weight_right.setLabel("kg");
		
        if(record!=null){
        	
        	try {
				// A stored "62.5kg" loses its unit, splits on the dot into 62 and 5, and moves the
				// wheels to positions 32 and 5.
				String weigth = record.getWeight().replace("kg", "");
				// An empty stored weight leaves both wheels where their adapters put them.
				if(!weigth.equals("")){
					Log.d("weigth", "+"+weigth);
					int left = Integer.parseInt(weigth.split("\\.")[0])	;
					Log.d("left", "+"+left);
					weight_left.setCurrentItem(left-30);
					// A weight with no decimal part, such as "62", has no second piece, so the
					// indexing throws and the catch below resets both wheels.
					int right = Integer.parseInt(weigth.split("\\.")[1])	;
					Log.d("right", "+"+right);
					weight_right.setCurrentItem(right);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Positions 20 and 5 read back as 50.5 kg through the +30 mapping.
				weight_left.setCurrentItem(20);
				weight_right.setCurrentItem(5);
			}
		}else {
			weight_left.setCurrentItem(20);
			weight_right.setCurrentItem(5);
		}
        int defaultSize = 20;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The 20-unit text size is scaled by screen density, so a density of 2.0 gives 40 pixels
		// on each wheel.
		int textSize = (int) ( defaultSize * dm.density);
		weight_left.TEXT_SIZE = textSize;
		weight_right.TEXT_SIZE = textSize;
        
        btn_yes = (Button) mMenuView.findViewById(R.id.btn_datetime_sure);  
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_datetime_cancel);  
        // The label is looked up in the activity's own layout, not in the popup view.
        weight_tv = (TextView) context.findViewById(R.id.weight_tv); 
        // 确定按钮  
        btn_yes.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View arg0) {  
            	// Joins the two wheel values as "whole.tenth"; positions 32 and 5 give "62.5".
            	// Reading the label back with "kg" removed yields the same string.
            	String weight = String.valueOf(weight_left.getCurrentItem()+30)+
    					"."+String.valueOf(weight_right.getCurrentItem());
            	weight_tv.setText(weight+"kg");
            	weight = weight_tv.getText().toString().replaceAll("kg", "");
            	if (SelectWeightPopupWindow.this.record != null) {
					if (!weight.equals(
    						SelectWeightPopupWindow.this.record.getWeight())) {
    					// Only a record with a nonzero syncid gets updateflag 1; one with syncid 0
    					// keeps its flag.
    					if (SelectWeightPopupWindow.this.record.getSyncid() != 0)
    						SelectWeightPopupWindow.this.record.setUpdateflag(1);
    					
    					SelectWeightPopupWindow.this.record.setWeight(weight);
    					// A record soft-deleted when emptied is shown again once it has a value.
    					SelectWeightPopupWindow.this.record.setDeleteflag(0);
    					sqlUtilRecord
    							.updateRecord(SelectWeightPopupWindow.this.record, String
    									.valueOf(UserToken.getUserID()));
    					if (onChangeLinster != null)
    						onChangeLinster.isYes(true);
    				}
    			} else {
    				if (!weight.equals("")) {
    					// The new record goes into the field, so the later handlers of this popup
    					// see it rather than null.
    					record = new Record();
    					record.setWeight(weight);
    					sqlUtilRecord.insertForRecord(
    							SelectWeightPopupWindow.this.record, String
    									.valueOf(UserToken.getUserID()),
    							selectData);
    					if (onChangeLinster != null)
    						onChangeLinster.isYes(true);
    				}
    			}
            	// The popup closes on every path, whether or not anything was stored.
            	dismiss();
            }  
        });  
          
        // 取消按钮  
        btn_cancel.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
            	// The label shows "..." even when there was no stored weight to clear.
            	weight_tv.setText("...");
            	if (record != null && !"".equals(record.getWeight())) {
            		record.setWeight("");
					if (record.getSyncid() != 0)
						record.setUpdateflag(1);
					// A default record with syncid 0 has its whole row for the selected date
					// deleted. Otherwise the emptied record is updated in place, and a default
					// record with a nonzero syncid also gets deleteflag 1.
					if (record.isDefault()
							&& record.getSyncid() == 0) {
						sqlUtilRecord.deleltRecord(selectData,
								String.valueOf(UserToken.getUserID()));
						if (onChangeLinster != null)
							onChangeLinster.isCancel(true);
						
					} else {
						if (record.isDefault()
								&& record.getSyncid() != 0) {
							record.setDeleteflag(1);
						}
						sqlUtilRecord
								.updateRecord(record, String
										.valueOf(UserToken.getUserID()));
						if (onChangeLinster != null)
							onChangeLinster.isCancel(true);
					}
				}
            	dismiss();
            }  
        });  
      
        // 设置PopupWindow的View  
        this.setContentView(mMenuView);  
        // 设置PopupWindow弹出窗体的宽  
        this.setWidth(LayoutParams.FILL_PARENT);  
        // 设置PopupWindow弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        // Focusable so the popup receives input; outside touches are not handled by the window
        // itself, and dismissal instead comes from the touch listener below.
        this.setFocusable(true);
        
        // 设置PopupWindow弹出窗体动画效果  
        this.setAnimationStyle(R.style.AnimBottom);  
        // 实例化一个ColorDrawable颜色为透明  
        ColorDrawable dw = new ColorDrawable(0000000000);  
        // 设置PopupWindow弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        this.setOutsideTouchable(false);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                  
                // pop_layout's top is measured inside the popup view, so a finger lifted above the
                // visible panel closes the popup. Returning true consumes every touch on this
                // view.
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

}
