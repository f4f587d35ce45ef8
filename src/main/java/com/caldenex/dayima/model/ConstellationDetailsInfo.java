/*
 * A mutable pair of Strings; both are null until their setters run, so display code should expect
 * null.
 */
package com.caldenex.dayima.model;

/**
 * 星座详情的一项: title and value.
 */
public class ConstellationDetailsInfo {
	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
