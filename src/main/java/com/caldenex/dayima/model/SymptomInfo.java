/*
 * Holds one symptom's level, text and image as strings; the accessors drop the symptom_ prefix,
 * and the package-access fields can also be read or written directly within this package.
 */
package com.caldenex.dayima.model;

public class SymptomInfo {
	String symptom_level;
	String symptom_text;
	String symptom_image;
	
	public String getText() {
		return symptom_text;
	}

	public void setText(String symptom_text) {
		this.symptom_text = symptom_text;
	}


	public String getLevel() {
		return symptom_level;
	}

	public void setLevel(String symptom_level) {
		this.symptom_level = symptom_level;
	}

	public String getImage() {
		return symptom_image;
	}

	public void setImage(String symptom_image) {
		this.symptom_image = symptom_image;
	}
}
