/*
 * Registers a new account by phone number in two steps. The get-code button checks the number's
 * length and runs GetCodeTask; when that succeeds, a 60 s TimeCount disables the button and shows
 * the remaining seconds. The activate button validates phone, password and code, checks
 * connectivity and runs RegisterTask. On success, RegisterTask stores the credentials in UserToken
 * through parseFromJson and, if the window is still visible, shows a confirmation dialog whose
 * buttons close the screen. Both tasks share one progress dialog, and xywyParams collects each
 * registration outcome for XywyAgent, which reports it in onPause.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.net.GetRegisterActiviteCode;
import com.caldenex.dayima.net.RegisterByPhoneNumber;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.statistics.XywyAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 手机注册界面
 * 
 */

public class PhoneRegisterActivity extends Activity implements View.OnClickListener {

	private EditText phoneEditText;

	private EditText passwordEditText;
	private EditText codeEditText;

	private TextView registerPrompt;

	private TextView activate_the_account_btn;
	private TextView getAccountBtn;
	/**
	 * Set true in onResume and false in onStop. RegisterTask shows its success dialog only while
	 * this is true.
	 */
	private boolean windowIsVisible;
	
	private CustomProgressDialog progressDialog = null;
	
	private View back;

	/**
	 * Created in onCreate as a 60 000 ms countdown ticking every 1000 ms, and started only after a
	 * code request succeeds.
	 */
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneregister);
		initTitle();
		time = new TimeCount(60000, 1000);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		codeEditText = (EditText) findViewById(R.id.codeEditText);

		registerPrompt = (TextView) findViewById(R.id.registerPrompt);

		activate_the_account_btn = (TextView) findViewById(R.id.Activate_the_account_btn);
		// The click listeners are attached only when the layout actually contains these views.
		if (activate_the_account_btn != null) {
			activate_the_account_btn.setOnClickListener(this);
		}
		getAccountBtn = (TextView) findViewById(R.id.getAccountBtn);
		if (getAccountBtn != null) {
			getAccountBtn.setOnClickListener(this);
		}
	}

	/**
	 * 用于显示页面提示标语
	 * 
	 * @param pageNum
	 *            ， 页码
	 */
	private void showPageNotice(int pageNum) {
		if (pageNum == 1) {
			registerPrompt.setText(R.string.phoneregisterPrompt);
		} else {
			registerPrompt.setText(R.string.verification_code_prompt);
		}
		registerPrompt.setVisibility(View.VISIBLE);

		// The prompt hides itself 5000 ms after it is shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				registerPrompt.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/** 初始化状态条 */
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.phone_register);
		back = findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// gotoView finishes the activity. The keyboard is then hidden and the slide-right
				// exit animation is applied.
				gotoView();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				PhoneRegisterActivity.this.finish();

				PhoneRegisterActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		findViewById(R.id.homeBtn).setVisibility(View.INVISIBLE);
	}

	/**
	 * These are filled by validateInput (and phoneNumber also by the get-code click) and then read
	 * by the background tasks, so they must be set before a task is executed.
	 */
	private String phoneNumber;
	private String password;
	private String code;
	/** 验证输入信息 */
	private Boolean validateInput() {
		
		// Unlike the get-code path, these values are not trimmed, so surrounding spaces count
		// toward the length checks.
		phoneNumber = phoneEditText.getText().toString();
		password = passwordEditText.getText().toString();
		code = codeEditText.getText().toString();
		// Checks run in order and stop at the first failure with its own toast: an empty phone or
		// password, a phone that is not exactly 11 characters, a password under 6 characters, then
		// a code under 6 characters.
		if (phoneNumber.equals("") || password.equals("")) {//账号或者密码为空
			Toast.makeText(this, getString(R.string.userregister_usernamenull),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (phoneNumber.length() != 11) {
			Toast.makeText(this, getString(R.string.ConsultAsk_phnumber),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (password.length() < 6) {
			Toast.makeText(this, getString(R.string.register_passwordno),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (code.length() < 6) {
			Toast.makeText(this, getString(R.string.verification_code_no),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	public boolean isTel(String number) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
		Matcher m = p.matcher(number);
		return m.matches();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen the same way the title back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoView();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			PhoneRegisterActivity.this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// Returns true for every key code, so all key presses are reported as handled.
		return true;
	}

	private void gotoView() {
		this.finish();
	}

	/**
	 * 处理获取的信息
	 */
	private boolean parseFromJson(Object result) {
		boolean state = true;
		long userid=0;
		// 普通数据获取处理
		try {
			JSONObject data = new JSONObject(result.toString());
			userid = data.optLong("userid");
			// A userid of 0, meaning the field is missing or zero, counts as failure. Otherwise
			// the token is reset, filled with the new phone number and password, marked for saved
			// password, auto-login and authenticated status, and then persisted by rememberPref.
			if(userid!=0){
				UserToken.clear();
				UserToken.setUserID(userid);
				UserToken.setUserName(phoneNumber);
				UserToken.setUserPassWord(password);
				
				UserToken.setSavePassword(true);
				UserToken.setAutoLogin(true);
				UserToken.setStatus(UserToken.StatusAuth);
				UserToken.rememberPref();
				
			}else{
				state = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A response that is not valid JSON also returns false.
			state = false;
		}
		return state;
	}
	private String xywyParams;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.getAccountBtn:
			phoneNumber=phoneEditText.getText().toString().trim();
			// Only the length is checked here, with no pattern test and no connectivity check
			// before the request.
			if (phoneNumber.length() != 11) {
				Toast.makeText(this, getString(R.string.ConsultAsk_phnumber),
						Toast.LENGTH_SHORT).show();
			} else {
				new GetCodeTask().execute("");
			}
			break;
		// 激活账号
		case R.id.Activate_the_account_btn:

			if (validateInput()) {
				ConnectivityUtil conn = new ConnectivityUtil(this);
				// Registration starts only when a network is available. Otherwise a centered toast
				// is shown and no task runs.
				if (conn.hasConnectNetwork()) {
					new RegisterTask().execute("");
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.Dialog_nonet, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		windowIsVisible = true;
		StatService.onResume(this);
		super.onResume();
		XywyAgent.onResume(this);
		// Reset on every resume so that onPause reports only the outcome appended since then.
		xywyParams="";
	}

	@Override
	public void onStop() {
		windowIsVisible = false;
		stopProgressDialog();
		super.onStop();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Nulling the field makes startProgressDialog build a fresh dialog next time, since
			// stopProgressDialog runs on both task completion and onStop.
			progressDialog = null;
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.show();
	}
	private void showErrorToast(int res) {
		Toast toast = Toast.makeText(getApplicationContext(), res,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	private void showErrorToast(String res) {
		Toast toast = Toast.makeText(getApplicationContext(), res,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		XywyAgent.onPause(this, MyApplication.getInstance().getAgentHeader()+xywyParams);
	}
	
	
	
	/**
	 * 获取验证码异步线程
	 * 
	 */
	private class GetCodeTask extends AsyncTask<String, Integer, String> {
		private GetRegisterActiviteCode activiteUser=new GetRegisterActiviteCode(PhoneRegisterActivity.this);

		private boolean isOk;
		@Override
		protected String doInBackground(String... params) {
			
			 // isOk is written on the worker thread and read in onPostExecute on the main thread
			 // after doInBackground returns.
			 isOk=activiteUser.doActivite(phoneNumber);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			if (isOk) {
				StatService.onEvent(PhoneRegisterActivity.this, "GetActiveCode", "");
				time.start();
			} else {
				// An OPERATION_FAILURE error shows the error's own message. Any other failure
				// shows the generic network string.
				if(activiteUser.getError()==Errors.OPERATION_FAILURE){
					showErrorToast(activiteUser.getError().getMessage());
				}else{
					showErrorToast(R.string.Dialog_net);
				}
					
				
			}
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}
	}

	
	/**
	 * 注册异步线程
	 * 
	 */
	private class RegisterTask extends AsyncTask<String, Integer, String> {
		private RegisterByPhoneNumber register = new RegisterByPhoneNumber(PhoneRegisterActivity.this);
		private boolean isOk;

		@Override
		protected String doInBackground(String... params) {
			isOk=register.doRegister(phoneNumber, password,code);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			if (isOk) {
				// Records the attempt with status 1 for success. The failure branch appends the
				// same fields with status 0.
				xywyParams=xywyParams+"mobile="+phoneNumber+"&identifycode="+code+"&status="+1;
				// The token is stored before the dialog is shown, so the account data is kept even
				// if the window is no longer visible.
				parseFromJson(register.getData().toString());
			
				if (windowIsVisible) {
					new AlertDialog.Builder(PhoneRegisterActivity.this)
							.setMessage(
									getString(R.string.registeruser_success)
											+ "\n"
											+ getString(R.string.registeruser_username)
											+ phoneNumber
											+ "\n"
											+ getString(R.string.registeruser_password)
											+ password)
							.setPositiveButton(R.string.Dialog_yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											StatService.onEvent(PhoneRegisterActivity.this,"registerDiaClick", "确定");
											// 成功
											gotoView();
										}
									}).setOnCancelListener(new DialogInterface.OnCancelListener() {
										
										@Override
										public void onCancel(DialogInterface dialog) {
											StatService.onEvent(PhoneRegisterActivity.this,"registerDiaClick", "返回");
											gotoView();
										}
									}).show();
				}
			} else {
				xywyParams=xywyParams+"mobile="+phoneNumber+"&identifycode="+code+"&status="+0;
				if(register.getError()==Errors.OPERATION_FAILURE){
					showErrorToast(register.getError().getMessage());
				}else{
					showErrorToast(R.string.Dialog_net);
				}
					
						
			}
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}
	}

	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button's label is restored and it is enabled again so
			// another code can be requested.
			getAccountBtn.setText("获取验证码");
			getAccountBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getAccountBtn.setEnabled(false);
			// The countdown label uses whole seconds, for example 59 000 ms left shows 59. The
			// button stays disabled on every tick.
			getAccountBtn.setText("重新获取（" + millisUntilFinished / 1000 + "）");
			 
		}
	}

}
