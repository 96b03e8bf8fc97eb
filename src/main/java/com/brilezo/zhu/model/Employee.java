/*
 * Plain bean with three string fields and matching getters and setters, no logic or validation.
 */
package com.brilezo.zhu.model;

/**
 * 员工列表项: 姓名, 手机号, 状态
 */
public class Employee {

	private String staff_name;
	private String staff_tel;
	/**
	 * Kept as a raw string; no set of allowed values is enforced here.
	 */
	private String staff_state;

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getStaff_tel() {
		return staff_tel;
	}

	public void setStaff_tel(String staff_tel) {
		this.staff_tel = staff_tel;
	}

	public String getStaff_state() {
		return staff_state;
	}

	public void setStaff_state(String staff_state) {
		this.staff_state = staff_state;
	}
}
