/*
 * Builds the settings screen as a list of tappable rows for the privacy password, push
 * notifications, an optional recommended-apps entry, a beginner guide and cache cleanup. onCreate
 * sets the layout and then init wires each row's listener, reads the saved push state and the
 * SuggestApp meta-data flag, and shows the current cache size. onClick dispatches on the view id.
 * The push row subscribes to or unsubscribes from MiPush topics and aliases, and the cache row
 * runs DeleteTask off the UI thread before measuring the cache again. Cache sizing adds into the
 * shared field fileLen, which inCacheSize resets after each display.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.DialogSelectUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

public class SystemSettingsActivity extends Activity implements View.OnClickListener{

	private RelativeLayout recommended_layout;
	private View recommended_layout_line;
	
	private RelativeLayout clean_layout;
	
	private RelativeLayout change_calendar_style_layout;
	
	private RelativeLayout privacy_layout;
	private RelativeLayout tuiSong_layout;
	
	private RelativeLayout beginner_layout;

	private TextView cleanCacheContent;
	/**
	 * One Intent is reused for every navigation in onClick; only its target class is changed
	 * before each startActivity.
	 */
	private Intent intent;
	/**判断window是否被显示*/
	private boolean windowIsVisible = false;

	CheckBox privacy_CheckBox,tuiSong_CheckBox;
	SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemsettings);
		initTitle();
		init();
		
	}

	public void init() {
		new TitleUtil(this,R.id.titleText,"系统设置");
		new BackButtonUtil(this, R.id.backBtn);
		
		privacy_layout = (RelativeLayout) findViewById(R.id.privacy_layout);
		if(privacy_layout != null)
			privacy_layout.setOnClickListener(this);
		
		privacy_CheckBox = (CheckBox) findViewById(R.id.privacy_CheckBox);
		privacy_CheckBox.setChecked(UserInfo.getPrivacy());
		// The checkbox only mirrors state; making it non-clickable lets taps reach the row layout,
		// whose listener decides the new state.
		privacy_CheckBox.setClickable(false);
		
		
		//推送
		tuiSong_CheckBox = (CheckBox) findViewById(R.id.tuiSong_CheckBox);
		tuiSong_layout = (RelativeLayout) findViewById(R.id.tuiSong_layout);
		if(tuiSong_layout != null)
			tuiSong_layout.setOnClickListener(this);
		
		// The "openTuisong" value in this preference file is the persisted push switch; it is also
		// written from onClick.
		sharedPreferences=this.getSharedPreferences("dayimaTuisong", Context.MODE_PRIVATE);
		
		//推送
		tuiSong_CheckBox.setChecked(sharedPreferences.getBoolean("openTuisong", true));
		tuiSong_CheckBox.setClickable(false);
		
		recommended_layout = (RelativeLayout) findViewById(R.id.recommended_layout);
		recommended_layout_line = findViewById(R.id.recommended_layout_line);
		
		intent = new Intent();
		
		beginner_layout = (RelativeLayout) findViewById(R.id.beginner_layout);
		if(beginner_layout != null)
			beginner_layout.setOnClickListener(this);
		
		// Starts at 1 so the row stays visible when the meta-data bundle is missing; a null
		// metaData throws NullPointerException, which is caught and leaves 1. Only an explicit 0
		// hides the row and its divider, and the hidden row gets no listener.
		int SuggestApp = 1;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			SuggestApp = ai.metaData.getInt("SuggestApp", 1);
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
		}

		if(SuggestApp == 0){
			recommended_layout.setVisibility(View.GONE);
			recommended_layout_line.setVisibility(View.GONE);
		}else{
			if(recommended_layout != null)
				recommended_layout.setOnClickListener(this);
		}
		
		cleanCacheContent = (TextView) findViewById(R.id.cleanCacheContent);
		
		clean_layout = (RelativeLayout) findViewById(R.id.clean_layout);
		if(clean_layout != null)
			clean_layout.setOnClickListener(this);
		
		cleanCacheText = (TextView) findViewById(R.id.cleanCacheText);
		// cache must be assigned before inCacheSize, which reads it.
		cache = getCacheDir();
		inCacheSize();
	}

	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.mine_system_settings);
		new BackButtonUtil(this, R.id.backBtn);

	}
	
	TextView cleanCacheText;
	File cache;
	/**
	 * Running byte total shared across the recursive cacheSize calls; it must be zero before a
	 * pass starts.
	 */
	long fileLen;
	
	
	/**
	 * 将目录下所有文件的大小累加到fileLen
	 * 
	 * @param cacheDir
	 *            getCacheDir
	 */
	private void cacheSize(File cacheDir) {

		// Any exception, such as listFiles returning null, ends the whole pass. fileLen keeps
		// whatever was added so far. Each file's size is taken from available() on an opened
		// stream.
		try {
			// 获取目录下的所有文件
			File[] files = cacheDir.listFiles();
			// 遍历目录
			for (int x = 0; x < files.length; x++) {
				// 判断此文件是否是文件夹
				if (files[x].isDirectory()) {
					// 递归调用方法，继续遍历
					cacheSize(files[x]);
				}
				// 判断此文件是否是文件
				if (files[x].isFile()) {
					FileInputStream fis = new FileInputStream(files[x]);

					// 获取文件大小
					fileLen += fis.available();
					fis.close();

				}
			}

		} catch (Exception e) {
			Log.e("SetupActivity", "获取缓存大小失败");
		}
	}

	/**
	 * 删除文件夹内容
	 * 
	 * @param delFile
	 *            new File(getCacheDir().getAbsolutePath())
	 */
	public void delFile(File delFile) {
		// true时即存在同名文件夹
		if (delFile.exists()) {
			// Children are removed depth-first and each directory is deleted after its contents,
			// including the top-level directory passed in.
			File[] files = delFile.listFiles();
			// 遍历目录
			for (int x = 0; x < files.length; x++) {
				// 判断此文件是否是文件夹
				if (files[x].isDirectory()) {
					// 递归调用方法，继续遍历删除
					delFile(files[x]);
				}
				// 判断此文件是否是文件
				if (files[x].isFile()) {
					// 删除文件
					files[x].delete();
				}
			}
			// 最后删除文件夹本身
			delFile.delete();

		}
	}

	/**
	 * 计算缓存大小
	 */
	private void inCacheSize() {
		cacheSize(cache);// 内部缓存大小
		cleanCacheContent.setText(formatFileSize(fileLen));// 格式化大小
		// Reset so the next measurement does not add on top of this one.
		fileLen = 0;// 重置
	}

	/**
	 * 格式化文件大小显示方式
	 * 
	 * @param length
	 * @return
	 */
	public static String formatFileSize(long length) {
		String result = null;
		int sub_string = 0;
		// 1073741824 is 1024³. For example, 1610612736 gives "1.5" plus "000", and substring up to
		// two digits after the dot yields "1.50G".
		if (length >= 1073741824) {
			sub_string = String.valueOf((float) length / 1073741824).indexOf(
					".");
			result = ((float) length / 1073741824 + "000").substring(0,
					sub_string + 3) + "G";
		} else if (length >= 1048576) {
			// 1048576 is 1024². For example, 3145728 gives "3.0000", cut to "3.00M".
			sub_string = String.valueOf((float) length / 1048576).indexOf(".");
			result = ((float) length / 1048576 + "000").substring(0,
					sub_string + 3) + "M";
		} else {
			sub_string = String.valueOf((float) length / 1024).indexOf(".");

			// Tenths of a kilobyte use integer division before the +0.5. For 1536 bytes,
			// 15360/1024 = 15, giving 1.5K. For 500 bytes, 5000/1024 = 4, giving 0.4K. A value
			// under 102 bytes gives 0 and shows "0K".
			int a = (int) (length * 10 / 1024 + 0.5);
			float b = a / 10f;

			if (b == 0) {
				result = "0K";
			} else {
				result = b + "K";
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.privacy_layout:	// 隐私窥密码
			
			StatService.onEvent(this, "SystemSettingsclick", "防偷窥密码");
			
			// Not logged in leads to login. Logged in with no privacy password leads to setting
			// one. Otherwise the user must enter the existing password, with from_home false.
			if(UserToken.isUnAuthed()){ // 登录
				intent.setClass(this, LoginActivity.class);
			}else if(UserInfo.getPrivacy() == false){
				intent.setClass(this, PrivacyPasswordActivity.class);
			}else{
				intent.setClass(this, InputPrivacyPasswordActivity.class);
				intent.putExtra("from_home", false);
			}
			startActivity(intent);
			break;

		case R.id.tuiSong_layout:	// 推送
			// Turning on persists the flag, subscribes to the "dayima" topic, sets the user ID as
			// alias when it is non-zero, and subscribes to "yiban" or "yunfu" depending on whether
			// UserInfo.getStatus() is 0.
			if(tuiSong_CheckBox.isChecked() == false){//打开
				
				StatService.onEvent(this, "SystemSettingsclick", "消息提醒打开");
				
				tuiSong_CheckBox.setChecked(true);
				sharedPreferences.edit().putBoolean("openTuisong", true).commit();
				
				MiPushClient.subscribe(MyApplication.getAppContext(), "dayima", null);

				if(UserToken.getUserID() != 0)
					MiPushClient.setAlias(MyApplication.getAppContext(), String.valueOf(UserToken.getUserID()), null);

				if(UserInfo.getStatus() == 0)
					MiPushClient.subscribe(MyApplication.getAppContext(), "yiban", null);
				else
					MiPushClient.subscribe(MyApplication.getAppContext(), "yunfu", null);
				

			}else{
				
				StatService.onEvent(this, "SystemSettingsclick", "消息提醒弹出关闭框");
				
				// Turning off needs confirmation. The row is disabled once the dialog is shown and
				// re-enabled on dismiss, so repeated taps cannot stack dialogs.
				new DialogSelectUtil(this)
				.setContent(getString(R.string.tuisong_prompt))
				.setOnMyClickListener(
						new DialogSelectUtil.OnMyClickListener() {
							@Override
							public void onClick(boolean isOk) {
								if (isOk) {
									
									StatService.onEvent(SystemSettingsActivity.this, "SystemSettingsclick", "消息提醒确定关闭");
									
									tuiSong_CheckBox.setChecked(false);
									sharedPreferences.edit().putBoolean("openTuisong", false).commit();
									
									List<String> topics = MiPushClient.getAllTopic(MyApplication.getAppContext());
									
									// Removes every topic and alias MiPush currently holds for the
									// app, not only those added from this screen.
									for(String s:topics){
										MiPushClient.unsubscribe(MyApplication.getAppContext(), s, null);
									}
									
									List<String> alias = MiPushClient.getAllAlias(MyApplication.getAppContext());
									
									for(String s:alias){
										MiPushClient.unsetAlias(MyApplication.getAppContext(), s, null);
									}
								}
							}
						})
				.setOnMyDismissListener(new DialogSelectUtil.OnMyDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						tuiSong_layout.setEnabled(true);
					}
				}).show();
				tuiSong_layout.setEnabled(false);
			}
			break;
			
		case R.id.recommended_layout:	// 精彩应用
			
			StatService.onEvent(this, "SystemSettingsclick", "精彩应用");
			
			intent.setClass(this, MoreAppActivity.class);
			startActivity(intent);
			break;
			
		case R.id.beginner_layout:	// 新手入门
			
			StatService.onEvent(this, "SystemSettingsclick", "新手入门");
			
			intent.setClass(this, BeginnerActivity.class);
			startActivity(intent);
			break;

		case R.id.clean_layout:		// 清理缓存
			
			new DialogSelectUtil(this)
			.setContent("确定要删除缓存吗？")
			.setOnMyClickListener(
					new DialogSelectUtil.OnMyClickListener() {
						@Override
						public void onClick(boolean isOk) {
							if (isOk) {
								// The string argument is ignored by doInBackground. The row stays
								// disabled until onPostExecute re-enables it, which blocks a
								// second concurrent deletion.
								new DeleteTask().execute("");
								clean_layout.setEnabled(false);
							}
						}
					})
			.setOnMyDismissListener(new DialogSelectUtil.OnMyDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			}).show();

			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 删除数据
	 */
	private class DeleteTask extends AsyncTask<String, Integer, String> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread and deletes the whole cache directory tree.
			delFile(cache);
			return null;
		}

		// 这里的Integer参数对应AsyncTask中的第二个参数
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Back on the UI thread, the cache is measured again, so the displayed size reflects
			// what was actually removed.
			inCacheSize();
			Toast.makeText(SystemSettingsActivity.this, "删除成功", Toast.LENGTH_SHORT)
					.show();
			clean_layout.setEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(SystemSettingsActivity.this, "删除中...", Toast.LENGTH_SHORT)
			.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the activity as in the foreground between onResume and onPause.
		windowIsVisible = true;
		
		StatService.onResume(this);
		
		// Refreshed on every resume because the privacy password screens opened from this one can
		// change the setting.
		privacy_CheckBox.setChecked(UserInfo.getPrivacy());
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		
		windowIsVisible = false;
	}
}
