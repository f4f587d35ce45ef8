/*
 * Holds one due-date entry: its numeric id did, the due date as an unparsed string and the owning
 * user id, with package-access fields and plain accessors.
 */
package com.caldenex.dayima.model;

public class MyPregnant {

	int did;
	String duedate;
	String userid;

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getDuedate() {
		return duedate;
	}

	public void setDuedate(String duedate) {
		this.duedate = duedate;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	
}
