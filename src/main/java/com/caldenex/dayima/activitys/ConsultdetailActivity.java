/*
 * Shows one consult's message thread, chosen by the consultID in the launching intent. It can also
 * offer follow-up booking and new-consult buttons, depending on the is_plus and is_consult flags.
 * onCreate reads the extras, sets up the title and buttons, applies an optional saved background
 * image, then starts a RefreshTask. That task builds a fresh GetConsultdetailDatasource, fetches
 * and parses the consult, and toggles the list, the failure view and error toasts. The buttons
 * pass the doctor name or ID to the next screens through SharedPreferences.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.doc.adapter.ConsultDetailAdapter;
import com.caldenex.dayima.doc.datasource.GetConsultdetailDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import java.io.File;

public class ConsultdetailActivity extends Activity implements View.OnClickListener  {

	private ListView mList;
	/**
	 * Sent to the server as a string to fetch this consult.
	 */
	private long consultID;// 咨询ID
	/**
	 * Stored under the "consult" preferences when the user starts a new consult.
	 */
	private long docID;// 专家ID
	private ConsultDetailAdapter mAdapter;
	private GetConsultdetailDatasource mDatasource;
	private View illness_expert_btn;

	private LinearLayout searchSuccess;
	private View loadingBar;
	private RelativeLayout failding;

	LinearLayout Consult_buttom_layout;
	private TextView PlusAskBtn, ConsultBtn;// 专家详情追问，咨询点击
	
	private ImageView illness_expert_image;
	Bitmap bmp;
	
	/**
	 * Both flags default to false when the extra is absent, which hides the whole bottom button
	 * bar.
	 */
	private boolean is_plus;// 追问返回boolean值，如果true，显示按钮
	private boolean is_consult;// 咨询boolean值，如果true，显示按钮
	private String plusName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultdetail);
		MyApplication.getInstance().addActivity(this);
		
		mList = (ListView) findViewById(R.id.mList);
		Bundle bundle = getIntent().getExtras();
		consultID = bundle.getLong("consultID");
		docID = bundle.getLong("docID");
		plusName =  bundle.getString("docName");
		
		is_consult = bundle.getBoolean("is_consult",false);
		is_plus = bundle.getBoolean("is_plus",false);
		
		// initTitle reads is_plus and is_consult, so the flags must be set before this call.
		initTitle();

		mAdapter = new ConsultDetailAdapter(this);
		searchSuccess = (LinearLayout) findViewById(R.id.searchSuccess);
		failding = (RelativeLayout) findViewById(R.id.failding);
		failding.setOnClickListener(this);
		//获取背景图
		SharedPreferences sharedPreferences = getSharedPreferences(
				"askbackgroundimage", 0);
		// The path comes from the "askbackgroundimage" preferences. With no saved path, or a file
		// that no longer exists, the layout keeps its default background.
		String imagepath = sharedPreferences.getString("background_imagePath", null);
		if(imagepath !=null){
			try {
				// Any exception during decoding is only printed, so a bad image file never stops
				// the screen from loading.
				if(new File(imagepath).exists()){
					Bitmap bmp = BitmapFactory.decodeFile(imagepath);
					BitmapDrawable bd = new BitmapDrawable(bmp);
					searchSuccess.setBackgroundDrawable(bd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The first load runs right away; homeBtn and the failure view start the same task again.
		RefreshTask refreshTask = new RefreshTask();
		refreshTask.execute("");
	}

	private void initTitle() {
		
		new TitleUtil(this, R.id.titleText, "咨询详情");

		new BackButtonUtil(this, R.id.backBtn);

		illness_expert_btn = findViewById(R.id.homeBtn);
		illness_expert_btn.setVisibility(View.GONE);
		illness_expert_btn.setOnClickListener(this);
		illness_expert_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.refresh_image4));

		loadingBar = findViewById(R.id.consultDetail_loadingBar);
		Consult_buttom_layout = (LinearLayout) findViewById(R.id.Consult_buttomBtn_layout);
		ConsultBtn = (TextView) findViewById(R.id.Consult_ConsultBtn);
		PlusAskBtn = (TextView) findViewById(R.id.Consult_PlusAskBtn);
		PlusAskBtn.setOnClickListener(this);
		ConsultBtn.setVisibility(View.VISIBLE);
		ConsultBtn.setOnClickListener(this);
		
		if(!is_plus && !is_consult){
			Consult_buttom_layout.setVisibility(View.GONE);
		}else{
			Consult_buttom_layout.setVisibility(View.VISIBLE);
		}
		if(!is_plus){
			PlusAskBtn.setVisibility(View.GONE);
		}else{
			PlusAskBtn.setVisibility(View.VISIBLE);
		}
		if(!is_consult){
			ConsultBtn.setVisibility(View.GONE);
		}else{
			ConsultBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homeBtn) {
			// The refresh button stays disabled until onPostExecute, so taps during a load do not
			// start a second task.
			illness_expert_btn.setEnabled(false);
			loadingBar.setVisibility(View.VISIBLE);
			RefreshTask refreshTask = new RefreshTask();
			refreshTask.execute("");
		}else if (v.getId() == R.id.failding) {
			RefreshTask refreshTask = new RefreshTask();
			refreshTask.execute("");
		} else if (v.getId() == R.id.Consult_PlusAskBtn) {
			// 百度统计
			StatService.onEvent(ConsultdetailActivity.this,"ConsultdetailActivity", "预约挂号按钮点击次数");
			
			// The launching intent is reused, so its extras go to ExpertPlusTimeActivity; the
			// doctor name is also saved under the "plus" preferences.
			Intent intent = getIntent();
			intent.setClass(ConsultdetailActivity.this, ExpertPlusTimeActivity.class);
			SharedPreferences sp = getSharedPreferences("plus", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("docName",plusName);
			editor.commit();
			
			startActivity(intent);
		}else if (v.getId() == R.id.Consult_ConsultBtn) {
			// 百度统计
			StatService.onEvent(ConsultdetailActivity.this,"ConsultdetailActivity", "咨询专家按钮点击次数");
			
			// A new intent carries no extras; ConsultAskActivity gets the doctor through the docID
			// saved just below.
			Intent intent = new Intent();
			intent.setClass(ConsultdetailActivity.this, ConsultAskActivity.class);
			
			// 保存专家ID
			getSharedPreferences("consult", 0).edit()
	  		.putLong("docID", docID) 
	  		.commit();
			
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 刷新请求
	 * 
	 */
	private class RefreshTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			// Each run builds a new datasource and attaches it to the adapter, so a refresh does
			// not keep an earlier response.
			mDatasource = new GetConsultdetailDatasource(
					ConsultdetailActivity.this, String.valueOf(consultID));
			mAdapter.setDatasource(mDatasource);
			return mDatasource.getConsultFromServer(String.valueOf(consultID));
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			illness_expert_btn.setEnabled(true);
			failding.setEnabled(true);
			loadingBar.setVisibility(View.GONE);
			// 判断咨询详情是否请求成功
			if (null != result && !result.equals("") && mDatasource.parseFromJson(result)) {
				StatService.onEvent(ConsultdetailActivity.this,"ConsultdetailActivity", "咨询详情页显示成功");
				mList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				failding.setVisibility(View.GONE);
				searchSuccess.setVisibility(View.VISIBLE);
			} else {
				StatService.onEvent(ConsultdetailActivity.this,"ConsultdetailActivity", mDatasource.getError().getMessage());
				// Only a not-connected error replaces the content with the tappable failure view;
				// other errors leave the current content visible.
				if (mDatasource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
					searchSuccess.setVisibility(View.GONE);
					failding.setVisibility(View.VISIBLE);
				}

				// 操作失败时提示错误信息
				if (mDatasource.getError() == Errors.OPERATION_FAILURE) {
					Toast.makeText(ConsultdetailActivity.this,
							mDatasource.getError().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			failding.setEnabled(true);
			mList.setEnabled(true);

		}

		@Override
		protected void onPreExecute() {
			// Shown before every run, including retries from the failure view, and hidden again in
			// onPostExecute.
			loadingBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}
}
