/*
 * Feeds an expandable list with provinces as groups and their cities as children. Each name and
 * count is looked up by position through static CitySQLite queries on every call. Rows are built
 * as ProvinceView and CityView, each a LinearLayout that inflates its own item layout into itself.
 * When the list hands back a recycled view, only its name text is replaced. Child ids pack both
 * positions into one number.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.CitySQLite;

public class CityAdapter extends BaseExpandableListAdapter {

	public Context mContext = null;

	public CityAdapter(Context context) {
		mContext = context;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	/**
	 * Returns false without consulting the province count.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Ids are derived from positions; see getGroupId and getChildId.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return CitySQLite.getProvinceCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return CitySQLite.getProvinceName(groupPosition);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return CitySQLite.getCityCount(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Example: group 3, child 7 gives 307. Ids stay distinct only while a province has fewer
		// than 100 cities.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return CitySQLite.getCityName(groupPosition, childPosition);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled CityView is reused for any child position and only its city name is reset;
		// childPosition and isLastChild reach only a newly built view.
		CityView cv;
		if (convertView == null) {
			cv = new CityView(mContext,
					CitySQLite.getCityName(groupPosition, childPosition),
					childPosition, isLastChild);
		} else {
			cv = (CityView) convertView;
			cv.setName(CitySQLite.getCityName(groupPosition, childPosition));
		}

		return cv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// isExpanded is passed only when a ProvinceView is first built; a recycled one just
		// receives the new province name.
		ProvinceView pv;

		
		if (convertView == null) {
			pv = new ProvinceView(mContext,
					CitySQLite.getProvinceName(groupPosition),
					isExpanded);
		} else {
			pv = (ProvinceView) convertView;
			pv.setName(CitySQLite.getProvinceName(groupPosition));
		}
		return pv;
	}

	// 省/直辖市
	public class ProvinceView extends LinearLayout {

		private TextView provinceName;
		View Provincebg;
		public ProvinceView(Context context, String namestr,
				boolean isExpanded) {
			super(context);
			// getRootView on a view with no parent returns the view itself, so the item layout is
			// inflated into this LinearLayout. inflate then returns that same root, which lets
			// findViewById run on it.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialogcity_categoryitem,
					(ViewGroup) getRootView(), true);
			provinceName = (TextView) layout.findViewById(R.id.illCategoryname);
			provinceName.setText(namestr);
			Provincebg=layout.findViewById(R.id.illcatgorybg);
		}

		public void setName(String nameStr) {

			provinceName.setText(nameStr);
		}

	}

	/**
	 * 省份下面的子地区
	 */
	public class CityView extends LinearLayout {

		private TextView cityName;
		LinearLayout illlayout_lv;
		public CityView(Context context, String name, int childPosition,
				boolean isLastChild) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates into this view the same way ProvinceView does, so this.findViewById and
			// layout.findViewById search the same tree.
			View layout = inflater.inflate(R.layout.dialogcity_childitem,
					(ViewGroup) getRootView(), true);
			illlayout_lv = (LinearLayout) this.findViewById(R.id.illlayout_lv);
			cityName = (TextView) layout.findViewById(R.id.illname);
			cityName.setText(name);
		}

		public void setName(String nameStr) {
			cityName.setText(nameStr);
		}

	}

}
