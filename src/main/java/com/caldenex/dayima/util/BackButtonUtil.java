/*
 * Call this after setContentView. The instance need not be stored, because the click listener
 * keeps everything it needs.
 */
package com.caldenex.dayima.util;

import android.app.Activity;
import android.view.View;

/**
 * Makes the view with the given id finish the activity when clicked. If the view id is not found,
 * nothing happens.
 */
public class BackButtonUtil {
	Activity mDelegate = null;
	public BackButtonUtil(Activity delegate, int resource)
	{
		mDelegate = delegate;
		View back = delegate.findViewById(resource);
		if (null != back)
		{
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finishing the activity closes it, just as the system back key would by
					// default.
					mDelegate.finish();
				}
			});
		}
	}
}
