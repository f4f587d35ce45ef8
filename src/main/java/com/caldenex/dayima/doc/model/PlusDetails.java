/*
 * Extends PlusBasic with fuller booking details. It declares its own state field and overrides
 * getState and setState to use it, so a PlusDetails keeps its state apart from the one PlusBasic
 * declares.
 */
package com.caldenex.dayima.doc.model;

import java.util.ArrayList;
import java.util.List;

public class PlusDetails extends PlusBasic {
	private String state;// 手术状态
	private String orderAccount;// 预约账号
	/**
	 * An int with no meaning fixed here; it is set through setGetplus, read through getGetplus and
	 * defaults to 0.
	 */
	private int getplus;
	private String expertHospital;// 专家所在医院
	private String registration;// 挂号费
	private String orthopedicsType;// 矫正类型
	private String plusAddress;// 手术地点
	private String hospitalPath;// 医院图片
	private String weekday;//周日期
	private String noon;//预约时间
	/**
	 * Starts as an empty ArrayList, so getOrderList returns a usable list before any setter call.
	 * setOrderList replaces the reference outright, so a null passed there makes the getter return
	 * null.
	 */
	private List<String> orderList = new ArrayList<String>();// 预约流水


	public void setOrderAccount(String account) {
		this.orderAccount = account;
	}
	@Override
	public String getState(){
		return state;
	}
	@Override
	public void setState(String state) {
		this.state = state;
	}
	
	public String getWeekDay() {
		return weekday;
	}

	public void setWeekDay(String weekday) {
		this.weekday = weekday;
	}
	
	public String getNoon() {
		return noon;
	}

	public void setNoon(String noon) {
		this.noon = noon;
	}
	
	public void setGetplus(int tag){
		getplus = tag;
	}

	public void setExpertHospital(String Hospital) {
		this.expertHospital = Hospital;
	}

	public void setRegistration(String cost) {
		this.registration = cost;
	}

	public void setOrthopedicsType(String type) {
		this.orthopedicsType = type;
	}

	public void setPlusAddress(String address) {
		this.plusAddress = address;
	}

	public void setHospitalPath(String path) {
		this.hospitalPath = path;
	}

	/**
	 * The given list is stored, not copied, so later changes made by the caller show through
	 * getOrderList.
	 */
	public void setOrderList(List<String> orderlist) {
		this.orderList = orderlist;
	}

	public String getOrderAccount() {
		return orderAccount;
	}

	public String getExpertHospital() {
		return expertHospital;
	}

	public String getRegistration() {
		return registration;
	}

	public String getOrthopedicsType() {
		return orthopedicsType;
	}

	public String getPlusAddress() {
		return plusAddress;
	}

	public String getHospitalPath() {
		return hospitalPath;
	}

	public int getGetplus(){
		return getplus;
	}

	
	public List<String> getOrderList() {
		return orderList;
	}

}
