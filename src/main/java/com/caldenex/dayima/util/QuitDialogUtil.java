/*
 * Implements press-twice-to-exit: the first exit call shows a toast and opens a two-second window,
 * and a second call inside that window ends the app through MyApplication.
 */
package com.caldenex.dayima.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.caldenex.dayima.app.MyApplication;

public class QuitDialogUtil {

	Activity mDelegate = null;
	int time = 0;

	public QuitDialogUtil(Activity delegate) {
		mDelegate = delegate;
	}

	public void exit() {
		if (time == 0) {
			Toast.makeText(mDelegate, "再次点击返回退出", 0).show();
			time = 1;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					time = 0;
				}
			}, 2000);
		} else {
			MyApplication.getInstance().exit();
		}
	}
}
