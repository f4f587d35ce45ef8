/*
 * Wraps the telephony service to read the line number, a device identifier, brand and model, and
 * the OS release, and to start phone calls. callPhone acts only when the SIM is ready. It first
 * places the call by reflection through the telephony interface. If that fails, it opens the
 * dialer with the number and starts a timer that logs the call state every second. The timer, its
 * handler and the tick counter are instance fields shared by all callPhone calls on one object.
 */
package com.caldenex.android.util;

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

public class PhoneUtil {

	private Context mContext;
	private TelephonyManager tm = null;
	private Timer timer=null;
	private Handler handler=null;
	/**
	 * Counts timer ticks over the whole life of this object.
	 */
	private int checkTimes=0;
	
	public PhoneUtil(Context context) {
		mContext = context;
		tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getUserTel(){
		return tm.getLine1Number();
	}

	public String getUserImei(){
		String imei;
		try {
			imei=tm.getDeviceId();
		} catch (SecurityException e) { // Android 10+: device ids are not given to apps
			imei=null;
		}
		// Falls back to ANDROID_ID when the device id is null, empty or equal to the zero string
		// tested here; any error while reading it gives an empty string.
		if(imei==null || imei.equalsIgnoreCase("000000000000000") || imei.equals("")){
			try {
				imei=Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				imei="";
				e.printStackTrace();
			}
		}
		return imei;
	}
	
	public String getPhoneModel(){
		return android.os.Build.BRAND + " " + android.os.Build.MODEL;
	}
	
	public String getSdkVersion(){
		String sdkVersion=android.os.Build.VERSION.RELEASE;	
		// Guards against a null release so callers always get a string.
		if (sdkVersion == null)  
			sdkVersion = "";
		return sdkVersion;
	}
	
	
	public void callPhone(String number){
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		// Without a ready SIM nothing happens, and a null or empty number is dropped without any
		// feedback.
		if(tm.getSimState()==TelephonyManager.SIM_STATE_READY){
			if(number==null || number.equals(""))
				return ;
			
			if(!call(number)){ //如果拨打电话遇到异常，则跳转到拨号界面
				Intent mCallIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				mContext.startActivity(mCallIntent);
				checkTelephoneStatus();
			}
		}
	}
	
	
    //定时线程每秒记录通话状态，超过30次后停止
    private void checkTelephoneStatus(){
    	if(handler==null){
    		handler=new Handler(){
        		@Override
        		public void handleMessage(Message msg) {
        		}
        	};
    	}

    	// Cancels any earlier timer so that repeated dialer fallbacks leave at most one running.
    	if(timer != null){
    		timer.cancel();
    		timer.purge();
    		timer = null;
    	}
    	timer = new Timer();
    	timer.scheduleAtFixedRate(new TimerTask()
    	{
    		@Override
    		public void run()
    		{
    			checkTimes++; 
    			// After 30 ticks the timer cancels itself, but that tick still reads and logs the
    			// call state.
    			if(checkTimes>30){
    				timer.cancel();
    				timer.purge();
    				timer = null;
    			}
    			TelephonyManager mTelManager;
       			mTelManager=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    			int status=mTelManager.getCallState();
    			Log.d("phone status", "status:"+status);
    		}
    	}, 1000, 1000);
    }
    
	
	/**
	 * Looks up the hidden getITelephony method, invokes it, then calls call(String) on the runtime
	 * class of the object it returns; only a run with no exception returns true.
	 */
	private boolean call(String phoneNum) {
		Class<TelephonyManager> c = TelephonyManager.class;
		Method mthEndCall = null;
		try {
			// A failed lookup is only printed here, so mthEndCall stays null and the invoke below
			// throws a NullPointerException, which ends as false.
			mthEndCall = c.getDeclaredMethod("getITelephony",(Class[]) null);
			mthEndCall.setAccessible(true);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} // 取得声明的方法
		try {
			TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			Object obj = mthEndCall.invoke(tManager, (Object[]) null);
			Class<?> clsITelephony = obj.getClass();
			Method mthCall = clsITelephony.getDeclaredMethod("call",new Class[] { String.class });
			mthCall.invoke(obj, new Object[] { phoneNum });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		} catch (NullPointerException e) { // no telephony service to call through
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
}
