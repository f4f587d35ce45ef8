/*
 * Feeds a list that shows one question thread: row 0 holds the question text and time, and each
 * later row shows datasource entry position-1, laid out as a doctor reply when its type is
 * "doctor" and as a user post otherwise. getView inflates a fresh row on every call and wires
 * long-press copy, picture loading and a tap on the doctor photo that opens the doctor's detail
 * screen. Both image option sets go through the shared ImageLoader and one fade-in listener.
 * setDatasource must run before the list first asks for rows. The reply id, user and flag fields
 * are only stored and returned for callers.
 */
package com.caldenex.dayima.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.AskDoctorDetailActivity;
import com.caldenex.dayima.datasource.GetAskDoctorInfoDatasource;
import com.caldenex.dayima.datasource.QuestionDetailDatasource;
import com.caldenex.dayima.view.CircleImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter {
	Context context;
	/**
	 * Reply id, user and flag values kept for callers through the getters and setters below; they
	 * start as empty strings and 0.
	 */
	private String replyID = "";
	private String replyUserID = "";
	private String replyUserName = "";
	private int complaint = 0;
	private int good = 0;
	QuestionDetailDatasource mDatasource;
	GetAskDoctorInfoDatasource docDatasource;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One listener instance serves every row, so the fade-in record below spans the whole list.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public QuestionDetailAdapter(Activity context) {
		this.context = context;
		// Looked up in the hosting Activity's own content, so the Activity's view must already be
		// set or this stays null.
		zhuiwen_layout = context.findViewById(R.id.zhuiwen_layout);
		// Doctor portraits: doctor_photo is shown while loading, for an empty URI and on failure;
		// results are cached in memory and on disk and drawn with 2 px rounded corners.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.doctor_photo)
		.showImageForEmptyUri(R.drawable.doctor_photo)
		.showImageOnFail(R.drawable.doctor_photo)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(2))
		.build();
		
		// Pictures attached to user posts, with the same caching and corners but imageerror as the
		// placeholder.
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.imageerror)
		.showImageForEmptyUri(R.drawable.imageerror)
		.showImageOnFail(R.drawable.imageerror)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(2))
		.build();
		
	}
	/**
	 * getCount and getView both dereference this, so it must be set before the adapter is attached
	 * or refreshed.
	 */
	public void setDatasource(QuestionDetailDatasource mDatasource){
		this.mDatasource = mDatasource;
	}
	View zhuiwen_layout;
	/**
	 * Example: 3 replies give 4 rows; positions 1 to 3 read replies 0 to 2.
	 */
	@Override
	public int getCount() {
		// first row shows the question itself, followed by the replies
		return mDatasource.getCount()+1;
	}

	/**
	 * Rows have no item objects; callers must read mDatasource at position-1 instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	/**
	 * convertView is ignored and a new LinearLayout is inflated for each call, so nothing from an
	 * earlier row can leak into this one.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout layout=new LinearLayout(context);
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(position==0){
			vi.inflate(R.layout.question_cell, layout, true);
			final EditText messagedetail_row_text;
			TextView messagedetail_row_date;
			messagedetail_row_text = (EditText)layout.findViewById(R.id.messagedetail_row_text);
			messagedetail_row_date = (TextView)layout.findViewById(R.id.messagedetail_row_date);
			messagedetail_row_text.setText(mDatasource.getQuestionDetail());
			messagedetail_row_date.setText(getDateTime(mDatasource.getQuestionCreatetime()));
			// A long press asks for confirmation and then copies the question text to the
			// clipboard; the final local lets the listener reach the EditText.
			messagedetail_row_text.setOnLongClickListener(new View.OnLongClickListener() {
	  			
	  			@Override
	  			public boolean onLongClick(View v) {
	  				new AlertDialog.Builder(context).setTitle(context.getString(R.string.Dialog_copy)).setPositiveButton(context.getString(R.string.Dialog_yes), 
	  						new DialogInterface.OnClickListener() {
	  							@Override
	  							public void onClick(DialogInterface dialog, int which) {
	  								ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	  								clipboard.setText(messagedetail_row_text.getText());
	  							}
	  						}).setNegativeButton(context.getString(R.string.Dialog_no), null).show();
	  						// Returning true consumes the long press, so the EditText's own
	  						// long-press handling does not also run.
	  						return true;
	  					}
	  			});
		}else{
			// Replies are indexed from 0 while rows start at 1, hence position-1; getType must not
			// return null because equals is called on it.
			final String type = mDatasource.getType(position-1);
			if (type.equals("doctor"))
				vi.inflate(R.layout.question_reply_cell, layout, true);
			else
				vi.inflate(R.layout.question_user_cell, layout, true);
			final EditText messagedetail_row_text;
			final TextView messagedetail_row_date;
			messagedetail_row_text = (EditText)layout.findViewById(R.id.messagedetail_row_text);
			messagedetail_row_date = (TextView)layout.findViewById(R.id.messagedetail_row_date);
			// Same confirm-then-copy behaviour as the question row, bound to this reply's text.
			messagedetail_row_text.setOnLongClickListener(new View.OnLongClickListener() {

	  			@Override
	  			public boolean onLongClick(View v) {
	  				new AlertDialog.Builder(context).setTitle(context.getString(R.string.Dialog_copy)).setPositiveButton(context.getString(R.string.Dialog_yes), 
	  						new DialogInterface.OnClickListener() {

	  							@Override
	  							public void onClick(DialogInterface dialog, int which) {
	  								ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	  								clipboard.setText(messagedetail_row_text.getText());
	  							}
	  						}).setNegativeButton(context.getString(R.string.Dialog_no), null).show();
	  						return true;
	  					}
	  			});
			// User posts show up to three pictures; each slot is made visible only when a picture
			// exists for it. Example: 2 pictures make image1 and image2 visible and leave image3
			// as the layout defines it.
			if(!type.equals("doctor")){
				final ImageView message_image1 = (ImageView)layout.findViewById(R.id.message_image1);
				final ImageView message_image2 = (ImageView)layout.findViewById(R.id.message_image2); 
				final ImageView message_image3 = (ImageView)layout.findViewById(R.id.message_image3);
				List<String> data = new ArrayList<String>();
				// The empty list above is replaced straight away; getPictures must return a
				// non-null list since size() is read.
				data = mDatasource.getPictures(position-1);
				
				if (data.size() > 0){
					message_image1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(data.get(0), message_image1, options1 , animateFirstListener);
					if (data.size() > 1){
						message_image2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(data.get(1), message_image2, options1 , animateFirstListener);
					}
					
					if (data.size() > 2){
						message_image3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(data.get(2), message_image3, options1 , animateFirstListener);
					}
				}
			}
			
			// Text is written only when the detail is non-null and non-empty, otherwise the
			// layout's own text stays.
			if (mDatasource.getDetail(position-1) != null && !mDatasource.getDetail(position-1).equals("")) {
				messagedetail_row_text.setText(mDatasource.getDetail(position-1));
			}
			
			messagedetail_row_date.setText(getDateTime(mDatasource.getCeatetime(position-1)));
			if (type.equals("doctor")){
				ImageView new_imageView = (ImageView)layout.findViewById(R.id.new_imageView);
				// Only a good value of 1 shows the badge; any other value leaves the view as
				// inflated.
				if (mDatasource.getGood(position-1) == 1)
					new_imageView.setVisibility(View.VISIBLE);
				
				final CircleImageView expertImage = (CircleImageView)layout.findViewById(R.id.photo);
				// The photo becomes clickable only for a non-empty nickname; getNickname must not
				// return null.
				if (!mDatasource.getNickname(position-1).equals("")) {
					expertImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// An analytics event is logged before the doctor screen opens.
							StatService.onEvent(context,"QuestionDetial", "医生头像");
							Intent intent = new Intent();
							intent.setClass(context, AskDoctorDetailActivity.class);
							// position is final and captured, so the id and nickname are read from
							// the datasource at click time, not when the row was built.
							intent.putExtra("questionDocID", mDatasource.getRuid(position-1));
							intent.putExtra("questionDocName", mDatasource.getNickname(position-1));
							context.startActivity(intent);
						}
					});
				}
				
				TextView doctor_name_tv = (TextView)layout.findViewById(R.id.doctor_name_tv);
				doctor_name_tv.setText(mDatasource.getNickname(position-1));
				// The photo loads whether or not the nickname is empty, using the portrait
				// options.
				imageLoader.displayImage(mDatasource.getPhoto(position-1), expertImage, options , animateFirstListener);
			}
		}
		return layout;
	}

	/**
	 * Reparses a "yyyy-MM-dd HH:mm:ss" string into month, day, hour and minute, dropping year and
	 * seconds. Any exception, including unparseable or null input, is swallowed and the input is
	 * returned unchanged.
	 */
	public String getDateTime(String time) {
		SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat newSdf = new SimpleDateFormat("MM月dd日     HH:mm");
		try {
			Date date = dateSdf.parse(time);
			time = newSdf.format(date);
		}catch(Exception e) {}
		return time;
	}
	/**
	 * Decodes a file with RGB_565, two bytes per pixel, and a sample size of n; for example n = 2
	 * halves width and height, giving a quarter of the pixels. A missing file only prints a stack
	 * trace and leaves the stream null.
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
	public String getReplyID() {
		return replyID;
	}
	public String getReplyUserID() {
		return replyUserID;
	}
	public String getReplyUserName() {
		return replyUserName;
	}
	public int getComplaint() {
		return complaint;
	}
	public int getGood() {
		return good;
	}
	public void setComplaint(int _complaint) {
		complaint = _complaint;
	}
	public void setGood(int _good) {
		good = _good;
	}
	public void setReplyID(String _replyID) {
		replyID = _replyID;
	}
	public void setReplyUserID(String _replyUserID) {
		replyUserID = _replyUserID;
	}
	public void setReplyUserName(String _replyUserName) {
		replyUserName = _replyUserName;
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI appear without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so shared by every adapter instance of this class; it grows by one entry per
		 * distinct URI and is synchronized because loads complete off the calling thread.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives a null bitmap and is not recorded, so a later successful load of
			// that URI still fades in.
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
