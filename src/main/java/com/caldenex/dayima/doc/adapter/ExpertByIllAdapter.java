/*
 * Binds doctors for an illness from GetExpertByIllDatasource into ExpertCell rows. It follows the
 * same bind-per-position pattern as the consult list: each getView call fills name, education,
 * title, hospital and department, speciality, a plus badge and the photo. The badge here only
 * reflects isIs_plus, with no click handling. Photos load through the ImageLoader singleton with
 * options1, and the first display of each URI fades in.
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
import com.caldenex.dayima.doc.datasource.GetExpertByIllDatasource;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExpertByIllAdapter extends BaseAdapter
{
	Context mContext;
	/**
	 * Public and initially null; setDataSource must run before the list calls getCount.
	 */
	public GetExpertByIllDatasource mDataSource = null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ExpertByIllAdapter(Context context)
	{
		mContext = context;

		// Placeholder doctor_photo is shown while loading, for an empty URI and on failure; images
		// are cached in memory and on disc and drawn with rounded corners of radius 2.
		options1 = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.doctor_photo)
				.showImageForEmptyUri(R.drawable.doctor_photo)
				.showImageOnFail(R.drawable.doctor_photo).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(2))
				.build();
	}

	/**
	 * Does not notify the list; callers call notifyDataSetChanged after swapping the source.
	 */
	public void setDataSource(GetExpertByIllDatasource datasource)
	{
		this.mDataSource = datasource;
	}

	@Override
	public int getCount()
	{
		return mDataSource.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	/**
	 * getItem returns the position and every row id is 0, so the list has no stable ids.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ExpertCell cell;

		// A recycled convertView is always an ExpertCell from this adapter; every field is rebound
		// below.
		if (convertView == null)
		{
			cell = new ExpertCell(mContext);
		}
		else
		{
			cell = (ExpertCell) convertView;
		}

		cell.setExpertName(mDataSource.getName(position));
		cell.setExpertTeach(mDataSource.getEduHistory(position));
		cell.setExpertTitle(mDataSource.getTitle(position));
		cell.setDepartment(mDataSource.getHospital(position) + " "
				+ mDataSource.getDepartment(position));
		cell.setExpert(mDataSource.getSpeciality(position));
		// The name and id are passed along with the plus flag; the badge state comes from
		// isIs_plus at this position.
		cell.setCanPlus(mDataSource.isIs_plus(position),
				mDataSource.getName(position), mDataSource.getID(position));
		cell.setPhoto(mDataSource.getPhoto_url(position));
		return cell;
	}

	DisplayImageOptions options1;
	DisplayImageOptions options;

	class ExpertCell extends LinearLayout
	{

		public ExpertCell(Context context)
		{
			super(context);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated into the cell itself, because a detached view's getRootView is that view.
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

		public void setPhoto(String photoUrl)
		{
			imageLoader.displayImage(photoUrl, photo_url, options1,
					animateFirstListener);
		}

		/**
		 * Only toggles the badge; INVISIBLE keeps its space, so rows with and without the badge
		 * stay aligned.
		 */
		public void setCanPlus(boolean plus, final String name, final long id)
		{
			if (plus)
			{
				canPlus.setVisibility(View.VISIBLE);
			}
			else
			{
				canPlus.setVisibility(View.INVISIBLE);
			}
		}

		private TextView expertName;
		private TextView expertTitle;
		private TextView expertTeach;
		private TextView expertDepartment;
		private TextView expert_info;
		private TextView canPlus;
		private ImageView photo_url;

		public void setExpertName(String name)
		{
			expertName.setText(name);
		}

		public void setExpertTitle(String title)
		{
			expertTitle.setText(title);
		}

		public void setExpertTeach(String expertTeach)
		{
			this.expertTeach.setText(expertTeach);
		}

		public void setDepartment(String depart)
		{
			expertDepartment.setText(depart);
		}

		public void setExpert(String expertInfo)
		{
			// expertInfo must be non-null; an empty value hides the line, and the prefixed text
			// 擅长： is set either way.
			if (expertInfo.equals(""))
			{
				expert_info.setVisibility(View.GONE);
			}
			else
			{
				expert_info.setVisibility(View.VISIBLE);
			}
			expert_info.setText("擅长：" + expertInfo);
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{

		/**
		 * Static, so it is shared by all ExpertByIllAdapter instances; each URI is animated at
		 * most once per process.
		 */
		static final List<String> displayedImages = Collections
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
