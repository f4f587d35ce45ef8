/*
 * Shows the detail of one expert add-on appointment order. The order id comes either from the last
 * path segment of a launching URI, cut at the first dot, or from the "plusId" intent extra.
 * onCreate shows cached detail from MyPlusDetailDatasource through initPlusInfo, and it starts
 * RefreshTask when there is no cache or when the cached state is still waiting-for-review or
 * waiting-for-diagnosis. RefreshTask reloads and rebinds the detail, GetPlusCertificateTask
 * requests the hospital recommendation certificate, and CanclePlusTask cancels the order after a
 * confirmation dialog. All three tasks share the loadingLayout overlay.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.adapter.OrderStatusListAdapter;
import com.caldenex.dayima.doc.datasource.GetPlusCertificateDatasource;
import com.caldenex.dayima.doc.datasource.MyPlusDetailDatasource;
import com.caldenex.dayima.doc.model.PlusDetails;
import com.caldenex.dayima.doc.net.CanclePlus;
import com.caldenex.dayima.util.TitleUtil;

import java.util.Arrays;

/**
 * 专家加号订单详情界面
 */
public class MyPlusDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Order id used to build both datasources and sent with the cancel request; it is set to an
	 * empty string only when the file name holds nothing but dots.
	 */
	private String plusId;
	/**
	 * State text of the order. It is compared case-insensitively with the waiting-for-review and
	 * waiting-for-diagnosis strings to decide which buttons show and whether a refresh is needed.
	 */
	private String plusState;

	private PlusDetails plusDetails;
	/**
	 * Result of getPlusFromLocal; when true the views are filled from the local copy before any
	 * network call.
	 */
	private boolean haveCache;
	private TextView orderNum;// 订单编号
	private TextView expertName;// 专家姓名
	private TextView expertHospital;// 专家所在医院
	private TextView clinicTime;// 就诊时间
	private TextView Weekday;//星期几
	private TextView noonStr;//上午或下午
	private TextView clinicType;// 就诊类型
	private TextView plusAdress;// 就诊地址
	private TextView hospitalInformation;// 就诊方式
	private TextView waytext;//交通方式
	private TextView registrationFee;// 挂号费
	private TextView cancle_plus;

	/**
	 * Origin tag, read only on the extra path and left null for URI launches; the value "plusask"
	 * makes back navigation open HomeTabActivity instead of just finishing.
	 */
	private String comeflag;

	private ListView order_status_list;
	private OrderStatusListAdapter orderAdapter;
	private MyPlusDetailDatasource mDatasource;
	private View searchSuccess;
	private View loadingLayout;
	private LinearLayout plusCertificate;
	private GetPlusCertificateDatasource gDatasource;
	private View hospitalInfoBar;
	private TextView reservationState;// 预约状态
	/**
	 * True only between onResume and onPause; GetPlusCertificateTask shows its result dialog only
	 * while this is true.
	 */
	private boolean windowIsVisible = false;
	private LinearLayout searchFailure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myplusdetail);
		if (getIntent().getData() != null) {
			// Takes the last path segment of the URI, e.g. ".../plus/12345.html" gives
			// "12345.html", which the dot split below turns into the id "12345".
			String afterSplit[] = getIntent().getData().toString().split("/");
			Log.d("afterSplit", Arrays.toString(afterSplit));
			String filename = afterSplit[afterSplit.length - 1];
			Log.d("filename", filename);
			// The dot is escaped because split takes a regular expression, in which a bare dot
			// matches every character.
			String afterSplitQues[] = filename.split("\\.");
			if (afterSplitQues.length > 0) {
				plusId = afterSplitQues[0];
			} else {
				plusId = "";
			}
		} else {
			Intent intent = getIntent();
			plusId = intent.getStringExtra("plusId");
			comeflag = intent.getStringExtra("comeflag");
		}
		// For an empty id the certificate datasource is never built, so only the failure is logged
		// here.
		if (!plusId.equals("")) {
			gDatasource = new GetPlusCertificateDatasource(this, plusId);
			mDatasource = new MyPlusDetailDatasource(this, plusId);
		} else {
			Log.d("PlusDetailActivity2", "plusId Error");
		}

		order_status_list = (ListView) findViewById(R.id.order_status_list);
		loadingLayout = findViewById(R.id.myplusdetail_loadingLayout);
		mDatasource = new MyPlusDetailDatasource(this, plusId);
		reservationState = (TextView) findViewById(R.id.reservationState);
		cancle_plus = (TextView) findViewById(R.id.cancle_plus);
		cancle_plus.setOnClickListener(this);
		hospitalInfoBar = findViewById(R.id.hospitalInfoBar);
		waytext = (TextView) findViewById(R.id.waytext);
		plusCertificate = (LinearLayout) findViewById(R.id.ask_plusCertificate);
		plusCertificate.setOnClickListener(this);
		orderNum = (TextView) findViewById(R.id.order_account);
		expertName = (TextView) findViewById(R.id.expertName);
		expertHospital = (TextView) findViewById(R.id.expertHospital);
		clinicTime = (TextView) findViewById(R.id.clinicTime);
		Weekday = (TextView) findViewById(R.id.Weekday);
		noonStr = (TextView) findViewById(R.id.noonStr);
		clinicType = (TextView) findViewById(R.id.clinicType);
		plusAdress = (TextView) findViewById(R.id.plusAdress);
		hospitalInformation = (TextView) findViewById(R.id.hospitalInformation);

		registrationFee = (TextView) findViewById(R.id.registrationFee);
		searchSuccess = findViewById(R.id.searchSuccess);
		// Kept hidden until either cached data or a successful server refresh fills it.
		searchSuccess.setVisibility(View.INVISIBLE);
		searchFailure = (LinearLayout) findViewById(R.id.searchFailure);
		// Retry tap. Without a network it shows a toast and keeps the failure view. Otherwise it
		// hides and disables the view so repeated taps cannot start several RefreshTasks;
		// RefreshTask.onPostExecute enables it again.
		searchFailure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!new ConnectivityUtil(MyPlusDetailActivity.this)
						.hasConnectNetwork()) {
					Toast dialog_net = Toast.makeText(
							getApplicationContext(),
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT);
					dialog_net.setGravity(Gravity.CENTER, 0, 0);
					dialog_net.show();
					searchFailure.setVisibility(View.VISIBLE);
					searchSuccess.setVisibility(View.GONE);
				} else {
					searchFailure.setVisibility(View.GONE);
					searchFailure.setEnabled(false);
					new RefreshTask().execute("");
				}
			}
		});
		// getState is called on the result directly, so getPlusDetail must return a non-null
		// object even when nothing is cached.
		plusDetails = mDatasource.getPlusDetail();
		haveCache = mDatasource.getPlusFromLocal();
		plusState = plusDetails.getState();

		// With a cache the stored detail shows at once, and the server is asked again only for the
		// two states that can still change. Without a cache a fetch is required, and with no
		// network the failure view is shown instead.
		if (haveCache) {
			initPlusInfo();
			searchSuccess.setVisibility(View.VISIBLE);
			if (plusState.equalsIgnoreCase(getString(R.string.plusdetail_waitingforreview_text))
					|| plusState.equalsIgnoreCase(getString(R.string.plusdetail_waitingfordiagnose_text))) {
				if (!new ConnectivityUtil(this).hasConnectNetwork()) {
					Toast dialog_net = Toast.makeText(
							getApplicationContext(),
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT);
					dialog_net.setGravity(Gravity.CENTER, 0, 0);
					dialog_net.show();
					searchFailure.setVisibility(View.VISIBLE);
					searchSuccess.setVisibility(View.GONE);
				} else {
					new RefreshTask().execute("");
				}
			}
		} else {
			if (!new ConnectivityUtil(this).hasConnectNetwork()) {
				Toast dialog_net = Toast.makeText(getApplicationContext(),
						getString(R.string.Dialog_net), Toast.LENGTH_SHORT);
				dialog_net.setGravity(Gravity.CENTER, 0, 0);
				dialog_net.show();
				searchFailure.setVisibility(View.VISIBLE);
				searchSuccess.setVisibility(View.GONE);
			} else {
				new RefreshTask().execute("");
			}
		}
		initTitle();
	}

	/**
	 * Binds plusDetails and plusState to the views; it is called from onCreate for cached data and
	 * from RefreshTask after a successful fetch. Waiting-for-diagnosis shows the certificate and
	 * cancel buttons only when getGetplus() is 1. Waiting-for-review hides the certificate button
	 * and shows cancel. Any other state hides the certificate button and makes cancel invisible.
	 */
	private void initPlusInfo() {
		orderNum.setText(String.valueOf(plusDetails.getPlusId()));
		reservationState.setText(plusState);
		if (plusState.equalsIgnoreCase(getString(R.string.plusdetail_waitingfordiagnose_text))) {
			// 能领证明才显示申请医院推荐证明按钮
			if (plusDetails.getGetplus() == 1) {
				plusCertificate.setVisibility(View.VISIBLE);
				plusCertificate.setOnClickListener(this);
				cancle_plus.setVisibility(View.VISIBLE);
				cancle_plus.setOnClickListener(this);
			}
		} else {
			plusCertificate.setVisibility(View.GONE);
			// 审核中能取消预约
			if (plusState.equalsIgnoreCase(getString(R.string.plusdetail_waitingforreview_text))) {
				cancle_plus.setVisibility(View.VISIBLE);
				cancle_plus.setOnClickListener(this);
			} else {
				cancle_plus.setVisibility(View.INVISIBLE);
			}
		}
		// A null or empty hospital hides its line; the text is still assigned below.
		if (plusDetails.getExpertHospital() == null
				|| plusDetails.getExpertHospital().equals("")) {
			expertHospital.setVisibility(View.GONE);
		}
		expertHospital.setText(plusDetails.getExpertHospital());
		expertName.setText(plusDetails.getExpertName());
		clinicTime.setText(plusDetails.getAppointment());
		Weekday.setText(plusDetails.getWeekDay());
		noonStr.setText(plusDetails.getNoon());
		clinicType.setText(plusDetails.getOrthopedicsType());
		registrationFee.setText(plusDetails.getRegistration());
		plusAdress.setText(plusDetails.getPlusAddress());
		// The adapter reads the status history from mDatasource, so it is rebuilt on every bind to
		// pick up refreshed data.
		orderAdapter = new OrderStatusListAdapter(this);
		orderAdapter.setDatasource(mDatasource);
		order_status_list.setAdapter(orderAdapter);
		// getHospitalPath is compared with equals directly, so it must not be null; an empty path
		// hides both the hospital info bar and the transport text.
		if (!plusDetails.getHospitalPath().equals("")) {
			hospitalInformation.setText(plusDetails.getHospitalPath());
		} else {
			hospitalInfoBar.setVisibility(View.GONE);
			waytext.setVisibility(View.GONE);
		}
	}

	private void initTitle() {
		new TitleUtil(this, R.id.expertlib_titleText,
				R.string.reservedetail);
		findViewById(R.id.expertlib_backBtn).setOnClickListener(
				this);
		findViewById(R.id.expertlib_homeBtn).setVisibility(
				View.INVISIBLE);
	}



	@Override
	public void onClick(View v) {
		// Handles the certificate button, the cancel button and the title back button; the retry
		// view has its own listener.
		switch (v.getId()) {
		case R.id.ask_plusCertificate:
			if (!new ConnectivityUtil(this).hasConnectNetwork()) {
					Toast dialog_net = Toast.makeText(
							getApplicationContext(),
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT);
				dialog_net.setGravity(Gravity.CENTER, 0, 0);
				dialog_net.show();
			} else {
				// 请求期间禁用按钮，防止重复提交
				plusCertificate.setEnabled(false);
				new GetPlusCertificateTask().execute("");
			}
			break;
		case R.id.cancle_plus:
			// The "yes" label sits on the negative button, and that button runs the cancellation;
			// the "no" button has a null listener and only dismisses the dialog.
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.plusdetail_canclePlusprompt_text))
					.setNegativeButton(getString(R.string.Dialog_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The changed flag is written as soon as the task starts, not
									// after it succeeds. MyPlusListActivity.onResume reads it and
									// reloads its list when it is 1.
									new CanclePlusTask().execute("");
									// 标记加号数据已变更，通知列表刷新
									SharedPreferences pref = getSharedPreferences(
											"ExpertPlusDataAbout",
											Context.MODE_PRIVATE);
									pref.edit()
											.putInt("plusDataSetChanged", 1)
											.commit();
								}
							}).setPositiveButton(getString(R.string.Dialog_no), null).show();
			break;
		case R.id.expertlib_backBtn:
			// 申请加号后进入时跳转到我的预约界面
			if (comeflag != null && comeflag.equals("plusask")) {
				SharedPreferences pref = getSharedPreferences("TabActivity",
						Context.MODE_PRIVATE);
				pref.edit().putInt("index", 1).commit();
				Intent intent_ = new Intent(this, HomeTabActivity.class);
				startActivity(intent_);
			} else {
				finish();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Requests the recommendation certificate. bGetOK is written on the background thread and read
	 * in onPostExecute.
	 */
	private class GetPlusCertificateTask extends
			AsyncTask<String, Integer, String> {
		boolean bGetOK = false;

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		private void startProgressDialog() {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		private void stopProgressDialog() {
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			// On success the server message is shown, and a status of 0 also hides the certificate
			// and cancel buttons. Any failure shows the network toast. The button is enabled again
			// in every case, undoing the disable done in onClick.
			if (bGetOK) {
				if (windowIsVisible) {
					// 显示服务器返回的提示
					new AlertDialog.Builder(MyPlusDetailActivity.this)
							.setMessage(gDatasource.getContent())
							.setPositiveButton(getString(R.string.Dialog_yes), null).show();
					if (gDatasource.getStatus() == 0) {
						if (plusCertificate != null) {
							plusCertificate.setVisibility(View.INVISIBLE);
						}
						if(cancle_plus != null) {
							cancle_plus.setVisibility(View.INVISIBLE);
						}
					}
				}
			} else {
				Toast.makeText(MyPlusDetailActivity.this, getString(R.string.Dialog_net), Toast.LENGTH_SHORT)
						.show();
			}
			plusCertificate.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			bGetOK = gDatasource.getPlusFromServer();
			return null;
		}
	}

	/**
	 * Cancels the order with doRemove(plusId). On success it records a stat event, shows a toast
	 * and closes the screen; on failure it only shows a toast.
	 */
	private class CanclePlusTask extends AsyncTask<String, Integer, String> {
		boolean bcancleOK = false;
		CanclePlus cancleplus = new CanclePlus(MyPlusDetailActivity.this);

		private void startProgressDialog() {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		private void stopProgressDialog() {
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			if (bcancleOK) {
				StatService.onEvent(MyPlusDetailActivity.this, "canclePlusClick", "");
				Toast.makeText(MyPlusDetailActivity.this,
						getString(R.string.plusdetail_cancelSucceed_text), Toast.LENGTH_SHORT).show();
				MyPlusDetailActivity.this.finish();
			} else {
				Toast.makeText(MyPlusDetailActivity.this,
						getString(R.string.plusdetail_cancelFail_text), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			bcancleOK = cancleplus.doRemove(String.valueOf(plusId));
			return null;
		}
	}

	/**
	 * Fetches the detail from the server into mDatasource, then re-reads plusDetails and plusState
	 * from it before rebinding.
	 */
	private class RefreshTask extends AsyncTask<String, Integer, String> {
		boolean bUpdateOK = false;

		private void startProgressDialog() {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		private void stopProgressDialog() {
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			searchFailure.setEnabled(true);
			if (bUpdateOK) {
				searchFailure.setVisibility(View.GONE);
				searchSuccess.setVisibility(View.VISIBLE);
				// initPlusInfo already sets an adapter; the list is given another new adapter
				// built from the same datasource right after.
				plusDetails = mDatasource.getPlusDetail();
				plusState = plusDetails.getState();
				initPlusInfo();
				orderAdapter = new OrderStatusListAdapter(
						MyPlusDetailActivity.this);
				orderAdapter.setDatasource(mDatasource);
				order_status_list.setAdapter(orderAdapter);
			} else {
				// On failure the failure view replaces the content when plusDetails is null, its
				// id is null, or its id is non-empty. Only a detail whose id is exactly "" keeps
				// the current views.
				if (plusDetails == null || plusDetails.getPlusId() == null
						|| !plusDetails.getPlusId().equals("")) {
					searchFailure.setVisibility(View.VISIBLE);
					searchSuccess.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			bUpdateOK = mDatasource.getPlusFromServer();
			return null;
		}
	}

	// 返回按钮的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same navigation as the title back button, after which the key still goes to the default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 申请加号成功后跳转预约界面
			if (comeflag != null && comeflag.equals("plusask")) {
				SharedPreferences pref = getSharedPreferences("TabActivity",
						Context.MODE_PRIVATE);
				pref.edit().putInt("index", 1).commit();
				Intent intent_ = new Intent(this, HomeTabActivity.class);
				startActivity(intent_);
			} else {
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets GetPlusCertificateTask show its result dialog again.
		windowIsVisible = true;
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		windowIsVisible = false;
		StatService.onPause(this);
	}
}
