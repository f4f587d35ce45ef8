/*
 * Coordinates are stored as int micro-degrees and converted on read by dividing by 1e6; for
 * example, setLatitude(39915000) makes getLatitude() return 39.915.
 */
package com.caldenex.dayima.model;

/**
 * 当前位置. Latitude and longitude are set in millionths of a degree, as stored in the "location"
 * preferences, and read back in degrees. The address parts start empty.
 */
public class PositionInfo {
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";
	private String streetNumber = "";

	/**
	 * An int holds ±180° at this scale, since 180000000 is below Integer.MAX_VALUE (2147483647),
	 * and six decimal places give roughly 0.1 m of precision.
	 */
	private int latitude;
	private int longitude;

	public double getLatitude() {
		// Dividing by the double 1e6 keeps the fraction that integer division would drop. Before
		// any setter runs, this reads 0.0.
		return latitude / 1e6;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude / 1e6;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}
}
