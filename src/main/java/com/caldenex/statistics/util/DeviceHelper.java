/*
 * Gathers the device and app values written into each statistics log line by passing calls on to
 * PhoneUtil and AppPackageInfoUtil, and adds a local IPv4 lookup and the fixed app key.
 */
package com.caldenex.statistics.util;

import android.content.Context;

import com.caldenex.android.util.AppPackageInfoUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 统计日志里的设备和应用信息
 */
public class DeviceHelper {
	private static final String APP_KEY = "YOUR_STAT_APP_KEY";

	private PhoneUtil phoneUtil;
	private AppPackageInfoUtil packageInfo;

	private DeviceHelper(Context context) {
		phoneUtil = new PhoneUtil(context);
		packageInfo = new AppPackageInfoUtil(context);
	}

	/**
	 * Builds a new helper on every call, so nothing is shared or cached between callers.
	 */
	public static DeviceHelper getInstance(Context context) {
		return new DeviceHelper(context);
	}

	public String getDeviceID() {
		return phoneUtil.getUserImei();
	}

	public String getVersionName() {
		return packageInfo.getVersionName();
	}

	// 渠道 = meta-data market
	public String getChannel() {
		return packageInfo.getMarketName();
	}

	public String getSysVersion() {
		return phoneUtil.getSdkVersion();
	}

	public String getModel() {
		return phoneUtil.getPhoneModel();
	}

	// 本机第一个非回环的 IPv4 地址，没有时为 ""
	public String getIp() {
		try {
			// Interfaces and their addresses are walked in the order the system lists them, so the
			// first non-loopback IPv4 address wins. IPv6 addresses are skipped, and a
			// SocketException falls through to the empty string.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getAppKey() {
		return APP_KEY;
	}
}
