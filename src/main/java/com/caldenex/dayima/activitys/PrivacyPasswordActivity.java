/*
 * Sets a four-digit privacy password through four one-character boxes, entered twice. The static
 * index num marks the active box: the text watcher moves it forward as each box fills, the
 * delete-key listener moves it back, and only the active box is kept enabled. When the fourth box
 * fills the first time, the digits are saved as the first password and the boxes are reset. The
 * second time they are compared: a match turns privacy on, saves the password in UserInfo and
 * closes the screen, while a mismatch restarts from the first entry.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPasswordActivity extends Activity implements View.OnClickListener {
	// 新的密码输入框
		private EditText password_1, password_2, password_3, password_4;

		private TextView privacy_text;

		/**
		 * Boxes in order, indexed by num; the list is filled once in onCreate after init().
		 */
		private List<EditText> edArray = new ArrayList<EditText>();

		private List<Integer> numArray = new ArrayList<Integer>();

		private String first_password = "";

		private String second_password = "";

		/**
		 * False during the first entry and true during the confirmation entry.
		 */
		private boolean firstenter = false;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_privacypassword);
			initTitle();
			
			init();
			edArray.add(password_1);
			edArray.add(password_2);
			edArray.add(password_3);
			edArray.add(password_4);

			// num is static and so shared by every instance of this screen; resetting it here
			// makes a new screen start at the first box.
			num = 0;

			for (i = 0; i < edArray.size(); i++) {
				// Every box gets the same listener, and it acts on the box at num rather than on
				// the view passed in.
				edArray.get(i).setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if (keyCode == KeyEvent.KEYCODE_DEL
								&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
							// If the active box is empty, delete clears the previous box and steps
							// back to it, or at the first box just clears that box. setEnable()
							// runs before num-- because it enables the box at num-1.
							if (edArray.get(num).getText().toString().equals("")) {
								if (num != 0) {
									edArray.get(num - 1).setText("");
									edArray.get(num - 1).requestFocus();
									setEnable();
									num--;
								} else {
									edArray.get(num).setText("");
									edArray.get(num).requestFocus();
									setEnable();
									num = 0;
								}
							} else {
								// A filled active box is cleared in place, then num steps back one
								// unless it is already 0.
								edArray.get(num).setText("");
								edArray.get(num).requestFocus();
								setEnable();
								if (num != 0) {
									num--;
								} else {
									num = 0;
								}
							}
							// Returning true consumes the delete-down event, so the box's own
							// delete handling does not also run.
							result = true;
						}
						return result;
					}
				});
			}
		}
		private void initTitle() {
			new TitleUtil(this, R.id.titleText,
					R.string.system_settings_privacy);
			new BackButtonUtil(this, R.id.backBtn);
		}

		static int num = 0;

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
			
			// After each init() only the first box accepts input.
			password_3.setEnabled(false);
			password_1.setEnabled(true);
			password_2.setEnabled(false);
			password_4.setEnabled(false);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}

		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				switch (num) {
				case 0:
					password_2.setEnabled(false);
					password_1.setEnabled(true);
					password_3.setEnabled(false);
					password_4.setEnabled(false);
					password_1.requestFocus();
					break;
				case 1:
					password_2.setEnabled(true);
					password_1.setEnabled(false);
					password_3.setEnabled(false);
					password_4.setEnabled(false);
					password_2.requestFocus();
					break;
				case 2:
					password_2.setEnabled(false);
					password_1.setEnabled(false);
					password_3.setEnabled(true);
					password_4.setEnabled(false);
					password_3.requestFocus();
					break;
				case 3:
					password_2.setEnabled(false);
					password_1.setEnabled(false);
					password_3.setEnabled(false);
					password_4.setEnabled(true);
					password_4.requestFocus();
					break;
				}
			}
		};
		
		
		TextWatcher mTextWatcher = new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				temp = s;
			}
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only the box at num is checked, so any text change advances the focus only when
				// the active box has text.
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
						// 如果已经输入过一次密码
						if (firstenter) {
							// The four boxes are joined in order, e.g. 1, 2, 3, 4 gives '1234'.
							second_password = password_1.getText().toString() + password_2.getText().toString()
									+ password_3.getText().toString() + password_4.getText().toString();
							if (second_password.equals(first_password)) {
								// 输入完毕并设置成功，退出当前页面
								Toast.makeText(PrivacyPasswordActivity.this, "设定成功", Toast.LENGTH_SHORT).show();
								// 隐私开关为打开状态
								UserInfo.setPrivacy(true);
								// 把隐私密码存进Userinfo
								UserInfo.setPrivacyPassword(second_password);
								UserInfo.rememberPref();
								finish();
							} else {
								Toast.makeText(PrivacyPasswordActivity.this, "两次输入的密码不一样, 请重新输入",

								Toast.LENGTH_SHORT).show();
								firstenter = false;
								first_password = "";
								second_password = "";
								// The watcher is removed before the boxes are cleared so the
								// setText("") calls don't re-enter afterTextChanged; init() then
								// adds it back and re-enables only the first box.
								password_1.removeTextChangedListener(this);
								password_2.removeTextChangedListener(this);
								password_3.removeTextChangedListener(this);
								password_4.removeTextChangedListener(this);
								privacy_text.setText("请输入密码");
								password_1.setText("");
								password_2.setText("");
								password_3.setText("");
								password_4.setText("");
								num = 0;
								password_1.requestFocus();
								init();
							}
						}
						// 第一次输入密码
						else {
							// Same order as the mismatch branch: detach the watcher, record the
							// digits, clear the boxes, reset num, then call init() to reattach the
							// watcher and reset which box is enabled.
							password_1.removeTextChangedListener(this);
							password_2.removeTextChangedListener(this);
							password_3.removeTextChangedListener(this);
							password_4.removeTextChangedListener(this);
							first_password = password_1.getText().toString() + password_2.getText().toString()
									+ password_3.getText().toString() + password_4.getText().toString();
							firstenter = true;
							password_1.setText("");
							password_2.setText("");
							password_3.setText("");
							password_4.setText("");
							num = 0;
							password_1.requestFocus();
							privacy_text.setText("请再输入一次");
							init();
						}
					}
				} else {
					edArray.get(num).requestFocus();
				}
			}
		};
		int i = 0;

		// 动态设置EditText是否可输入
		private void setEnable() {
			numArray.clear();
			numArray.add(0);
			numArray.add(1);
			numArray.add(2);
			numArray.add(3);
			if (num != 0) {
				// remove(int) removes by position, and because the list holds 0 to 3 in order the
				// position equals the box index; e.g. num 2 enables box 1 and disables boxes 0, 2
				// and 3.
				numArray.remove(num - 1);
				(edArray.get(num - 1)).setEnabled(true);
			} else {
				numArray.remove(num);
				(edArray.get(num)).setEnabled(true);
			}
			for (int j = 0; j < numArray.size(); j++) {
				(edArray.get(Integer.parseInt(numArray.get(j) + ""))).setEnabled(false);
			}
			numArray.add(num);
		}
		/**
		 * Page statistics are started here and paired with StatService.onPause below.
		 */
		protected void onResume() {
			super.onResume();		
			StatService.onResume(this);	
		}
		protected void onPause() {
		    super.onPause();
		    StatService.onPause(this);
		}
}
