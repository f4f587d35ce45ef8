/*
 * Wraps a two-button dialog inflated from dialog_common_bg, with chainable setters for the title,
 * content, button labels and listeners. Pressing OK or Cancel first calls the click listener with
 * true or false and then dismisses the dialog, so the dismiss listener fires after the click
 * listener. Either listener may be null or set after construction, because each is read only when
 * its event happens.
 */
package com.caldenex.dayima.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldenex.dayima.R;

public class DialogSelectUtil {
	Dialog dialog;
	private Button dialog_button_ok;
	private Button dialog_button_cancle;

	/**
	 * Needs an Activity because the Dialog is built on it with the MyDialog style; all views are
	 * looked up here, so the setters work any time after construction.
	 */
	public DialogSelectUtil(Activity context) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_common_bg, null);
		dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(dialogView);
		// Runs for every dismissal, whether it comes from the buttons below or from any other
		// path.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onMyDismissListener!=null) {
					onMyDismissListener.onDismiss(dialog);
				}
			}
		});
		dialog_button_ok = (Button) dialogView.findViewById(R.id.dialog_button_ok);
		dialog_button_cancle = (Button) dialogView.findViewById(R.id.dialog_button_cancle);
		tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
		tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onMyClickListener!=null) {
					onMyClickListener.onClick(true);
				}
				dialog.dismiss();
			}
		});
		dialog_button_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onMyClickListener!=null) {
					onMyClickListener.onClick(false);
				}
				dialog.dismiss();
			}
		});
	}
	private TextView tv_title;
	private TextView tv_content;

	OnMyDismissListener onMyDismissListener;
	/**
	 * Each setter returns this so calls can be chained, as in new
	 * DialogSelectUtil(a).setTitle(t).setContent(c).show().
	 */
	public DialogSelectUtil setContent(String content) {
		tv_content.setText(content);
		return this;
	}
	
	public DialogSelectUtil setTitle(String title){
		tv_title.setText(title);
		return this;
	}
	public DialogSelectUtil setOkText(String okText){
		dialog_button_ok.setText(okText);
		return this;
	}
	public DialogSelectUtil setCacelText(String cancleText){
		dialog_button_cancle.setText(cancleText);
		return this;
	}
	public DialogSelectUtil setOnMyClickListener(
			OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
		return this;
	}
	public DialogSelectUtil setOnMyDismissListener(
			OnMyDismissListener onMyDismissListener) {
		this.onMyDismissListener = onMyDismissListener;
		return this;
	}

	public void show() {
		dialog.show();
	}
	public interface OnMyDismissListener {
		public void onDismiss(DialogInterface dialog);
	}
	OnMyClickListener onMyClickListener;
	
	public interface OnMyClickListener {
		public void onClick(boolean isYes);
	}
}
