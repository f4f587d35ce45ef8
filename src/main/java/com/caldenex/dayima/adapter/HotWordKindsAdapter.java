/*
 * Lists the categories held by a HotWordsDatasource, asking it for the count and for each name.
 * The row whose position equals selection gets the pressed background. setSelection only stores
 * the index; the list changes only after the caller notifies the adapter.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.HotWordsDatasource;

/**
 * 热词分类列表: one row per category name; the chosen row is highlighted.
 */
public class HotWordKindsAdapter extends BaseAdapter {

	Context context;
	HotWordsDatasource hqd;
	/** 当前选中的分类, 0 at first like the grid */
	int selection = 0;

	public HotWordKindsAdapter(Context context, HotWordsDatasource hqd) {
		this.context = context;
		this.hqd = hqd;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	@Override
	public int getCount() {
		return hqd.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, not a category; names come only through hqd.getName.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hotwordkinds, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.titleTextView);
		title.setText(hqd.getName(position));
		// Both branches set a background, so a recycled row that was highlighted is reset when it
		// is reused for another position.
		convertView.setBackgroundResource(position == selection ? R.drawable.hotkeyword_pressed
				: R.drawable.hotkeyword_normal);
		return convertView;
	}
}
