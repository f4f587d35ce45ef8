/*
 * Holds a doctor's profile and counters as plain fields. The constructor starts every text field
 * as an empty string and every counter at zero. cleanData writes those same values again,
 * including the id, so a reset object matches a new one.
 */
package com.caldenex.dayima.doc.model;

/**
 * 医生信息，包括id、姓名、职称、头像、医院以及科室
 */
public class DoctorInfo {
    /**
     * Read and written through getId and setId, not under this field's own name.
     */
    private long docId;
    /**
     * good, complaint and replynum are long counters with no range checks, so the setters accept
     * any value, negatives included.
     */
    private long good;
    private long complaint;
    private long replynum;
    private String name;
    private String title;
    private String photo;
    private String department;
    private String hospital;
    private String speciality;
    private String synopsis;

    /**
     * docId is not set here and keeps Java's default of 0, the same value cleanData writes.
     */
    public DoctorInfo() {
        name = "";
        photo = "";
        title = "";
        department = "";
        hospital = "";
        speciality = "";
        synopsis = "";
        replynum = 0;
        good = 0;
        complaint = 0;
    }

    /**
     * Sets all eleven fields back to what a new object holds: 0 for the id and the three counters,
     * and an empty string for the seven text fields, so no field is left null.
     */
    public void cleanData() {
        this.setId(0);
        this.setGood(0);
        this.setComplaint(0);
        this.setName("");
        this.setPhoto("");
        this.setTitle("");
        this.setDepartment("");
        this.setHospital("");
        this.setSpeciality("");
        this.setSynopsis("");
        this.setReplynum(0);
    }

    public long getReplynum() {
        return replynum;
    }

    public void setReplynum(long replynum) {
        this.replynum = replynum;
    }

    public long getId() {
        return docId;
    }

    public long getGood() {
        return good;
    }

    public long getComplaint() {
        return complaint;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDepartment() {
        return department;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setId(long id) {
        this.docId = id;
    }

    public void setGood(long good) {
        this.good = good;
    }

    public void setComplaint(long complaint) {
        this.complaint = complaint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

}
