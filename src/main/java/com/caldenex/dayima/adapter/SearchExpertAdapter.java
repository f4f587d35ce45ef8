/*
 * Binds a SearchExpertDatasource to a list of doctor rows. getView reuses or creates an
 * ExpertCell, fills its texts from the data source by position, and asks the shared ImageLoader
 * for the photo. Photos use roundedOptions, which show the doctor_photo drawable while loading,
 * for an empty URI and on failure, and cache in memory and on disc. A static list in
 * AnimateFirstDisplayListener records photo URIs that have already faded in, so each URI animates
 * once per process.
 */
package com.caldenex.dayima.adapter;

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

	Context mContext;
	DisplayImageOptions roundedOptions,
						options;
	/**
	 * getCount, getItemId and getView read this directly, so a null source throws as soon as the
	 * list binds.
	 */
	public SearchExpertDatasource mDataSource=null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each adapter has its own listener, but the URIs it records sit in a static list that every
	 * instance shares.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public SearchExpertAdapter(Context context, SearchExpertDatasource datasource){
		mContext = context;
		mDataSource = datasource;
		roundedOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.doctor_photo)
				.showImageForEmptyUri(R.drawable.doctor_photo)
				.showImageOnFail(R.drawable.doctor_photo)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(2))  /* 2像素圆角 */ 
				.build();
		
	}
	
	/**
	 * notifyDataSetChanged makes the list ask getCount again and rebind the visible rows from the
	 * new source.
	 */
	public void setDataSource(SearchExpertDatasource datasource){
		mDataSource = datasource;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataSource.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the source, and the same id is passed to setCanPlus as doctor_id.
		return mDataSource.getId(position);
	}

	@Override
	public View getView(final int position, View row, ViewGroup group) {
		ExpertCell cell;
		// The cast holds because getView never returns anything but an ExpertCell.
		if (row == null) 
        	cell = new ExpertCell(mContext);
		else cell = (ExpertCell)row;
		
		
		// Every field is trimmed, so the source must return non-null strings for each position.
		cell.setExpertName(mDataSource.getName(position).trim());
		cell.setExpertTeach(mDataSource.getEduHistory(position).trim());
		cell.setExpertTitle(mDataSource.getTitle(position).trim());
		// Hospital and department share one view, joined by a single space.
		cell.setHospital(mDataSource.getHospital(position).trim() + " "+
						mDataSource.getDepartment(position).trim());
		cell.setExpert(mDataSource.getSpeciality(position).trim());
		cell.setCanPlus(mDataSource.isIs_plus(position) , mDataSource.getName(position), mDataSource.getId(position));
		cell.setPhoto(mDataSource.getPhoto_url(position));

        return cell;
	}

	
	
	class ExpertCell extends LinearLayout{

		private TextView expertName;
		private TextView expertTitle;
		private TextView expertTeach;
		private TextView expertHospital;
		private TextView expert_info;
		private TextView canPlus;
		private ImageView photo_url; 
		
		public ExpertCell(Context context){
			super(context);
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// An unattached view is its own root view, so the layout is inflated into this cell
			// and inflate returns the cell; the lookups below search its children.
			View layout = inflater.inflate(R.layout.expert_listitem, (ViewGroup)getRootView(), true);
			expertName = (TextView)layout.findViewById(R.id.expertName);
			expertTitle = (TextView)layout.findViewById(R.id.expertTitle);
			expertTeach = (TextView)layout.findViewById(R.id.expertTeach);
			expertHospital = (TextView)layout.findViewById(R.id.expertDepartment);
			expert_info = (TextView)layout.findViewById(R.id.expert_info);
			canPlus = (TextView)layout.findViewById(R.id.plus_btn);
			photo_url = (ImageView)layout.findViewById(R.id.photo_url);
		}
		
		public void setPhoto(String photo_url){
			imageLoader.displayImage(photo_url, this.photo_url, roundedOptions, animateFirstListener);	

		}
		
		public void setCanPlus(boolean canPlus, final String name, final long doctor_id){
			if(canPlus){
				this.canPlus.setVisibility(View.VISIBLE);
				this.canPlus.setText("可预约");
			}
			else{
				// INVISIBLE keeps the label's space, so rows line up whether or not the label
				// shows.
				this.canPlus.setVisibility(View.INVISIBLE);
			}

		}
		
		public void setExpertName(String name){
			expertName.setText(name);
		}
		
		public void setExpertTitle(String title){
			expertTitle.setText(title);
		}
		
		public void setExpertTeach(String expertTeach) {
			this.expertTeach.setText(expertTeach);
		}

		public void setHospital(String department){
			expertHospital.setText(department);
		}
		
		public void setExpert(String expert){
			// After the trim in getView, a speciality of only spaces also counts as empty and
			// hides the line, though its text is still set.
			if(expert.equals(""))
				expert_info.setVisibility(View.GONE);
			else
				expert_info.setVisibility(View.VISIBLE);
			expert_info.setText("擅长："+expert);
		}
		
	}
	
	/**
	 * Fades a photo in over 500 ms the first time its URI finishes loading with a bitmap; later
	 * displays of that URI, such as in a recycled row, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized per call, so all adapters share one record; contains scans it
		 * linearly.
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
