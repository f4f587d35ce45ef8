/*
 * Holds one statistics log row as plain fields with getters and setters, and turns it into the
 * JSON object that is uploaded. Every value except id is a string kept exactly as set, with
 * nothing parsed or checked.
 */
package com.caldenex.statistics.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志的一行（对应 statistic 表）
 */
public class StatisticInfo {
	/**
	 * Row id in the table. It is not part of getJsonText, so uploaded entries carry no id.
	 */
	private int id;
	private String logdate;
	private String logtime;
	private String action;
	private String uid;
	private String vid;
	private String cid;
	private String os;
	private String model;
	private String ip;
	private String handletime;
	/**
	 * Free-form text, copied into the JSON as a string without being parsed.
	 */
	private String params;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogdate() {
		return logdate;
	}

	public void setLogdate(String logdate) {
		this.logdate = logdate;
	}

	public String getLogtime() {
		return logtime;
	}

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHandletime() {
		return handletime;
	}

	public void setHandletime(String handletime) {
		this.handletime = handletime;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * 上传用的 JSON，键名与表的列名相同
	 */
	public JSONObject getJsonText() throws JSONException {
		// Every field except id goes in under its column name. With org.json, putting a null value
		// removes the key, so unset fields are left out of the object rather than sent as null.
		JSONObject json = new JSONObject();
		json.put("logdate", logdate);
		json.put("logtime", logtime);
		json.put("action", action);
		json.put("uid", uid);
		json.put("vid", vid);
		json.put("cid", cid);
		json.put("os", os);
		json.put("model", model);
		json.put("ip", ip);
		json.put("handletime", handletime);
		json.put("params", params);
		return json;
	}
}
