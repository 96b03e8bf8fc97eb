/*
 * One flow entry of five string fields: action, product name, total, staff name and time. The
 * total stays text, so any arithmetic needs the caller to parse it first.
 */
package com.brilezo.zhu.model;

public class FinancialFlow {

	private String action;
	private String order_product_name;
	/**
	 * Text amount; no numeric format is checked when set.
	 */
	private String total;
	private String staff_name;
	private String time;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getOrder_product_name() {
		return order_product_name;
	}

	public void setOrder_product_name(String order_product_name) {
		this.order_product_name = order_product_name;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
