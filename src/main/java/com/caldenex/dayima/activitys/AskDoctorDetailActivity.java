/*
 * Shows a doctor's profile, identified by extras from the launching Intent, and offers a
 * free-question button. onCreate builds image options, binds views, creates a
 * GetAskDoctorInfoDatasource for the doctor id and, when a network is available, runs
 * AskDocDataTask; otherwise it shows a failure panel whose tap repeats the same network check and
 * load. The task fetches in the background, then on the UI thread fills the views or shows the
 * failure panel and appends a result string to xywyParams. onPause sends that string, after the
 * application's agent header, to XywyAgent, while the submit button opens the question screen with
 * the doctor id.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.GetAskDoctorInfoDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.view.CircleImageView;
import com.caldenex.statistics.XywyAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：问医生 详情页
 */
public class AskDoctorDetailActivity extends Activity implements
		OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askdoctordetail);
		// Registers this screen in the activity list held by MyApplication.
		MyApplication.getInstance().addActivity(this);
		// 图片加载配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.doctor_photo)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.doctor_photo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.doctor_photo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(2)) // 设置成圆角图片
				.build(); // 创建配置过得DisplayImageOption对象

		ask_doctor_portrait = (CircleImageView) findViewById(R.id.ask_doctor_portrait);
		// 0x50000000 is ARGB black with alpha 0x50, a translucent fill inside the circular
		// portrait, drawn with a border thickness of 10.
		ask_doctor_portrait.SetInsideColor(0x50000000);
		ask_doctor_portrait.SetBorderThickness(10);
		doctor_hospital = (TextView) findViewById(R.id.doctor_hospital);
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		doctor_post = (TextView) findViewById(R.id.doctor_post);
		favorable_answer = (TextView) findViewById(R.id.favorable_answer);
		good_disease = (TextView) findViewById(R.id.good_disease);
		doctor_synopsis = (TextView) findViewById(R.id.doctor_synopsis);
		favorable_comment = (TextView) findViewById(R.id.favorable_comment);
		mProgress = findViewById(R.id.ask_doc_detial_loading);
		submitbtn = findViewById(R.id.submitbtn);
		submitbtn.setOnClickListener(this);
		Intent intent = getIntent();
		// docName must be read before initTitle, which uses it as the screen title; docID feeds
		// both the datasource and the question screen.
		docID = intent.getStringExtra("questionDocID");
		docName = intent.getStringExtra("questionDocName");
		// Created before any task runs; AskDocDataTask fills it in the background and
		// onPostExecute reads its getters.
		AskDocInfo = new GetAskDoctorInfoDatasource(this, docID);
		initTitle();
		searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
		// INVISIBLE until a load succeeds, so the blank profile is not shown under the progress
		// view.
		searchSuccess.setVisibility(View.INVISIBLE);
		searchFailure = (LinearLayout) findViewById(R.id.searchFailure);
		// Retry handler that repeats the startup check: without a network it re-shows the failure
		// panel, otherwise it starts a fresh task.
		searchFailure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!new ConnectivityUtil(AskDoctorDetailActivity.this)
						.hasConnectNetwork()) {
					Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					searchFailure.setVisibility(View.VISIBLE);
					searchSuccess.setVisibility(View.GONE);
				} else {
					// loading_progressbar must be assigned before execute because onPreExecute
					// dereferences it immediately.
					loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
					// Disabling the panel stops further taps from launching overlapping tasks;
					// onPostExecute re-enables it.
					searchFailure.setEnabled(false);
					// The empty argument is ignored by doInBackground.
					new AskDocDataTask().execute("");
				}
			}
		});
		// The first load uses the same path as a retry, with the failure panel shown straight away
		// when offline.
		if (!new ConnectivityUtil(this).hasConnectNetwork()) {
			Toast toast = Toast.makeText(getApplicationContext(),
					getString(R.string.Dialog_net), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			searchFailure.setVisibility(View.VISIBLE);
			searchSuccess.setVisibility(View.GONE);
		} else {
			loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
			searchFailure.setEnabled(false);
			new AskDocDataTask().execute("");
		}
	}

	private void initTitle() {
		new TitleUtil(this, R.id.titleText, docName);
		new BackButtonUtil(this, R.id.backBtn);
		// This screen has no home button.
		findViewById(R.id.homeBtn).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitbtn:
			StatService.onEvent(AskDoctorDetailActivity.this, "QuestionDetial",
					"医生资料页免费提问");
			Intent intent = new Intent();
			intent.setClass(AskDoctorDetailActivity.this,
					AskQuestionActivity.class);
			// The question screen receives the doctor id under the key "did".
			intent.putExtra("did", docID);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取医生资料数据
	 */
	private class AskDocDataTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs those in order and
		 * publishes the background result to the UI thread.
		 */
		boolean bUpdateOK = false;
		private AnimationDrawable animationDrawable;

		@Override
		protected String doInBackground(String... params) {
			// Returns whether the server call succeeded and loads the datasource fields that
			// onPostExecute reads.
			bUpdateOK = AskDocInfo.getNewsFromServer(); // 方法为dataSource写的
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on both outcomes: re-enables retry and hides the progress view.
			searchFailure.setEnabled(true);
			mProgress.setVisibility(View.GONE);
			if (bUpdateOK) {
				searchSuccess.setVisibility(View.VISIBLE);
				searchFailure.setVisibility(View.GONE);
				// The trimmed photo URL is loaded with the doctor_photo stub and failure image,
				// and the listener fades it in on first display.
				imageLoader.displayImage(AskDocInfo.getPhoto().trim(),
						ask_doctor_portrait, options, animateFirstListener);
				// A null or empty name, title or hospital hides its view rather than leaving a
				// blank line.
				if (AskDocInfo.getName() != null
						&& !AskDocInfo.getName().equals("")) {
					doctor_name.setText(AskDocInfo.getName());
				} else {
					doctor_name.setVisibility(View.GONE);
				}
				if (AskDocInfo.getTitle() != null
						&& !AskDocInfo.getTitle().equals("")) {
					doctor_post.setText(AskDocInfo.getTitle());
				} else {
					doctor_post.setVisibility(View.GONE);
				}
				if (AskDocInfo.getHospital() != null
						&& !AskDocInfo.getHospital().equals("")) {
					doctor_hospital.setText(AskDocInfo.getHospital());
				} else {
					doctor_hospital.setVisibility(View.GONE);
				}
				if (AskDocInfo.getDepartment() != null
						&& AskDocInfo.getDepartment().equals("")) {
				}
				String Speciality = AskDocInfo.getSpeciality();
				// Non-empty text gets a four-space indent; empty text is replaced by the no-data
				// string.
				if (!Speciality.equals("")) {
					good_disease.setText("    " + Speciality);
				} else {
					good_disease.setText(getString(R.string.noexpertdata));
				}
				String Synopsis = AskDocInfo.getSynopsis();
				if (!Synopsis.equals("")) {
					doctor_synopsis.setText("    " + Synopsis);
				} else {
					doctor_synopsis.setText(getString(R.string.noexpertdata));
				}
				// The good-review and reply counts go through String.valueOf before being shown.
				favorable_comment.setText(String.valueOf(AskDocInfo.getGood()));
				favorable_answer.setText(String.valueOf(AskDocInfo
						.getReplynum()));
				// Appended, not assigned, so each run adds to the string: a failed try followed by
				// a successful retry yields "&status=0&姓名=…&status=1".
				xywyParams += "&姓名=" + AskDocInfo.getName()
						+ "&职位=" + AskDocInfo.getTitle()
						+ "&专业=" + AskDocInfo.getDepartment()
						+ "&好评=" + AskDocInfo.getGood()
						+ "&差评=" + AskDocInfo.getComplaint()
						+ "&已解决=" + AskDocInfo.getReplynum()
						+ "&status=1";
			} else {
				xywyParams += "&status=0";
				searchFailure.setVisibility(View.VISIBLE);
				searchSuccess.setVisibility(View.GONE);
				Toast.makeText(AskDoctorDetailActivity.this,
						getString(R.string.Dialog_net), Toast.LENGTH_SHORT)
						.show();
			}
			// Stops the animation started in onPreExecute on the same AnimationDrawable.
			animationDrawable = ((AnimationDrawable) loading_progressbar
					.getDrawable());
			animationDrawable.stop();
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground: shows the progress view and starts the
			// frame animation of common_progressbar_drawable.
			mProgress.setVisibility(View.VISIBLE);
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = ((AnimationDrawable) loading_progressbar
					.getDrawable());
			animationDrawable.start();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	private GetAskDoctorInfoDatasource AskDocInfo;
	private View submitbtn;
	private TextView doctor_hospital, doctor_name, doctor_post,
			favorable_answer, good_disease, doctor_synopsis, favorable_comment;
	private CircleImageView ask_doctor_portrait;
	private LinearLayout searchSuccess;
	private LinearLayout searchFailure;
	private String docID;
	private long expertID = -1;
	private String docName;
	private View mProgress;
	ImageView loading_progressbar;
	DisplayImageOptions options;
	/**
	 * ImageLoader is the library's process-wide singleton.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every displayImage call here, so its list of shown URIs lasts for the life of this
	 * activity.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Statistics query fragment built by onPostExecute and sent with the agent header in onPause;
	 * empty if no load has finished.
	 */
	String xywyParams = "";

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		XywyAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// The agent receives the application-wide header followed by this screen's accumulated
		// parameters.
		XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader()
				+ xywyParams);
	}

	/**
	 * 图片加载第一次显示监听器
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Remembers URIs already faded in; the list is synchronized so it can be touched from any
		 * thread the loader calls back on.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load brings a null bitmap and is skipped, leaving the failure image without
			// animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// 是否第一次显示
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// Only the first display of a given URI fades in, over 500 ms; later displays
				// appear at once.
				if (firstDisplay) {
					// 图片淡入效果
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
