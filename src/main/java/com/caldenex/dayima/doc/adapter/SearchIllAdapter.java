/*
 * Binds illness search results to list rows: getView writes each entry's name and trimmed
 * introduction, read by position from a SearchIllDatasource, into a new or recycled IllCell.
 * setDataSource replaces the source and notifies the list so it re-reads the count.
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
import com.caldenex.dayima.doc.datasource.SearchIllDatasource;

public class SearchIllAdapter extends BaseAdapter {

    /**
     * Queried on each getCount and getView; swap it with setDataSource so the list refreshes.
     */
    public SearchIllDatasource mDataSource = null;
    Context context;

    public SearchIllAdapter(Context context, SearchIllDatasource datasource) {
        this.context = context;
        mDataSource = datasource;
    }

    public void setDataSource(SearchIllDatasource datasource) {
        mDataSource = datasource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The boxed position is returned, not the illness record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return mDataSource.getId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IllCell cell = null;
        if (convertView == null) {
            cell = new IllCell(context);
        } else {
            // Safe to cast because the list recycles only views this adapter returned.
            cell = (IllCell) convertView;
        }
        cell.setIllName(mDataSource.getName(position));
        // Both fields are set on every call so a recycled cell never keeps the previous illness
        // text.
        cell.setIllInfo(mDataSource.getIntroduction(position).trim());
        return cell;
    }

    class IllCell extends LinearLayout{

        private TextView IllName;
        private TextView IllInfo;

        public IllCell(Context context) {
            super(context);
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating into the unattached cell, whose getRootView is itself, places the row
            // layout inside it for the lookups below.
            View view = layoutInflater
                    .inflate(R.layout.searchill_listitem, (ViewGroup) this.getRootView(),
                            true);
            IllName = (TextView) view
                    .findViewById(R.id.IllName);
            IllInfo = (TextView) view
                    .findViewById(R.id.IllInfo);
        }

        public void setIllName(String name) {
            IllName.setText(name);
        }

        public void setIllInfo(String info) {
            IllInfo.setText(info);
        }

    }
}
