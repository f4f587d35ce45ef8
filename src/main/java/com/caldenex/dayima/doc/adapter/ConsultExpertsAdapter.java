/*
 * Binds a list of consultable doctors from GetConsultExpertsDatasource into ExpertCell rows, one
 * row per datasource index. getView creates a new ExpertCell or reuses the recycled one, then
 * fills every field from the datasource at that position. Photos load asynchronously through the
 * shared ImageLoader with options1, and fade in only the first time each URI is shown. Rows marked
 * consultable get a tappable label that saves the doctor id to preferences and opens
 * ConsultAskActivity.
 */
package com.caldenex.dayima.doc.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.caldenex.dayima.activitys.ConsultAskActivity;
import com.caldenex.dayima.doc.datasource.GetConsultExpertsDatasource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ConsultExpertsAdapter extends BaseAdapter {
	/**
	 * Process-wide ImageLoader singleton; setPhoto uses it with options1 and animateFirstListener
	 * to load each row's doctor photo off the UI thread.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	Context mContext;
	GetConsultExpertsDatasource mConsultExpertsDatasource;
	/**
	 * Placeholder doctor_photo is used while loading, for an empty URI and on failure; images are
	 * cached in memory and on disc and drawn with corners rounded by RoundedBitmapDisplayer(2).
	 */
	DisplayImageOptions options1;

	public ConsultExpertsAdapter(Context context,
			GetConsultExpertsDatasource datasource) {
		mContext = context;
		mConsultExpertsDatasource = datasource;
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.doctor_photo)
				.showImageForEmptyUri(R.drawable.doctor_photo)
				.showImageOnFail(R.drawable.doctor_photo).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(2))
				.build();
	}

	/**
	 * Replaces the whole source and calls notifyDataSetChanged, so the list re-reads getCount and
	 * rebinds the visible rows.
	 */
	public void setDataSource(GetConsultExpertsDatasource datasource) {
		mConsultExpertsDatasource = datasource;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mConsultExpertsDatasource.getCount();
	}

	/**
	 * The item is the position itself and the id below is always 0, so rows have no stable ids.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExpertCell cell;

		// Any convertView handed back by the list was built by this method, so the cast to
		// ExpertCell holds; all text and the photo are rebound below on every call.
		if (convertView == null) {
			cell = new ExpertCell(mContext);
		} else {
			cell = (ExpertCell) convertView;
		}

		cell.setExpertName(mConsultExpertsDatasource.getName(position));
		cell.setExpertTeach(mConsultExpertsDatasource.getEduHistory(position));
		cell.setExpertTitle(mConsultExpertsDatasource.getTitle(position));
		// Hospital and department are joined with one space, e.g. "H" and "D" give "H D".
		cell.setDepartment(mConsultExpertsDatasource.getHospital(position)
				+ " "
				+ mConsultExpertsDatasource.getDepartment(position));
		cell.setExpert(mConsultExpertsDatasource.getSpeciality(position));
		cell.setCanPlus(mConsultExpertsDatasource.is_consult(position),
				mConsultExpertsDatasource.getName(position),
				mConsultExpertsDatasource.getID(position));
		cell.setPhoto(mConsultExpertsDatasource.getPhoto_url(position));

		return cell;
	}

	/**
	 * Row view for one expert; the constructor looks up its child views once, and the setters
	 * below only change their content.
	 */
	class ExpertCell extends LinearLayout {

		public ExpertCell(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// On a view that is not yet attached, getRootView returns the view itself, so
			// expert_listitem is inflated straight into this cell and layout is the cell.
			View layout = inflater.inflate(R.layout.expert_listitem,
					(android.view.ViewGroup) getRootView(), true);

			expertName = (TextView) layout.findViewById(R.id.expertName);
			expertTitle = (TextView) layout.findViewById(R.id.expertTitle);
			expertTeach = (TextView) layout.findViewById(R.id.expertTeach);
			expertDepartment = (TextView) layout
					.findViewById(R.id.expertDepartment);
			expert_info = (TextView) layout.findViewById(R.id.expert_info);
			canPlus = (TextView) layout.findViewById(R.id.plus_btn);
			photo_url = (ImageView) layout.findViewById(R.id.photo_url);
		}

		public void setPhoto(String photoUrl) {
			imageLoader.displayImage(photoUrl, photo_url, options1,
					animateFirstListener);
		}

		/**
		 * When plus is true the label reads 可咨询 and a fresh click listener captures this row's
		 * name and id; otherwise the label is removed from layout with GONE.
		 */
		public void setCanPlus(boolean plus, final String name, final long id) {
			if (plus) {
				canPlus.setVisibility(View.VISIBLE);
				canPlus.setText("可咨询");
				canPlus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, ConsultAskActivity.class);
						intent.putExtra("docID", id);
						// Writes docID to the "consult" preferences with commit, which finishes
						// before the activity starts, so the ask screen can read the id from the
						// intent extra or from preferences.
						mContext.getSharedPreferences("consult", 0).edit()
								.putLong("docID", id).commit();
						intent.putExtra("docName", name);
						mContext.startActivity(intent);
					}
				});
			} else {
				canPlus.setVisibility(View.GONE);
			}
		}

		private TextView expertName;
		private TextView expertTitle;
		private TextView expertTeach;
		private TextView expertDepartment;
		private TextView expert_info;
		private TextView canPlus;
		private ImageView photo_url;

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

		public void setExpert(String expertInfo) {
			// expertInfo must be non-null because equals is called on it; an empty string hides
			// the line, but the text is set either way.
			if (expertInfo.equals("")) {
				expert_info.setVisibility(View.GONE);
			} else {
				expert_info.setVisibility(View.VISIBLE);
			}
			expert_info.setText("擅长：" + expertInfo);
		}
	}

	DisplayImageOptions options;

	/**
	 * Fades an image in for 500 ms the first time its URI finishes loading, and shows it without
	 * animation after that.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter of this class for the life of the process; URIs
		 * are added and never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so no animation runs and the URI is not
			// recorded.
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
