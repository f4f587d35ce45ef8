/*
 * Sets the text of an activity's title TextView, found by view id, from either a string resource
 * id or a literal string; if the id finds no view, nothing happens.
 */
package com.caldenex.dayima.util;

import android.app.Activity;
import android.widget.TextView;

public class TitleUtil {
	Activity mDelegate = null;
	public TitleUtil(Activity delegate,int resource, int titleresource)
	{
		mDelegate = delegate;
		TextView title= (TextView)delegate.findViewById(resource);
		if (null != title)
		{
			title.setText(titleresource);
		}
	}
	public TitleUtil(Activity delegate,int resource, String titleresource)
	{
		mDelegate = delegate;
		TextView title= (TextView)delegate.findViewById(resource);
		if (null != title)
		{
			title.setText(titleresource);
		}
	}

}
