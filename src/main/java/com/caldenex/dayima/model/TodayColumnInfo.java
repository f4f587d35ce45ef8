/*
 * Every field is a String stored exactly as received, with no parsing or checks. Counts and times
 * therefore need converting before any arithmetic or date use, and each field stays null until its
 * setter runs.
 */
package com.caldenex.dayima.model;

/**
 * 今日专栏: the column's name and icon, and its two latest articles (fields without and with "2").
 */
public class TodayColumnInfo {
	/**
	 * These six fields, from id through show_time, describe the first article. Changing how one is
	 * used usually means changing its twin ending in 2 as well, so the two stay in step.
	 */
	private String id;
	private String title;
	private String content;
	private String imgurl;
	/**
	 * read_num is text, so "1200" + 1 gives "12001"; parse it with Integer.parseInt before doing
	 * arithmetic.
	 */
	private String read_num;
	/**
	 * show_time is likewise left unparsed; its format is whatever the source sent.
	 */
	private String show_time;
	/**
	 * These mirror the six fields above, in the same order, for the second article. A screen that
	 * shows only one article can leave them all null.
	 */
	private String id2;
	private String title2;
	private String content2;
	private String imgurl2;
	private String read_num2;
	private String show_time2;
	/**
	 * image and name belong to the column as a whole, not to either article, and have no second
	 * copy.
	 */
	private String image;
	private String name;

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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getRead_num() {
		return read_num;
	}

	public void setRead_num(String read_num) {
		this.read_num = read_num;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getId2() {
		return id2;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}

	public String getRead_num2() {
		return read_num2;
	}

	public void setRead_num2(String read_num2) {
		this.read_num2 = read_num2;
	}

	public String getShow_time2() {
		return show_time2;
	}

	public void setShow_time2(String show_time2) {
		this.show_time2 = show_time2;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
