/*
 * Fetches the news category list; the request carries no parameters and uses an empty sign input.
 */
package com.caldenex.dayima.net;

import android.content.Context;

public class GetCategory extends NewsHttpGet {
	public GetCategory(Context context) {
		super(context);
		setAction("category_list");
	}

	public boolean doGetCategory() {

		setSign("");
		return doSubmit();
	}
}
