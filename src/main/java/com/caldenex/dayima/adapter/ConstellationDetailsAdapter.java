/*
 * Shows constellation detail rows, each with an icon, a title and a text taken by position from a
 * GetConstellationDetailsDatasoure that can be swapped at runtime. Rows follow the view-holder
 * pattern: their child views are looked up once per inflated row and kept in its tag.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.GetConstellationDetailsDatasoure;

public class ConstellationDetailsAdapter extends BaseAdapter {
	private Context mContext;

	private GetConstellationDetailsDatasoure gDatasource;

	public ConstellationDetailsAdapter(Context context,
			GetConstellationDetailsDatasoure gDatasource) {
		mContext = context;
		this.gDatasource = gDatasource;
	}

	/**
	 * Replaces the source; the list redraws with it only after notifyDataSetChanged.
	 */
	public void setDatasource(
			GetConstellationDetailsDatasoure consultationHistoryDatasource) {
		this.gDatasource = consultationHistoryDatasource;
	}

	@Override
	public int getCount() {
		return gDatasource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return gDatasource.getIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row caches its three child views in the holder, and a recycled row gets them back
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.today_constellation_item, null);
			holder.constellation_details_image = (ImageView) convertView
					.findViewById(R.id.constellation_details_image);
			holder.constellation_details_title = (TextView) convertView
					.findViewById(R.id.constellation_details_title);
			holder.constellation_details_content = (TextView) convertView
					.findViewById(R.id.constellation_details_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0 to 3 map to common_1 to common_4; any other position leaves the ImageView as
		// it is, including an icon left on a recycled row.
		switch (position) {
		case 0:
			holder.constellation_details_image
					.setImageResource(R.drawable.common_1);
			break;
		case 1:
			holder.constellation_details_image
					.setImageResource(R.drawable.common_2);
			break;
		case 2:
			holder.constellation_details_image
					.setImageResource(R.drawable.common_3);
			break;
		case 3:
			holder.constellation_details_image
					.setImageResource(R.drawable.common_4);
			break;
		}

		// Title and text are set for every position, so they match the current row even on
		// recycled views.
		holder.constellation_details_title.setText(gDatasource
				.getTitle(position));
		holder.constellation_details_content.setText(gDatasource
				.getValue(position));

		return convertView;
	}

	class ViewHolder {
		ImageView constellation_details_image;
		TextView constellation_details_title;
		TextView constellation_details_content;
	}
}
