/*
 * Plain data holder for one parlor list entry, with a getter and setter per field and a fixed
 * serialVersionUID so serialized instances stay readable while the class keeps that id.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.List;

/**
 * 美容院列表项（附近、搜索）
 */
public class BeautyParlor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	/**
	 * Kept as text, so any unit or formatting arrives with the value and nothing here computes it.
	 */
	private String distance;
	private String cover;
	private String medal_refund; // "1" 退
	private String medal_verify; // "1" 证
	/**
	 * Null until set, so readers can meet null as well as an empty list; the getter hands out the
	 * stored list itself.
	 */
	private List<String> tags;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getMedal_refund() {
		return medal_refund;
	}

	public void setMedal_refund(String medal_refund) {
		this.medal_refund = medal_refund;
	}

	public String getMedal_verify() {
		return medal_verify;
	}

	public void setMedal_verify(String medal_verify) {
		this.medal_verify = medal_verify;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
