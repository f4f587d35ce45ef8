/*
 * Binds an expert library list to rows, reading each field by position from a GetExpertsDatasouce.
 * It follows the same flow as the expert search adapter: getView reuses or builds an ExpertCell
 * and rebinds every field. Hospital and department go to separate text views here, and values are
 * passed through untrimmed. Photos load through the ImageLoader singleton. This class's own static
 * listener fades each URI in only the first time it loads. That record is separate from the other
 * adapter's because each nested class has its own static field.
 */
package com.caldenex.dayima.doc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.datasource.GetExpertsDatasouce;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchExpertsLibAdapter extends BaseAdapter {

    /**
     * Queried on every getCount and getView; swap it through setDataSource so the list refreshes.
     */
    public GetExpertsDatasouce mDataSource = null;
    Context mContext;
    DisplayImageOptions options;
    DisplayImageOptions options1;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public SearchExpertsLibAdapter(Context context, GetExpertsDatasouce datasource) {
        mContext = context;
        mDataSource = datasource;
        // One placeholder drawable stands in while loading, for an empty URI and on failure.
        // Results are cached in memory and on disc and drawn with 2-pixel rounded corners.
        options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.doctor_photo)
                .showImageForEmptyUri(R.drawable.doctor_photo).showImageOnFail(R.drawable.doctor_photo).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(2)).build();
    }

    /**
     * Notifying makes the list re-read getCount and rebind visible rows from the new source.
     */
    public void setDataSource(GetExpertsDatasouce datasource) {
        mDataSource = datasource;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Yields the boxed position, not row data; use mDataSource with that position to read a
        // record.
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
            cell = new ExpertCell(mContext);
        } else {
            // The cast relies on the list recycling only views this adapter returned.
            cell = (ExpertCell) convertView;
        }
        // All fields are rebound because a recycled cell keeps the last row's values until
        // overwritten.
        cell.setExpertName(mDataSource.getName(position));
        cell.setExpertTeach(mDataSource.getEduHistory(position));
        cell.setExpertTitle(mDataSource.getTitle(position));
        cell.setDepartment(mDataSource.getDepartment(position));
        cell.setHospital(mDataSource.getHospital(position));
        // Not trimmed, so a speciality of only spaces is not equal to "" and the line stays
        // visible with blank text after the label.
        cell.setExpert(mDataSource.getSpeciality(position));
        cell.setCanPlus(mDataSource.isIs_plus(position), mDataSource.getName(position), mDataSource.getId(position));
        cell.setPhoto(mDataSource.getPhoto_url(position));
        return cell;
    }

    class ExpertCell extends LinearLayout {
        private TextView expertName;
        private TextView expertTitle;
        private TextView expertTeach;
        private TextView expertDepartment;
        private TextView expertHospital;
        private TextView expert_info;
        private TextView canPlus;
        private ImageView photo_url;

        public ExpertCell(Context context) {
            super(context);
            // The inflater comes from the adapter's context, not the constructor argument; getView
            // passes the same object, so both are the same here.
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot true into the unattached cell, whose root view is
            // itself, puts the row layout inside the cell; the views below are looked up under it.
            View view = layoutInflater
                    .inflate(R.layout.expert_listitem, (ViewGroup) this.getRootView(),
                            true);
            expertName = (TextView) view
                    .findViewById(R.id.expertName);
            expertTitle = (TextView) view
                    .findViewById(R.id.expertTitle);
            expertTeach = (TextView) view
                    .findViewById(R.id.expertTeach);
            expertDepartment = (TextView) view
                    .findViewById(R.id.expertDepartment);
            expert_info = (TextView) view
                    .findViewById(R.id.expert_info);
            canPlus = (TextView) view.findViewById(R.id.plus_btn);
            photo_url = (ImageView) view.findViewById(R.id.photo_url);
            expertHospital = (TextView) view.findViewById(R.id.expertHospital);
        }

        public void setPhoto(String imgUrl) {
            // The stub shows immediately and the real image replaces it asynchronously, so a
            // rebound cell soon loses the old photo.
            imageLoader.displayImage(imgUrl, photo_url, options1,
                    animateFirstListener);
        }

        public void setCanPlus(boolean isCanPlus, String name, long id) {
            // Only visibility changes here; the label keeps whatever text the layout gives it.
            if (isCanPlus) {
                canPlus.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the label's space so row layout does not shift.
                canPlus.setVisibility(INVISIBLE);
            }

        }

        public void setExpertName(String name) {
            expertName.setText(name);
        }

        public void setExpertTitle(String title) {
            expertTitle.setText(title);
        }

        public void setExpertTeach(String expertTeach) {
            this.expertTeach.setText(expertTeach);
        }

        public void setDepartment(String depart) {
            expertDepartment.setText(depart);
        }

        public void setHospital(String hospital) {
            expertHospital.setText(hospital);
        }

        public void setExpert(String expert) {
            // An exactly empty string hides the line with GONE, which frees its space; the text is
            // set either way.
            if (expert.equals("")) {
                expert_info.setVisibility(GONE);
            } else {
                expert_info.setVisibility(VISIBLE);
            }
            expert_info.setText("擅长：" + expert);
        }

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and process-wide; it gains one entry per distinct URI that loads successfully.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads are not recorded, so a later successful load of that URI still fades
            // in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                // Each URI is faded in for 500 ms once; later loads of the same URI appear without
                // animation.
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
