/*
 * Holds a name, include text and ID for one hot-question entry, which cleanData blanks.
 */
package com.caldenex.dayima.model;

public class HotQuestionInfo {
	private String name;
	private String include;
	private String ID;

	public String getName() {
		return name;
	}

	public void setName(String mName) {
		name = mName;
	}

	public String getInclude() {
		return include;
	}

	public void setInclude(String mInclude) {
		include = mInclude;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * Sets all three fields to empty strings rather than null, so getters return "" afterwards.
	 */
	public void cleanData() {
		setID("");
		setName("");
		setInclude("");
	}
}
