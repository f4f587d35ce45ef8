/*
 * Lists hot question categories. Each row shows a category title and a wrapping grid of tag texts
 * split from a comma-separated string, both read by position from a HotQuestionDatasource. Tapping
 * the title or any tag starts SearchQuestionActivity with that text under the "question" extra,
 * through one Intent object shared by every row. Title backgrounds rotate through six drawables in
 * the order titles are first seen, tracked in a list held by the adapter rather than by each row.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.SearchQuestionActivity;
import com.caldenex.dayima.datasource.HotQuestionDatasource;
import com.caldenex.dayima.view.FixGridLayout;

import java.util.ArrayList;

public class HotQuesitonAdapter extends BaseAdapter {

	/**
	 * Counts getView calls for the log.
	 */
	int i = 0;
	//用于暂时存储添加到勾子图中的文本，如果已添加，则不添加。
	ArrayList<String> str_list = new ArrayList<String>();
	/**
	 * Shared by all rows and never cleared, so a given title gets its background only the first
	 * time any row produces it.
	 */
	ArrayList<String> title_list = new ArrayList<String>();
	/**
	 * The last tapped title, overwritten on each title tap.
	 */
	String select_str = "";
	/**
	 * Reused for every tap; setClass and putExtra overwrite the previous target and question
	 * before each start.
	 */
	Intent intent = new Intent();
	
	/**
	 * Six title backgrounds, picked in setTitle from the number of distinct titles seen so far.
	 */
	int[] image = new int[] {
			R.drawable.hotquestion_title_bg_bule,
			R.drawable.hotquestion_title_bg_pink,
			R.drawable.hotquestion_title_bg_orange,
			R.drawable.hotquestion_title_bg_green,
			R.drawable.hotquestion_title_bg_light_bule,
			R.drawable.hotquestion_title_bg_violet
	};

	Context context;

	HotQuestionDatasource hqd;

	public HotQuesitonAdapter(Context context, HotQuestionDatasource hqd) {
		this.context = context;
		this.hqd = hqd;

	}

	@Override
	public int getCount() {
		return hqd.getCount();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResult sr;

		// On a recycled row, setTitle replaces the text, and setInclude rebuilds the grid with
		// the new position's tags.
		if (convertView == null) {
			sr = new SearchResult(context, hqd.getName(position),
					hqd.getInclude(position));
		} else {
			sr = (SearchResult) convertView;
			sr.setTitle(hqd.getName(position));
			sr.setInclude(hqd.getInclude(position));
		}
		i++;
		Log.e("第几次进入", i+"");
		return sr;
	}

	class SearchResult extends LinearLayout {
		private FixGridLayout hotquestion_content_layout;
		private TextView hotquestion_title;

		public SearchResult(Context context, String name, String include) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.adapter_hotquestionitem,
					(ViewGroup) getRootView(), true);
			hotquestion_content_layout = (FixGridLayout) layout
					.findViewById(R.id.hotquestion_content_layout);
			hotquestion_title = (TextView) layout
					.findViewById(R.id.hotquestion_title_text);
			setTitle(name);
			setInclude(include);
		}

		/**
		 * The click listener captures this call's name, so a recycled row opens the search for its
		 * current title.
		 */
		public void setTitle(final String name) {
			//用于判断hotquestion的名字是否已经存在用于保证name只产生一次
			boolean a = title_list.contains(name.trim());
			hotquestion_title.setText(name);
			
			//false表示不存在，则执行以下代码
			if(!a){
				Log.e("name", name);
				title_list.add(name);
				Log.e("title_list", "size" +title_list.size());
				// Text size 18 and the background are applied only on a title's first appearance;
				// a repeated title just gets its text set.
				hotquestion_title.setTextSize(18);
				
				//模六产生0-5
				int img_index = title_list.size()%6;
				//判断如果等于0，则表示是最后一个元素，则取数组最后一个元素，否则取前面一个元素的背景。
				if(img_index == 0){
					// Example: the 6th new title gives 6 % 6 = 0 and takes image[5], while the 7th
					// gives 1 and takes image[0], so the colours repeat every six titles.
					hotquestion_title.setBackgroundResource(image[image.length - 1]);
				}else{
					hotquestion_title.setBackgroundResource(image[img_index -1]);
				}
			}
			
			hotquestion_title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					select_str = name;
					intent.setClass(context, SearchQuestionActivity.class);
					intent.putExtra("question", select_str);
					context.startActivity(intent);
					Log.e("text", select_str);
				}
			});
		}
		


		/**
		 * Rebuilds the grid from scratch: old tags are removed and str_list is cleared, so
		 * duplicates are dropped only within one include string. For example, "a,b,a" yields two
		 * tags, a and b.
		 */
		public void setInclude(String include) {
			String[] str = include.split(",");
			hotquestion_content_layout.removeAllViews();
			str_list.clear();
			int textsize = str.length;
			TextView[] tvArray = new TextView[textsize];
			for (int i = 0; i < tvArray.length; i++) {
				tvArray[i] = new TextView(context);
				//判断如果存在相同字符串，则不再产生勾子图，如果不存在，则勾子图添加到Layout中，并且把字符串存储到ArrayList中。
				boolean b = str_list.contains(str[i].trim());
				if(!b){
					// The id is the tag's index in the split array, so skipped duplicates leave
					// gaps; e.g. "a,b,a" gives ids 0 and 1 only.
					tvArray[i].setId(i);
					tvArray[i].setText(str[i]);
					tvArray[i].setTextSize(18);
					tvArray[i].setTextColor(Color.parseColor("#6c6155"));
					tvArray[i].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Reads the tapped view's own text instead of capturing str[i], so
							// each tag searches for exactly what it shows.
							String question = String.valueOf(((TextView)v).getText());
							intent.setClass(context, SearchQuestionActivity.class);
							intent.putExtra("question", question);
							context.startActivity(intent);
							Log.e("text", ((TextView) v).getText()+"");
						}
					});
					hotquestion_content_layout.addView(tvArray[i]);
					str_list.add(str[i]);
				}
				
			}
		}

	}
}
