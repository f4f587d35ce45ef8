/*
 * Three Strings, null until set. image holds only a file name, so the caller must prepend the
 * assets folder before opening it; hos is passed through unchanged.
 */
package com.caldenex.dayima.model;

/**
 * 今日星座: image file name under assets constellation_today/, the sign and the text.
 */
public class TodayConstellationInfo {
	private String image;
	private String hos;
	private String content;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHos() {
		return hos;
	}

	public void setHos(String hos) {
		this.hos = hos;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
