/*
 * Feeds a grid of hot words from one category string. setDatasource replaces the words array,
 * getCount and getView read it, and getWord trims each piece on the way out; the grid only redraws
 * when the caller notifies the adapter.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenex.dayima.R;

/**
 * 热词格子: the words of one category, given as a comma-separated list.
 */
public class HotWordCellAdapter extends BaseAdapter {

	Context context;
	/**
	 * Starts empty, so getCount is 0 before any setDatasource call.
	 */
	String[] words = new String[0];

	public HotWordCellAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Splits include at commas, e.g. "痛经,月经不调" gives two words. Trailing empty pieces are
	 * dropped by split.
	 */
	public void setDatasource(String include) {
		// An empty include still yields one (empty) word, because splitting "" returns [""].
		words = include.split(",");
	}

	public String getWord(int position) {
		// Trimming here, rather than at split time, turns "痛经, 月经不调" into "月经不调" instead of "
		// 月经不调".
		return words[position].trim();
	}

	@Override
	public int getCount() {
		return words.length;
	}

	@Override
	public Object getItem(int position) {
		return getWord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hotwordcell, null);
		}
		TextView word = (TextView) convertView.findViewById(R.id.titleTextView);
		word.setText(getWord(position));
		return convertView;
	}
}
