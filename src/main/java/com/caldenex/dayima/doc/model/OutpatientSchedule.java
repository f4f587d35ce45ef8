/*
 * Holds a clinic's contact details and a weekly grid of text entries, 7 rows by 3 columns, which
 * the accessors address counting from 1.
 */
package com.caldenex.dayima.doc.model;

public class OutpatientSchedule {
	private long id;
	/**
	 * Cells start null until setmSchedule fills them.
	 */
	private String mSchedule[][] = new String[7][3];
	private String notes;
	private String address;
	private String phone;
	public OutpatientSchedule() {
		id = 0;
		notes = "";
		address = "";
		phone = "";
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getmSchedule(int dayofweek,int dayoftime) {
		// Indices count from 1: (1,1) reads [0][0] and (7,3) reads [6][2], while 0 or 8 throws
		// ArrayIndexOutOfBoundsException.
		return mSchedule[dayofweek - 1][dayoftime - 1];
	}
	public String[][] getmSchedule() {
		// Returns the live array, so writes into it change this object.
		return mSchedule;
	}
	
	public void setmSchedule(int dayofweek,int dayoftime,String type) {
		this.mSchedule[dayofweek - 1][dayoftime - 1] = type;
	}
	public long getId() {
		return id;
	}
	public String getNotes() {
		return notes;
	}
	public String getAddress() {
		return address;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	
}
