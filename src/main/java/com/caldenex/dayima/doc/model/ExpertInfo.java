/*
 * Holds an expert's profile, flags and counters, and can pass between Android components as a
 * Parcelable. writeToParcel writes sixteen fields in a fixed order, and CREATOR's createFromParcel
 * reads them back in that same order into a new object, so the two sequences must change together.
 * cleanData resets most fields for reuse, and the constructor starts every text field as an empty
 * string.
 */
package com.caldenex.dayima.doc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家信息，包括id、姓名、职称、头像、医院以及科室
 */
public class ExpertInfo implements Parcelable {
    private long id;
    private long hospitalId;
    /**
     * is_plus and is_consult are ints, yet their getters are named isIs_plus and isIs_consult and
     * return the int as is; no value is given a special meaning here, and cleanData sets both to
     * 0.
     */
    private int is_plus;
    private int is_consult;
    private String requirement;
    private String synopsis;
    private String name;
    private String title;
    private String eduHistory;
    private String hospital;
    private String department;
    private String speciality;
    private String reply_num;
    private String photo_url;
    /**
     * plus_num and ask_num have package-private access, unlike the other fields, so other classes
     * in this package can read and write them directly.
     */
    int plus_num;
    int ask_num;
    /**
     * Not written to the parcel, so an object rebuilt by CREATOR always has this false from the
     * constructor; cleanData also leaves it unchanged.
     */
    private boolean Del;

    public ExpertInfo() {
        name = "";
        title = "";
        eduHistory = "";
        hospital = "";
        department = "";
        speciality = "";
        requirement = "";
        synopsis = "";
        reply_num = "";
        photo_url = "";
        Del = false;
    }

    /**
     * Resets fifteen fields to 0 or an empty string; reply_num and Del keep their current values.
     */
    public void cleanData() {
        this.setId(0);
        this.setTitle("");
        this.setName("");
        this.setEduHistory("");
        this.setHospital("");
        this.setDepartment("");
        this.setSpeciality("");
        this.setIs_consult(0);
        this.setIs_plus(0);
        this.setRequirement("");
        this.setSynopsis("");
        this.setHospitalId(0);
        this.setPhoto_url("");
        this.setAsk_num(0);
        this.setPlus_num(0);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getEduHistory() {
        return eduHistory;
    }

    public String getHospital() {
        return hospital;
    }

    public long getHospitalID() {
        return hospitalId;
    }

    public String getDepartment() {
        return department;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEduHistory(String eduHistory) {
        this.eduHistory = eduHistory;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setHospitalId(long id) {
        this.hospitalId = id;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public int isIs_plus() {
        return is_plus;
    }

    public int isIs_consult() {
        return is_consult;
    }

    public void setIs_plus(int is_plus) {
        this.is_plus = is_plus;
    }

    public void setIs_consult(int is_consult) {
        this.is_consult = is_consult;
    }

    public int getPlus_num() {
        return plus_num;
    }

    public void setPlus_num(int plus_num) {
        this.plus_num = plus_num;
    }

    public int getAsk_num() {
        return ask_num;
    }

    public void setAsk_num(int ask_num) {
        this.ask_num = ask_num;
    }

    public boolean isDel() {
        return Del;
    }

    public void setDel(boolean del) {
        this.Del = del;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(eduHistory);
        dest.writeString(hospital);
        dest.writeString(department);
        dest.writeString(speciality);
        dest.writeInt(is_plus);
        dest.writeInt(is_consult);
        dest.writeString(requirement);
        dest.writeString(synopsis);
        dest.writeLong(hospitalId);
        dest.writeString(reply_num);
        dest.writeString(photo_url);
        dest.writeInt(ask_num);
        dest.writeInt(plus_num);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild ExpertInfo objects from a
     * parcel.
     */
    public static final Creator<ExpertInfo> CREATOR = new Creator<ExpertInfo>() {

        @Override
        public ExpertInfo createFromParcel(Parcel source) {
            // Starts from the no-arg constructor so that fields not in the parcel, such as Del,
            // get the constructor's defaults; each read below then overwrites one field in the
            // order writeToParcel wrote it.
            ExpertInfo Tag = new ExpertInfo();
            Tag.name = source.readString();
            Tag.id = source.readLong();
            Tag.title = source.readString();
            Tag.eduHistory = source.readString();
            Tag.hospital = source.readString();
            Tag.department = source.readString();
            Tag.speciality = source.readString();
            Tag.is_plus = source.readInt();
            Tag.is_consult = source.readInt();
            Tag.requirement = source.readString();
            Tag.synopsis = source.readString();
            Tag.hospitalId = source.readLong();
            Tag.reply_num = source.readString();
            Tag.photo_url = source.readString();
            Tag.ask_num = source.readInt();
            Tag.plus_num = source.readInt();
            return Tag;
        }

        @Override
        public ExpertInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract requires
            // for typed arrays.
            return new ExpertInfo[size];
        }
    };
}
