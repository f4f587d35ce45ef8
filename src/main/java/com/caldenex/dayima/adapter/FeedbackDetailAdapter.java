/*
 * Renders a feedback conversation from a GetFeedBackDatasource. Each entry becomes a row that
 * shows its creation time and content, using one layout when its type is 2 and another for every
 * other type. A fresh row is built on each getView call, and the shared fields layout, tvDate,
 * tvText and layout_bj hold the views of the last row built. setDatasource must be called before
 * the list asks for a count, since every read goes through gDatasource.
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
import com.caldenex.dayima.datasource.GetFeedBackDatasource;
import com.caldenex.dayima.net.FeedBack;

public class FeedbackDetailAdapter extends BaseAdapter {

	FeedBack entity;
	LinearLayout layout_bj;
	TextView tvDate;
	TextView tvText;
	LinearLayout layout;
	LayoutInflater vi;

	private GetFeedBackDatasource gDatasource;

	private Context ctx;

	public FeedbackDetailAdapter(Context context) {
		ctx = context;
	}

	public void setDatasource(GetFeedBackDatasource consultationHistoryDatasource) {
		this.gDatasource = consultationHistoryDatasource;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return true;
	}

	@Override
	public int getCount() {
		return gDatasource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return gDatasource.getFeadBack(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the feedback entity's own id rather than from the position.
		return gDatasource.getFeadBack(position).getId();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemLayout = 0;
		
		// Type 2 picks list_say_me_item, and any other value picks list_say_he_item.
		if (gDatasource.getType(position) == 2) {
			itemLayout = R.layout.list_say_me_item;
		} else {
			itemLayout = R.layout.list_say_he_item;
		}

			// convertView is not reused; the chosen layout is inflated into a new LinearLayout
			// wrapper each time.
			layout = new LinearLayout(ctx);
			vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(itemLayout, layout, true);
			

			layout.setBackgroundColor(0xF3F3F3);

			layout_bj = (LinearLayout) layout.findViewById(R.id.layout_bj);

			tvDate = (TextView) layout.findViewById(R.id.messagedetail_row_date);
			String time=gDatasource.getCreateTime(position);
			
			tvDate.setText(time);
				
			tvText = (TextView) layout.findViewById(R.id.messagedetail_row_text);
			tvText.setText(gDatasource.getContent(position));
			
			 addListener(tvText, tvDate, layout_bj);

		
		return layout;
	}

	

	/**
	 * Only layout_bj receives listeners. The click handler does nothing, and the long-click
	 * handler returns true, which marks the long press as consumed so no further long-click
	 * handling runs.
	 */
	public void addListener(TextView tvDate, TextView tvText, LinearLayout layout_bj) {
		

		layout_bj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});

		layout_bj.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				

				return true;
			}

		});
	}

}
