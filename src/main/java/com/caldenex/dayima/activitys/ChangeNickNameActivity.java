/*
 * Edits the user's nickname. The field is filled from UserToken. Saving is refused when the text
 * is empty or unchanged; otherwise the save button is disabled and an AsyncTask sends the trimmed
 * name through ChangeNickName. On success the name is written back to UserToken and saved, and the
 * screen closes. Otherwise an error toast is shown and the button is enabled again. Every way out
 * hides the soft keyboard first.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.Errors;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.net.ChangeNickName;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.TitleUtil;

/**
 * 修改昵称
 */
public class ChangeNickNameActivity extends Activity{
	/**网络请求等待对话框*/
	private CustomProgressDialog progressDialog=null;
	/**保存按钮*/
	private TextView save_btn;
	/**返回按钮*/
	private Button backBtn;
	/**新昵称*/
	private EditText my_nickname_edit;
	/**旧昵称*/
	private String oldNickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenickname);
		init();
		initTitle();
	}
	/**
	 * 初始化Title
	 * */
	private void initTitle(){
		new TitleUtil(this, R.id.titleText, R.string.mydata_nickname);
		backBtn = (Button)findViewById(R.id.backBtn);
		if (null!=backBtn) {
			backBtn.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v){
		    		// The keyboard is hidden before finish so it does not stay on screen over the
		    		// previous activity.
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(my_nickname_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    		finish();
		    	}
		    });
		}
	}
	/**
	 * 初始化控件
	 * */
	public void init(){
		my_nickname_edit = (EditText)findViewById(R.id.my_nickname_edit);
		save_btn = (TextView)findViewById(R.id.save_btn);
		oldNickname=UserToken.getNickName();
		my_nickname_edit.setText(oldNickname);
		if(null!=save_btn){
			save_btn.setOnClickListener(new View.OnClickListener() {
				/**
				 * 保存编辑的昵称
				 * */
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(my_nickname_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Log.e("oldNickname", oldNickname);
					if(my_nickname_edit.getText().toString().equals("")){//判断昵称是否为空
						Toast.makeText(ChangeNickNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					}else if(null!=my_nickname_edit&&!my_nickname_edit.getText().toString().equals(oldNickname)){//判断昵称是否修改
						// Stays disabled until onPostExecute, which blocks a second request while
						// one is running.
						save_btn.setEnabled(false);
						new ChangeNickNameTask().execute("");
					}else{
						Toast.makeText(ChangeNickNameActivity.this, "您当前昵称未做修改", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * 关闭等待对话框
	 * */
	private void stopProgressDialog(){
        if(progressDialog!=null){
          if(progressDialog.isShowing()){
          	progressDialog.dismiss();
          }
        	// Cleared so that the next startProgressDialog creates a new dialog.
        	progressDialog=null;
      	}
	}
	/**
	 * 显示等待对话框
	 * */
	private void startProgressDialog(){
		if(progressDialog==null){
				progressDialog= CustomProgressDialog.createDialog(this);
		}
	  	progressDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The back key is always consumed: it hides the keyboard and finishes, and every other key
		// goes to the superclass.
		boolean bHandle = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(my_nickname_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
		}else{
			bHandle = super.onKeyDown(keyCode, event);
		}
		return bHandle;
	}
	/**
	 * 修改昵称的异步任务
	 * */
	 private class ChangeNickNameTask extends AsyncTask<String, Integer, String> {
			/**
			 * These fields are set when the task is built on the UI thread, so nickName holds the
			 * trimmed text from the moment of the click.
			 */
			boolean bOK=false;
			ChangeNickName changeNickName=new ChangeNickName(ChangeNickNameActivity.this);
			String nickName=my_nickname_edit.getText().toString().trim();
		 	protected void onProgressUpdate(Integer... progress) {
		 		startProgressDialog();
			}
		     /**
		      * Runs on the UI thread after doInBackground and reads the bOK value it set.
		      */
		     protected void onPostExecute(String result){
		    	stopProgressDialog();
		    	save_btn.setEnabled(true);
		    	if(bOK){
		    		UserToken.setNickName(nickName);
		    		UserToken.rememberPref();
		    		Toast.makeText(ChangeNickNameActivity.this,getString( R.string.nickname_change_succeed),Toast.LENGTH_SHORT).show();
		    		oldNickname = nickName;
		    		finish();
		    	}else if(changeNickName.getError()==Errors.OPERATION_FAILURE){
		    		Toast.makeText(ChangeNickNameActivity.this,changeNickName.getError().getMessage(),Toast.LENGTH_SHORT).show();
		    	}else{
		    		Toast.makeText(ChangeNickNameActivity.this,"昵称修改失败",Toast.LENGTH_SHORT).show();
		    	}
		     };
		     protected void onPreExecute(){
		     	startProgressDialog();
		  	 };
		     /**
		      * The network call runs off the UI thread, and its result is only recorded in bOK.
		      */
		     protected String doInBackground(String... params){
		       	bOK=changeNickName.doChange(nickName);
		         return null;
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
}
