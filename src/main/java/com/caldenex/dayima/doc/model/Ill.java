/*
 * A plain disease record. image has a getter but no setter, so it always reads "".
 */
package com.caldenex.dayima.doc.model;

/**
 * 疾病. Strings start empty, since the adapter trims them.
 */
public class Ill {
	/**
	 * Stays 0 until setUuid is called.
	 */
	private long uuid;
	private String name = "";
	private String image = "";
	private String introduction = "";

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
