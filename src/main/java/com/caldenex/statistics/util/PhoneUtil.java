/*
 * Wraps a TelephonyManager fetched in the constructor to read device details (line number, a
 * device id with an ANDROID_ID fallback, brand and model, release string) and to place calls.
 * callPhone first tries a reflective direct call through the hidden getITelephony and call
 * methods, and only when that returns false opens the dialer and starts a one-second Timer that
 * logs the call state. The timer, handler and tick counter are instance fields shared across
 * callPhone invocations.
 */
package com.caldenex.statistics.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @className:PhoneUtil
 * @classDescription:对手机信息获取的封装工具类
 */
public class PhoneUtil {
	private Context mContext;
	// 手机相关信息获取类
	private TelephonyManager tm = null;
	/**
	 * The service fetched here serves the getters, while callPhone and the timer task look it up
	 * again on their own.
	 */
	public PhoneUtil(Context context) {
		this.mContext = context;
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 
	 * @methodName:getUserTel
	 * @description:得到客户的手机号码
	 * @return:String，用户电话号码
	 */
	public String getUserTel() {
		String tel = "";
		// 返回这部电话的手机号码
		tel = tm.getLine1Number();
		return tel;
	}

	/**
	 * 
	 * @methodName:getUserImei
	 * @description:得到用户的Imei
	 * @return:手机Imei
	 */
	public String getUserImei() {
		String imei = "";
		// 返回这部电话的IMEI号
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException e) { // Android 10+: device ids are not given to apps
			imei = null;
		}
		// A null, empty or rejected device id falls back to the ANDROID_ID setting; if reading
		// that throws, an empty string is returned.
		if (imei == null || imei.equalsIgnoreCase("000000000000000")
				|| imei.equals("")) {
			// 取不到有效IMEI时用ANDROID_ID代替

			try {
				imei = Settings.Secure.getString(mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}catch(Exception e){
				imei="";
				e.printStackTrace();
			}
		}
		return imei;

	}

	/**
	 * 
	 * @methodName:getPhoneModel
	 * @description:获取手机型号
	 * @return:手机型号
	 */
	public String getPhoneModel() {
		String phoneModel = null;

		// The result is brand and model joined by one space.
		phoneModel = "" + android.os.Build.BRAND + " "
				+ android.os.Build.MODEL;
		return phoneModel;
	}

	/**
	 * 
	 * @methodName:getSdkVersion
	 * @description:获取android SDK版本号
	 * @return:sdk版本号
	 */
	public String getSdkVersion() {
		String sdkVersion = android.os.Build.VERSION.RELEASE;
		// The result is never null: a missing release string becomes empty.
		if (sdkVersion == null) {
			sdkVersion = "";
		}
		return sdkVersion;
	}

	/**
	 * 直接拨号，失败时使用系统的拨号程序拨号
	 * 
	 * @param phone 电话号码
	 */
	public void callPhone(String phone) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Nothing happens unless the SIM is ready and the number is non-empty, and the caller gets
		// no signal either way.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			if (phone != null && !phone.equals("")) {

				// The dialer intent is only the fallback, used when the reflective call reports
				// failure.
				if (!call(phone)) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + phone));
					mContext.startActivity(intent);
					checkTelephoneStatus();
				}
			}
		}
	}

	private Timer timer = null;
	private Handler handler = null;
	private int checkTimes = 0;

	private void checkTelephoneStatus() {
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

				}
			};
		}

		// Cancel any earlier polling timer before creating a new one, so each instance runs at
		// most one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		timer = new Timer();
		// The first check runs after one second, then once every second.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// checkTimes is not reset when a new timer starts, so the limit of 30 ticks counts
				// across all timers of this instance; the tick that cancels still reads and logs
				// the state.
				checkTimes += 1;
				if (checkTimes > 30) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				int status = tm.getCallState();
				// 0:CALL_STATE_IDLE,空闲
				// 1:CALL_STATE_RINGING,响铃
				// 2:CALL_STATE_OFFHOOK,摘机（拨出或通话中）
				Log.d("phone status", "status:" + status);
			}
		}, 1000, 1000);
	}

	// 通过反射调用ITelephony的call方法直接拨号，成功返回true
	private boolean call(String number) {

		Class<TelephonyManager> telephonyClass = android.telephony.TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			// If the hidden method is missing or access is denied, the method stays null and call
			// returns false so callPhone opens the dialer.
			getITelephonyMethod = telephonyClass.getDeclaredMethod(
					"getITelephony", (Class[]) null); // 获取声明的方法
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (getITelephonyMethod == null) {
			return false;
		}
		try {
			TelephonyManager tManager = (TelephonyManager) mContext
					.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			Object iTelephony = null;
			// The returned object's runtime class is searched for call(String); true means both
			// invokes returned without one of the caught exceptions.
			iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null); // 获取实例
			Method dialMethod = iTelephony.getClass().getDeclaredMethod("call",
					String.class); // 获取声明的方法
			dialMethod.invoke(iTelephony, number); // 传入参数，执行该方法
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Every caught reflection failure ends here with false.
		return false;

	}
}
