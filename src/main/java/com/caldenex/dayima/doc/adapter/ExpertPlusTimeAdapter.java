/*
 * Lists a doctor's extra-appointment dates, with one row per datasource entry. Each row shows the
 * date as month and day, plus an icon in the morning or afternoon slot. Rows are cached by
 * position in two parallel lists and are not rebuilt through convertView. Once a position has been
 * built, later calls return the same view without reading the datasource again.
 */
package com.caldenex.dayima.doc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.datasource.ExpertPlusTimeDatasource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ExpertPlusTimeAdapter extends BaseAdapter
{
	private ExpertPlusTimeDatasource mDataSource;
	private LayoutInflater inflater;

	public ExpertPlusTimeAdapter(Context context)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null or empty source is logged but still stored; getCount then reports 0 for null.
	 */
	public void setDataSource(ExpertPlusTimeDatasource datasource)
	{
		if (datasource == null || datasource.getCount() == 0)
		{
			Log.e("DataSourceError",
					"ExpertPlusTimeDatasource is null or nodata in 'ExpertPlusTimeAdapter'");
		}
		mDataSource = datasource;
	}

	@Override
	public int getCount()
	{
		return mDataSource == null ? 0 : mDataSource.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	List<Integer> lstPosition = new ArrayList<Integer>();
	List<ViewHolder> lstView = new ArrayList<ViewHolder>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Row views are cached by position; the oldest entry is dropped once the cache grows past ten.
		if (!lstPosition.contains(position))
		{
			// Eviction runs before adding, so the cache settles at 11 entries: with 11 cached, a
			// new position removes index 0 and the list drops to 10, then adding brings it back to
			// 11.
			if (lstPosition.size() > 10)
			{
				lstPosition.remove(0);
				lstView.remove(0);
			}
			holder = new ViewHolder();
			// Inflated with a null parent, and convertView is not used, because the view cached
			// for a position is returned as is.
			holder.mianView = inflater.inflate(R.layout.adapter_plustimelist,
					null);
			holder.mTime = (TextView) holder.mianView
					.findViewById(R.id.plustime_item_time);
			holder.mAM = (ImageView) holder.mianView
					.findViewById(R.id.plustime_item_plusam);
			holder.mPM = (ImageView) holder.mianView
					.findViewById(R.id.plustime_item_pluspm);

			try
			{
				holder.mTime.setText(ToChinaDate(mDataSource.getDate(position)));
			} catch (ParseException e)
			{
				e.printStackTrace();
			}

			// The text 上午 selects the AM icon and any other value selects the PM icon; only one of
			// the two images is set per row.
			if (mDataSource.getNoon(position).equals("上午"))
			{
				holder.mAM.setImageResource(R.drawable.plus_img);
			}
			else
			{
				holder.mPM.setImageResource(R.drawable.plus_img);
			}
			// Position and holder are added together so their indexes stay in step for the indexOf
			// lookup below.
			lstPosition.add(position);
			lstView.add(holder);
		}
		else
		{
			holder = lstView.get(lstPosition.indexOf(position));
		}
		return holder.mianView;
	}

	/**
	 * Splits on '-' and uses parts 1 and 2, so "a-b-c" becomes "b月c日"; the input needs at least
	 * three parts, or the array access throws.
	 */
	private String ToChinaDate(String date) throws ParseException
	{
		String[] mDate = date.split("-");
		StringBuffer sb = new StringBuffer();
		sb.append(mDate[1]);
		sb.append("月");
		sb.append(mDate[2]);
		sb.append("日");
		return sb.toString();
	}

	/**
	 * Keeps a row's root view and its children, so a cached position can be returned without new
	 * lookups.
	 */
	private class ViewHolder
	{
		View mianView;
		TextView mTime;
		ImageView mAM;
		ImageView mPM;
	}
}
