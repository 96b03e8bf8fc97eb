/*
 * Serializable record of one of the user's reservations: shop, product, price and unit,
 * appointment time and state, review and expiry flags, cover image and medal flags.
 * ReservationAdapter reads appointment_state, is_pass and state to choose each row's status label
 * or review button, and it builds the row image from service_cover.
 */
package com.brilezo.business;

import java.io.Serializable;

/**
 * 描述:我的预约
 */
public class MyReservation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bp_id;// 店铺id
	private String shop_name;// 店铺名称
	private String product_name;// 商品名称
	private String product_use_num;// 商品编码
	private String appointment_time;// 预约时间
	/**
	 * Compared as text in the adapter: "0" selects the expiry-label path and any other non-empty
	 * value selects the review path.
	 */
	private String appointment_state;// 预约状态
	/**
	 * In the adapter, 1 shows a non-clickable reviewed label and any other value shows the
	 * write-review button.
	 */
	private int state;// 是否提交评论（1：是 0：否）
	/**
	 * The adapter appends this to a fixed image host prefix to form the picture address.
	 */
	private String service_cover;// 商品图片
	private String appointment_id;
	private String product_id;// 商品id
	/**
	 * Held as text, not a number; the adapter appends the yuan sign to it unchanged.
	 */
	private String product_price;// 商品price
	private String product_unit;// 商品单位
	/**
	 * Read only on the "0" state path: 1 shows the expired label and any other value hides it.
	 */
	private int is_pass;//是否过期
	
	private String bp_medal_tui;//7日退款
	private String bp_medal_shi;//过期重获

	public String getBp_id() {
		return bp_id;
	}

	public void setBp_id(String bp_id) {
		this.bp_id = bp_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_use_num() {
		return product_use_num;
	}

	public void setProduct_use_num(String product_use_num) {
		this.product_use_num = product_use_num;
	}

	public String getAppointment_time() {
		return appointment_time;
	}

	public void setAppointment_time(String appointment_time) {
		this.appointment_time = appointment_time;
	}

	public String getAppointment_state() {
		return appointment_state;
	}

	public void setAppointment_state(String appointment_state) {
		this.appointment_state = appointment_state;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getService_cover() {
		return service_cover;
	}

	public void setService_cover(String service_cover) {
		this.service_cover = service_cover;
	}

	public String getAppointment_id() {
		return appointment_id;
	}

	public void setAppointment_id(String appointment_id) {
		this.appointment_id = appointment_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_unit() {
		return product_unit;
	}

	public void setProduct_unit(String product_unit) {
		this.product_unit = product_unit;
	}

	public int getIs_pass() {
		return is_pass;
	}

	public void setIs_pass(int is_pass) {
		this.is_pass = is_pass;
	}

	public String getBp_medal_tui() {
		return bp_medal_tui;
	}

	public void setBp_medal_tui(String bp_medal_tui) {
		this.bp_medal_tui = bp_medal_tui;
	}

	public String getBp_medal_shi() {
		return bp_medal_shi;
	}

	public void setBp_medal_shi(String bp_medal_shi) {
		this.bp_medal_shi = bp_medal_shi;
	}

	
	
}
