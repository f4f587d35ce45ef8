/*
 * Supplies city names for a filterable list. getFilter hands out one DBFilter, which queries
 * CityDBHelper with the trimmed typed text and then replaces cityList with the matches and
 * notifies the list. Rows are plain TextViews sized from the width and height given at
 * construction. SearchProvinceByCity looks up a city's province through the same helper.
 */
package com.caldenex.dayima.doc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.db.CityDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private CityDBHelper helper;
    private DBFilter filter;
    /**
     * Width and height used to size each row: the padding and row height are fractions of these
     * values.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Holds only the latest filter matches; it starts empty, so the list shows nothing until a
     * filter run publishes results.
     */
    private List<String> cityList = new ArrayList<String>();

    public SelectCityAdapter(Context context, int width, int height) {
        mContext = context;
        helper = CityDBHelper.getInstance(context);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify a city by position or by getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;

        // a fresh row view is built every time; convertView is not reused
        if (0 == 0) {
            view = new TextView(mContext);
            view.setTextSize(20);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setBackgroundColor(Color.WHITE);
            view.setTextColor(mContext.getResources().getColor(R.color.black));

            // For width 1080 and height 1920, the left padding is 54 and each row is 153 high,
            // because the casts truncate 1920 × 0.08 = 153.6.
            view.setPadding((int) (mWidth * 0.05), 0, 0, 0);
            view.setLayoutParams(new AbsListView.LayoutParams(mWidth, (int) (mHeight * 0.08)));
        }

        view.setText(cityList.get(position));
        return view;
    }

    /**
     * Delegates to the helper, so the lookup runs on the calling thread.
     */
    public String SearchProvinceByCity(String city) {
        return helper.SelectProvince(city);
    }


    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every call returns the same filter instance.
        if (filter == null) {
            filter = new DBFilter();
        }
        return filter;
    }


    private class DBFilter extends Filter {

        @Override
        protected FilterResults performFiltering(

                CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Runs on the Filter's worker thread, so the database query stays off the UI thread.
            // The trimmed constraint is what is matched, so "  Xi " searches for "Xi".
            List<String> queryList = helper.SelectCity(constraint.toString().trim());
            results.values = queryList;
            results.count = queryList.size();
            return results;
        }

        @Override
        protected void publishResults(

                CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering; cityList is changed only here, so the
            // adapter's reads on that thread always see a complete list.
            List<String> queryList = (List<String>) results.values;

            if (cityList == null) {
                cityList = new ArrayList<String>();
            }
            if (cityList.size() > 0) {
                // The old matches are cleared first, so a query with no results leaves an empty
                // list rather than stale cities.
                cityList.clear();
            }
            if (queryList != null && queryList.size() > 0) {
                for (String str : queryList) {
                    cityList.add(str);
                }
            }
            // Called even when nothing matched, so the list redraws as empty.
            notifyDataSetChanged();

        }

    }

}
