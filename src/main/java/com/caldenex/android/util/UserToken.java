/*
 * Keeps the user session in static fields and mirrors them to a private preferences file. Building
 * an instance sets the static preferences handle that loadPref, rememberPref and clear all read,
 * so a constructor call must come before UserTokenInit or any of them. Status takes one of three
 * codes, and StatusFakeAuth is the code loadPref sets when auto-login is on.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserToken {
	Context mContext;
	/**
	 * Static, so the most recently built instance chooses the context that every static method
	 * uses.
	 */
	private static SharedPreferences perference;
	
    public static long StatusUnAuth = 0;
    public static long StatusAuth = 1;
    public static long StatusFakeAuth = 2;

    private static long   Status = StatusUnAuth;
    private static String UserName = "";
    private static String UserPassWord = "";
    private static long   UserID = 0;
    private static boolean SavePassword=true;
    private static boolean AutoLogin=true;
    /**
     * Lets UserTokenInit load the preferences only once; clear resets it so the next UserTokenInit
     * reloads them.
     */
    private static boolean bInit=false;
	private static String NickName="";
	private static String Photo="";
    
    public UserToken(Context context){
    	mContext=context;
    	perference =mContext.getSharedPreferences("xywyClient", 0);
    }
    
    public static void UserTokenInit(){
    	if(bInit==false){
    		loadPref();
    		bInit=true;
    	}
    }
    
    /**
     * Only StatusAuth counts as logged in; StatusFakeAuth gives false.
     */
    public static boolean isLogin(){
    	return isAuthed();
    }

    public static String getNickName() {
        return NickName;
    }

    public static void setNickName(String nickname){
        NickName=nickname;
    }

    public static String getPhoto() {
        return Photo;
    }

    public static void setPhoto(String photo){
        Photo=photo;
    }
    
    public static boolean isFakeAuthed(){
    	return Status==StatusFakeAuth;
    }
    
    public static boolean isAuthed(){
    	return Status==StatusAuth;
    }
    
    public static boolean isUnAuthed(){
    	return Status==StatusUnAuth;
    }
    
    public static long getStatus() {
		return Status;
	}

	public static void setStatus(long status) {
		Status = status;
	}

	public static String getUserName() {
		return UserName;
	}

	public static void setUserName(String userName) {
		UserName = userName;
	}

	public static String getUserPassWord() {
		return UserPassWord;
	}

	public static void setUserPassWord(String userPassWord) {
		UserPassWord = userPassWord;
	}

	public static long getUserID() {
		return UserID;
	}

	public static void setUserID(long userID) {
		UserID = userID;
	}

	public static boolean isSavePassword() {
		return SavePassword;
	}

	public static void setSavePassword(boolean savePassword) {
		SavePassword = savePassword;
	}

	public static boolean isAutoLogin() {
		return AutoLogin;
	}

	public static void setAutoLogin(boolean autoLogin) {
		AutoLogin = autoLogin;
	}
	
	/**
	 * When keys are missing the defaults are 0, empty strings, autoLogin false and savePassword
	 * true. With auto-login the stored password is loaded and status becomes StatusFakeAuth.
	 * Otherwise the password is loaded only if savePassword is set, else the value in memory is
	 * kept, and status becomes StatusUnAuth.
	 */
	public static void loadPref(){
		UserID = perference.getLong("userID", 0);
        UserName = perference.getString("userName", "");
        AutoLogin=perference.getBoolean("autoLogin", false);
        SavePassword = perference.getBoolean("savePassword", true);
		NickName= perference.getString("nickName", "");
		Photo= perference.getString("photo", "");
        if(AutoLogin){
            UserPassWord = perference.getString("userPassWord", "");
        	Status = StatusFakeAuth;
        }
        else{
            if(SavePassword)
                UserPassWord = perference.getString("userPassWord", "");
        	Status = StatusUnAuth;
        }
	}
	
	/**
	 * Commits all fields at once and synchronously; status is not stored, because loadPref
	 * rebuilds it from autoLogin.
	 */
	public static void rememberPref(){
		SharedPreferences.Editor editor = perference.edit();
		editor.putString("userName",getUserName() );              
		editor.putString("userPassWord", getUserPassWord());    
		editor.putLong("userID", getUserID());  
		editor.putBoolean("savePassword", isSavePassword());    
		editor.putBoolean("autoLogin", isAutoLogin());    
		editor.putString("nickName", getNickName());     
		editor.putString("photo", getPhoto());     
        editor.commit();    
	}
	
	/**
	 * Wipes every stored key, but UserName stays in memory even though its stored copy is removed.
	 */
	public static void clear(){
		Status = StatusUnAuth;
		UserPassWord = "";
        UserID = 0;
        SavePassword=false;  
    	AutoLogin=false;
		bInit=false;
		NickName = "";
		Photo = "";
		perference.edit().clear().commit();
	}
}
