/*
 * Holds one slot's identifiers and date text: three long ids, plus strings for the date, the noon
 * value and the week, with no checks between them.
 */
package com.caldenex.dayima.doc.model;

public class PlusTime {
	/**
	 * The three ids default to 0 until set, so a 0 cannot be told apart from an id that was never
	 * assigned.
	 */
	private long pdid;//                  实际加号id
	private long plusid;//               加号id
	private long expid;//                专家id
	private String date;//         加号日期
	private String noon;//        加号时间：上午 || 下午
    private String week;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setNoon(String noon) {
		this.noon = noon;
	}

	public String getDate() {
		return date;
	}

	public String getNoon() {
		return noon;
	}

	public long getPdid() {
		return pdid;
	}

	public long getPlusid() {
		return plusid;
	}

	public long getExpid() {
		return expid;
	}

	public void setPdid(long pdid) {
		this.pdid = pdid;
	}

	public void setPlusid(long plusid) {
		this.plusid = plusid;
	}

	public void setExpid(long expid) {
		this.expid = expid;
	}


}
