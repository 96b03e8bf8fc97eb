/*
 * Holds a city's code, name and coordinates, built in one of three ways, plus a change flag that
 * callers set; toString prints every field except that flag.
 */
package com.brilezo.model;

/**
 * 城市。无参构造得到默认城市（定位失败时使用），change 标记定位城市已更换。
 */
public class City {

	private String code;
	private String name;
	private double longitude;
	private double latitude;
	/**
	 * Stays false unless setChange is called; none of the constructors touch it.
	 */
	private boolean change;

	/**
	 * Longitude and latitude stay at 0.0 here, so a default city carries no usable position.
	 */
	public City() {
		this.code = "0411";
		this.name = "大连市";
	}

	public City(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public City(String code, String name, double longitude, double latitude) {
		this.code = code;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public String toString() {
		return "City{" +
				"code='" + code + '\'' +
				", name='" + name + '\'' +
				", longitude=" + longitude +
				", latitude=" + latitude +
				'}';
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public boolean isChange() {
		return change;
	}

	public void setChange(boolean change) {
		this.change = change;
	}
}
