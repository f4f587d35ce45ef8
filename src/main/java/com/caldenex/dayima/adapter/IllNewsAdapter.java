/*
 * Adapts a SearchIllNewsDatasource to a list in which every row is a SuggestView with a title and
 * a content text, both read by position. setDatasource must run before the list first calls
 * getCount, because every count and text read goes through that source.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.SearchIllNewsDatasource;

public class IllNewsAdapter extends BaseAdapter {

	SearchIllNewsDatasource mDatasource;

	Context context;

	public IllNewsAdapter(Context context) {
		this.context = context;
	}
	
	public void setDatasource(SearchIllNewsDatasource mDatasource){
		this.mDatasource = mDatasource;
	}

	@Override
	public int getCount() {
		return mDatasource.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not data from the source.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestView sv;

		// A recycled SuggestView is reused as is; both texts are set after this branch for every
		// position, so no old text remains.
		if (convertView == null) {
			sv = new SuggestView(context);
		} else {
			sv = (SuggestView) convertView;
		}

		sv.setTitle(mDatasource.getTitle(position));
		sv.setContent(mDatasource.getContent(position));
		
		return sv;
	}

	class SuggestView extends LinearLayout {
		private TextView mTitle;
		private TextView mContent;

		public SuggestView(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// getRootView returns this view while it has no parent, so the layout is inflated into
			// the SuggestView itself and findViewById on the result searches it.
			View layout = inflater.inflate(R.layout.adapter_illdetailitem,
					(ViewGroup) getRootView(), true);
			mTitle = (TextView) layout.findViewById(R.id.titleText);
			mContent = (TextView) layout.findViewById(R.id.contentText);
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setContent(String content) {
			mContent.setText(content);
		}

	}

}
