/*
 * Runs a two-step password reset: the first step takes a phone number and requests a verification
 * code, and the second takes that code plus a new password typed twice and submits them. Button
 * handlers validate the input, then start AsyncTasks that show and hide one shared progress dialog
 * around the network call. isNextLayout records which step is on screen, so Back and the title
 * back button return to step one instead of leaving. After a successful reset, parseFromJson
 * stores the returned user id and the new credentials in UserToken with auto-login on, and a
 * dialog then leads to LoginActivity.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.net.GetResetPasswordActiveCode;
import com.caldenex.dayima.net.ResetPassword;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.statistics.XywyAgent;

import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

	private View backBtn;
	private TextView submitPasswordBtn;
	private TextView nextBtn;
	private EditText phoneNumEdt;
	private EditText newpasswordEdt;
	private EditText verifynewpasswordEdt;
	private EditText verificationCodeEdt;

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so both
	 * tasks share at most one dialog instance.
	 */
	private CustomProgressDialog progressDialog = null;

	private View forgotLayout;
	private View forgotNextLayout;
	private TextView forgotPasswordPrompt;

	/**
	 * Set as soon as the code request is launched, before its result is known; Back and backBtn
	 * read it to choose between returning to the phone step and leaving for LoginActivity.
	 */
	private boolean isNextLayout = false;

	/**
	 * phoneNumStr is filled by phoneNumValidation and password by passwordValidation2, and the
	 * background tasks and parseFromJson read them, so validation must run before either task
	 * starts.
	 */
	private String phoneNumStr;
	private String password;
	private String xywyParams;

	/**
	 * Set true in onResume and false in onStop; stopProgressDialog and the success statistics
	 * event check it.
	 */
	private boolean windowIsVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);

		initTitle();
		submitPasswordBtn = (TextView) findViewById(R.id.submitPasswordBtn);
		submitPasswordBtn.setOnClickListener(this);
		nextBtn = (TextView) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		phoneNumEdt = (EditText) findViewById(R.id.forgotpasswordPhoneNum);
		forgotLayout = findViewById(R.id.forgotLayout);
		forgotNextLayout = findViewById(R.id.forgotNextLayout);
		newpasswordEdt = (EditText) findViewById(R.id.newpasswordEdt);
		verifynewpasswordEdt = (EditText) findViewById(R.id.verifynewpasswordEdt);
		verificationCodeEdt = (EditText) findViewById(R.id.verificationCodeEdt);
	}

	/**
	 * Stores the typed text in phoneNumStr and accepts only a length of exactly 11 characters,
	 * without checking that they are digits; an empty field and any other length each show their
	 * own centred toast.
	 */
	private boolean phoneNumValidation() {
		boolean b = false;
		Toast toast = null;
		phoneNumStr = phoneNumEdt.getText().toString();
		if (phoneNumStr.equals("")) {
			toast = Toast.makeText(getApplicationContext(),
					R.string.findPassword_phonenull, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (phoneNumStr.length() == 11) {
			b = true;
		} else {
			toast = Toast.makeText(getApplicationContext(),
					R.string.findPassword_phoneError, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return b;
	}

	/**
	 * EditText.length() is the text length: 0 shows one toast, 1 to 5 shows another, and 6 or more
	 * passes, with no upper limit.
	 */
	private boolean passwordValidation1() {
		boolean b = false;
		Toast toast = null;

		if (newpasswordEdt.length() == 0) {
			toast = Toast.makeText(getApplicationContext(),
					R.string.passwordnotnull, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (newpasswordEdt.length() > 0 && newpasswordEdt.length() < 6) {
			toast = Toast.makeText(getApplicationContext(),
					R.string.smsregister_passwordnull2, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Runs the length check first, so only its toast appears when the length is wrong; the
	 * password field is set only when the confirmation text equals the new password.
	 */
	private boolean passwordValidation2() {
		Toast toast = null;
		boolean b = false;
		if (passwordValidation1()) {
			if (verifynewpasswordEdt.getText().toString()
					.equals(newpasswordEdt.getText().toString())) {
				password = verifynewpasswordEdt.getText().toString();
				b = true;
			} else {
				toast = Toast.makeText(getApplicationContext(),
						R.string.findPassword_passwordError, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		return b;
	}

	private void initTitle() {
		TitleUtil titleUtil = new TitleUtil(this, R.id.titleText,
				R.string.forgotpassword);
		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

	// 按返回按钮响应方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = true;
			if (isNextLayout) {
				forgotNextLayout.setVisibility(View.GONE);
				forgotLayout.setVisibility(View.VISIBLE);
				isNextLayout = false;
			} else {
				// Leaving step one opens LoginActivity explicitly, finishes this screen, and then
				// applies the right-slide transition.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			if (isNextLayout) {
				forgotNextLayout.setVisibility(View.GONE);
				forgotLayout.setVisibility(View.VISIBLE);
				isNextLayout = false;
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				// Only the title-button path hides the soft keyboard before finishing.
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(newpasswordEdt.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		case R.id.nextBtn:
			if (phoneNumValidation()) {
				// The string argument is ignored by doInBackground, and the step flag is set
				// before the request has finished.
				new GetActiveCodeTask().execute("");
				isNextLayout = true;
			}
			break;
		case R.id.submitPasswordBtn:
			if (passwordValidation2()) {
				new ResetpasswordTask().execute("");
			}
			break;
		}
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

	/**
	 * Parses the response text as JSON; optLong returns 0 when "userid" is missing or not numeric,
	 * so for example {"userid":0} returns false. A nonzero id saves the phone number and password,
	 * turns on saved password and auto-login, and persists them through rememberPref. A parse
	 * exception also returns false.
	 */
	private boolean parseFromJson(Object result) {
		boolean b = true;
		long userId = 0;
		try {
			JSONObject jsonObject = new JSONObject(result.toString());
			userId = jsonObject.optLong("userid");
			if (userId != 0) {
				UserToken.setUserID(userId);
				UserToken.setUserName(phoneNumStr);
				UserToken.setUserPassWord(password);
				UserToken.setSavePassword(true);
				UserToken.setAutoLogin(true);
				UserToken.setStatus(UserToken.StatusAuth);
				UserToken.rememberPref();
			} else {
				b = false;
			}
		} catch (Exception e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	private void gotoView() {
		Intent loginIntent = new Intent();
		loginIntent.setClass(ForgetPasswordActivity.this, LoginActivity.class);
		startActivity(loginIntent);
		ForgetPasswordActivity.this.finish();
	}

	@Override
	public void onResume() {
		windowIsVisible = true;
		StatService.onResume(this);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		windowIsVisible = false;
		stopProgressDialog();
		super.onStop();
		XywyAgent.onResume(ForgetPasswordActivity.this);
	}
	
	/**
	 * Always drops the reference, but dismisses only while the window is visible; onStop clears
	 * windowIsVisible before calling this, so on stop the dialog is released without being
	 * dismissed here.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			if(windowIsVisible)
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void startProgressDialog() {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog
					.createDialog(ForgetPasswordActivity.this);
		progressDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		XywyAgent.onPause(ForgetPasswordActivity.this,MyApplication.getInstance().getAgentHeader()+xywyParams);
	}

	/**
	 * doInBackground only records the result flag; the response body is read later, through
	 * getData, in onPostExecute on the UI thread.
	 */
	private class ResetpasswordTask extends AsyncTask<String, Integer, String> {
		private boolean isOk;
		private ResetPassword resetPassWord = new ResetPassword(ForgetPasswordActivity.this);

		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			isOk = resetPassWord.doChangepassword(phoneNumStr,
					verificationCodeEdt.getText().toString(), password);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			// Success needs both the call's flag and a nonzero userid in its data; if either
			// fails, the failure branch runs.
			if (isOk && parseFromJson(resetPassWord.getData())) {
				xywyParams += "mobile=" + phoneNumStr + "&identifycode=" + verificationCodeEdt.getText().toString() + "&status=1";
				if(windowIsVisible)
					StatService.onEvent(ForgetPasswordActivity.this,"Login","找回密码成功");
				// The confirmation message shows the phone number and the new password in plain
				// text.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						ForgetPasswordActivity.this)
						.setMessage(getString(R.string.findPasswordPhone)
								+ phoneNumStr
								+ "\n"
								+ getString(R.string.findPasswordPassword)
								+ password);
				alertDialog.setPositiveButton(R.string.Dialog_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								gotoView();
							}
						});
				// The cancel listener makes dismissing the dialog with Back lead to LoginActivity
				// as well, the same as pressing the positive button.
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						gotoView();
					}
				});
				alertDialog.show();

			} else {
				xywyParams += "mobile=" + phoneNumStr + "&identifycode=" + verificationCodeEdt.getText().toString() + "&status=0";
				StatService.onEvent(ForgetPasswordActivity.this,"Login","找回密码失败");
				// Only Errors.OPERATION_FAILURE shows the message carried by the error; every
				// other error shows the generic network toast.
				if (resetPassWord.getError() == Errors.OPERATION_FAILURE) {
					showErrorToast(resetPassWord.getError().getMessage());
				} else {
					showErrorToast(R.string.Dialog_net);
				}
			}
		}
	}

	/**
	 * When the code request succeeds, it switches from the phone step to the code and password
	 * step.
	 */
	private class GetActiveCodeTask extends AsyncTask<String, Integer, String> {
		private boolean isOk;
		private GetResetPasswordActiveCode getActiveCode = new GetResetPasswordActiveCode(
				ForgetPasswordActivity.this);

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			isOk = getActiveCode.doGetActiveCode(phoneNumStr);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			if (isOk) {
				forgotLayout.setVisibility(View.GONE);
				forgotNextLayout.setVisibility(View.VISIBLE);
				// The prompt is shown, then hidden 5000 ms later by a Handler created here on the
				// UI thread.
				forgotPasswordPrompt = (TextView) findViewById(R.id.forgotPasswordPrompt);
				forgotPasswordPrompt.setVisibility(View.VISIBLE);
				Handler handler=new Handler();
	            Runnable runnable=new Runnable(){  
	                @Override  
	                public void run() { 
	                	forgotPasswordPrompt.setVisibility(View.GONE);
	                }  
	            };  
	            handler.postDelayed(runnable, 5000);
			} else {
				if (getActiveCode.getError() == Errors.OPERATION_FAILURE) {
					showErrorToast(getActiveCode.getError().getMessage());
				} else {
					showErrorToast(R.string.Dialog_net);
				}
			}
		}

	}
}
