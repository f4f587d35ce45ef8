/*
 * Builds the news list with two row layouts: the first row is a header with a large image and a
 * title, and every later row shows a thumbnail, title, description, date and possibly an unread
 * dot. getItemViewType and getViewTypeCount tell the list about the two layouts, so a recycled
 * convertView always matches the current row's type, and its tag holds the matching HeadHolder or
 * ItemHolder. Images load through the ImageLoader singleton with separate placeholder options for
 * the header and the items, and the read state behind the dot comes from the "newsread"
 * SharedPreferences. The datasource must be set before the list asks for rows.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.GetNewsDatasource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private GetNewsDatasource mDataSource;
	LayoutInflater inflater;
	private Context mContext;
	private final int HEAD = 0;
	private final int ITEM = 1;
	SharedPreferences sp;
	int width;
	int height;

	public NewsAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;

		// Read in getView, where a true value stored under an item's ID as a string marks that
		// item as read.
		sp = context.getSharedPreferences("newsread", Context.MODE_PRIVATE);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.news_load_faild)
				.showImageForEmptyUri(R.drawable.news_load_faild)
				.showImageOnFail(R.drawable.news_load_faild).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(2))
				.build();
		options_large = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.news_load_faild_large)
				.showImageForEmptyUri(R.drawable.news_load_faild_large)
				.showImageOnFail(R.drawable.news_load_faild_large)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(2)).build();

		// Screen size is read once here; the header image height is derived from the width.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	public void setDatasource(GetNewsDatasource dataSrc) {
		mDataSource = dataSrc;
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
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 uses the header layout; all later positions use the item layout.
		return position == 0 ? HEAD : ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		HeadHolder headHolder = null;
		// With no view to recycle, the layout for this type is inflated and its views are kept in
		// a holder stored as the tag; otherwise the tag already holds a holder of the same type.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case HEAD:
				headHolder = new HeadHolder();
				convertView = inflater.inflate(R.layout.news_list_headitem,
						null);
				headHolder.title_text = (TextView) convertView
						.findViewById(R.id.title_text);
				headHolder.newsImage = (ImageView) convertView
						.findViewById(R.id.newsImage);
				// Keeps a 640:350 shape across the full screen width; a 720-pixel width gives 720
				// * 350 / 640 = 393 pixels of height with integer division.
				headHolder.newsImage.setLayoutParams(new RelativeLayout.LayoutParams(
						width, width * 350 / 640));
				convertView.setTag(headHolder);
				break;
			case ITEM:
				itemHolder = new ItemHolder();
				convertView = inflater.inflate(R.layout.news_list_item, null);
				itemHolder.title_text = (TextView) convertView
						.findViewById(R.id.title_text);
				itemHolder.description_text = (TextView) convertView
						.findViewById(R.id.description_text);
				itemHolder.date_text = (TextView) convertView
						.findViewById(R.id.date_text);
				itemHolder.newsImage = (ImageView) convertView
						.findViewById(R.id.newsImage);
				itemHolder.newsPoint = (ImageView) convertView
						.findViewById(R.id.newsPoint);
				convertView.setTag(itemHolder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case HEAD:
				headHolder = (HeadHolder) convertView.getTag();
				break;
			case ITEM:
				itemHolder = (ItemHolder) convertView.getTag();
				break;
			}
		}
		switch (getItemViewType(position)) {
		case HEAD:
			headHolder.title_text
					.setText(mDataSource.getTitle(position));
			imageLoader.displayImage(mDataSource.getLargeimage(position),
					headHolder.newsImage, options_large,
					animateFirstListener);
			break;
		case ITEM:
			itemHolder.title_text.setText(mDataSource.getTitle(position));
			itemHolder.description_text.setText(mDataSource
					.getDescription(position));
			// The date is set only when longer than 9 characters, since subSequence(5, 10) needs
			// at least 10; for a yyyy-MM-dd value the text becomes month, 月, day, 日.
			if(mDataSource.getDatetime(position).length()>9){
				itemHolder.date_text.setText(mDataSource.getDatetime(position).subSequence(5, 10).toString().replace("-", "月")+"日");
			}
			imageLoader.displayImage(mDataSource.getSmallimage(position),
					itemHolder.newsImage, options, animateFirstListener);
			// The unread dot shows only on positions 1 and 2, the first two items after the
			// header, and only while their ID is not stored as true in the preferences; every
			// other row hides it, so recycled views do not carry it over.
			if(position==1||position==2){
				if (!sp.getBoolean(String.valueOf(mDataSource.getID(position)), false)) {
					itemHolder.newsPoint.setVisibility(View.VISIBLE);
				} else {
					itemHolder.newsPoint.setVisibility(View.GONE);
				}
			}else{
				itemHolder.newsPoint.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so the fade-in record is shared by all NewsAdapter instances, and a URI that
		 * faded in once appears without animation in any later adapter in the same process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					// Fades a freshly loaded bitmap in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	DisplayImageOptions options;
	/**
	 * Used only for the header image, with the larger placeholder drawable.
	 */
	DisplayImageOptions options_large;

	private class HeadHolder {
		private TextView title_text;
		private ImageView newsImage;
	}

	private class ItemHolder {
		private TextView title_text;
		private TextView description_text;
		private TextView date_text;
		private ImageView newsImage;
		private ImageView newsPoint;
	}

}
