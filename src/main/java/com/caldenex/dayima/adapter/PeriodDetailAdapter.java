/*
 * Shows the current user's stored period records as list rows, with the most recently stored
 * record at the top. The constructor loads the records once for the user ID from UserToken and
 * keeps them in myPeroid, which getCount and getView both read, so records saved later only show
 * up in a new adapter. getView reuses or builds a MyCell row, fills in the start date, period
 * length and cycle length, and alternates the row background.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.model.MyPeroid;

import java.util.List;

public class PeriodDetailAdapter extends BaseAdapter {

	Context mContext;

	List<MyPeroid> myPeroid;

	SqlUtilMyPeroid sql;

	public PeriodDetailAdapter(Context context) {
		mContext = context;
		sql = new SqlUtilMyPeroid(context);
		// Queried once here, and the size of this list is the row count.
		myPeroid = sql.query(String.valueOf(UserToken.getUserID()));
	}

	@Override
	public int getCount() {
		return myPeroid.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCell view;
		if (convertView == null) {
			view = new MyCell(mContext);
		} else {
			// The cast holds because this adapter only ever hands out MyCell rows.
			view = (MyCell) convertView;
		}
		// records are listed from the last one stored to the first
		view.setStartTime(myPeroid.get(myPeroid.size() - 1 - position).getStartperoid());
		// With 3 records, position 0 reads index 2 and position 2 reads index 0.
		view.setPeriodDays(String.valueOf(myPeroid.get(myPeroid.size() - 1 - position).getPeriodnum()));
		// The top row shows "-" for cycle length in place of the record's stored period value.
		if (position == 0) {
			view.setCycleDays("-");
		} else {
			view.setCycleDays(String.valueOf(myPeroid.get(myPeroid.size() - 1 - position)
					.getPeriod()));
		}
		// Even positions get the tinted colour and odd positions get white, so rows 0 and 2 are
		// tinted and row 1 is white.
		if (position % 2 == 0) {
			view.setBgColor(Color.parseColor("#fff1f0"));
		} else {
			view.setBgColor(Color.parseColor("#ffffff"));
		}
		return view;
	}

	public class MyCell extends LinearLayout {

		private TextView startTimeText;

		private TextView periodDaysText;

		private TextView cycleDaysText;

		private LinearLayout bg_layout;

		public MyCell(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// An unattached view has no parent, so getRootView() is the cell itself. With
			// attachToRoot true, the layout's children go into this cell and inflate returns the
			// cell, so the lookups below search this cell's children.
			View view = inflater.inflate(R.layout.healthanalysisdetail_cell,
					(ViewGroup) this.getRootView(), true);
			startTimeText = (TextView) view.findViewById(R.id.startTimeText);
			periodDaysText = (TextView) view.findViewById(R.id.periodDaysText);
			cycleDaysText = (TextView) view.findViewById(R.id.cycleDaysText);
			bg_layout = (LinearLayout) view.findViewById(R.id.bg_layout);
		}

		public void setStartTime(String start) {
			startTimeText.setText(start);
		}

		public void setPeriodDays(String days) {
			periodDaysText.setText(days);
		}

		public void setCycleDays(String days) {
			cycleDaysText.setText(days);
		}

		/**
		 * 设置背景色
		 * @param color 颜色值,范例: Color.parseColor("#FF0000");
		 */
		public void setBgColor(int color) {
			bg_layout.setBackgroundColor(color);
		}
	}
}
