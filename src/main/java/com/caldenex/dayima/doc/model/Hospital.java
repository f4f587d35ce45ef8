/*
 * Strings start as "" and departments as an empty list, so getters return non-null values unless a
 * setter is given null. Only id, name, address, level and type can be changed from outside.
 */
package com.caldenex.dayima.doc.model;

import java.util.LinkedList;
import java.util.List;

/**
 * 医院搜索结果. The search gives id, name, address, level and kind (type); the other details stay
 * empty.
 */
public class Hospital {
	private long id;
	private String name = "";
	private String address = "";
	private String level = "";
	private String type = "";
	/**
	 * getDepartments returns this list itself, so anything a caller adds to it changes this
	 * hospital.
	 */
	private List<Department> departments = new LinkedList<Department>();
	private String presentation = "";
	private String coordinate = "";
	/**
	 * Has no setter, so it always reads 0.
	 */
	private long areaId;
	private String phone = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Department> getDepartments() {
		return departments;
	}

	public String getPresentation() {
		return presentation;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public long getAreaId() {
		return areaId;
	}

	public String getPhone() {
		return phone;
	}
}
