/*
 * Unlocks the privacy lock with a four-digit code typed into four one-character boxes. The static
 * num holds the index of the box being filled. A shared text watcher moves num forward, enabling
 * only the next box. On the fourth box it joins the digits and compares them with UserInfo's
 * stored code. A delete-key listener clears boxes and steps num back through setEnable. The
 * from_home extra decides whether back exits the app, whether a forgot-password button appears,
 * and whether a correct code also turns privacy off.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入隐私密码页
 */
public class InputPrivacyPasswordActivity extends Activity {

	private EditText password_1, password_2, password_3, password_4;
	private List<EditText> edArray = new ArrayList<EditText>();
	private List<Integer> numArray = new ArrayList<Integer>();
	private String password = "";
	private TextView privacy_text;
	private Intent comeIntent;
	private boolean from_home = false;
	/**
	 * num is static, so every instance shares it, and onCreate resets it to 0. It indexes edArray
	 * and runs from 0 to 3.
	 */
	static int num = 0;
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputprivacypassword);
		MyApplication.getInstance().addActivity(this);
		comeIntent = getIntent();
		from_home = comeIntent.getBooleanExtra("from_home", false);
		initTitle();
		init();
		// The order of edArray is the order of the digits and of focus; it is filled after init
		// has found the four boxes.
		edArray.add(password_1);
		edArray.add(password_2);
		edArray.add(password_3);
		edArray.add(password_4);
		num = 0;
		for (i = 0; i < edArray.size(); i++) {
			// Each box gets the same listener, and the listener acts on edArray.get(num) rather
			// than on the view v that received the key.
			edArray.get(i).setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// On a delete press, if the current box is empty and num is greater than 0,
					// the box before it is cleared. For example, after three digits num is 3 and
					// box 4 is empty, so delete clears box 3, setEnable enables index 2, and num
					// becomes 2. num is lowered only after setText(""), so the watcher still sees
					// an empty box and does not advance.
					if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (edArray.get(num).getText().toString().equals("")) {
							if (num != 0) {
								edArray.get(num - 1).setText("");
								edArray.get(num - 1).requestFocus();
								setEnable();
								num = num - 1;
							} else {
								edArray.get(num).setText("");
								edArray.get(num).requestFocus();
								setEnable();
								num = 0;
							}
						} else {
							edArray.get(num).setText("");
							edArray.get(num).requestFocus();
							setEnable();
							if (num != 0) {
								num = num - 1;
							} else {
								num = 0;
							}
						}
						// Returning true consumes the delete so the EditText does not handle it a
						// second time.
						return true;
					}
					return false;
				}
			});
		}
	}

	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.system_settings_privacy);
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When opened from home, back closes every activity through MyApplication.exit;
				// otherwise only this screen closes.
				if (from_home) {
					MyApplication.getInstance().exit();
				} else {
					finish();
				}
			}
		});
		// 忘记密码按钮
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		if (from_home) {
			homeBtn.setVisibility(View.VISIBLE);
			homeBtn.setText("忘记密码");
			homeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Forgot password stores PrivacyPassword as true in the "dayima" preferences,
					// then opens LoginActivity.
					getSharedPreferences("dayima", Activity.MODE_PRIVATE).edit().putBoolean("PrivacyPassword", true).commit();
					Intent intent = new Intent(InputPrivacyPasswordActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	private void init() {
		password_1 = (EditText) findViewById(R.id.password_1);
		password_1.addTextChangedListener(mTextWatcher);
		password_1.requestFocus();
		password_2 = (EditText) findViewById(R.id.password_2);
		password_2.addTextChangedListener(mTextWatcher);
		password_3 = (EditText) findViewById(R.id.password_3);
		password_3.addTextChangedListener(mTextWatcher);
		password_4 = (EditText) findViewById(R.id.password_4);
		password_4.addTextChangedListener(mTextWatcher);
		privacy_text = (TextView) findViewById(R.id.privacy_text);
		// Only the first box starts enabled, so digits can be typed only in order.
		password_3.setEnabled(false);
		password_1.setEnabled(true);
		password_2.setEnabled(false);
		password_4.setEnabled(false);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			// The watcher checks the box at num, not the one that fired. Once that box has text,
			// it enables and focuses the next box and disables the other three. For example, a
			// digit typed in box 1 with num 0 sets num to 1.
			if (!edArray.get(num).getText().toString().equals("")) {
				if (num == 0) {
					num = 1;
					password_2.setEnabled(true);
					password_2.requestFocus();
					password_1.setEnabled(false);
					password_3.setEnabled(false);
					password_4.setEnabled(false);
				} else if (num == 1) {
					num = 2;
					password_3.setEnabled(true);
					password_3.requestFocus();
					password_1.setEnabled(false);
					password_2.setEnabled(false);
					password_4.setEnabled(false);
				} else if (num == 2) {
					num = 3;
					password_4.setEnabled(true);
					password_4.requestFocus();
					password_1.setEnabled(false);
					password_3.setEnabled(false);
					password_2.setEnabled(false);
				} else if (num == 3) {
					password = password_1.getText().toString() + password_2.getText().toString() + password_3.getText().toString() + password_4.getText().toString();
					// The four boxes' text is joined in order and compared with the stored privacy
					// password as a string.
					if (password.equals(UserInfo.getPrivacyPassword())) {
						Toast.makeText(InputPrivacyPasswordActivity.this, "解锁成功", Toast.LENGTH_SHORT).show();
						if (from_home) {
							finish();
						} else {
							// Outside the home flow, a correct code also turns privacy off and
							// clears the stored password, and rememberPref saves the change.
							UserInfo.setPrivacy(false);
							UserInfo.setPrivacyPassword("");
							UserInfo.rememberPref();
							finish();
						}
					} else {
						password = "";
						// The watcher is removed before the four boxes are cleared so that the
						// setText calls do not run it; init then adds it back and restores the
						// starting enabled states.
						password_1.removeTextChangedListener(this);
						password_2.removeTextChangedListener(this);
						password_3.removeTextChangedListener(this);
						password_4.removeTextChangedListener(this);
						privacy_text.setText("密码输入错误, 请重新输入");
						password_1.setText("");
						password_2.setText("");
						password_3.setText("");
						password_4.setText("");
						num = 0;
						password_1.requestFocus();
						init();
					}
				}
			}
		}
	};

	/**
	 * Enables box num-1, or box 0 when num is 0, and disables the other three. remove(int) removes
	 * by index, and since the list holds 0 to 3 in order, the index equals the value. For example,
	 * with num 2, remove(1) leaves 0, 2 and 3 to be disabled.
	 */
	private void setEnable() {
		numArray.clear();
		numArray.add(0);
		numArray.add(1);
		numArray.add(2);
		numArray.add(3);
		if (num != 0) {
			numArray.remove(num - 1);
			edArray.get(num - 1).setEnabled(true);
		} else {
			numArray.remove(num);
			edArray.get(num).setEnabled(true);
		}
		for (int j = 0; j < numArray.size(); j++) {
			edArray.get(numArray.get(j)).setEnabled(false);
		}
		numArray.add(num);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key does the same as the title bar's back button.
			if (from_home) {
				MyApplication.getInstance().exit();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
