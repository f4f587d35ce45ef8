/*
 * Shows an about screen whose rows lead to app-store rating, a story page, feedback (or login when
 * no user is signed in), an update check and a support-call dialog. init binds the rows and the
 * phone text to onClick, which dispatches by view id. The update check is asynchronous:
 * checkUpdate shows a progress dialog and asks AutoUpdate for info, and the answer comes back
 * through onUpdateCompleted or onUpdateError, for which onResume registers this activity.
 * windowIsVisible is set in onResume and cleared in onStop, and it keeps those callbacks from
 * opening dialogs while the screen is not shown. onResume also refreshes the update and feedback
 * badges from SharedPreferences.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.AutoUpdate;
import com.caldenex.android.util.UpdateInfo;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.CallPhone;
import com.caldenex.dayima.util.TitleUtil;

public class AboutUsActivity extends Activity implements OnClickListener,
		AutoUpdate.OnUpdateListener {
	private RelativeLayout update_layout;
	private RelativeLayout our_story, give_us_scoring, feedback_layout;
	private Intent intent;
	/**
	 * True from onResume until onStop; the update callbacks open dialogs only while it is set.
	 */
	private boolean windowIsVisible = false;
	private TextView feedbackIcon, updateIcon, phone_text;
	private View update_line;
	/**
	 * Created by checkUpdate and cleared by hideProgressdialog, so a second dismissal finds null
	 * and does nothing.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Stays null when update checking is disabled; the update row is then hidden, so checkUpdate
	 * cannot be reached through a click.
	 */
	private AutoUpdate update;
	/**
	 * Number handed to CallPhone when the user confirms the call dialog.
	 */
	private String phone = "4000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		init();
	}

	private void init() {
		new TitleUtil(this, R.id.titleText, "关于我们");
		new BackButtonUtil(this, R.id.backBtn);
		update_layout = (RelativeLayout) findViewById(R.id.update_layout);
		update_layout.setOnClickListener(this);
		our_story = (RelativeLayout) findViewById(R.id.our_story);
		our_story.setOnClickListener(this);
		give_us_scoring = (RelativeLayout) findViewById(R.id.give_us_scoring);
		give_us_scoring.setOnClickListener(this);
		feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feedback_layout.setOnClickListener(this);
		update_line = findViewById(R.id.update_line);
		phone_text = (TextView) findViewById(R.id.phone_text);
		phone_text.setOnClickListener(this);

		// Update checking is a global switch in MyApplication; only when it is on does the screen
		// get an AutoUpdate, whose listener is attached later in onResume.
		if (MyApplication.isCheckupdate()) {
			update = new AutoUpdate(this, true, "dayima");
			update_layout = (RelativeLayout) findViewById(R.id.update_layout);
			if (update_layout != null) {
				update_layout.setOnClickListener(this);
			}
		} else {
			// Hiding the row and its divider removes the click path to checkUpdate, which
			// dereferences update.
			update_layout.setVisibility(View.GONE);
			update_line.setVisibility(View.GONE);
		}

		feedbackIcon = (TextView) findViewById(R.id.feedbackIcon);
		updateIcon = (TextView) findViewById(R.id.updateIcon);

		// Shared Intent reused by the story and feedback branches, which retarget it with
		// setClass; the rating branch replaces it with a new view Intent.
		intent = new Intent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.give_us_scoring:
			StatService.onEvent(AboutUsActivity.this, "aboutusclick", "给我们打分");
			intent = new Intent(Intent.ACTION_VIEW);
			// Opens the store page for this app's own package id through a chooser titled with the
			// activity title, so the user picks which app handles it.
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		case R.id.our_story:
			StatService.onEvent(AboutUsActivity.this, "aboutusclick", "我们的故事");
			intent.setClass(this, OurStoryActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_layout:
			StatService.onEvent(AboutUsActivity.this, "aboutusclick", "意见反馈");
			// Feedback needs a signed-in user, so an unauthenticated user is sent to the login
			// screen instead.
			if (UserToken.isUnAuthed()) { // 当前未登录
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				intent.setClass(this, FeedbackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.update_layout:
			StatService.onEvent(AboutUsActivity.this, "aboutusclick", "版本更新");
			checkUpdate();
			break;
		case R.id.phone_text:
			StatService.onEvent(AboutUsActivity.this, "aboutusclick", "底部打电话");

			int simState;
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			simState = tm.getSimState();
			// Only an absent SIM is reported as an error; every other SIM state still offers the
			// call dialog.
			switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				Toast.makeText(this, "未检测到sim卡！", Toast.LENGTH_LONG).show();
				break;
			default:
				AlertDialog ad = new AlertDialog.Builder(this)
						.setTitle("客服电话：400-0000000  (早9：00-晚18:00 在线处理问题)")
						.setNegativeButton("取消", null)
						.setPositiveButton("拨打电话",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										CallPhone callphone = new CallPhone(
												AboutUsActivity.this, phone);
										callphone.callPhone();
									}
								}).create();
				// The dialog is pinned to the bottom with a custom animation style; its width is
				// set after show() so the attributes apply to the shown window, e.g. on a
				// 1080-pixel-wide display the dialog becomes 1080 pixels wide.
				Window window = ad.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.forgotPasswordDialogStyle);
				ad.show();
				WindowManager manager = getWindowManager();
				Display display = manager.getDefaultDisplay();
				WindowManager.LayoutParams wl = ad.getWindow().getAttributes();
				wl.width = display.getWidth();
				ad.getWindow().setAttributes(wl);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a cancelable, indeterminate progress dialog, then starts the lookup; the result
	 * callbacks close the dialog through hideProgressdialog.
	 */
	private void checkUpdate() {
		progressdialog = ProgressDialog.show(this, "",
				getString(R.string.proDialog_detect), true, true);
		update.getUpdateInfo();
	}

	/**
	 * The null check plus reset lets this run more than once without dismissing the same dialog
	 * twice.
	 */
	private void hideProgressdialog() {
		if (progressdialog != null) {
			progressdialog.dismiss();
			progressdialog = null;
		}
	}

	/**
	 * A null updateInfo means no newer version: a notice appears only while visible and the update
	 * badge is hidden either way. Otherwise, while visible, an inflated layout shows the new
	 * version and its notes; the negative button starts the download through AutoUpdate and the
	 * positive button only closes the dialog. The progress dialog is dismissed first in both
	 * cases.
	 */
	@Override
	public void onUpdateCompleted(UpdateInfo updateInfo) {
		hideProgressdialog();
		if (updateInfo == null) {
			if (windowIsVisible) {
				new AlertDialog.Builder(this).setMessage(R.string.noupdate_first)
						.setPositiveButton(R.string.Dialog_yes, null).show();
			}
			if (updateIcon != null) {
				updateIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			if (windowIsVisible) {
				final LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 找到布局文件
				final View layout = inflater.inflate(R.layout.updatelayout,
						(ViewGroup) findViewById(R.id.layout_root));// (ViewGroup)找到对应你的弹框
				TextView newVwesion = (TextView) layout
						.findViewById(R.id.newVwesion);// 布局文件中新版本文本框
				newVwesion.setText(
						"你好" + updateInfo.getNewVersion() + "版本发布了是否要更新？");
				TextView updatecontent = (TextView) layout
						.findViewById(R.id.updatecontent);// 布局文件中版本更新内容文本框
				String updatecontentStr = updateInfo.getUpdateContent();
				updatecontent.setText(updatecontentStr);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建弹出框
				builder.setTitle(R.string.Update_Upgrade);// 弹框标题
				builder.setView(layout);
				builder.setNegativeButton(
						R.string.Update_Immediatelyupdate,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								update.downLoadUpdate();
							}
						});
				builder.setPositiveButton(R.string.Update_Temporarilyupgrade,
						null).show();// 显示弹框
			}
		}
	}

	@Override
	public void onUpdateError(boolean connectState) {
		// Both the progress dismissal and the network-error notice happen only while the window is
		// visible; connectState is not read.
		if (windowIsVisible) {
			hideProgressdialog();
			new AlertDialog.Builder(this).setMessage(R.string.Dialog_net)
					.setPositiveButton(R.string.Dialog_yes, null).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		windowIsVisible = true;
		StatService.onResume(this);
		// Registering here, after init created update, routes the lookup results to this instance
		// each time it returns to the foreground.
		if (update != null) {
			update.setOnUpdateListener(this);
		}
		// The "haveupdate" flag, stored in a preferences file named after the package and
		// defaulting to false, drives the update badge; INVISIBLE keeps its space in the row.
		SharedPreferences updatePreferences = getSharedPreferences(
				getPackageName(), 0);
		boolean autoupdate = updatePreferences
				.getBoolean("haveupdate", false);
		if (updateIcon != null) {
			if (autoupdate) {
				updateIcon.setVisibility(View.VISIBLE);
			} else {
				updateIcon.setVisibility(View.INVISIBLE);
			}
		}

		// 读取新的消息配置
		SharedPreferences haveNewMsgPreferences = getSharedPreferences(
				"FeedBack", 0);
		// The "hasNew" flag in the "FeedBack" preferences toggles the feedback badge; GONE removes
		// it from the layout entirely.
		boolean havenew = haveNewMsgPreferences.getBoolean("hasNew", false);
		if (havenew) {
			feedbackIcon.setVisibility(View.VISIBLE);
		} else {
			feedbackIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared in onStop rather than onPause, so a paused but still partly visible screen can
		// still show update dialogs.
		windowIsVisible = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page visit opened by StatService.onResume.
		StatService.onPause(this);
	}
}
