/*
 * Shows the detail of one question. The question ID comes either from the last path segment of a
 * URL the activity was opened with, or from intent extras. SearchTask then fetches the question
 * off the UI thread through QuestionDetailDatasource, hands it to QuestionDetailAdapter, and
 * switches between the success layout and the retry layout. The favorite icon reflects
 * SqlUtilMyFavorites at creation and is toggled by operateFavorite. The ask button opens
 * AskQuestionActivity after a network check, while xywyParams gathers the query string that
 * onPause reports to XywyAgent.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.QuestionDetailAdapter;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.datasource.QuestionDetailDatasource;
import com.caldenex.dayima.db.SqlUtilMyFavorites;
import com.caldenex.statistics.XywyAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 问题详情
 * 
 */
public class QuestionDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Replaced by a new instance on every SearchTask run and shared with mAdapter, so the adapter
	 * always reads the most recent fetch.
	 */
	private QuestionDetailDatasource mDatasource;
	private ListView mList;
	private QuestionDetailAdapter mAdapter;

	private LinearLayout searchSuccess;
	private LinearLayout searchFailure;
	private LinearLayout ask_layout;
	private Button ques_ask_btn; // 底部提问按钮
	private ImageView ques_collect; // 收藏

	/**
	 * Built during field initialization with the activity as context, before onCreate runs.
	 */
	private SqlUtilMyFavorites sqlUtilMyFavorites = new SqlUtilMyFavorites(
			QuestionDetailActivity.this);
	private String userId; // 用户ID

	/**
	 * 从url传递进该页面时候，可以根据question传递的id进行网络请求，获取展示信息
	 */
	private String questionID;
	private String quesitionTitle;
	private String quesitionTime;
	/**
	 * Read as a long from extras and narrowed to int only when a favorite is saved.
	 */
	private long QuestionStatus = 0;
	/**
	 * Stays empty until a fetch succeeds, so a favorite added before that stores an empty detail.
	 */
	private String quesitionDetail = "";

	// 标识是否收藏
	private boolean isCollected;
	private String imagepath;

	/**
	 * Extended in onPostExecute with qid, rid and status, then appended to the agent header in
	 * onPause.
	 */
	String xywyParams;
	/**
	 * Keeps "web" when the activity is opened by URL; onClick compares it with source activity
	 * names to pick a statistics label.
	 */
	private String fromActivity = "web"; // 记录从哪个页面跳转过来的

	private View loadingBar;
	private ImageView loading_progressbar;
	Bitmap bmp;
	
	private String DATABASE = "BackgroundImageDatabase";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questiondetail);

		// URL launch: the ID is the file name without its extension, and title, image and status
		// are cleared.
		if (getIntent().getData() != null) {
			// 通过url打开，从文件名中取问题ID
			String url = getIntent().getData().toString();
			String[] afterSplit = url.split("/");
			Log.d("afterSplit", url);
			// Example: a path ending in "/12345.htm" gives filename "12345.htm", which splits on
			// the dot to the ID "12345".
			String filename = afterSplit[afterSplit.length - 1];
			Log.d("filename", filename);
			String[] afterSplitQues = filename.split("\\.");
			// A filename of "." splits to an empty array, which leaves the ID as an empty string.
			if (afterSplitQues.length > 0) {
				questionID = afterSplitQues[0];
			} else {
				questionID = "";
			}
			quesitionTitle = "";
			imagepath = "";
			QuestionStatus = 0;
		}else{
			// Normal launch: every value, including the source activity name, comes from the
			// extras bundle.
			Bundle bundle = getIntent().getExtras();
			questionID = bundle.getString("questionId");
			quesitionTitle = bundle.getString("questionTitle");
			QuestionStatus = bundle.getLong("status");
			imagepath = bundle.getString("imagepath");
			fromActivity = bundle.getString("fromActivity");
		}

		/**
		 * questionId: 问题ID, questionStatus: 问题回答状态
		 */

		initTitle();
		mList = (ListView) findViewById(R.id.mList);

		mAdapter = new QuestionDetailAdapter(this);

		ask_layout = (LinearLayout) findViewById(R.id.ask_layout);

		ques_ask_btn = (Button) findViewById(R.id.ques_ask_btn);
		ques_ask_btn.setText("免费咨询");
		ques_collect = (ImageView) findViewById(R.id.ques_collect);
		ques_collect.setVisibility(View.VISIBLE);

		ques_ask_btn.setOnClickListener(this);
		ques_collect.setOnClickListener(this);

		searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
		searchFailure = (LinearLayout) findViewById(R.id.searchFailure);
		searchFailure.setOnClickListener(this);
		
		//设置背景图片
		SharedPreferences sp =getSharedPreferences("askbackgroundimage", 0);
		// An optional custom background saved under "askbackgroundimage" is applied only if the
		// file still exists; any decode or drawable failure is caught and printed.
		String imagePath = sp.getString("background_imagePath", null);
		if (imagePath != null) {
			try {
				File image =new File(imagePath);
				if (image.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(imagePath);
					BitmapDrawable bd = new BitmapDrawable(bmp);
					searchSuccess.setBackgroundDrawable(bd);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 首先判断是否已收藏，UI更新
		 */
		userId = String.valueOf(UserToken.getUserID());
		// The favorite lookup uses both the question ID and the current user ID, so the icon is
		// per user.
		isCollected = sqlUtilMyFavorites.getFavorIsExist(questionID, userId);
		if (isCollected) {
			ques_collect.setImageResource(R.drawable.news_collect);
		} else {
			ques_collect.setImageResource(R.drawable.news_notcollect);
		}

		loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);

		// Starts the first fetch; onPreExecute shows the loading bar, which needs initTitle to
		// have run already.
		new SearchTask().execute(new String[] { "" });
	}

	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("问题详情");
		View backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		View homeBtn = findViewById(R.id.home_layout);
		homeBtn.setVisibility(View.GONE);

		// Cached here for SearchTask, which shows and hides it around each fetch.
		loadingBar = findViewById(R.id.questionDetail_loadingBar);
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		if (viewid == R.id.backBtn) {

			finish();

		} else if (viewid == R.id.homeBtn) {

			// Clears the per-question "isend" flag in the "ques_detail" preferences before
			// fetching again.
			getSharedPreferences("ques_detail", 0).edit()
					.putBoolean(questionID + "isend", false).commit();
			new SearchTask().execute(new String[] { "" });

		} else if (viewid == R.id.searchFailure) {
			// Disabled so repeated taps can't start overlapping tasks; onPostExecute enables it
			// again.
			searchFailure.setEnabled(false);
			getSharedPreferences("ques_detail", 0).edit()
					.putBoolean(questionID + "isend", false).commit();
			new SearchTask().execute(new String[] { "" });

		} else if (viewid == R.id.ques_ask_btn) { // 免费提问按钮，跳转到提问页面
			// 处理咨询按钮的时候，首先判断网络连接情况
			if (!(new ConnectivityUtil(QuestionDetailActivity.this)
					.hasConnectNetwork())) {
				// Without a network only a centered toast is shown and no page is opened.
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.Dialog_nonet, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// 根据来源页面统计点击
			else {
				// Each source name is checked separately and only one can match; an unmatched
				// source logs no event but still opens the ask page.
				if (fromActivity.equals("DepartmentIllActivity")) {
					// 科室-疾病-搜索-问题详情-免费提问
					StatService.onEvent(QuestionDetailActivity.this, "AskquestionClick", "科室搜索疾病-问题详情-免费提问");
				}
				if (fromActivity.equals("SearchActivity")) {
					StatService.onEvent(QuestionDetailActivity.this, "AskquestionClick", "搜索-问题详情-免费提问");
				}
				if (fromActivity.equals("MyFavoritesActivity")) {
					StatService.onEvent(QuestionDetailActivity.this, "AskquestionClick", "收藏-问题详情-免费提问");
				}
				if (fromActivity.equals("AskSucceedActivity")) {
					StatService.onEvent(QuestionDetailActivity.this, "AskquestionClick", "提问成功-问题详情-免费提问");
				}
				if (fromActivity.equals("SearchQuestionActivity")) {
					StatService.onEvent(QuestionDetailActivity.this, "AskquestionClick", "搜索成功-问题详情-免费提问");
				}
				
				Intent intent1 = new Intent();
				intent1.setClass(QuestionDetailActivity.this,AskQuestionActivity.class);
				startActivity(intent1);
			}

		} else if (viewid == R.id.ques_collect) { // 收藏按钮
			operateFavorite();
		}
	}

	/**
	 * Flips the favorite state, updates the icon first, and then writes the change to the
	 * database.
	 */
	private void operateFavorite() {
		if (isCollected) { // 已收藏，这次是取消收藏
			ques_collect.setImageResource(R.drawable.news_notcollect);
			// A record whose favorite ID is 0 is deleted outright; any other ID is only marked
			// deleted.
			if (sqlUtilMyFavorites.getFavorID(questionID, userId) == 0) {
				sqlUtilMyFavorites.deletfavor(questionID, userId);
			} else {
				sqlUtilMyFavorites.markDeleted(questionID, userId);
			}
			isCollected = false;
		} else { // 未收藏，这次是添加收藏
			StatService.onEvent(QuestionDetailActivity.this, "collectQuestion", "收藏问题");
			ques_collect.setImageResource(R.drawable.news_collect);

			// 收藏具体内容：id,title,detail,time,status
			// 获取当前时间
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss     ");
			Date curDate = new Date(System.currentTimeMillis());
			// The pattern ends in five spaces, and they are copied into the stored time text.
			quesitionTime = formatter.format(curDate);
			// With a null title nothing is written, but the icon and isCollected still switch to
			// the collected state.
			if (quesitionTitle != null) {
				sqlUtilMyFavorites.addFavorites(questionID, quesitionTitle,
						quesitionDetail, quesitionTime, (int) QuestionStatus,
						userId, imagepath);
			}
			StatService.onEvent(QuestionDetailActivity.this, "Favorites", "");
			if (fromActivity.equals("SearchActivity")) {
				StatService.onEvent(QuestionDetailActivity.this, "Search", "搜索-问题详情-收藏");
			}
			isCollected = true;
		}
	}

	private void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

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
		XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader()
				+ xywyParams);
	}

	/**
	 * 拨打电话
	 * 
	 * @param number
	 *            :手机号
	 * @return true:拨打成功 false:失败
	 */
	private boolean call(String number) {
		// Reaches the hidden getITelephony method through reflection and invokes "call" on the
		// object it returns. If the first lookup fails the method stays null, and invoke then
		// throws NullPointerException, which is caught so that false is returned.
		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			// 通过反射获取隐藏方法getITelephony
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			// 允许调用非公开方法
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// 获取到了TelephonyManager类
			TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// 传入对象，调用方法，返回值给ITelephony

			Object iTelephony = getITelephonyMethod.invoke(tManager,
					(Object[]) null);
			Method dial = iTelephony.getClass().getDeclaredMethod("call",
					new Class[] { String.class });
			dial.invoke(iTelephony, number);
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fades an image in for 500 ms only the first time its URI finishes loading and keeps later
	 * displays of that URI static.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of shown URIs is shared by all listeners and
		 * loader threads for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * onPreExecute starts the loading animation on the UI thread, doInBackground downloads the raw
	 * response, and onPostExecute parses it and picks the layout.
	 */
	private class SearchTask extends AsyncTask<String, Integer, String> {
		boolean bsearchOk = false;
		private AnimationDrawable animationDrawable;

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// Each run builds a fresh datasource for the current questionID and points the adapter
			// at it before any data is parsed.
			mDatasource = new QuestionDetailDatasource(
					QuestionDetailActivity.this, questionID);
			mAdapter.setDatasource(mDatasource);
			return mDatasource.getGetFromServer();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 隐藏loading图片
			loadingBar.setVisibility(View.GONE);

			// Success needs a non-null, non-empty response that parses; the short-circuit order
			// keeps parseFromJson from being called on null or empty text.
			if (result != null && !result.equals("") && mDatasource.parseFromJson(result)) {
				quesitionDetail = mDatasource.getQuestionDetail();

				ask_layout.setVisibility(View.VISIBLE);

				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// Example: for question 123 this appends "qid=123&rid=" followed by the adapter's
				// reply ID and "&status=1".
				xywyParams = xywyParams + "qid=" + questionID + "&rid="
						+ mAdapter.getReplyID() + "&status=1";
				searchSuccess.setVisibility(View.VISIBLE);
				searchFailure.setVisibility(View.GONE);
			} else {
				// On failure rid is left blank and status is 0.
				xywyParams = xywyParams + "qid=" + questionID + "&rid="
						+ "&status=0";
				// Only a network error reveals the tappable retry layout; an operation failure
				// shows its message as a toast, and any other error changes neither.
				if (mDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
					searchSuccess.setVisibility(View.GONE);
					searchFailure.setVisibility(View.VISIBLE);
				} 
				
				if (mDatasource.getError() == Errors.OPERATION_FAILURE) {
					Toast.makeText(QuestionDetailActivity.this,
							mDatasource.getError().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Re-enables the retry layout whatever the outcome, undoing the disable done in
			// onClick.
			searchFailure.setEnabled(true);
			mList.setEnabled(true);

			/**
			 * UI 等待 动画 处理
			 */
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			// Stops the same AnimationDrawable that onPreExecute set and started on this image
			// view.
			animationDrawable.stop();
		}

		@Override
		protected void onPreExecute() {
			loadingBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
			// The drawable is set again on every run so that getDrawable returns the animation
			// before it is cast and started.
			loading_progressbar
					.setImageResource(R.drawable.common_progressbar_drawable);
			animationDrawable = (AnimationDrawable) loading_progressbar
					.getDrawable();
			animationDrawable.start();
		}

	}
}
