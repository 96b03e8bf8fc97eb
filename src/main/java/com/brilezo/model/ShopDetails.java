/*
 * Holds the full detail of one parlor from its info call: identity and flags, opening hours,
 * contact and coordinates, intro and statistics, then lists of facilities, pictures, tags,
 * services, user comments and interactive posts, plus the owner's UserInfo. Flags and numbers are
 * all strings, so "1" checks and parsing happen in callers. The nested Tags and Services classes,
 * UserComments and Interactive all declare Serializable. Serializing this object also writes
 * UserInfo and the list objects, so they must allow it as well.
 */
package com.brilezo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 美容院详情 (beauty_parlor.info)
 */
public class ShopDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String medal_verify; // "1" 为认证店铺
	private String is_favorite; // "1" 已收藏
	private String address;
	/**
	 * Open and close times are separate strings; nothing checks their format or that opening comes
	 * first.
	 */
	private String open_time;
	private String close_time;
	private String low_price;
	private String tel;
	/**
	 * Coordinates are strings here, as in ServiceDetails.BeautyParlor, but doubles in City.
	 */
	private String longitude;
	private String latitude;
	private String intro; // HTML
	private String open_year;
	private String shop_area;
	/**
	 * A count kept as text; it is not checked against the size of services.
	 */
	private String service_num;
	private List<String> facilities;
	private List<String> pics;
	/**
	 * Tags objects carrying a tag_title, not the plain strings that Parlors keeps.
	 */
	private List<Tags> tags;
	private List<Services> services;
	private List<UserComments> comments;
	private List<Interactive> bp_interactives;
	private UserInfo bp_bossinfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMedal_verify() {
		return medal_verify;
	}

	public void setMedal_verify(String medal_verify) {
		this.medal_verify = medal_verify;
	}

	public String getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public String getLow_price() {
		return low_price;
	}

	public void setLow_price(String low_price) {
		this.low_price = low_price;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getOpen_year() {
		return open_year;
	}

	public void setOpen_year(String open_year) {
		this.open_year = open_year;
	}

	public String getShop_area() {
		return shop_area;
	}

	public void setShop_area(String shop_area) {
		this.shop_area = shop_area;
	}

	public String getService_num() {
		return service_num;
	}

	public void setService_num(String service_num) {
		this.service_num = service_num;
	}

	public List<String> getFacilities() {
		return facilities;
	}

	public void setFacilities(List<String> facilities) {
		this.facilities = facilities;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public List<Tags> getTags() {
		return tags;
	}

	public void setTags(List<Tags> tags) {
		this.tags = tags;
	}

	public List<Services> getServices() {
		return services;
	}

	public void setServices(List<Services> services) {
		this.services = services;
	}

	public List<UserComments> getComments() {
		return comments;
	}

	public void setComments(List<UserComments> comments) {
		this.comments = comments;
	}

	public List<Interactive> getBp_interactives() {
		return bp_interactives;
	}

	public void setBp_interactives(List<Interactive> bp_interactives) {
		this.bp_interactives = bp_interactives;
	}

	public UserInfo getBp_bossinfo() {
		return bp_bossinfo;
	}

	public void setBp_bossinfo(UserInfo bp_bossinfo) {
		this.bp_bossinfo = bp_bossinfo;
	}

	/**
	 * Holds only a tag title; unlike Tag it has no id and no equals override, so two copies
	 * compare by identity.
	 */
	public static class Tags implements Serializable {

		private static final long serialVersionUID = 1L;

		private String tag_title;

		public String getTag_title() {
			return tag_title;
		}

		public void setTag_title(String tag_title) {
			this.tag_title = tag_title;
		}
	}

	/**
	 * A short service entry for the parlor page; the full ServiceDetails is a separate type with
	 * its own fields.
	 */
	public static class Services implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		private String price_show;
		private String cover;
		private String price;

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

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}
}
