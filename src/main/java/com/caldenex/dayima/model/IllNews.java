/*
 * Holds one search hit. Every field, id included, is a String that stays null until its setter
 * runs; expert_name keeps its underscore form in both its getter and setter.
 */
package com.caldenex.dayima.model;

/**
 * 疾病文章搜索结果的一项.
 */
public class IllNews {
	private String id;
	private String title;
	private String content;
	private String time;
	private String expert_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}
}
