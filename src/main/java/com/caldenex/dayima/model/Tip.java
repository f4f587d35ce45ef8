/*
 * Only imageUrl has a default; content and url stay null until set, and setImageUrl(null) would
 * replace the default with null.
 */
package com.caldenex.dayima.model;

/**
 * 今日提示. The image url stays "" when the source gives none (pregnancy tips), which hides the
 * picture.
 */
public class Tip {
	private String content;
	private String url;
	private String imageUrl = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
