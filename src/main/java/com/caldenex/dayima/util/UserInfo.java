/*
 * Holds the user's mode, pregnancy day, birthday, height and privacy settings as static fields
 * shared across the app, backed by the "dayimaClient" shared preferences. Constructing an instance
 * stores that preferences object in a static field used by loadPref, rememberPref and clear, so
 * one must be built before any of them runs. UserInfoInit loads the saved values once. Setters
 * change only memory until rememberPref commits them and switches the push topic to match the
 * mode.
 */
package com.caldenex.dayima.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.caldenex.dayima.app.MyApplication;

public class UserInfo {
	public static long GeneralModel=0;//普通模式
	public static long PregnantModel=1;//怀孕模式
	private static SharedPreferences perference;
	Context mContext;
	/**
	 * Compared against GeneralModel and PregnantModel; any value other than 0 takes the non-zero
	 * branch in rememberPref.
	 */
	private static int Status=0;//0是普通，1是怀孕
	private static int  pregnancy_date = 0;//孕期第几天
	/**
	 * Guards UserInfoInit so loadPref runs once; clear sets it back to false so the next init
	 * reloads.
	 */
	private static boolean bInit= false;
	private static String birthday="";
	private static String high="";
	private static boolean privacy=false;
	private static String privacy_password="";
	public UserInfo(Context c){//初始化个人信息
		mContext = c;
		// Each new instance replaces the shared static preferences object; mode 0 opens the file
		// as private to the app.
		perference =mContext.getSharedPreferences("dayimaClient", 0);
	}
	public static void UserInfoInit() { 
		if (!bInit){ 
			loadPref(); 
			bInit = true; 
		} 
	} 
	
	public static Integer getPregnancyDay(){
		return pregnancy_date;
		
	}
	
	/**
	 * Unboxing a null argument throws NullPointerException.
	 */
	public static void setPregnancyDay(Integer pregnancydate){
		pregnancy_date=pregnancydate;
		
	}
	public static boolean isGeneralModel(){
		// The int status is widened to long for the comparison against these fields, which clear
		// resets to 0 and 1.
		return Status==GeneralModel;
		
	}
	
	public static boolean isPregnantModel(){
		return Status==PregnantModel;
		
	}
	public static int getStatus(){
		
		return Status;
	}
	public static void setStatus(int status){
		Status=status;
	}
	public static String getBirthday(){
		return birthday;
		
	}
	
	public static void setBirthday(String birth){
		birthday=birth;
		
	}
	public static String getHigh(){
		return high;		
	}
	
	public static void setHigh(String user_high){
		high=user_high;
		
	}
	public static boolean getPrivacy(){
		return privacy;		
	}
	public static void setPrivacy(boolean privacy_status){
		privacy=privacy_status;
		
	}
	public static String getPrivacyPassword(){
		return privacy_password;		
	}
	public static void setPrivacyPassword(String privacypassword){
		privacy_password=privacypassword;
		
	}
	public static void loadPref () { 
		// Missing keys fall back to the same defaults the fields start with.
		pregnancy_date = perference.getInt("pregnancy_date", 0); 
		Status=perference.getInt("Status", 0);
		birthday = perference.getString("birthday", "");
		high = perference.getString("high", "");
		privacy = perference.getBoolean("privacy", false);
		privacy_password = perference.getString("privacy_password", "");
	} 
	public static void rememberPref () {  
		SharedPreferences.Editor _editor = perference.edit(); 
		_editor.putInt("pregnancy_date", UserInfo.getPregnancyDay());
		_editor.putInt("Status", UserInfo.getStatus());
		// Push topics follow the mode only when the openTuisong flag in the separate
		// "dayimaTuisong" preferences is true, which is also its default when unset.
		SharedPreferences dayimaTuisong=MyApplication.getInstance().getAppContext().getSharedPreferences("dayimaTuisong", 0);
		// Status 0 leaves topic "yunfu" and joins "yiban"; any other status does the reverse.
		if(UserInfo.getStatus()==0){
			Boolean openTuisong=dayimaTuisong.getBoolean("openTuisong", true);
				if(openTuisong){
					MiPushClient.unsubscribe(MyApplication.getInstance().getAppContext(), "yunfu", null);
					MiPushClient.subscribe(MyApplication.getInstance().getAppContext(), "yiban", null);
				}	
		}else{
			Boolean openTuisong=dayimaTuisong.getBoolean("openTuisong", true);
			if(openTuisong){
					MiPushClient.unsubscribe(MyApplication.getInstance().getAppContext(), "yiban", null);
					MiPushClient.subscribe(MyApplication.getInstance().getAppContext(), "yunfu", null);	
			}		
			}	 
		_editor.putString("birthday", UserInfo.getBirthday());		
		_editor.putString("high", UserInfo.getHigh());
		_editor.putBoolean("privacy", UserInfo.getPrivacy());
		_editor.putString("privacy_password", UserInfo.getPrivacyPassword());
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded.
		_editor.commit();
	} 
	public static void clear() {
		GeneralModel=0;//普通模式
    	 PregnantModel=1;//怀孕模式
    	 Status=0;//0是普通，1是怀孕
    	 pregnancy_date = 0;//孕期第几天
		 bInit= false;
		 birthday="";
		 high="";
		 privacy=false;
		 privacy_password="";	 
		// Every key in the preferences file is removed, so a later loadPref finds only defaults.
		perference.edit().clear().commit();
	}

}
