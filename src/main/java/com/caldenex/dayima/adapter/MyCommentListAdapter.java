/*
 * Builds one list row per comment, reading name, time, text, reply text and photo URL by position
 * from a GetMyCommentListDatasource set through setDatasource. getView does not use convertView;
 * it keeps its own small cache in which two parallel Vectors map a position to the ViewHolder
 * built for it, and the oldest entry is dropped once the cache is full. Each row's reply view
 * reports its position to the OnReplyClick listener, so setOnReplyClick should be called before
 * rows can be tapped. Photos load through the shared ImageLoader singleton, with default_photo
 * shown while pending, for empty URIs and on failure.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.GetMyCommentListDatasource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MyCommentListAdapter extends BaseAdapter{
	private Context mContext;
	private GetMyCommentListDatasource mDatasource;
	/**
	 * Passed to every displayImage call; AnimateFirstDisplayListener below records which URIs have
	 * loaded.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * lstPosition and lstView stay in step, so index i in one matches index i in the other; both
	 * are added to and removed from together.
	 */
	Vector<Integer> lstPosition=new Vector<Integer>();
	private LayoutInflater mInflater;
	Vector<ViewHolder> lstView=new Vector<MyCommentListAdapter.ViewHolder>();;
public	MyCommentListAdapter(Context mContext){
		this.mContext=mContext;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_photo)
		.showImageForEmptyUri(R.drawable.default_photo)
		.showImageOnFail(R.drawable.default_photo).cacheInMemory().cacheOnDisc().build();
}
	
	public void setDatasource(GetMyCommentListDatasource data){
		mDatasource=data;
	}
	@Override
	public int getCount() {
		// Reports zero rows until a datasource has been set, so the list can be attached first.
		return mDatasource==null?0:mDatasource.getCount();
	}

  
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A position already in the cache gets its earlier row back unchanged, so new data for
		// that position shows only after the row is evicted.
		if(!lstPosition.contains(position)){
			// Evicts the oldest entry once 11 are held and then adds the new one, so at most 11
			// rows are cached; scrolling back to an evicted position rebuilds it.
			if(lstPosition.size()>10){ 
				lstPosition.remove(0);
				lstView.remove(0);
			}
			mHolder=new ViewHolder();
			mHolder.mianView=mInflater.inflate(R.layout.adapter_mycomment, null);
			mHolder.mPhoto=(ImageView)mHolder.mianView.findViewById(R.id.mycomment_photo);
			mHolder.name=(TextView)mHolder.mianView.findViewById(R.id.mycomment_name);
			mHolder.time=(TextView)mHolder.mianView.findViewById(R.id.mycomment_time);
			mHolder.content=(TextView)mHolder.mianView.findViewById(R.id.mycomment_content);
			mHolder.replycontent=(TextView)mHolder.mianView.findViewById(R.id.mycomment_replycontent);
			mHolder.reply=mHolder.mianView.findViewById(R.id.mycomment_reply);
			// Captured so each click reports the position this row was built for.
			final int currPos=position;
			mHolder.reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Log.d("click",""+currPos);
					 linstener.onClick(currPos);
					
				}
			});
			String url=mDatasource.getUserphoto(position);
			// A null URL becomes the empty string, which the loader treats as an empty URI and
			// answers with default_photo.
			imageLoader.displayImage(url==null?"":url,mHolder.mPhoto,options,animateFirstListener);
			mHolder.name.setText(mDatasource.getUsername(position));
			mHolder.time.setText(mDatasource.getCreatetime(position));
			mHolder.content.setText(mDatasource.getContent(position));
			mHolder.replycontent.setText(mDatasource.getReplycotent(position));
			lstView.add(mHolder);
			lstPosition.add(position);
			
		}else{
			mHolder=lstView.get(lstPosition.indexOf(position));
			
		}
		
		
		return mHolder.mianView;
	}
	class ViewHolder{
		View mianView;
		ImageView mPhoto;
		TextView name;
		TextView time;
		TextView content;
		TextView replycontent;
		View reply;
	}
	private OnReplyClick linstener;
	public void setOnReplyClick(OnReplyClick lin){
		linstener=lin;
	}
	public interface OnReplyClick{
		public void onClick(int postion);
	}
	
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				// Records each URI the first time a bitmap for it loads; failed loads, with a null
				// bitmap, are not recorded.
				if (displayedImages.contains(imageUri)) {
					return;
				}
				displayedImages.add(imageUri);
			}
		}
	}

}
