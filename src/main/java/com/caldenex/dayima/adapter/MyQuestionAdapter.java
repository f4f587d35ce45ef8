/*
 * Lists the user's own questions, one MyQuestionCell per row, with title, shortened date, a status
 * label and a new-item marker taken from a MyQuestionListDatasource. getView creates a cell when
 * no convertView is given; otherwise it casts the recycled view back to MyQuestionCell and updates
 * it through its setters. An edit mode keeps a boolean selection array sized to the row count at
 * the moment edit mode is switched on. The datasource must be set before the list asks for rows,
 * since getCount reads it directly.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.MyQuestionListDatasource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MyQuestionAdapter extends BaseAdapter {

	private Context mContext;
	protected MyQuestionListDatasource mDataSource;
	private String datetime;
	private boolean isEdit;
	private boolean[] isSelected;

	public MyQuestionAdapter(Context context) {
		this.mContext = context;
	}

	public void setDatasource(MyQuestionListDatasource dataSrc) {
		mDataSource = dataSrc;
	}

	public void setEditState(boolean isEdit) {
		this.isEdit = isEdit;

		if (this.isEdit == true) {

			// The array is allocated only when entering edit mode and keeps its length if the row
			// count changes later; switching edit mode off leaves it in place.
			isSelected = new boolean[mDataSource.getCount()];
			Arrays.fill(isSelected, false);
		}
	}

	public void setItemSelected(int index, boolean value) {
		// Out-of-range indexes are ignored rather than thrown; the array must already exist, so
		// setEditState(true) comes first.
		if (index < 0 || index >= isSelected.length) {
			return;
		}
		isSelected[index] = value;
	}

	@Override
	public int getCount() {
		return mDataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	public class MyQuestionCell extends LinearLayout {

		private TextView mTitle;
		private ImageView isSolveImage;
		private ImageView expertImage;
		private TextView statusText;
		private TextView timeText;
		private TextView new_Icon;

		public MyQuestionCell(Context context, String title, String time,
				boolean isNew, long status) {
			super(context);

			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// getRootView() on this not-yet-attached cell returns the cell itself, so the layout
			// is inflated as its child; that is what lets getView cast a recycled row back to
			// MyQuestionCell.
			View v = layoutInflater.inflate(R.layout.myconsultcell, (ViewGroup) getRootView(), true);

			mTitle = (TextView) v.findViewById(R.id.detail_text);
			mTitle.setText(title);

			timeText = (TextView) v.findViewById(R.id.time_text);
			timeText.setText(time);

			 statusText=(TextView)v.findViewById(R.id.status_text);
			 setStatus(status);
			
			new_Icon = (TextView) v.findViewById(R.id.new_Icon);
			if (isNew == true) {
				new_Icon.setVisibility(View.VISIBLE);
			} else {
				new_Icon.setVisibility(View.INVISIBLE);
			}
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setTime(String time) {
			timeText.setText(time);
		}
		/**
		 * Any status value not listed below leaves the label text and colour as they were,
		 * including those left from a recycled row.
		 */
		public void setStatus(long status) {
			//其中0为未回复，2为已过期，1,3为已回复，5为待补充完善
			if (status == 0) {
				statusText.setText("未回复");
				statusText.setTextColor(mContext.getResources().getColor(R.color.no_reply_text_color));
			} else if(status == 1 || status == 3 ){
				statusText.setText("已回复");
				statusText.setTextColor(mContext.getResources().getColor(R.color.replied_text_color));
			}else if(status == 2){
				statusText.setText("已过期");
				statusText.setTextColor(mContext.getResources().getColor(R.color.expired_text_color));
			} else if (status == 5) {
				statusText.setText("待补充完善");
				statusText.setTextColor(mContext.getResources().getColor(R.color.to_be_improved_text_color));
			}
		}

		public void setUpdate(boolean isNew) {

			if (isNew == true) {
				new_Icon.setVisibility(View.VISIBLE);
			} else {
				new_Icon.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Decodes the file at 1/n of its width and height in RGB_565, two bytes per pixel; for
		 * example n of 4 keeps one pixel in sixteen.
		 */
		public Bitmap readBitMap(String PathName, int n) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inSampleSize = n;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			FileInputStream is = null;

			try {
				is = new FileInputStream(PathName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			return BitmapFactory.decodeStream(is, null, opt);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Values longer than 18 characters are cut to characters 5 to 15.
		if (mDataSource.getDatetime(position).length() > 18) {

			datetime = mDataSource.getDatetime(position).substring(5, 16);
		}

		MyQuestionCell qv = null;
		if (convertView == null) {
			qv = new MyQuestionCell(this.mContext, mDataSource.getTitle(position),
					datetime, mDataSource.isNew(position),mDataSource.getStatus(position));
		} else {
			qv = (MyQuestionCell) convertView;
			qv.setTitle(mDataSource.getTitle(position));
			qv.setTime(datetime);
			qv.setUpdate(mDataSource.isNew(position));
			qv.setStatus(mDataSource.getStatus(position));
		}
		return qv;
	}

	/**
	 * Same bounds rule as setItemSelected, answering false for indexes outside the array.
	 */
	private boolean getIsSelected(int index) {
		if (index < 0 || index >= isSelected.length) {
			return false;
		}
		return isSelected[index];
	}

}
