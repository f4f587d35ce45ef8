/*
 * Supplies a fixed two-row list of explanatory text about basal body temperature, each row pairing
 * the title and the content at the same index. getView reuses a recycled SuggestView or builds
 * one, then sets both texts. getTitle and getContent return the same strings by index for callers
 * outside the list.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.dayima.R;

public class TemperatureSuggestAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * titles and contents are parallel arrays; getCount uses titles.length, so contents needs at
	 * least as many entries or getView throws.
	 */
	String[] titles = new String[]{"基础体温", "有关基础体温的常识"};
	/**
	 * Each paragraph begins with a tab and ends with a newline, which the TextView shows as an
	 * indent and a line break.
	 */
	String[] contents = new String[]{
			"	什么是基础体温：人体在较长时间（6小时）的睡眠后醒来，尚未进行任何活动之前所测量到的体温称之为基础体温。\n" +
			"	基础体温的原理：正常育龄妇女的基础体温与月经周期一样，呈周期性变化，这种体温变化与排卵有关。\n" +
			"	女性月经周期以月经见红第一天为周期的开始，周期的长短因人而异，约为21-35天不等，平均约为28天，其中又以排卵日为分隔，分为排卵前的滤泡期，与排卵后的黄体期。\n" +
			"	1、若无怀孕，体温下降，回到基本线，月经来潮。\n" +
			"	2、若是已经怀孕，体温持续高温。\n" +
			"	3、若卵巢功能不良，没有排卵也没有黄体形成，体温将持续低温。",
			"	基础体温通常会随着排卵而升高，月经周期的前半期，体温波动在36.6度以下，排卵后转入月经周期的后半期，体温较前半期升高，波动在36.6度至37度之间，体温上升表示已排卵，约持续两个礼拜的高温期后，体温再度降低，然后又轮到每月一次的经期。如果怀孕了，基础体温就不会下降，而持续在高温状态。\n" +
			"	基础体温的作用\n" +
			"	1、可以判断是否排卵，指导避孕\n" +
			"	2、可以帮助诊断早孕和判断孕早期安危\n" +
			"	3、有利于观察黄体功能\n" +
			"	4、可以提示其他病变。",
	};
	
	public TemperatureSuggestAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return titles.length;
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
		SuggestView sv;
		if (convertView == null) 
        	sv = new SuggestView(context);
		else sv = (SuggestView)convertView;
		sv.setTitle(titles[position]);
		sv.setContent(contents[position]);
		return sv;
	}

	
	class SuggestView extends LinearLayout{
		
		private TextView mTitle, mContent;
		
		public SuggestView(Context context){
			super(context);
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// An unattached view is its own root view, so the layout is inflated into this
			// SuggestView and the lookups search its children.
			View layout = inflater.inflate(R.layout.adapter_suggestitem, (ViewGroup)getRootView(), true);
			mTitle = (TextView)layout.findViewById(R.id.titleText);
			mContent = (TextView)layout.findViewById(R.id.contentText);
		}
		
		public void setTitle(String title){
			mTitle.setText(title);
		}
		
		public void setContent(String content){
			mContent.setText(content);
		}
		
	}

	public String getTitle(int index) {
		// An index at or past the end gives an empty string; a negative index still throws
		// ArrayIndexOutOfBoundsException.
		return index<titles.length?titles[index]:"";
	}
	
	public String getContent(int index) {
		return index<contents.length?contents[index]:"";
	}
}
