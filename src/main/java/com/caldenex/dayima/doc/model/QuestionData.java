/*
 * Holds one record's ids, text, author fields, pictures and send flags as plain mutable fields.
 * Several fields start with values rather than null, so a new object already reads id 0, qid,
 * image and content as empty strings, sendstatus true, isSend false and status 0.
 */
package com.caldenex.dayima.doc.model;

import java.util.List;

public class QuestionData {
    /**
     * id is an int while rid, qid and ruid are strings; of these, only id and qid have starting
     * values.
     */
    private int id = 0;
	private String rid;
	private String qid = "";
	private String ruid;
	private String detail;
	private String ceatetime;
	private String type;
	private String nickname;
	private String job;
    /**
     * good and complaint are int counters here, while DoctorInfo keeps fields of the same names as
     * long.
     */
    private int good;
    private int complaint;
	private String hospital;
	private String photo;
	/**
	 * Null until setPictures is called; the list is kept by reference.
	 */
	private List<String> pictures;
	/**
	 * These are two separate flags: sendstatus starts true and is read by getSendStatus, while
	 * isSend starts false and is read by getisSend. No code here ties one to the other.
	 */
	private boolean sendstatus = true;
	private boolean isSend = false;
	private int status = 0;
	private String image= "";
	private String content = "";


	public int getId() {
		return id;
	}
	public String getQid() {
		return qid;
	}

    public int getGood(){
        return good;
    }

    public int getComplaint(){
        return complaint;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public void setComplaint(int complaint) {
        this.complaint = complaint;
    }

	
	public String getRid() {
		return rid;
	}

	public String getRuid() {
		return ruid;
	}

	public String getDetail() {
		return detail;
	}

	public String getCeatetime() {
		return ceatetime;
	}

	public String getType() {
		return type;
	}

	public String getNickname() {
		return nickname;
	}

	public String getJob() {
		return job;
	}

	public String getHospital() {
		return hospital;
	}

	public String getPhoto() {
		return photo;
	}
	public List<String> getPictures() {
		return pictures;
	}
	public boolean getSendStatus() {
		return sendstatus;
	}
	public boolean getisSend() {
		return isSend;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setRuid(String ruid) {
		this.ruid = ruid;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setCeatetime(String ceatetime) {
		this.ceatetime = ceatetime;
	}

	public void setType(String type) {
		this.type = type;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
	public void setSendStatus(boolean sendstatus) {
		this.sendstatus = sendstatus;
	}
	public void setisSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Like every setter here, this stores the value without checks, so null can replace the
	 * starting empty string.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
