/*
 * Holds one booking entry: an int type code, then order id, title, cover, price and time as
 * strings. The price stays text, so totals need parsing first.
 */
package com.brilezo.model;

public class MyMpointment {

	private int type; // 1 店铺, 2 服务
	private String order_id;
	private String title;
	private String cover;
	private String price;
	private String time;

	/**
	 * Returns the raw code; a value other than 1 or 2 is stored without complaint.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
