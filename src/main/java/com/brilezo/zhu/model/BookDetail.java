/*
 * Holds one appointment record as seven string fields (set_man, product_name, tel,
 * appointment_time, set_time, remark, appointment_state), each with a getter and setter that store
 * or return the value unchanged, with no parsing of the times.
 */
package com.brilezo.zhu.model;

public class BookDetail {

	private String set_man;
	private String product_name;
	private String tel;
	private String appointment_time;
	private String set_time;
	private String remark;
	private String appointment_state; // "0" 未到, "1" 已到, 其他 关闭

	public String getSet_man() {
		return set_man;
	}

	public void setSet_man(String set_man) {
		this.set_man = set_man;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAppointment_time() {
		return appointment_time;
	}

	public void setAppointment_time(String appointment_time) {
		this.appointment_time = appointment_time;
	}

	public String getSet_time() {
		return set_time;
	}

	public void setSet_time(String set_time) {
		this.set_time = set_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAppointment_state() {
		return appointment_state;
	}

	/**
	 * Any string is stored as given; nothing here rejects a value outside the two codes noted on
	 * the field.
	 */
	public void setAppointment_state(String appointment_state) {
		this.appointment_state = appointment_state;
	}
}
