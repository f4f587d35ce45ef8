/*
 * Shows the status entries of one booking detail, one text row per element of the order list that
 * MyPlusDetailDatasource exposes. getView builds a new LinearLayout on every call and inflates
 * order_status_detail into it.
 */
package com.caldenex.dayima.doc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.datasource.MyPlusDetailDatasource;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusListAdapter extends BaseAdapter {
    private List<String> orderList;
    private MyPlusDetailDatasource mDataSource;
    private Context mContext;

    public OrderStatusListAdapter(Context context) {
        orderList = new ArrayList<String>();
        mContext = context;
    }

    /**
     * Must be set before the list is shown, since getCount and getView read from it.
     */
    public void setDatasource(MyPlusDetailDatasource mDataSource) {
        this.mDataSource = mDataSource;
    }

    /**
     * The row count is the size of the detail's order list at the time of the call.
     */
    @Override
    public int getCount() {
        return mDataSource.getPlusDetail().getOrderList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new wrapper is built on every call and convertView is not reused; with attachToRoot
        // true, inflate returns the wrapper, so findViewById searches its children.
        LinearLayout layout = new LinearLayout(this.mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.order_status_detail,
                layout, true);
        TextView order_status_cell = (TextView) layoutView
                .findViewById(R.id.order_status_cell);
        // Each element is cast to CharSequence, so the order list entries must be strings or other
        // CharSequences.
        order_status_cell.setText((CharSequence) mDataSource.getPlusDetail()
                .getOrderList().get(position));
        return layout;
    }

}
