/*
 * Lets a signed-in user change the password: three fields are checked when they lose focus and
 * when the change button is clicked, and then a background task sends the old and new password
 * through ChangePassword. The click handler starts the task only when the old password is filled
 * and the new and confirm fields are non-empty and equal. The task's worker thread stores the
 * outcome in bcancleOK, and onPostExecute reads it on the UI thread. On success the new password
 * is saved locally and in UserToken; on failure an error toast is shown. windowIsVisible, set in
 * onResume and cleared in onStop, decides whether the success dialog appears.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.net.ChangePassword;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.TitleUtil;

public class ChangePasswordActivity extends Activity implements
		OnClickListener {

	private View changeBtn;

	private EditText passwordEditText;

	private EditText newpasswordEditText;

	private EditText surepasswordEditText;

	private String phoneNumber;

	/**
	 * True between onResume and onStop; onPostExecute checks it so the success dialog is only
	 * built while the screen is showing.
	 */
	private boolean windowIsVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initTitle();
		passwordEditText = (EditText) findViewById(R.id.PasswordEditText);
		newpasswordEditText = (EditText) findViewById(R.id.NewpasswordEditText);

		surepasswordEditText = (EditText) findViewById(R.id.SurepasswordEditText);
		surepasswordEditText
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							String surePassword = surepasswordEditText
									.getText().toString();
							String newPassword = newpasswordEditText.getText()
									.toString();

							if (surePassword.length() >= 6
									&& !surePassword.equals(newPassword))
								;

						}
					}
				});
		newpasswordEditText
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							String newPassword = newpasswordEditText.getText()
									.toString();
							String surePassword = surepasswordEditText
									.getText().toString();
							// Five characters or fewer (for example "abc12") shows the
							// passwordwrong toast when focus leaves. This is only a warning:
							// onClick does not check length, so a short password can still be
							// submitted.
							if (newPassword.length() <= 5) {
								Toast.makeText(
										ChangePasswordActivity.this,
										getString(R.string.passwordwrong),
										Toast.LENGTH_SHORT).show();
							}
							if (!surePassword.equals("") && !surePassword.equals(newPassword))
								;
						}
					}
				});

		passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String password = passwordEditText.getText().toString();
					// Same length warning for the old password, again without blocking the change
					// button.
					if (password.length() <= 5) {
						Toast.makeText(ChangePasswordActivity.this,
								getString(R.string.passwordwrong),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		changeBtn = findViewById(R.id.changeBtn);
		changeBtn.setOnClickListener(this);
		// Read once at creation; it is shown later as the user name in the success dialog.
		phoneNumber = UserToken.getUserName();
	}

	/** 标题 **/
	private void initTitle() {
		new TitleUtil(this, R.id.titleText,
				R.string.personalcenter_change_password);
		View backBtn = findViewById(R.id.backBtn);
		View homeBtn = findViewById(R.id.homeBtn);
		// INVISIBLE rather than GONE keeps the home button's space in the title layout, so the
		// title stays where it was.
		homeBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);

	}

	/**
	 * Wraps the text in a span whose absolute size comes from parsing the registeruser_hint_size
	 * string resource as an integer. A non-integer resource value makes parseInt throw
	 * NumberFormatException.
	 */
	private Spannable convertStr(String str) {
		Spannable word = new SpannableString(str);
		word.setSpan(
				new AbsoluteSizeSpan(Integer.parseInt(getString(R.string.registeruser_hint_size))),
				0, str.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return word;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// Hides the soft keyboard before finishing, using the old-password field's window
			// token.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.changeBtn:
			String oldPassword = passwordEditText.getText().toString();
			String surePassword = surepasswordEditText.getText().toString();
			String newPassword = newpasswordEditText.getText().toString();
			// The checks run in order (empty old password, then empty new or confirm, then
			// mismatch). The first one that fails shows its toast and breaks out, so each click
			// gives at most one message.
			if (oldPassword.equals("")) {
				Toast.makeText(this, getString(R.string.writeoldPassword), Toast.LENGTH_SHORT).show();
				break;
			}
			if (surePassword.equals("") || newPassword.equals("")) {
				Toast.makeText(this, getString(R.string.newPassword), Toast.LENGTH_SHORT).show();
				break;
			}
			if (!surePassword.equals(newPassword)) {
				Toast.makeText(this, getString(R.string.passwordinconformity), Toast.LENGTH_SHORT).show();
				break;
			}
			
			ChangePasswordTask asyncTask = new ChangePasswordTask();
			// The argument is ignored; doInBackground reads the fields directly. Each valid click
			// creates a new task, because an AsyncTask can only be executed once.
			asyncTask.execute("");
			break;
		}
	}

	@Override
	public void onResume() {
		windowIsVisible = true;
		StatService.onResume(this); // 百度 统计页面 调用    

		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this); //百度 统计页面 调用    
		super.onPause();
	}

	@Override
	public void onStop() {
		windowIsVisible = false;
		super.onStop();
	}

	/** 修改密码任务类 */
	private class ChangePasswordTask extends AsyncTask<String, Integer, String> {
		ChangePassword changePassword;
		/**
		 * Written by doInBackground on the worker thread and read in onPostExecute. AsyncTask runs
		 * these in that order, so the read sees the result.
		 */
		boolean bcancleOK = false;

		public ChangePasswordTask() {
			changePassword = new ChangePassword(ChangePasswordActivity.this);
		}

		CustomProgressDialog progressDialog;

		/**
		 * Creates the dialog lazily. stopProgressDialog nulls it after dismissing, so the next
		 * start builds a fresh one.
		 */
		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(ChangePasswordActivity.this);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			stopProgressDialog();
			if (bcancleOK) {
				/** 保存密码到本地 */
				SharedPreferences perference = getSharedPreferences("xywyClient",
						Context.MODE_PRIVATE);
				Editor editor = perference.edit();
				// The field is read again at this point, so the stored value is whatever the field
				// holds when the task finishes.
				editor.putString("userPassWord", newpasswordEditText.getText()
						.toString()); // 保存用户密码信息
				editor.commit();
				UserToken.setUserPassWord(newpasswordEditText.getText().toString());
				StatService.onEvent(
						ChangePasswordActivity.this,
						"ChangePassword", "修改密码成功");
				// When the activity is not visible, no dialog is shown and the activity is not
				// finished, although the password is already saved.
				if (windowIsVisible){
					AlertDialog.Builder dialog = new AlertDialog.Builder(
						ChangePasswordActivity.this)
						
						.setMessage(
								getString(R.string.password_success)
										+ "\n"
										+ getString(R.string.registeruser_username)
										+ " "
										+ phoneNumber
										+ "\n"
										+ getString(R.string.registeruser_password)
										+ " "
										+ newpasswordEditText.getText()
												.toString())
						.setPositiveButton(R.string.Dialog_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Confirming the dialog and cancelling it (next listener)
										// both close the screen.
										finish();
									}
								})
						.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
					dialog.show();
				}
			} else {
				StatService.onEvent(
						ChangePasswordActivity.this,
						"ChangePassword", "修改密码失败");

				// Only OPERATION_FAILURE shows the message carried by the error itself. Every
				// other error is reported with the generic Dialog_net string.
				if (changePassword.getError() == com.caldenex.android.util.Errors.OPERATION_FAILURE) {
					Toast.makeText(ChangePasswordActivity.this,
							changePassword.getError().getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							getString(R.string.Dialog_net), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// doChange gets the old and new passwords and returns whether the change succeeded.
			// That boolean is the only result onPostExecute acts on.
			bcancleOK = changePassword.doChange(passwordEditText.getText()
					.toString(), newpasswordEditText.getText().toString());

			return null;
		}
	}
}
