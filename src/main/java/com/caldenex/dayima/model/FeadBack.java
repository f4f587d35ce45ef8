/*
 * No checks anywhere: type is a plain int defaulting to 0, id defaults to 0, and createTime is
 * kept as the text it was given, with no parsing.
 */
package com.caldenex.dayima.model;

/**
 * 一条意见反馈. Type 2 is the user's own message.
 */
public class FeadBack {
	private long id;
	private String createTime;
	private String content;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
