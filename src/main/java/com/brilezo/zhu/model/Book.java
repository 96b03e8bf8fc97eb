/*
 * Plain data holder for one booking: an id plus the product name, appointment time and set_man
 * strings. BookListAdapter shows the three strings in that order and never shows the id.
 */
package com.brilezo.zhu.model;

/**
 * 今日预约列表项
 */
public class Book {

	private String id;
	private String product_name;
	private String appointment_time;
	private String set_man;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getAppointment_time() {
		return appointment_time;
	}

	public void setAppointment_time(String appointment_time) {
		this.appointment_time = appointment_time;
	}

	public String getSet_man() {
		return set_man;
	}

	public void setSet_man(String set_man) {
		this.set_man = set_man;
	}
}
