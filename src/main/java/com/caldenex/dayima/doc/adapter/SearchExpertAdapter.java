/*
 * Binds expert search results to list rows. The adapter reads each field by position from a
 * SearchExpertDatasource, and getView fills a new or recycled ExpertCell with trimmed text, an
 * availability label and a photo. Photos go through the ImageLoader singleton with one set of
 * display options. A static listener fades each image URI in only on its first successful load.
 * Any data source given must answer every getter for each position below its getCount.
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
import com.caldenex.dayima.doc.datasource.SearchExpertDatasource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchExpertAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getView call; replace it through setDataSource so the list is
     * told to refresh.
     */
    public SearchExpertDatasource mDataSource = null;
    Context mContext;
    DisplayImageOptions options;
    DisplayImageOptions options1;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One listener instance serves every cell this adapter creates.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public SearchExpertAdapter(Context context, SearchExpertDatasource datasource) {
        mContext = context;
        mDataSource = datasource;
        // The same placeholder drawable covers loading, an empty URI and a failed load, so a row
        // never shows a blank photo slot. Images are cached in memory and on disc and drawn with
        // corners rounded by 2 pixels.
        options1 = new DisplayImageOptions.Builder().showStubImage(R.drawable.doctor_photo)
                .showImageForEmptyUri(R.drawable.doctor_photo).showImageOnFail(R.drawable.doctor_photo).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(2)).build();


    }

    /**
     * notifyDataSetChanged makes the list call getCount again and rebind the visible rows against
     * the new source.
     */
    public void setDataSource(SearchExpertDatasource datasource) {
        mDataSource = datasource;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mDataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than a record; callers fetch row data from mDataSource
        // with that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return mDataSource.getId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpertCell cell = null;
        // The list only hands back views this adapter produced, so the cast to ExpertCell holds
        // for recycled rows.
        if (convertView == null) {
            cell = new ExpertCell(mContext);
        } else {
            cell = (ExpertCell) convertView;
        }
        // Every field is set on each call because a recycled cell still carries the previous row's
        // text, visibility and image.
        cell.setExpertName(mDataSource.getName(position).trim());
        cell.setExpertTeach(mDataSource.getEduHistory(position).trim());
        cell.setExpertTitle(mDataSource.getTitle(position).trim());
        // Trimmed parts are joined with one space, so hospital " A " and department "B " show as
        // "A B".
        cell.setHospital(mDataSource.getHospital(position).trim()+" "+mDataSource.getDepartment(position).trim());
        // Trimming comes first, so a speciality of only spaces becomes empty and setExpert hides
        // the line.
        cell.setExpert(mDataSource.getSpeciality(position).trim());
        cell.setCanPlus(mDataSource.isIs_plus(position), mDataSource.getName(position), mDataSource.getId(position));
        cell.setPhoto(mDataSource.getPhoto_url(position));
        return cell;
    }

    class ExpertCell extends LinearLayout {
        private TextView expertName;
        private TextView expertTitle;
        private TextView expertTeach;
        private TextView expertHospital;
        private TextView expert_info;
        private TextView canPlus;
        private ImageView photo_url;


        public ExpertCell(Context context) {
            super(context);
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // An unattached cell has no parent, so getRootView returns the cell itself and the
            // layout is inflated into it; the returned view is the cell, and the lookups below
            // search its children.
            View view = layoutInflater
                    .inflate(R.layout.expert_listitem, (ViewGroup) this.getRootView(),
                            true);
            expertName = (TextView) view
                    .findViewById(R.id.expertName);
            expertTitle = (TextView) view
                    .findViewById(R.id.expertTitle);
            expertTeach = (TextView) view
                    .findViewById(R.id.expertTeach);
            // hospital and department share the department text view
             expertHospital= (TextView) view.findViewById(R.id.expertDepartment);
            expert_info = (TextView) view
                    .findViewById(R.id.expert_info);
            canPlus = (TextView) view.findViewById(R.id.plus_btn);
            photo_url = (ImageView) view.findViewById(R.id.photo_url);
        }

        /**
         * The loader shows the stub at once and replaces it asynchronously, so a recycled cell
         * never keeps the old row's photo for long.
         */
        public void setPhoto(String imgUrl) {
            imageLoader.displayImage(imgUrl, photo_url,
                    options1,
                    animateFirstListener);
        }

        public void setCanPlus(boolean isCanPlus, String name, long id) {
            // INVISIBLE rather than GONE keeps the label's space, so rows line up whether or not
            // booking is offered.
            if (isCanPlus) {
                canPlus.setVisibility(VISIBLE);
                canPlus.setText("可预约");
            } else {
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

        public void setHospital(String depart) {
            expertHospital.setText(depart);
        }

        public void setExpert(String expert) {
            // Only an exactly empty string hides the line; the label is still written so the view
            // is ready when the cell is rebound.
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
         * Static, so it is shared by every listener of this class and persists for the process; it
         * grows by one entry per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the URI unrecorded, so a later successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
