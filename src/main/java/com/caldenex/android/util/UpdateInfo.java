/*
 * Carries the four strings that describe an app update: current version, newest version, notice
 * text and download link. The setters and getters store and return references with no checks, so a
 * field reads as null until it is set.
 */
package com.caldenex.android.util;

public class UpdateInfo {
	private String nowVersion ; //当前版本号
	private String newVersion ; //最新版本号
	private String updateContent ; //升级提示信息
	private String updateUrl ; //更新链接地址
	
	public void setNowVersion(String nowVersion){
		this.nowVersion=nowVersion;
	}
	
	public String getNowVersion(){
		return this.nowVersion;
	}
	
	
	public void setNewVersion(String newVersion){
		this.newVersion=newVersion;
	}
	
	public String getNewVersion(){
		return this.newVersion;
	}
	
	public void setUpdateContent(String updateContent){
		this.updateContent=updateContent;
	}
	
	public String getUpdateContent(){
		return this.updateContent;
	}
	
	
	public void setUpdateUrl(String updateUrl){
		this.updateUrl=updateUrl;
	}
	
	public String getUpdateUrl(){
		return this.updateUrl;
	}
}
