/*
 * Shows a list of past consultations, where each row holds a question title and a date from
 * GetConsultListDatasource. ConsultListView inflates consultlistcell into itself and keeps
 * references to both TextViews. getView builds a new row with the values, or rebinds a recycled
 * one. The datasource has to be set before the list asks for its count.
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
import com.caldenex.dayima.doc.datasource.GetConsultListDatasource;

public class ConsultRecordAdapter extends BaseAdapter {
    Context mContext;
    GetConsultListDatasource consultDatasource;

    public ConsultRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the source; the caller must call notifyDataSetChanged for a visible list to
     * refresh.
     */
    public void setConsultDatasource(GetConsultListDatasource consultDatasource) {
        this.consultDatasource = consultDatasource;
    }

    @Override
    public int getCount() {
        return consultDatasource.getCount();
    }

    /**
     * No item object is exposed; the id below is the position.
     */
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

        ConsultListView cv = null;

        // A new row receives title and date through its constructor; a recycled row gets them
        // through the setters, so either path shows the current position's data.
        if (convertView == null) {
            cv = new ConsultListView(mContext,
                    consultDatasource.getTitle(position),
                    consultDatasource.getDate(position));
        } else {
            cv = (ConsultListView) convertView;
            cv.setTitle(consultDatasource.getTitle(position));
            cv.setDate(consultDatasource.getDate(position));
        }

        return cv;
    }

    public class ConsultListView extends LinearLayout {
        private TextView questionTitle;
        private TextView timeText;

        public ConsultListView(Context context, String title, String date) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // getRootView on the detached view returns the view itself, so the cell is inflated
            // into this LinearLayout.
            View layout = inflater.inflate(R.layout.consultlistcell,
                    (android.view.ViewGroup) getRootView(), true);
            questionTitle = (TextView) layout.findViewById(R.id.questionText);
            questionTitle.setText(title);

            timeText = (TextView) layout.findViewById(R.id.timeText);
            timeText.setText(date);
        }

        public void setTitle(String title) {
            this.questionTitle.setText(title);
        }

        public void setDate(String date) {
            this.timeText.setText(date);
        }

    }

}
