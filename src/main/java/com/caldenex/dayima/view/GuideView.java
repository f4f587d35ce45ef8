/*
 * Inflates the splash guide layout once, gives it the supplied drawable resource as its
 * background, and returns that same view from getView.
 */
package com.caldenex.dayima.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.caldenex.dayima.R;

public class GuideView {
	private View view;
	private Button homeTabBtn;
	private Context mContext;
	public GuideView(Activity activity,int resId){
		this.mContext = activity;
		view = LayoutInflater.from(mContext).inflate(R.layout.splash_guide, null);
		view.setBackgroundResource(resId);
	}
	public View getView(){
		return view;
	}
	
}
