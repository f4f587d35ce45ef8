/*
 * Holds one period entry: row id, sync id, start as a string, the two counts periodnum and period,
 * update and delete flags, and the owning user id. There are only accessors; no value is checked
 * or converted.
 */
package com.caldenex.dayima.model;

public class MyPeroid {
	/**
	 * The fields have package access, so other classes in this package can read or write them
	 * directly, bypassing the accessors.
	 */
	int pid;
	int syncid;
	String startperoid;
	int periodnum;
	int period;
	/**
	 * Unlike Record, updateflag and deleteflag are Strings here, so they compare as text.
	 */
	String updateflag;
	String deleteflag;
	String userid;
	
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getSyncid() {
		return syncid;
	}
	public void setSyncid(int syncid) {
		this.syncid = syncid;
	}
	public String getStartperoid() {
		return startperoid;
	}
	public void setStartperoid(String startperoid) {
		this.startperoid = startperoid;
	}
	public int getPeriodnum() {
		return periodnum;
	}
	public void setPeriodnum(int periodnum) {
		this.periodnum = periodnum;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public String getUpdateflag() {
		return updateflag;
	}
	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}
	public String getDeleteflag() {
		return deleteflag;
	}
	public void setDeleteflag(String deleteflag) {
		this.deleteflag = deleteflag;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
}
