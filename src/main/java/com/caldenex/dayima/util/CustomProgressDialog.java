/*
 * createDialog is the entry point: it applies the app's dialog style, sets the layout and centres
 * the window. onStart then restarts the spinning image each time the dialog is shown.
 */
package com.caldenex.dayima.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.caldenex.dayima.R;

/**
 * The app's "loading" dialog: a turning image in the middle of the screen.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started here rather than once at creation, so the animation runs again after every hide
		// and show.
		findViewById(R.id.loading_progressbar).startAnimation(
				AnimationUtils.loadAnimation(getContext(), R.anim.customprogressdialog));
	}
}
