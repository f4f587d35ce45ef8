/*
 * Shows a splash screen with a progress view, then after a delay opens either the guide screen or
 * the home tabs and finishes. onCreate also subscribes to push messages when the stored setting
 * allows. It reports the launch time and the time since the last launch as analytics events. The
 * delayed steps run on one Handler whose callbacks onDestroy removes, so no navigation fires after
 * the activity is destroyed.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.caldenex.android.util.UserToken;
import com.caldenex.android.util.WelcomeImageManager;
import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.statistics.XywyAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends Activity {

	private WelcomeImageManager imageManager;
	public View mProgress = null;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mProgress = findViewById(R.id.progressBar);
		mProgress.setVisibility(View.VISIBLE);

		handler = new Handler();
		// After one second the application instance is fetched and startRun posts a second delay.
		// The splash lasts about three seconds on a version's first launch and about two
		// otherwise.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyApplication.getInstance();
				startRun();
			}
		}, 1000);
		//推送开启时订阅并设置别名
		SharedPreferences sharedPreferences = getSharedPreferences("dayimaTuisong", Activity.MODE_PRIVATE);
		// Push is on unless the user turned it off, since the default is true. The alias is set
		// only for a signed-in user with a non-zero id.
		if (sharedPreferences.getBoolean("openTuisong", true)) {
			Log.d("openTuisong", "openTuisong");

			MiPushClient.subscribe(MyApplication.getAppContext(), "dayima", null);
			if (UserToken.getUserID()!=0) {
				MiPushClient.setAlias(MyApplication.getAppContext(), String.valueOf(UserToken.getUserID()),
						null);
			}
		}

		//统计启动时间及距上次启动的间隔
		SharedPreferences sleepSp=getSharedPreferences("sleepTime",Activity.MODE_PRIVATE);
		Date nowDate=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String startTime=sdf.format(nowDate);
		String lastStartTime=sleepSp.getString("lastStartTime","");
		// The current time is saved before the interval is computed, so the next launch measures
		// from this one. On the very first launch lastStartTime is empty and only the startTime
		// event is sent.
		sleepSp.edit().putString("lastStartTime",startTime).commit();

		StatService.onEvent(this,"startTime",startTime+"-"+lastStartTime);
		if(!lastStartTime.equals("")){
			try {
				Date lastDate=sdf.parse(lastStartTime);
				// Splits the gap, in whole seconds, into days, hours, minutes and seconds: 90061 s
				// gives 1 day, 1 hour, 1 minute and 1 second.
				long between=(nowDate.getTime()-lastDate.getTime())/1000;
				long day=between/(24*3600);
				long hour=between%(24*3600)/3600;
				long minute=between%3600/60;
				long second=between%60;
				StatService.onEvent(this,"sleepTime",day+"天"+hour+"小时"+minute+"分"+second+"秒");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}



	}

	public void startRun() {
		SharedPreferences perference = getSharedPreferences("xywyClient",
				MODE_PRIVATE);
		int versioncode = -1;
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versioncode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The launch counter is kept per version code, e.g. "count25"; if the package lookup
		// fails, the key is "count-1".
		String clumName = "count" + versioncode;

		int count = perference.getInt(clumName, 0);
		// 当前版本首次启动时进入引导页，否则进入主页
		if (count == 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent mainIntent = new Intent(SplashActivity.this,
							GuidanceActivity.class);
					mainIntent.putExtra("first", true);
					SplashActivity.this.startActivity(mainIntent);
					SplashActivity.this.finish();
				}
			}, 2000);

		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent mainIntent = new Intent(SplashActivity.this,
							HomeTabActivity.class);
					SplashActivity.this.startActivity(mainIntent);
					SplashActivity.this.finish();
				}
			}, 1000);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		XywyAgent.onResume(this);

	}

	@Override
	protected void onDestroy() {
		// Passing null drops every pending runnable, including the delayed navigation.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		SharedPreferences maplocaltion = getSharedPreferences("location",
				Activity.MODE_PRIVATE);
		// Stored latitude and longitude are read as ints, defaulting to 0, and sent with the
		// nickname to XywyAgent.
		String amout = "msg:latitude="
				+ maplocaltion.getInt("dLat", 0)
				+ "&longitude="
				+ maplocaltion.getInt("dLng", 0)
				+ "&username="
				+ UserToken.getNickName()
				+ "&账号=" 
				+ "&" 
				+ "status="
				+ "&";
		
		XywyAgent.onPause(this,amout);
	}

}
