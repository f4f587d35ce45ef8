/*
 * A hospital record that moves between screens as a Parcel. writeToParcel writes the eleven fields
 * in declaration order, and CREATOR rebuilds the object through the private Parcel constructor,
 * which reads them back in that same order. Fields set through setters survive the round trip
 * unchanged.
 */
package com.caldenex.dayima.doc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医院 (hospital.db). Type is the level; distince the distance in km. Parcelable, so the hospital
 * list can pass one to ExpertActivity.
 */
public class HospitalInfo implements Parcelable {
	private long id;
	private String name;
	private double lat;
	private double lng;
	private String address;
	private String intro;
	private int type;
	private double distince;
	private String province;
	private String city;
	private String telephone;

	/**
	 * A public no-argument constructor for code that fills the fields through setters; the private
	 * constructor is reserved for CREATOR.
	 */
	public HospitalInfo() {
	}

	/**
	 * Reads must match writeToParcel field by field, because a Parcel carries no names. Adding a
	 * field on one side only shifts every later value, for example reading a String where a double
	 * was written.
	 */
	private HospitalInfo(Parcel source) {
		id = source.readLong();
		name = source.readString();
		lat = source.readDouble();
		lng = source.readDouble();
		address = source.readString();
		intro = source.readString();
		type = source.readInt();
		distince = source.readDouble();
		province = source.readString();
		city = source.readString();
		telephone = source.readString();
	}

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

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDistince(double distince) {
		this.distince = distince;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the fields are file descriptors.
		return 0;
	}

	/**
	 * Same order as the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(address);
		dest.writeString(intro);
		dest.writeInt(type);
		dest.writeDouble(distince);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(telephone);
	}

	/**
	 * Android looks this field up by the name CREATOR when unparceling, so it must stay public,
	 * static and named this way.
	 */
	public static final Creator<HospitalInfo> CREATOR = new Creator<HospitalInfo>() {

		@Override
		public HospitalInfo createFromParcel(Parcel source) {
			return new HospitalInfo(source);
		}

		@Override
		public HospitalInfo[] newArray(int size) {
			// Only allocates the array; every element stays null until the framework fills it.
			return new HospitalInfo[size];
		}
	};
}
