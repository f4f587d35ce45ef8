/*
 * Lets ArrayAdapter build or reuse each label's TextView from the given resource, then centres it
 * and sets its colour on every call so that recycled views look the same. The resource must
 * inflate to a TextView for the cast to work.
 */
package com.dayima.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.caldenex.dayima.R;

import java.util.List;

/**
 * The weekday labels above the month grid, centred in their columns.
 */
public class WeekdayArrayAdapter extends ArrayAdapter<String> {

	public WeekdayArrayAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) super.getView(position, convertView,
				parent);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(getContext().getResources().getColor(
				R.color.caldroid_darker_gray));
		return textView;
	}
}
