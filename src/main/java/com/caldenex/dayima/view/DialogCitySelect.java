/*
 * Builds its expandable list in the constructor and reports the result through fields rather than
 * a callback. mProvince and mCity are static, so the last pick is shared by every instance until
 * the next pick. bCancel belongs to each dialog and is only meaningful once the dialog has been
 * dismissed.
 */
package com.caldenex.dayima.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.CityAdapter;
import com.caldenex.dayima.db.CitySQLite;

/**
 * Province and city picker: the provinces of CitySQLite, each opening to its cities (the first
 * of which is the province itself). A picked city is left in mProvince and mCity, bCancel turns
 * false and the dialog closes; closing it any other way leaves bCancel true.
 */
public class DialogCitySelect extends Dialog {
	public static String mProvince = "";
	public static String mCity = "";
	public boolean bCancel = true;

	public DialogCitySelect(Context context) {
		super(context);
		setTitle("选择地区");
		setContentView(R.layout.dialog_subjectselect);
		ExpandableListView list = (ExpandableListView) findViewById(R.id.expandable_list);
		list.setAdapter(new CityAdapter(context));
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The list positions go straight to CitySQLite, so CityAdapter's group and child
				// order has to match CitySQLite's indices.
				mProvince = CitySQLite.getProvinceName(groupPosition);
				mCity = CitySQLite.getCityName(groupPosition, childPosition);
				bCancel = false;
				dismiss();
				return true;
			}
		});
	}
}
