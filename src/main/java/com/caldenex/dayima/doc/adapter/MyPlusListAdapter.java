/*
 * Lists the user's extra-appointment bookings from MyPlusListDatasource, where each row has a
 * doctor photo, name, appointment time and status. Built rows are cached by position in two
 * parallel Vectors, holding at most 11 entries. A cached row is returned without being rebound, so
 * after the data changes ClearList must run before the list redraws. Photos load through the
 * ImageLoader singleton, and each URI fades in only the first time this adapter shows it.
 */
package com.caldenex.dayima.doc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.datasource.MyPlusListDatasource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MyPlusListAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	Context mContext;
	private MyPlusListDatasource mDatasource;
	/**
	 * lstPosition[i] is the position whose row is held in lstView[i]; both are always added to and
	 * removed from together.
	 */
	Vector<Integer> lstPosition = new Vector<Integer>();
	Vector<ViewHolder> lstView = new Vector<ViewHolder>();
	DisplayImageOptions options;
	/**
	 * Placeholder doctor_photo is shown while loading, for an empty URI and on failure; images are
	 * cached in memory and on disc and drawn with rounded corners of radius 2.
	 */
	DisplayImageOptions options1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MyPlusListAdapter(Context context)
	{
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.doctor_photo)
				.showImageForEmptyUri(R.drawable.doctor_photo)
				.showImageOnFail(R.drawable.doctor_photo).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(2))
				.build();
	}

	/**
	 * Only stores the source; rows already cached keep their old content until ClearList is
	 * called.
	 */
	public void setMyPlusDataSource(MyPlusListDatasource data)
	{
		mDatasource = data;
	}

	@Override
	public int getCount()
	{
		return mDatasource == null ? 0 : mDatasource.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	/**
	 * The row id is the datasource ID string parsed as a long, so it must be a decimal integer or
	 * Long.parseLong throws NumberFormatException.
	 */
	@Override
	public long getItemId(int position)
	{
		return mDatasource == null ? 0 : Long.parseLong(mDatasource
				.getID(position));
	}

	/**
	 * Empties both caches so every position is rebuilt from the current datasource on its next
	 * getView.
	 */
	public synchronized void ClearList()
	{
		lstView.clear();
		lstPosition.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Row views are cached by position; the oldest entry is dropped once the cache grows past ten.
		if (!lstPosition.contains(position))
		{
			// The size check runs before adding: at 11 entries the oldest is removed and the new
			// one added, so the cache stays at 11.
			if (lstPosition.size() > 10)
			{
				lstPosition.remove(0);
				lstView.remove(0);
			}
			holder = new ViewHolder();
			holder.MainView = inflater.inflate(R.layout.adapter_mypluslist,
					null);
			holder.ExpertImage_iv = (ImageView) holder.MainView
					.findViewById(R.id.mypluslist_item_dcotorimage);
			holder.ExpertsName_tv = (TextView) holder.MainView
					.findViewById(R.id.mypluslist_item_name);
			holder.Expertstime_tv = (TextView) holder.MainView
					.findViewById(R.id.mypluslist_item_time);
			holder.status_tv = (TextView) holder.MainView
					.findViewById(R.id.mypluslist_item_status);

			// Photo, name, status and appointment are bound only when the row is built; a cache
			// hit returns the view with whatever it showed then.
			imageLoader.displayImage(mDatasource.getDoctorPhoto(position),
					holder.ExpertImage_iv, options1, animateFirstListener);
			holder.ExpertsName_tv.setText(mDatasource.getExpertName(position));
			holder.status_tv.setText(mDatasource.getState(position));
			holder.Expertstime_tv.setText(mDatasource.getAppointment(position));

			lstView.add(holder);
			lstPosition.add(position);
		}
		else
		{
			holder = lstView.get(lstPosition.indexOf(position));
		}
		return holder.MainView;
	}

	class ViewHolder
	{
		View MainView;
		ImageView ExpertImage_iv;
		TextView ExpertsName_tv;
		TextView Expertstime_tv;
		TextView status_tv;
	}

	/**
	 * Not static, so each adapter keeps its own record of shown URIs, and a new adapter fades each
	 * image in again.
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
