/*
 * addSubject creates a child holding only a name and an id, so each child's own arraySubjects
 * starts empty. arraySubjects is public, keeps insertion order and keeps duplicates.
 */
package com.caldenex.dayima.doc.model;

import java.util.LinkedList;
import java.util.List;

/**
 * 科室. A top-level department holds its sub-departments in arraySubjects.
 */
public class Department {
	private long id;
	private String name;
	public List<Department> arraySubjects = new LinkedList<Department>();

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

	public void addSubject(String name, long id) {
		Department subject = new Department();
		subject.setName(name);
		subject.setId(id);
		arraySubjects.add(subject);
	}
}
