/*
 * Holds one question: ID, title, date-time, flag, status, new and deleted markers and a source
 * type, plus doctor id, name, job, reply text and image path. Only the title setter transforms its
 * input; every other accessor stores and returns values as given.
 */
package com.caldenex.dayima.model;

import com.caldenex.dayima.util.HtmlTagUtil;

public class QuestionInfo {
	private String DateTime;
	private String Title;
	private String ID;
	/**
	 * Flag defaults to 1, while Status, New, Del and type start at the Java defaults of 0 or
	 * false.
	 */
	private long Flag = 1;
	private boolean New = false;
	private boolean Del = false;
	private long Status;
	private int type = 0; // 数据来源接口类型
	
	private String doc_id;
	private String doc_name;
	private String doc_job;
	private String reply;
	private String imagePath;
	
	public String getDoc_id() {
		return doc_id;
	}

	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}

	public String getDocName() {
		return doc_name;
	}

	public void setDocName(String name) {
		this.doc_name = name;
	}

	public String getDocJob() {
		return doc_job;
	}

	public void setDocJob(String job) {
		this.doc_job = job;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String arg) {
		this.reply = arg;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * Passes a non-null title through HtmlTagUtil.FilterHtmlTag and stores that result, so
	 * getTitle returns the filtered text; a null title is stored as null without filtering.
	 */
	public void setTitle(String title) {
		if (title != null) {
			title = HtmlTagUtil.FilterHtmlTag(title);
		}
		Title = title;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public boolean isNew() {
		return New;
	}

	public void setNew(boolean _new) {
		New = _new;
	}

	public long getFlag() {
		return Flag;
	}

	public void setFlag(long flag) {
		Flag = flag;
	}

	public long getStatus() {
		return Status;
	}

	public void setStatus(long status) {
		Status = status;
	}

	public boolean isDel() {
		return Del;
	}

	public void setDel(boolean del) {
		Del = del;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
