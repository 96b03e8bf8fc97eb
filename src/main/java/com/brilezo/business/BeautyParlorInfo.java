/*
 * Data holder for one parlor's detail view: contact and location fields, badge flags, favourite
 * state and counts, plus a nested service list and picture URLs. Every field has a plain getter
 * and setter with no checks. The nested Services type is Serializable too, because serializing
 * this object also serializes each element of services.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.List;

/**
 * 美容院详情 (beauty_parlor.info)
 */
public class BeautyParlorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String tel;
	private String intro; // HTML
	private String cover;
	/**
	 * Longitude and latitude are strings, so they must be parsed to numbers before any map or
	 * distance arithmetic.
	 */
	private String longitude;
	private String latitude;
	private String medal_refund;
	private String medal_verify;
	/**
	 * comment_num is a String while favorite_num is an int, so the two counts are read differently
	 * and are not interchangeable.
	 */
	private String comment_num;
	private int is_favorite; // 1 已收藏
	/**
	 * Nothing in this class keeps favorite_num in step with is_favorite; changing one leaves the
	 * other as it was.
	 */
	private int favorite_num;
	/**
	 * services and pics stay null until set, and the getters return the stored lists themselves,
	 * so changes made through them show up in this object.
	 */
	private List<Services> services;
	private List<String> pics;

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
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

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public int getFavorite_num() {
		return favorite_num;
	}

	public void setFavorite_num(int favorite_num) {
		this.favorite_num = favorite_num;
	}

	public List<Services> getServices() {
		return services;
	}

	public void setServices(List<Services> services) {
		this.services = services;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	/**
	 * Serializable for the same reason as the outer class; price_show is display text, so it is
	 * shown as given rather than computed from a number.
	 */
	public static class Services implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		private String price_show;
		private String description;
		private String cover;
		private String bp_name;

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

		public String getPrice_show() {
			return price_show;
		}

		public void setPrice_show(String price_show) {
			this.price_show = price_show;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getBp_name() {
			return bp_name;
		}

		public void setBp_name(String bp_name) {
			this.bp_name = bp_name;
		}
	}
}
