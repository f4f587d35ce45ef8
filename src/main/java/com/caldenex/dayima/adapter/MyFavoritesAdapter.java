/*
 * Shows the user's saved items as either saved questions or saved news, depending on which
 * datasource was last passed to setDatasource, since each overload also sets the mode. getView
 * builds rows from one layout, fills either its question section or its news section, and caches
 * built rows by position in two parallel Vectors instead of using convertView. Because that cache
 * is keyed by position, ItemDelete and ClearDataList empty it so rows are rebuilt from the changed
 * data. News thumbnails load through the ImageLoader singleton and fade in the first time each URI
 * loads.
 */
package com.caldenex.dayima.adapter;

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
import com.caldenex.dayima.datasource.GetMyCollectNewsDatasource;
import com.caldenex.dayima.datasource.MyFavoritesListDatasource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MyFavoritesAdapter extends BaseAdapter{
	
	public final int TYPE_QUESTION=0;
	public final int TYPE_NEWS=1;
	private LayoutInflater mInflater;
	private MyFavoritesListDatasource mQuestionDatasource;
	private GetMyCollectNewsDatasource mNewsDatasource;
	/**
	 * Decides which datasource getCount, getItem, ItemDelete and getView read; any value other
	 * than the two constants makes getCount report zero rows and getItem null.
	 */
	private int type=TYPE_QUESTION;
	private Context mContext;
	DisplayImageOptions options;
	Vector<Integer> lstPosition=new Vector<Integer>();
	Vector<ViewHolder> lstView=new Vector<MyFavoritesAdapter.ViewHolder>();;
	public MyFavoritesAdapter (Context mContext){
		this.mContext=mContext;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.news_load_faild)
		.showImageForEmptyUri(R.drawable.news_load_faild)
		.showImageOnFail(R.drawable.news_load_faild).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(2)).build();
	}
	/**
	 * Setting either datasource switches the mode, so the last call wins and the other datasource
	 * stays in its field without being read.
	 */
	public void setDatasource(GetMyCollectNewsDatasource data){
		type=TYPE_NEWS;
		mNewsDatasource=data;
	}
	public void setDatasource(MyFavoritesListDatasource data){
		type=TYPE_QUESTION;
		mQuestionDatasource=data;
	}
	@Override
	public int getCount() {
		
		
	   return type==TYPE_NEWS? (mNewsDatasource==null?0: mNewsDatasource.getCount()): (type==TYPE_QUESTION? (mQuestionDatasource==null?0:mQuestionDatasource.getCount()):0);
		
	}

	@Override
	public Object getItem(int position) {
		
		   // Returns the stored ID for the row, or null when the datasource for the current mode
		   // has not been set.
		   return type==TYPE_NEWS? (mNewsDatasource== null ?null: mNewsDatasource.getID(position)): (type==TYPE_QUESTION? (mQuestionDatasource==null?null:mQuestionDatasource.getID(position)):null);
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Changes the mode without touching the row cache, so ClearDataList is needed before rows
	 * built for the other mode should stop being returned.
	 */
	public void setType(int type){
		this.type=type;
	}
	public int getType(){
		return type;
	}
	/**
	 * Deletes by the item's ID from the datasource for the current mode; the cache is cleared
	 * because every row after the removed one moves up one position, and its cached view would
	 * show the wrong item.
	 */
	public void ItemDelete(int position){
		if(type==TYPE_QUESTION){
			mQuestionDatasource.deletData(mQuestionDatasource.getID(position));
		}else{
			mNewsDatasource.deletData(mNewsDatasource.getID(position));
		}
		lstView.clear();
		lstPosition.clear();
		
	}
	public void ClearDataList(){
		lstPosition.clear();
		lstView.clear();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(!lstPosition.contains(position)){
			// Drops the oldest cached row when 11 are held, so at most 11 rows stay cached.
			if(lstPosition.size()>10){ 
				lstPosition.remove(0);
				lstView.remove(0);
			}
			mHolder=new ViewHolder();
			mHolder.mainView=mInflater.inflate(R.layout.adapter_myfavorites, null);
			// Only the section for the current mode is looked up and made visible, so a holder has
			// either its question fields or its news fields set, not both.
			if(type==TYPE_QUESTION){
				CreatQuestionView(mHolder);
				setQuestionData(mHolder,position);
			}else{
				CreatNewsView(mHolder);
				setNewsData(mHolder,position);
			}
			lstPosition.add(position);
			lstView.add(mHolder);
		}else{ 
			mHolder=lstView.get(lstPosition.indexOf(position));
		}
		return mHolder.mainView;
	}
	
    private class ViewHolder{
    	View mainView;
    	TextView questionTitle;
    	TextView questionTime;
    	TextView newsTitle;
    	TextView newsTime;
    	TextView newsDetails;
    	ImageView newsImage;
    	View newsLayout;
    	View questionLayout;
    };
	private void setQuestionData(ViewHolder mHolder,int position){
		mHolder.questionTitle.setText(mQuestionDatasource.getTitle(position));
		// Keeps characters 5 to 15 of the datetime, dropping the first five; a string shorter than
		// 16 characters throws StringIndexOutOfBoundsException.
		mHolder.questionTime.setText(mQuestionDatasource.getDatetime(position).substring(5, 16));
	}
	private void setNewsData(ViewHolder mHolder,int position){
		imageLoader.displayImage(mNewsDatasource.getSmallimage(position), mHolder.newsImage,options1 , animateFirstListener);
		mHolder.newsTitle.setText(mNewsDatasource.getTitle(position));
	 // Takes characters 5 to 9, which for a yyyy-MM-dd value are the month and day, turns the dash
	 // into 月 and appends 日.
	 mHolder.newsTime.setText(mNewsDatasource.getDatetime(position).subSequence(5, 10).toString().replace("-", "月")+"日");
		mHolder.newsDetails.setText(mNewsDatasource.getDescription(position));
	}
	private void CreatQuestionView(ViewHolder mHolder){
		mHolder.questionLayout=mHolder.mainView.findViewById(R.id.myfavorites_item_myquestionLayout);
		mHolder.questionTitle=(TextView)mHolder.mainView.findViewById(R.id.myfavorites_item_questionTitle);
		mHolder.questionTime=(TextView)mHolder.mainView.findViewById(R.id.myfavorites_item_questionTime);
		mHolder.questionLayout.setVisibility(View.VISIBLE);
		
	}
	private void CreatNewsView(ViewHolder mHolder){
		mHolder.newsLayout=mHolder.mainView.findViewById(R.id.myfavorites_item_newsLayout);
		mHolder.newsTitle=(TextView)mHolder.mainView.findViewById(R.id.myfavorites_item_newstitle_text);
		mHolder.newsTime=(TextView)mHolder.mainView.findViewById(R.id.myfavorites_item_newsdate_text);
		mHolder.newsDetails=(TextView)mHolder.mainView.findViewById(R.id.myfavorites_item_newsdescription_text);
		mHolder.newsImage=(ImageView)mHolder.mainView.findViewById(R.id.myfavorites_item_newsImage);
	    mHolder.newsLayout.setVisibility(View.VISIBLE);
	}
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener =  new AnimateFirstDisplayListener();
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in over 500 ms only the first time a URI loads in this adapter; later
				// loads of the same URI appear without animation.
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Built in the constructor with a 2-pixel rounded-corner displayer and news_load_faild shown
	 * while pending, for empty URIs and on failure.
	 */
	DisplayImageOptions options1;
}
