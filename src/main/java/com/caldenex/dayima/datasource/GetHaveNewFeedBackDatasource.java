/*
 * Asks the server how many new feedback replies exist and keeps the number parsed from the reply
 * in count.
 */
package com.caldenex.dayima.datasource;

import android.content.Context;

import com.caldenex.dayima.net.GetHaveNewFeedBack;

public class GetHaveNewFeedBackDatasource extends GetHaveNewFeedBack {

	int count = 0;

	public GetHaveNewFeedBackDatasource(Context context) {
		super(context);
	}

	public int getCount() {
		return count;
	}

	public boolean checkFromServer() {
		boolean ok = false;
		if (doCheck()) {
			Object result = getData();

			// An empty reply counts as success and keeps the previous count, which starts at 0.
			if (result.equals("")) {
				ok = true;
			} else {
				try {
					count = Integer.parseInt(result.toString());
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ok;
	}
}
