/*
 * Queries the active network through ConnectivityManager. Each method returns false when there is
 * no connected active network or the query throws. isWifi and isMobile also compare the network
 * type, so only one of them can be true at once.
 */
package com.caldenex.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtil {
	private Context mContext;
	
	public ConnectivityUtil(Context context){
		this.mContext = context ; 
	}
	
	public boolean hasConnectNetwork() {
		boolean bHasConnectNetwork = false ;
		try {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Requires isConnected(), which is stricter than the isAvailable() test in
			// CacheFileBase.hasConnectNetwork.
			if (info != null && info.isConnected()) {
				bHasConnectNetwork = true ;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return bHasConnectNetwork ;
	}
	public boolean isWifi() {
		boolean bHasConnectNetwork = false ;
		try {
			ConnectivityManager cManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				bHasConnectNetwork = info.getType() == ConnectivityManager.TYPE_WIFI;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bHasConnectNetwork;
	}

	public boolean isMobile() {
		boolean bHasConnectNetwork = false ;
		try {
			ConnectivityManager cManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				bHasConnectNetwork = info.getType() == ConnectivityManager.TYPE_MOBILE;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bHasConnectNetwork;
	}
}
