/*
 * Holds one record for a user: calendar string, mood, diary, image, weight, temperature, sleep,
 * exercise and symptom levels, plus sync id and update and delete markers. Every field starts at a
 * fixed default, and isDefault, isHasMood and isZhengZhuang compare fields against those defaults
 * to tell whether anything was entered.
 */
package com.caldenex.dayima.model;

/**
 * 记录数据对象
 */
public class Record {
	private int id = 0;
	private long syncid = 0;
	/**
	 * userid defaults to the string "0", not null or empty.
	 */
	private String userid = "0";
	private String calendar = "";
	/**
	 * ovulation, love and contraception use -1 as their unset value, while the other int fields
	 * use 0; isDefault depends on these exact defaults, so changing one means changing it there
	 * too.
	 */
	private int ovulation = -1;
	private int love = -1;
	private int mood = 0;
	private String mooddiary = "";
	private int contraception = -1;
	private int sleep = 0;
	private int exercise = 0;
	private int wc = 0;
	private int updateflag = 0;
	private int deleteflag = 0;
	/**
	 * weight and temperature are strings defaulting to "", like mooddiary and moodimage; the check
	 * methods call equals on these four, so setting any of them to null makes those methods throw
	 * NullPointerException.
	 */
	private String weight = "";
	private String temperature = "";
	// 基础症状
	private int menstrual = 0;
	private int nausea = 0;
	private int constipation = 0;
	private int headache = 0;
	private int ventosity = 0;
	private int bodyaches = 0;
	private int luucorrhea = 0;
	private int breastpain = 0;
	private int roommate = 0;

	private String moodimage = "";

	public String getMoodimage() {
		return moodimage;
	}

	public void setMoodimage(String moodimage) {
		this.moodimage = moodimage;
	}

	public long getSyncid() {
		return syncid;
	}

	public void setSyncid(long syncid) {
		this.syncid = syncid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCalendar() {
		return calendar;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	public int getOvulation() {
		return ovulation;
	}

	public void setOvulation(int ovulation) {
		this.ovulation = ovulation;
	}

	public int getLove() {
		return love;
	}

	public void setLove(int love) {
		this.love = love;
	}

	public int getMood() {
		return mood;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public String getMooddiary() {
		return mooddiary;
	}

	public void setMooddiary(String mooddiary) {
		this.mooddiary = mooddiary;
	}

	public int getContraception() {
		return contraception;
	}

	public void setContraception(int contraception) {
		this.contraception = contraception;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public int getExercise() {
		return exercise;
	}

	public void setExercise(int exercise) {
		this.exercise = exercise;
	}

	public int getWc() {
		return wc;
	}

	public void setWc(int wc) {
		this.wc = wc;
	}

	public int getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(int updateflag) {
		this.updateflag = updateflag;
	}

	public int getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(int deleteflag) {
		this.deleteflag = deleteflag;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public int getMenstrual() {
		return menstrual;
	}

	public void setMenstrual(int menstrual) {
		this.menstrual = menstrual;
	}

	public int getNausea() {
		return nausea;
	}

	public void setNausea(int nausea) {
		this.nausea = nausea;
	}

	public int getConstipation() {
		return constipation;
	}

	public void setConstipation(int constipation) {
		this.constipation = constipation;
	}

	public int getVentosity() {
		return ventosity;
	}

	public void setVentosity(int ventosity) {
		this.ventosity = ventosity;
	}

	public int getBodyaches() {
		return bodyaches;
	}

	public void setBodyaches(int bodyaches) {
		this.bodyaches = bodyaches;
	}

	public int getLuucorrhea() {
		return luucorrhea;
	}

	public void setLuucorrhea(int luucorrhea) {
		this.luucorrhea = luucorrhea;
	}

	public int getBreastpain() {
		return breastpain;
	}

	/**
	 * The setter is spelled setBreastpaine while the getter is getBreastpain; both use the
	 * breastpain field.
	 */
	public void setBreastpaine(int breastpain) {
		this.breastpain = breastpain;
	}
	
	public int getRoommate() {
		return roommate;
	}

	public void setRoommate(int roommate) {
		this.roommate = roommate;
	}

	public int getHeadache() {
		return headache;
	}

	public void setHeadache(int headache) {
		this.headache = headache;
	}
	
	/**
	 * True when mood is non-zero or the diary or image text is non-empty; for example, mood 0,
	 * diary "" and moodimage "a.jpg" give true.
	 */
	public boolean isHasMood(){
		
		return (mood != 0 || !mooddiary.equals("") || !moodimage.equals(""));
	}

	// 判断是否全部是默认值
	public boolean isDefault() {
		// Compares twenty fields to their initial values; id, syncid, userid, calendar, updateflag
		// and deleteflag are left out, so a record changed only in those still counts as default.
		// Setting mood to 3 alone makes it false.
		return ovulation == -1
				&& love == -1
				&& mood == 0
				&& mooddiary.equals("")
				&& contraception == -1
				&& sleep == 0
				&& exercise == 0
				&& wc == 0
				&& weight.equals("")
				&& temperature.equals("")
				&& menstrual == 0
				&& nausea == 0
				&& constipation == 0
				&& headache == 0
				&& ventosity == 0
				&& bodyaches == 0
				&& luucorrhea == 0
				&& breastpain == 0
				&& roommate == 0
				&& moodimage.equals("");
	}

	// 基础症状是否全部是默认值
	public boolean isZhengZhuang() {

		// Checks eight symptom fields, menstrual through breastpain; roommate, though declared
		// with them, is not checked, so a record with only roommate set returns true here while
		// isDefault returns false.
		return menstrual == 0 && nausea == 0 && constipation == 0
				&& headache == 0 && ventosity == 0 && bodyaches == 0
				&& luucorrhea == 0 && breastpain == 0;
	}
}
