/*
 * Serializable summary of one parlor for list screens: id, name, cover, address, phone, lowest
 * price, distance, tag strings and facility strings. Every scalar is a String, so price and
 * distance come back unparsed. Being Serializable lets an instance be passed whole, but only if
 * the List objects it holds are serializable too.
 */
package com.brilezo.model;

import java.io.Serializable;
import java.util.List;

public class Parlors implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String cover;
	private String address;
	private String tel;
	private String low_price; // 最低价格
	private String distance;
	/**
	 * Plain strings here, unlike the Tags objects that ShopDetails holds.
	 */
	private List<String> tags;
	private List<String> facilities; // 设施: wifi, 停车, 洗浴

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLow_price() {
		return low_price;
	}

	public void setLow_price(String low_price) {
		this.low_price = low_price;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getFacilities() {
		return facilities;
	}

	public void setFacilities(List<String> facilities) {
		this.facilities = facilities;
	}
}
