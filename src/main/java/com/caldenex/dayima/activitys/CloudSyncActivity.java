/*
 * Refreshes period data through SyncidPeriod and record data through SyncidRecord, each in its own
 * AsyncTask, while a snail image slides across a background image. Each sync reports through its
 * OnSyncidResultLinster, which posts to handler: what=1 on success, or what=0 with the error text
 * on failure. The handler shows the success dialog only after both flags are set, but any single
 * failure is shown at once. syncSuccess does nothing outside the onResume–onStop window, and
 * confirming its dialog finishes the activity. Without a network connection a toast is shown and
 * no sync starts.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.SyncidPeriod;
import com.caldenex.dayima.datasource.SyncidRecord;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.OnSyncidResultLinster;
import com.caldenex.dayima.util.TitleUtil;

public class CloudSyncActivity extends Activity {

	private SyncidPeriod syncidPeroid;
	private SyncidRecord syncidRecord;

	/**
	 * Each flag is set by its sync's success callback, and both must be true before the success
	 * message appears. Each is set once and never reset.
	 */
	boolean syncidPeroidOK = false;
	boolean syncidRecordOK = false;

	private ImageView woniu_imageView; // 蜗牛
	private ImageView bg_imageView; // 背景

	Animation animation_translate;

	Handler handler;

	private boolean windowIsVisible = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudsync);
        new TitleUtil(this, R.id.titleText, "云端存储");
		new BackButtonUtil(this, R.id.backBtn);

		woniu_imageView = (ImageView) findViewById(R.id.woniu_imageView);
		bg_imageView = (ImageView) findViewById(R.id.bg_imageView);

		syncidPeroid = new SyncidPeriod(this);
		syncidPeroid
				.setOnSyncidResultLinster(new OnSyncidResultLinster() {

					@Override
					public void onResult(boolean isOK, String msg) {
						// Results go through handler, so syncSuccess and its dialog run on the
						// thread where handler was created in onCreate, the main thread.
						if (isOK) {
							syncidPeroidOK = true;
							handler.sendEmptyMessage(1);
						} else {
							Message message = new Message();
							message.obj = msg;
							message.what = 0;
							handler.sendMessage(message);
						}
					}
				});

		syncidRecord = new SyncidRecord(this);
		syncidRecord.setOnSyncidResultLinster(new OnSyncidResultLinster() {

			@Override
			public void onResult(boolean isOK, String msg) {
				if (isOK) {
					syncidRecordOK = true;
					handler.sendEmptyMessage(1);
				} else {
					Message message = new Message();
					message.obj = msg;
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		});
		ConnectivityUtil conUtil = new ConnectivityUtil(this);
		if (conUtil.hasConnectNetwork()) {
			PeroidSyncTask peroidAsyncTask = new PeroidSyncTask();
			peroidAsyncTask.execute("");
			ReocrdSyncTask reocrdSyncTask = new ReocrdSyncTask();
			reocrdSyncTask.execute("");
		} else {
			Toast.makeText(this, R.string.Dialog_nonet, Toast.LENGTH_LONG)
					.show();
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if (syncidRecordOK && syncidPeroidOK)
						syncSuccess("同步成功");
				} else {
					// msg.obj carries the callback's message. An empty message is replaced by the
					// no-network string.
					if (msg.obj.equals("")){
						syncSuccess(getString(R.string.Dialog_nonet));
					}
					else{
						syncSuccess(msg.obj.toString());
					}
				}
			}

		};
	}

	// 全部同步完毕或有一项失败时提示结果
	void syncSuccess(String message) {
		// Results arriving while the activity is stopped are dropped; no dialog appears later.
		if (!windowIsVisible)
			return;
		if (animation_translate != null) {
			animation_translate.cancel();

		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.Dialog_warning)
				.setMessage(message)
				.setPositiveButton(R.string.Dialog_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
	}

	/** 开始蜗牛动画 */
	void startAnim() {
		// The offsets are relative to the snail's laid-out position. With bg left 0 and right 300,
		// and the snail at left 100 with width 40, it moves from -90 to 150. Its left edge travels
		// from 10 to 250, so its right edge stops at 290, 10 px inside the background.
		animation_translate = new TranslateAnimation(
				-(woniu_imageView.getLeft() - bg_imageView.getLeft() - 10), // 移动范围
				bg_imageView.getRight() - 10 - woniu_imageView.getWidth()
						- woniu_imageView.getLeft(), 0, 0);
		// Each pass takes 2 s and restarts forever. Only syncSuccess and onDestroy cancel it.
		animation_translate.setRepeatCount(Animation.INFINITE);
		animation_translate.setDuration(2 * 1000);
		animation_translate.setFillAfter(false);  
		animation_translate.setInterpolator(new AccelerateInterpolator());
		animation_translate.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		woniu_imageView.startAnimation(animation_translate);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// View positions are valid once the window has focus after layout. This runs on every
		// focus change, gained or lost, and each call builds and starts a new animation.
		startAnim();
	}


	@Override
	protected void onResume() {
		super.onResume();
		windowIsVisible = true;
		StatService.onResume(this); // 百度 统计页面 调用    
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this); //百度 统计页面 调用    
	}
	@Override
	protected void onStop() {
		super.onStop();
		windowIsVisible = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (animation_translate != null) {
			animation_translate.cancel();
		}
	}

	/**
	 * 周期
	 * */
	private class PeroidSyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Holds refreshData's return value. The outcome reaches the screen through the listener
		 * set in onCreate, not through onPostExecute.
		 */
		private boolean isOk;

		@Override
		protected void onPostExecute(String result) {
			if (isOk) {
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			isOk = syncidPeroid.refreshData();
			return null;
		}
	}

	/**
	 * 记录
	 * 
	 * */
	private class ReocrdSyncTask extends AsyncTask<String, Integer, String> {
		private boolean isOk;

		@Override
		protected void onPostExecute(String result) {
			if (isOk) {
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs on the worker thread; success or failure is reported through syncidRecord's
			// listener, which posts to handler.
			isOk = syncidRecord.refreshData();
			return null;
		}
	}

}
