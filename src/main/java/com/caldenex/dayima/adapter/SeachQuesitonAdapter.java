/*
 * Feeds a list of questions from a SearchQuestionDatasource, one row per entry showing title,
 * latest reply, doctor name and a round doctor photo. Rows are SearchResult views built on first
 * use and then refilled through setters when recycled. Photos load through the shared ImageLoader
 * with a doctor_photo placeholder and fade in the first time each URI loads.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.caldenex.dayima.datasource.SearchQuestionDatasource;
import com.caldenex.dayima.view.CircleImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SeachQuesitonAdapter extends BaseAdapter{
	Context context;
	SearchQuestionDatasource sqd;
	DisplayImageOptions options ;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public SeachQuesitonAdapter(Context context,SearchQuestionDatasource sqd) {
		this.context = context;
		this.sqd = sqd;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.doctor_photo)
		.showImageForEmptyUri(R.drawable.doctor_photo)
		.showImageOnFail(R.drawable.doctor_photo)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(2))
		.build();
	}

	@Override
	public int getCount() {
		return sqd.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The item is just the position boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is built only when nothing is offered for reuse; a reused row has its title,
	 * reply, name and photo rewritten for the new entry.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResult sr;
		if (convertView == null)
			sr = new SearchResult(context, sqd.getTitle(position), sqd.getReply(position), sqd.getDocName(position),sqd.getDocJob(position), sqd.getImagePath(position));
		else {
			// The cast holds only because every recycled view came from this method.
			sr = (SearchResult)convertView;
			sr.setTitle(sqd.getTitle(position));
			sr.setContent(sqd.getReply(position));
			sr.setDocName(sqd.getDocName(position));
			sr.setExpertImage(sqd.getImagePath(position));
		}

		return sr;
	}

	/**
	 * Row view that inflates adapter_seachquestionitem into itself and keeps its child views for
	 * refilling; the doctor photo is a CircleImageView.
	 */
	class SearchResult extends LinearLayout {
		private TextView mTitle;
		private TextView questionContent;
		private CircleImageView photoImage;
		private TextView doc_name;

		public SearchResult(Context context, String title,String lastContent,String name,String job,String photo) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Having no parent yet, the view is its own root, so the layout is attached directly
			// into it.
			View layout = inflater.inflate(R.layout.adapter_seachquestionitem, 
		            (ViewGroup) this.getRootView(),true);          
			mTitle = (TextView)layout.findViewById(R.id.questionText);
			mTitle.setText(title);
			questionContent = (TextView)layout.findViewById(R.id.questionContent);
			questionContent.setText(lastContent);
			
			
			photoImage = (CircleImageView)layout.findViewById(R.id.photoImage);
			imageLoader.displayImage(photo, photoImage, options , animateFirstListener);
			
			doc_name = (TextView)layout.findViewById(R.id.doc_names);
			// A null name first clears the field, then setDocName writes the value passed in.
			if(name==null){
				doc_name.setText("");
			}
			setDocName(name);
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}
		public void setContent(String title) {
			questionContent.setText(title);
		}
		/**
		 * Starts a fresh load into the same view when a recycled row moves to another entry; the
		 * placeholder shows until it arrives.
		 */
		public void setExpertImage(String photo) {
			imageLoader.displayImage(photo, photoImage, options , animateFirstListener);
		}
		public void setDocName(String name) {
			doc_name.setText(name);
		}

		/**
		 * Decodes a file with RGB_565 and sample size n; for example n = 2 halves each side. A
		 * missing file only prints a stack trace and leaves the stream null.
		 */
		public Bitmap readBitMap(String fileName, int n) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	       opt.inSampleSize = n;
	       opt.inPurgeable = true;
	       opt.inInputShareable = true;
	       InputStream is = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(fileName);
				is = fis;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	       return BitmapFactory.decodeStream(is,null,opt);
		}
	}
	
	/**
	 * Fades an image in over 500 ms on its first completed load and records its URI; a null bitmap
	 * is neither animated nor recorded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, shared by all instances of this adapter class and kept apart
		 * from the other adapters' records.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
