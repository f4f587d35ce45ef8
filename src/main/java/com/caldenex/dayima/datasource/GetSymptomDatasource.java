/*
 * Builds a list of symptoms from the symptom_array string resource, each starting at level "0",
 * and lets callers read a symptom's text and read or change its level by index.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.dayima.R;
import com.caldenex.dayima.model.SymptomInfo;

import java.util.ArrayList;
import java.util.List;

public class GetSymptomDatasource {

	List<SymptomInfo> aTips;
	private Context mContext;

	public GetSymptomDatasource(Context context) {
		aTips = new ArrayList<SymptomInfo>();
		mContext = context;
		String[] symptomArray = null;
		symptomArray = mContext.getResources().getStringArray(
				R.array.symptom_array);
		for (int i = 0; i < symptomArray.length; i++) {
			SymptomInfo tip = new SymptomInfo();
			tip.setText(symptomArray[i]);
			tip.setLevel("0");
			aTips.add(tip);
		}

	}

	public int getCount() {
		return aTips.size();
	}

	public String getSymptom(int index) {
		if (index >= 0 && index < aTips.size()) {
			return aTips.get(index).getText();
		} else {
			return "";
		}

	}

	/**
	 * The image tag is the stored level; out-of-range reads give an empty string.
	 */
	public String getImgTag(int index) {
		if (index >= 0 && index < aTips.size()) {
			return aTips.get(index).getLevel();
		} else {
			return "";
		}
	}

	public void setImgTag(int index, String mImgTag) {
		// No bounds check here, so a bad index throws IndexOutOfBoundsException.
		aTips.get(index).setLevel(mImgTag);
	}

}
