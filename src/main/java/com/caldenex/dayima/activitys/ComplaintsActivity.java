/*
 * Shows a complaint form for one reply to a question, using the question and reply IDs, replier
 * and title passed in the launching intent. The user picks one of four reasons; the fourth opens a
 * free-text box limited to 500 characters with a live counter. Submitting checks that a reason is
 * picked, and that text is present for the fourth. It then runs an AsyncTask that sends the
 * complaint through ComplaintReply, shows a progress dialog, and on success logs a StatService
 * event and closes. The click handler and the task share the selection flags and text through
 * fields.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.net.ComplaintReply;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.TitleUtil;

/**
 * 投诉
 */

public class ComplaintsActivity extends Activity implements View.OnClickListener {
	/**
	 * Set once in onCreate from the intent extras and read by ComplaintTask when the complaint is
	 * sent.
	 */
	private String questionID, replyID, replyUserID, replyUserName,
			questionTitle;

	private LinearLayout submitbtn;
	InputMethodManager imm;
	private EditText complaintcontext;
	/**
	 * Holds the CharSequence seen in beforeTextChanged, which afterTextChanged compares against
	 * the limit.
	 */
	private CharSequence temp;
	private int selectionStart;
	private int selectionEnd;
	private TextView numTextView;
	/**
	 * Character limit for the free-text complaint, shown as the denominator of the counter.
	 */
	private int num = 500;

	/**
	 * Created on the first submit and set back to null when the task finishes, so each run gets a
	 * fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	View BackBtn, homeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaints);

		// textNum must run before any click can arrive, because every onClick branch uses the
		// complaintcontext field it binds.
		initTitle();
		textNum();
		radio1 = (TextView) findViewById(R.id.radio1);
		radio2 = (TextView) findViewById(R.id.radio2);
		radio3 = (TextView) findViewById(R.id.radio3);
		radio4 = (TextView) findViewById(R.id.radio4);

		complaints_reason1 = findViewById(R.id.complaints_reason1);
		complaints_reason1.setOnClickListener(this);
		complaints_reason2 = findViewById(R.id.complaints_reason2);
		complaints_reason2.setOnClickListener(this);
		complaints_reason3 = findViewById(R.id.complaints_reason3);
		complaints_reason3.setOnClickListener(this);
		complaints_reason4 = findViewById(R.id.complaints_reason4);
		complaints_reason4.setOnClickListener(this);

		complaints_reason_text1 = (TextView) findViewById(R.id.complaints_reason_text1);
		complaints_reason_text2 = (TextView) findViewById(R.id.complaints_reason_text2);
		complaints_reason_text3 = (TextView) findViewById(R.id.complaints_reason_text3);
		complaints_reason_text4 = (TextView) findViewById(R.id.complaints_reason_text4);

		complaints_detail_layout = (LinearLayout) findViewById(R.id.complaints_detail_layout);

		// 获取从上一个页面传递过来的值
		Bundle bundle = getIntent().getExtras();

		// getExtras returns null when the intent carries no extras, so the caller must always
		// supply this bundle or onCreate throws here.
		questionID = bundle.getString("questionID");
		replyID = bundle.getString("replyID");
		replyUserID = bundle.getString("replyUserID");
		replyUserName = bundle.getString("replyUserName");
		questionTitle = bundle.getString("questionTitle");
		TextView complaints_doctor = (TextView) findViewById(R.id.complaints_doctor);
		// The replier's name and question title are written only when the layout contains these
		// views.
		if (complaints_doctor != null) {
			complaints_doctor.setText(replyUserName);
		}
		TextView complaints_title = (TextView) findViewById(R.id.complaints_title);
		if (complaints_title != null) {
			complaints_title.setText(questionTitle);
		}

		submitbtn = (LinearLayout) findViewById(R.id.submitbtn);
		submitbtn.setOnClickListener(this);
		// Used by the back button and every reason click to hide the soft keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * Sets the title text, wires the back button to onClick and hides the home button.
	 */
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.complain);

		BackBtn = findViewById(R.id.backBtn);
		BackBtn.setOnClickListener(this);
		homeBtn = findViewById(R.id.homeBtn);
		homeBtn.setVisibility(View.GONE);
	}

	/**
	 * Binds the complaint text box and its counter, and installs a watcher that updates the
	 * counter and trims input past the limit.
	 */
	private void textNum() {
		complaintcontext = (EditText) findViewById(R.id.complaintcontext);
		numTextView = (TextView) findViewById(R.id.numTextView);

		complaintcontext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Saving s here lets afterTextChanged test the limit.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Counter text is the current length over the limit, for example 37 typed
				// characters give "37/500".
				numTextView.setText(s.length() + "/" + num);

				selectionStart = complaintcontext.getSelectionStart();
				selectionEnd = complaintcontext.getSelectionEnd();
				// 超出字数上限时删除光标前刚输入的字符
				if (temp.length() > num) {
					// Removes the character just before the cursor. With the cursor at 501 after
					// typing past the limit, this deletes the range 500 to 501, the character just
					// typed.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// Writing the text back triggers the watcher again, so the counter is
					// refreshed with the shorter text; the saved selection then puts the cursor
					// back.
					complaintcontext.setText(s);
					complaintcontext.setSelection(tempSelection);
				}

			}

		});

	}

	/**
	 * Sends the complaint off the UI thread; onPreExecute and onPostExecute run on the UI thread
	 * around it.
	 */
	private class ComplaintTask extends AsyncTask<String, Integer, String> {
		ComplaintReply complaint = new ComplaintReply(ComplaintsActivity.this);

		/**
		 * Written in doInBackground and read in onPostExecute; it stays false when the send is
		 * skipped or fails.
		 */
		boolean bSucced = false;

		@Override
		protected String doInBackground(String... params) {
			Log.d("chaping", String.valueOf(questionID));

			Log.d("chaping", String.valueOf(replyID));
			Log.d("chaping", String.valueOf(questionID));
			// When either ID is null or empty nothing is sent, bSucced stays false, and the user
			// sees the failure toast.
			if (questionID != null && replyID != null && !questionID.equals("")
					&& !replyID.equals("")) {
				// The fourth reason sends the typed text; any other reason sends the label of the
				// selected option.
				if (radio4isChecked) {
					bSucced = complaint.doComplaints(questionID, replyID,
							replyUserID, complaintcontext.getText().toString());
				} else {
					bSucced = complaint.doComplaints(questionID, replyID,
							replyUserID, radioContent);

				}

			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(ComplaintsActivity.this);
			}
			progressDialog.show();

		}

		@Override
		protected void onPostExecute(String result) {

			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = null;
			}

			// On success the event is counted and the screen closes. On failure the button is
			// re-enabled so the user can retry.
			if (bSucced == true) {
				StatService.onEvent(ComplaintsActivity.this,
						"submitComplaints", "成功");

				ComplaintsActivity.this.finish();
				Toast.makeText(ComplaintsActivity.this,
						R.string.complaints_success, 1000).show();
			} else {
				// Undoes the disabling done in onClick before the task started.
				submitbtn.setEnabled(true);
				Toast.makeText(ComplaintsActivity.this,
						R.string.ZhuiWen_failure, 1000).show();
			}
		}

	}

	View complaints_reason1, complaints_reason2, complaints_reason3,
			complaints_reason4;

	LinearLayout complaints_detail_layout;

	TextView complaints_reason_text1, complaints_reason_text2,
			complaints_reason_text3, complaints_reason_text4;

	TextView radio1, radio2, radio3, radio4;
	/**
	 * isChecked becomes true once any reason is picked and never resets. radio4isChecked is true
	 * only while the fourth reason is the selection.
	 */
	private boolean isChecked = false, radio4isChecked = false;
	/**
	 * Label of the last selected reason, sent as the complaint body for reasons one to three.
	 */
	String radioContent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitbtn:

			// Submission is refused until a reason is chosen, and, for the fourth reason, until
			// some text is entered.
			if (!isChecked) {
				Toast.makeText(ComplaintsActivity.this,
						getString(R.string.complaints_null), 0).show();
				return;
			}
			if (radio4isChecked && complaintcontext.getText().toString().equals(""))
			{
				
				
				Toast.makeText(ComplaintsActivity.this,
						getString(R.string.complaints_notnull), 0).show();
				return;
			}

			// Disabling the button stops a second task from starting while one is in flight.
			submitbtn.setEnabled(false);
			new ComplaintTask().execute("");
			break;
		case R.id.backBtn:
			imm.hideSoftInputFromWindow(complaintcontext.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			ComplaintsActivity.this.finish();

			break;
		case R.id.complaints_reason1:

			// Each reason branch stores its label, updates the flags, clears the text box and
			// marks only its own radio image as on, so exactly one appears selected.
			radioContent = complaints_reason_text1.getText().toString();
			complaintcontext.setEnabled(false);
			isChecked = true;
			radio4isChecked=false;
			complaints_detail_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(complaintcontext.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Clears any earlier free text so a later switch to the fourth reason starts from an
			// empty box.
			complaintcontext.setText("");
			radio1.setBackgroundResource(R.drawable.btn_radio_on);
			radio2.setBackgroundResource(R.drawable.btn_radio_off);
			radio3.setBackgroundResource(R.drawable.btn_radio_off);
			radio4.setBackgroundResource(R.drawable.btn_radio_off);
			break;

		case R.id.complaints_reason2:

			radioContent = complaints_reason_text2.getText().toString();
			complaintcontext.setEnabled(false);
			isChecked = true;
			radio4isChecked=false;
			complaints_detail_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(complaintcontext.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			complaintcontext.setText("");
			radio1.setBackgroundResource(R.drawable.btn_radio_off);
			radio2.setBackgroundResource(R.drawable.btn_radio_on);
			radio3.setBackgroundResource(R.drawable.btn_radio_off);
			radio4.setBackgroundResource(R.drawable.btn_radio_off);
			break;

		case R.id.complaints_reason3:
			radioContent = complaints_reason_text3.getText().toString();
			complaintcontext.setEnabled(false);
			isChecked = true;
			radio4isChecked=false;
			complaints_detail_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(complaintcontext.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			complaintcontext.setText("");
			radio1.setBackgroundResource(R.drawable.btn_radio_off);
			radio2.setBackgroundResource(R.drawable.btn_radio_off);
			radio3.setBackgroundResource(R.drawable.btn_radio_on);
			radio4.setBackgroundResource(R.drawable.btn_radio_off);
			break;

		case R.id.complaints_reason4:
			// Only the fourth reason enables the text box and shows the detail layout.
			radioContent = complaints_reason_text4.getText().toString();
			complaintcontext.setEnabled(true);
			isChecked = true;
			radio4isChecked=true;
			complaints_detail_layout.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(complaintcontext.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			complaintcontext.setText("");
			radio1.setBackgroundResource(R.drawable.btn_radio_off);
			radio2.setBackgroundResource(R.drawable.btn_radio_off);
			radio3.setBackgroundResource(R.drawable.btn_radio_off);
			radio4.setBackgroundResource(R.drawable.btn_radio_on);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired so the analytics library can time the visit
		// to this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly, like the title bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ComplaintsActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
