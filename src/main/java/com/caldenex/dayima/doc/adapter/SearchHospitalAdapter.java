/*
 * Binds hospital search results to list rows. getView reads the name, level and trimmed address by
 * position from a SearchHospitalDatasource and writes them into a new or recycled cell.
 * setDataSource swaps the source and triggers a refresh.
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
import com.caldenex.dayima.doc.datasource.SearchHospitalDatasource;

public class SearchHospitalAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getView; replace it with setDataSource so the list is notified.
     */
    public SearchHospitalDatasource mDataSource = null;
    Context context;

    public SearchHospitalAdapter(Context context, SearchHospitalDatasource datasource) {
        this.context = context;
        mDataSource = datasource;
    }

    public void setDataSource(SearchHospitalDatasource datasource) {
        mDataSource = datasource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return mDataSource.getId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertCell cell = null;
        if (convertView == null) {
            // This is the only place cells are made, so a recycled convertView is always an
            // ExpertCell from this adapter.
            cell = new ExpertCell(context);
        } else {
            cell = (ExpertCell) convertView;
        }
        // All three fields are rewritten because a recycled cell still shows the previous
        // hospital.
        cell.setHospitalName(mDataSource.getName(position));
        cell.setHospitalLevel(mDataSource.getLevel(position));
        cell.sethospitalAddress(mDataSource.getAddress(position).trim());

        return cell;
    }

    class ExpertCell extends LinearLayout {

        private TextView hospitalName;
        private TextView hospitallevel;
        private TextView hospitalAddress;

        public ExpertCell(Context context) {
            super(context);
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cell has no parent yet, so getRootView is the cell itself and the layout
            // inflates into it; the lookups below search that inflated content.
            View view = layoutInflater
                    .inflate(R.layout.searchhospital_listitem, (ViewGroup) this.getRootView(),
                            true);
            hospitalName = (TextView) view
                    .findViewById(R.id.hospitalName);
            hospitallevel = (TextView) view
                    .findViewById(R.id.hospitallevel);
            hospitalAddress = (TextView) view
                    .findViewById(R.id.hospitalAddress);
        }


        public void setHospitalName(String name) {
            hospitalName.setText(name);
        }

        public void setHospitalLevel(String level) {
            hospitallevel.setText(level);
        }

        public void sethospitalAddress(String address) {

            hospitalAddress.setText(address);
        }
    }
}
