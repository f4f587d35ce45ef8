/*
 * Gets the device position through the Baidu map SDK and keeps it in one PositionInfo object and
 * in the private "location" preferences. initMan must run first: it stores the context and manager
 * and loads the cached coordinates and address. actionLocate starts the manager and requests
 * updates. onLocationChanged saves a changed fix in microdegrees and starts a reverse geocode,
 * whose answer arrives in onGetAddrResult and is saved as province, city, district and street. A
 * flag lets only the first address result, or the five-second timeout, end a locate run.
 */
package com.caldenex.dayima.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.model.PositionInfo;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocaltionManager implements LocationListener, MKSearchListener {

	/**
	 * Static, so the latest initMan call on any instance decides the context that all instances
	 * use.
	 */
	private static Context mApplication = null;

	private BMapManager mBMapMan = null;

	private SharedPreferences perference;

	private PositionInfo positionInfo;

	/**
	 * Loaded from preferences at init; bHaveGetCity is also set when an address arrives.
	 */
	boolean bHaveGetCity = false;
	boolean bHaveGetLocation = false;

	public void initMan(Context context, BMapManager mapMan) {
		// Runs only once, until destroy clears mBMapMan.
		if (mBMapMan == null) {
			mApplication = context;

			mBMapMan = mapMan;

			getPosInfoCache();
		}
	}

	public void destroy() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}

	/**
	 * Returns the live object that the callbacks update in place, so callers see later results
	 * without calling again.
	 */
	public PositionInfo getLoactionInfo() {
		System.out.println("-----------开始执行positionInfo调用---------------");
		return positionInfo;
	}

	public boolean IsGetedLocationInfo() {
		return bHaveGetLocation;
	}

	/**
	 * True once the address result or the timeout has ended the current run; any later address
	 * results are then ignored.
	 */
	boolean bBaiduRequireLocation = false;

	/**
	 * Only logs when there is no network; initMan must have run, or mApplication and mBMapMan are
	 * null.
	 */
	public void actionLocate() {
		if(new ConnectivityUtil(mApplication).hasConnectNetwork()){
			System.out.println("-----------开始执行actionLocate调用---------------");
			mBMapMan.getLocationManager().enableProvider(0);
			mBMapMan.getLocationManager().enableProvider(1);
			mBMapMan.start();

			bBaiduRequireLocation = false;
			mBMapMan.getLocationManager().requestLocationUpdates(this);

			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					bBaiduRequireLocation = true;
					// Copied to a local so that a destroy on another thread between the null check
					// and stop cannot cause a call on null.
					BMapManager man = mBMapMan;
					if (man != null) {
						man.stop();
					}
				}
			};
			// After 5000 ms the run ends whether or not an address has arrived.
			timer.schedule(task, 5000);
		}else{
			System.out.println("-----------没网无法定位---------------");
		}
		
	}

	private void getPosInfoCache() {
		positionInfo = new PositionInfo();

		perference = mApplication.getSharedPreferences("location",
				Context.MODE_PRIVATE);

		// 位置信息
		bHaveGetLocation = perference.getBoolean("bHaveGetLocation", false);
		System.out.println("bHaveGetLocation--------------"
				+ bHaveGetLocation);
		if (bHaveGetLocation) {
			// Stored as integer microdegrees; for example, 39.9 degrees is kept as 39900000.
			int dLat = perference.getInt("dLat", 0);
			int dLng = perference.getInt("dLng", 0);
			positionInfo.setLatitude(dLat);
			positionInfo.setLongitude(dLng);
		}

		bHaveGetCity = perference.getBoolean("bHaveGetCity", false);
		System.out.println("bHaveGetCity--------------" + bHaveGetCity);
		// 省市详细信息
		if (bHaveGetCity) {
			String mProvince = perference.getString("sProvince", "");
			String mCity = perference.getString("sCity", "");
			String mDistrict = perference.getString("sDistrict", "");
			String mStreet = perference.getString("sStreet", "");
			String mStreetNumber = perference.getString("sStreetNumber", "");
			System.out.println("sCity-------------"
					+ perference.getString("sCity", ""));

			positionInfo.setProvince(mProvince);
			positionInfo.setCity(mCity);
			positionInfo.setDistrict(mDistrict);
			positionInfo.setStreet(mStreet);
			positionInfo.setStreetNumber(mStreetNumber);
		}

	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
		// 判断标志位,已处理过则直接返回
		if (bBaiduRequireLocation == true) {
			System.out.println("---定位判断值return----" + bBaiduRequireLocation);
			return;
		} else {
			bBaiduRequireLocation = true;
		}

		// A nonzero code counts as failure: it is logged and the manager is stopped without
		// touching the cache.
		if (iError != 0) {
			String str = String.format("错误号：%d", iError);
			Log.d("requestLocal", str);

			mBMapMan.stop();
		} else {
			String strInfo = String.format(" %s  %s ",
					result.addressComponents.province,
					result.addressComponents.city);

			String sProvince = result.addressComponents.province;
			String sCity = result.addressComponents.city;
			String sDistrict = result.addressComponents.district;
			String sStreet = result.addressComponents.street;
			String sStreetNumber = result.addressComponents.streetNumber;

			Log.d("获取 定位信息 requestLocal", strInfo + sProvince + sCity
					+ sDistrict + sStreet + sStreetNumber);

			bHaveGetCity = true;

			// When province and city read the same, the district is used as the city with the
			// township word removed; otherwise the city word is stripped from the city name.
			if (sProvince.equals(sCity)) {
				sProvince = sCity;
				sCity = sDistrict.replace(
						mApplication.getString(R.string.localtion_township), "");
			} else {
				sCity = sCity.replace(
						mApplication.getString(R.string.localtion_city), "");
			}
			// Only the address keys are written here; coordinates are saved separately in
			// onLocationChanged.
			SharedPreferences.Editor editor = perference.edit();
			editor.putBoolean("bHaveGetCity", true);
			editor.putString("sProvince", sProvince);
			editor.putString("sCity", sCity);
			editor.putString("sDistrict", sDistrict);
			editor.putString("sStreet", sStreet);
			editor.putString("sStreetNumber", sStreetNumber);
			editor.commit();

			positionInfo.setProvince(sProvince);
			positionInfo.setCity(sCity);
			positionInfo.setDistrict(sDistrict);
			positionInfo.setStreet(sStreet);
			positionInfo.setStreetNumber(sStreetNumber);
			
			
			mBMapMan.stop();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// The SDK point takes integer microdegrees, so each degree value is multiplied by 1e6
			// and truncated.
			GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6),
					(int) (location.getLongitude() * 1e6));

			// Stops further fixes after the first non-null one.
			mBMapMan.getLocationManager().removeUpdates(this);

			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// Only a position that differs from the cached one is saved and geocoded; otherwise
			// the run just waits for the timeout.
			if (latitude != positionInfo.getLatitude()
					|| longitude != positionInfo.getLongitude()) {

				int dLat = (int) (location.getLatitude() * 1e6);
				int dLng = (int) (location.getLongitude() * 1e6);

				SharedPreferences.Editor editor = perference.edit();
				editor.putBoolean("bHaveGetLocation", true);
				editor.putInt("dLat", dLat);
				editor.putInt("dLng", dLng);
				editor.commit();

				positionInfo.setLatitude(dLat);
				positionInfo.setLongitude(dLng);

				// 请求地址解析
				MKSearch mMKSearch = new MKSearch();
				mMKSearch.init(mBMapMan, this);

				mMKSearch.reverseGeocode(pt);// 根据经纬度获取位置信息
			}
		}
	}

	/**
	 * Only address results are handled; the other MKSearchListener callbacks do nothing.
	 */
	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

	}

	@Override
	public void onGetRGCShareUrlResult(String arg0, int arg1) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

	}

	/**
	 * Null before initMan and after destroy.
	 */
	public BMapManager getBMapMan() {
		return mBMapMan;
	}

}
