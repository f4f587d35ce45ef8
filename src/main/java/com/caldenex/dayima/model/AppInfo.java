/*
 * Mutable holder for one app listing: id, name, URL, icon path, package name and intro text.
 * Nothing is validated or defaulted, so each getter returns null until its setter has run.
 */
package com.caldenex.dayima.model;

public class AppInfo {
	private String appId;
	private String appName;
	private String appUrl;
	private String iconPath;
	private String apppackage;
	private String appintro;

	public void setAppId(String id) {
		this.appId = id;
	}

	public void setAppName(String name) {
		this.appName = name;
	}

	public void setIconPath(String path) {
		this.iconPath = path;
	}

	public void setAppUrl(String url) {
		this.appUrl = url;
	}

	public void setAppIntro(String intro) {
		this.appintro = intro;
	}

	/**
	 * Writes the lowercase field apppackage, which getAppPackage reads; setAppIntro and
	 * getAppIntro likewise share appintro.
	 */
	public void setAppPackage(String packageName) {
		this.apppackage = packageName;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppIntro() {
		return appintro;
	}

	public String getAppPackage() {
		return apppackage;
	}
};
