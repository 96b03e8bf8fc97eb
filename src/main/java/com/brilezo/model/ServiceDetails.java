/*
 * Serializable record of one service: name, shown and raw price, unit, cover, an HTML intro, an
 * on-sale flag, and the parlor offering it as a nested BeautyParlor. The nested class is
 * Serializable as well, because serializing the outer object also writes beauty_parlor.
 */
package com.brilezo.model;

import java.io.Serializable;

/**
 * 服务详情 (beauty_parlor.service.info)
 */
public class ServiceDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * price_show and price are separate fields; nothing here keeps the shown text in step with the
	 * raw price.
	 */
	private String price_show;
	private String cover;
	private String intro; // HTML
	private String price;
	private String unit;
	private int is_sell; // 1 在售
	/**
	 * Null until set; the getter returns it as stored, with no default object.
	 */
	private BeautyParlor beauty_parlor;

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getIs_sell() {
		return is_sell;
	}

	public void setIs_sell(int is_sell) {
		this.is_sell = is_sell;
	}

	public BeautyParlor getBeauty_parlor() {
		return beauty_parlor;
	}

	public void setBeauty_parlor(BeautyParlor beauty_parlor) {
		this.beauty_parlor = beauty_parlor;
	}

	/**
	 * Parlor contact and location for the service page; its coordinates are strings, unlike the
	 * doubles in City, so map use needs parsing.
	 */
	public static class BeautyParlor implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		private String address;
		private String tel;
		private String longitude;
		private String latitude;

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
	}
}
