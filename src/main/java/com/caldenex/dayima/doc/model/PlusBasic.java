/*
 * Holds the summary fields of one booking record as plain strings and a flag, with no checks;
 * PlusDetails extends it.
 */
package com.caldenex.dayima.doc.model;

public class PlusBasic {
	private String image;
	private String plusId;//                 预约ID
	private String expertName;//             专家姓名
	private String appointment;//              预约时间
	private String state;//                    手术状态
	private String patientName;//            患者姓名
	/**
	 * Read through isCancle and written through setCancle; it starts false.
	 */
	private boolean cancle;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPlusId(String id) {
		this.plusId = id;
	}

	public void setExpertName(String name) {
		this.expertName = name;
	}

	public void setAppointment(String time) {
		this.appointment = time;
	}

	public void setPatientName(String name) {
		this.patientName = name;
	}

	/**
	 * PlusDetails overrides this method and getState to use its own field, so for those objects
	 * the state field here is never written through these methods.
	 */
	public void setState(String state) {
		this.state = state;
	}
	
	public void setCancle(boolean cancle) {
		this.cancle = cancle;
	}

	public String getPlusId() {
		return plusId;
	}

	public String getExpertName() {
		return expertName;
	}

	public String getAppointment() {
		return appointment;
	}

	public String getState() {
		return state;
	}

	public String getPatientName() {
		return patientName;
	}

	public boolean isCancle(){
		return cancle;
	}
}
